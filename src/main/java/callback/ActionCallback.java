package callback;

/**
 * Runs an action that takes no argument.
 */
public interface ActionCallback {
    void invoke();
}

package callback;

/**
 * Hands one result back to the caller (null when there is none).
 */
public interface DeviceCallback<T> {
    void invoke(T result);
}

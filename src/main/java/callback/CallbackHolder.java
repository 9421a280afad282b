package callback;

/** Holds a callback handed from one screen to the next, until it is released. */
public class CallbackHolder {
    public Object callback;

    public CallbackHolder(Object callback) {
        this.callback = callback;
    }

    public static void release(CallbackHolder holder) {
        if (holder != null) {
            holder.callback = null;
        }
    }
}

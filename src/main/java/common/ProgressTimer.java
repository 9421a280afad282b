package common;

import java.util.Timer;

/** A named background timer that can tell whether it was cancelled. */
public class ProgressTimer extends Timer {
    private volatile boolean cancelled;

    public ProgressTimer(String name) {
        super(name, true);
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

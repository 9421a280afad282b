/*
 * Reduces raw sensor angles to portrait or landscape and posts the callback only on a change after
 * the first reading. Calls to start and stop bracket the listening. Because stop forgets the last
 * reading, the first value after the next start does not fire.
 */
package playercontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

/**
 * Watches the phone's orientation sensor while started and calls onChanged (on handler) when the
 * phone turns between portrait and landscape.
 */
public class OrientationSensorHelper {
    private final Handler handler;
    private final Runnable onChanged;
    private final OrientationEventListener listener;
    private int lastQuadrant = -1;

    public OrientationSensorHelper(Activity activity, Handler handler, Runnable onChanged) {
        this.handler = handler;
        this.onChanged = onChanged;
        Context context = activity.getApplicationContext();
        this.listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn, then keeps its parity: 330 gives 375/90 = 4,
                // so 0 (portrait); 100 gives 145/90 = 1 (landscape). A 180° turn keeps the same
                // value and is not reported.
                int quadrant = ((orientation + 45) / 90) % 2;
                if (quadrant != lastQuadrant) {
                    // The first reading only records the state.
                    boolean first = lastQuadrant < 0;
                    lastQuadrant = quadrant;
                    if (!first) {
                        OrientationSensorHelper.this.handler.post(OrientationSensorHelper.this.onChanged);
                    }
                }
            }
        };
    }

    public OrientationSensorHelper start() {
        // Without a usable sensor the listener stays off and onChanged never runs.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
        return this;
    }

    public void stop() {
        listener.disable();
        lastQuadrant = -1;
    }
}

package listener;

import location.GnrmcLocation;

/** Receives the phone's fixes and its GPS signal level (0 none, 1 weak, 2 fair, 3 good). */
public interface LocationCallback {
    void onLocation(GnrmcLocation location);

    void onStatus(int type);
}

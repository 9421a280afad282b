package mapview;

import android.content.Context;

/** Starts a map SDK before its first map view. */
public interface MapSdkInit {
    void init(Context context);
}

package mapservice;

import android.content.Context;

import map.MapView2;
import maplocation.MapLocation;
import mapview.MapSdkInit;

/** What a map SDK module gives the app: its start-up, its map view and its location service. */
public interface MapServices {
    MapSdkInit getMapSDKInit();

    MapView2 getMapView(Context context);

    MapLocation getMapLocation(Context context) throws Exception;
}

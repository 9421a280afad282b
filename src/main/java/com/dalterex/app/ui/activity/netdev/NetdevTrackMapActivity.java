/*
 * Shows one device track on a map with its summary figures, replays it point by point, and lets
 * the user delete it. onCreate reads the DevTrack from the intent, fills the summary views and
 * starts map init. Once the map is ready, setupMap calls loadTrackFile, which parses the track
 * file in the background and passes the points with a valid fix to drawTrack. Playback reads the
 * gpsPoints that loading fills. Re-centering uses centerLatlng, which starts as the midpoint of
 * the track's stored start and end coordinates and is replaced once the file has been parsed.
 */
package com.dalterex.app.ui.activity.netdev;

import common.ClickUtils;
import common.FileExtUtils;
import common.LogUtils;
import common.ProgressTimer;

import agreement.AgreementUtil;

import task.BackgroundTask;

import map.Marker2;
import map.Polyline2;

import mapstatus.MapStatusConfig;

import overlayinfo.MarkerInfo;
import overlayinfo.PolylineInfo;

import cache.TrackCache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.netdev.model.DevGpsPoint;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.ui.widget.sport.MapMarkLayout;
import com.dalterex.base.ui.activity.InternetActivity;

import utils.GpsStringChecks;
import common.IntentExtras;
import common.SpeedUnitConverter;
import utils.TimeFormatter;

import text.TextUtil;

import helper.DialogFactory;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 设备端
 * 轨迹地图信息
 */
public class NetdevTrackMapActivity extends InternetActivity {
    public static final String TAG = NetdevTrackMapActivity.class.getSimpleName();

    /**
     * True when the local track path contains the "SULIANXING" marker; it decides whether zero
     * speeds hide their rows and is passed to MapMarkLayout.showPoint during playback.
     */
    private boolean isTaggedTrack;

    private NetdevService netdevService;

    private DevTrack track;
    /**
     * Map target for onActionLocation; it stays as an empty VLatlng when the stored coordinates
     * are missing, and onActionLocation skips any value that fails isValid().
     */
    private VLatlng centerLatlng;

    // 地图
    private MapView mapView;
    private MapMarkLayout markLayout;
    // 起点
    private Marker2 startMarker;
    // 轨迹
    private Polyline2 trackLine;
    // 播放坐标 marker
    private Marker2 playbackMarker;
    // 播放坐标 trackLine
    private Polyline2 playbackLine;

    // 播放控制
    private ImageView playButton;
    private ProgressTimer playbackTimer;
    /**
     * Next position in gpsPoints to replay; it is kept when playback is paused so the next tap
     * resumes there, and reset to 0 only after the last point.
     */
    private int playbackIndex;
    /**
     * Written on the background thread by loadTrackFile and read on the UI thread afterwards;
     * holds every parsed point, including points without a valid fix, which playback steps over.
     */
    private List<DevGpsPoint> gpsPoints;
    private List<VLatlng> latlngs;
    /**
     * Points whose event is neither empty nor "<0>"; each one gets a warning marker in drawTrack.
     */
    private List<DevGpsPoint> eventPoints;
    private TrackCache trackCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdev_track_map);

        // A null track is handled in initMapCenter, which finishes the activity; bindViews also
        // returns early for that case.
        track = (DevTrack) IntentExtras.getExtra(this);
        netdevService = DalterexSDK.getModule(NetdevService.class);
        trackCache = new TrackCache(DalterexSDK.baseStorage.getRootPath(), TrackCache.CacheType.CLOUD_TRACK_FILE, 500);

        bindViews();
        // Must run after bindViews, because it uses the mapView field that bindViews assigns.
        initMapCenter();
        AgreementUtil.check(this, false);
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-centers each time the screen returns, using whichever center is current at that
        // moment.
        onActionLocation(null);
    }

    private void initMapCenter() {
        if (track == null) {
            LogUtils.warn(TAG, "deviceCloud is null");
            finish();
            return;
        }

        centerLatlng = new VLatlng();
        // Stored coordinates are "lat/lng" strings; the center is their average, e.g. "30.0/120.0"
        // and "32.0/122.0" give 31.0, 121.0.
        if (!GpsStringChecks.isEmpty(track.startLatlng) && !GpsStringChecks.isEmpty(track.endLatlng)) {
            String[] startLatlng = track.startLatlng.split("/");
            String[] endLatlng = track.endLatlng.split("/");
            double lat = (Double.parseDouble(startLatlng[0])
                    + Double.parseDouble(endLatlng[0])) / 2d;
            double lng = (Double.parseDouble(startLatlng[1])
                    + Double.parseDouble(endLatlng[1])) / 2d;
            centerLatlng = new VLatlng(lat, lng, 0);
        }

        mapView.init(getLifecycle(), this::setupMap);
    }

    private void bindViews() {
        playButton = findViewById(R.id.play_image);

        mapView = findViewById(R.id.map_view);
        if (track == null) {
            return;
        }
        TextView startTimeView = findViewById(R.id.start_time_text);
        TextView startLocationView = findViewById(R.id.start_location_text);
        TextView endLocationView = findViewById(R.id.end_location_text);
        TextView averageSpeedView = findViewById(R.id.average_speed_text);
        TextView drivingTimeView = findViewById(R.id.driving_time_text);
        TextView altitudeView = findViewById(R.id.altitude_text);
        TextView maxSpeedView = findViewById(R.id.max_speed_text);
        TextView distanceView = findViewById(R.id.distance_text);
        TextView speedUnitView = findViewById(R.id.speed_unit_text);

        String speedUnit = DalterexSDK.configMgr.config.speedUnit;

        startTimeView.setText(TimeFormatter.format(track.startTime,
                ConfigMgr.timeFormat.fullLessSecond, true));
        startLocationView.setText(track.startAddress);
        endLocationView.setText(track.endAddress);
        // The duration is the difference of the end and start times, in whatever unit
        // TimeFormatter.formatDuration expects.
        drivingTimeView.setText(TimeFormatter.formatDuration(track.endTime - track.startTime));
        altitudeView.setText(SpeedUnitConverter.convertAltitude(track.altitude, speedUnit) + SpeedUnitConverter.altitudeUnit(speedUnit));
        speedUnitView.setText(SpeedUnitConverter.distanceUnit(speedUnit));
        // Distance is divided by 1000 before unit conversion, e.g. 12345 becomes 12.345 and then
        // shows as "12.35" in kilometres.
        distanceView.setText(String.format(
                Locale.ENGLISH, "%.2f",
                SpeedUnitConverter.convertKm(track.distance / 1000f, speedUnit)));
        // Speeds are scaled by 3600/1000 (3.6) before conversion, e.g. a stored 10 becomes 36 and
        // then shows as "36.0" followed by the unit.
        averageSpeedView.setText(String.format(
                Locale.ENGLISH, "%.1f",
                SpeedUnitConverter.convertKm(track.speedAvg * 3600f / 1000f, speedUnit))
                + speedUnit);
        maxSpeedView.setText(String.format(
                Locale.ENGLISH, "%.1f",
                SpeedUnitConverter.convertKm(track.speedMax * 3600f / 1000f, speedUnit))
                + speedUnit);
        isTaggedTrack = !TextUtil.isEmpty(track.localTrackPath)
                && track.localTrackPath.contains("SULIANXING");

        // An altitude of exactly -9999.0 hides the altitude row.
        ClickUtils.setVisible(
                track.altitude != -9999.0f, findViewById(R.id.altitude_layout));
        // For a tagged track, a speed of zero or less hides that row; for other tracks the row
        // always shows.
        ClickUtils.setVisible(track.speedMax > 0 || !isTaggedTrack,
                findViewById(R.id.max_speed_layout));
        ClickUtils.setVisible(track.speedAvg > 0 || !isTaggedTrack,
                findViewById(R.id.average_speed_layout));
    }

    private void setupMap() {
        mapView.setZoomControlsEnabled(false);
        mapView.setScaleControlEnabled(false);
        mapView.setCompassEnabled(false);
        mapView.setGesturesOverlooking(false);
        mapView.setGesturesRotate(false);
        loadTrackFile();
    }

    /**
     * An id of -999 deletes the file at localTrackPath; any other id asks the cloud service to
     * delete the track. On success the id is set to 0 and the screen closes, otherwise an error
     * toast shows.
     */
    private void deleteTrack2() {
        new BackgroundTask() {
            @Override
            public Boolean doInBackground(Object param) {
                if (track.id == -999L) {
                    return FileExtUtils.deleteFile(track.localTrackPath);
                } else {
                    return netdevService.clouddevNao.deleteTrack(track.id);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                if ((Boolean) result) {
                    track.id = 0L;
                    finish();
                } else {
                    showToast(R.string.request_fail_common_error);
                }
            }
        }.execute();
    }

    /**
     * Returns Boolean.FALSE on failure and null on success, which onPostExecute tells apart with
     * equals. Remote tracks get their file through trackCache, keyed by the track id and the "url"
     * field of the cfinfo JSON.
     */
    private void loadTrackFile() {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object param) {
                try {
                    String trackFile;
                    if (track.id == -999L) {
                        trackFile = track.localTrackPath;
                    } else {
                        JSONObject jo = new JSONObject(track.cfinfo);
                        String url = jo.optString("url");
                        trackFile = trackCache.getLocalPath(String.valueOf(track.id), url);
                    }
                    if (GpsStringChecks.isEmpty(trackFile)) {
                        return Boolean.FALSE;
                    }
                    // The second argument is true only for the id -999 branch, which reads
                    // localTrackPath directly.
                    gpsPoints = DevGpsPoint.parseTrackFile(trackFile, track.id == -999L);

                    latlngs = new ArrayList<>();
                    eventPoints = new ArrayList<>();
                    for (DevGpsPoint point : gpsPoints) {
                        if (!point.isGpsOk()) {
                            continue;
                        }
                        latlngs.add(point.getLatlng());
                        if (!GpsStringChecks.isEmpty(point.getEvent())
                                && !"<0>".equals(point.getEvent())) {
                            eventPoints.add(point);
                        }
                    }
                } catch (Throwable ignored) {
                    LogUtils.error(TAG, "loadTrackFile...");
                    latlngs = null;
                    return Boolean.FALSE;
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (Boolean.FALSE.equals(result)) {
                    showToast(R.string.request_fail_common_error);
                    return;
                }
                // A file with no valid fixes draws nothing and keeps the center taken from the
                // stored coordinates.
                if (latlngs == null || latlngs.isEmpty()) {
                    return;
                }
                drawTrack(latlngs, eventPoints);
                // The center moves to the midpoint of the first and last valid fixes, then the map
                // animates there.
                double lat = (latlngs.get(0).latitude
                        + latlngs.get(latlngs.size() - 1).latitude) / 2d;
                double lng = (latlngs.get(0).longitude
                        + latlngs.get(latlngs.size() - 1).longitude) / 2d;
                centerLatlng = new VLatlng(lat, lng, 0);
                onActionLocation(null);
            }
        }.execute();
    }

    private void drawTrack(List<VLatlng> latlngs,
                           List<DevGpsPoint> eventPoints) {
        // Earlier line and start marker are removed so that a redraw does not stack overlays.
        if (trackLine != null) {
            trackLine.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        // A single fix is doubled so the polyline still gets two points; this also changes the
        // caller's list.
        if (latlngs.size() == 1) {
            latlngs.add(latlngs.get(0));
        }

        PolylineInfo polylineOptions = new PolylineInfo();
        polylineOptions.points(latlngs);
        polylineOptions.width(8);
        polylineOptions.color(getResources().getColor(R.color.green));

        MarkerInfo markerOptions = new MarkerInfo();
        markerOptions.icon(R.drawable.track_start_green);
        markerOptions.position(latlngs.get(0));

        trackLine = mapView.addPolyline(polylineOptions);
        startMarker = mapView.addMarker(markerOptions);

        for (DevGpsPoint point : eventPoints) {
            MarkerInfo markerOptions2 = new MarkerInfo();
            markerOptions2.icon(R.drawable.marker_warn);
            markerOptions2.anchor(0.5f, 1.0f);
            markerOptions2.position(point.getLatlng());
            mapView.addMarker(markerOptions2);
        }
    }

    /**
     * Animates to centerLatlng at the map's level for zoom 15 over 100; any exception is logged
     * rather than thrown, since this also runs from onResume.
     */
    public void onActionLocation(View view) {
        try {
            if (centerLatlng == null || !centerLatlng.isValid()) {
                return;
            }
            mapView.animateMapStatus(MapStatusConfig.create()
                    .zoom(mapView.getZoomLevel(15).level)
                    .target(centerLatlng), 100);
        } catch (Exception e) {
            LogUtils.exception(TAG, "onActionLocation", e);
        }
    }

    /**
     * Toggles playback: a tap while the timer runs pauses it, and a tap while it is stopped starts
     * or resumes from playbackIndex. It returns at once when there are no parsed points.
     */
    public void onActionPlayTrack(View view) {
        if (collection.CollectionUtil.isEmpty(gpsPoints)) {
            return;
        }
        if (playbackTimer != null && !playbackTimer.isCancelled()) {
            stopPlayback();
            return;
        }
        // Only a playback that starts over from the first point clears the blue playback line; a
        // resumed playback keeps extending it.
        if (playbackIndex == 0) {
            if (playbackLine != null) {
                playbackLine.remove();
                playbackLine = null;
            }
        }

        playButton.setImageResource(R.drawable.ic_av_old_pause_circle_outline_35dp);
        // the timer period must stay positive for very long tracks
        int playDur = Math.max(Math.min(10000 / gpsPoints.size(), 1000), 1);
        playbackTimer = new ProgressTimer("progress_time");
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run is not on the UI thread, so the map and view updates are posted to
                // it.
                runOnUiThread(this::advancePlayback);
            }

            private void advancePlayback() {
                // getOrNull yields null past the end of the list, which ends playback and rewinds
                // to the start; points without a valid fix are skipped but still use up a tick.
                DevGpsPoint point = (DevGpsPoint) collection.CollectionUtil.getOrNull(
                        gpsPoints, playbackIndex++);
                if (point != null) {
                    if (point.isGpsOk()) {
                        updatePlaybackMarker(point);
                    }
                } else {
                    playbackIndex = 0;
                    stopPlayback();
                }
            }
        }, 0L, playDur);
    }

    /**
     * Also called from onDestroy, before super.onDestroy, so the timer is cancelled when the
     * activity is destroyed; it resets the button icon whether or not a timer existed.
     */
    private void stopPlayback() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        playButton.setImageResource(R.drawable.video_playback_landscape);
    }

    /**
     * The first call creates the blue line from two copies of the point and creates the marker
     * from the MapMarkLayout view. Later calls append to the line, redraw the layout into a bitmap
     * for the existing marker, and move it. Each call then animates the map to the point.
     */
    private void updatePlaybackMarker(DevGpsPoint point) {
        if (markLayout == null) {
            markLayout = new MapMarkLayout(this);
        }

        VLatlng latlng = point.getLatlng();
        if (playbackLine == null) {
            List<VLatlng> lineLatlng = new ArrayList<>();
            lineLatlng.add(latlng);
            lineLatlng.add(latlng);
            PolylineInfo polylineOptions = new PolylineInfo();
            polylineOptions.points(lineLatlng);
            polylineOptions.width(8);
            polylineOptions.color(getResources().getColor(R.color.blue));
            playbackLine = mapView.addPolyline(polylineOptions);
        } else {
            playbackLine.addPoint(latlng);
        }

        markLayout.showPoint(point, isTaggedTrack);
        if (playbackMarker == null) {
            MarkerInfo markerOptions = new MarkerInfo();
            markerOptions.iconView(markLayout);
            markerOptions.position(latlng);
            playbackMarker = mapView.addMarker(markerOptions);
        } else {
            Bitmap bitmap = ClickUtils.toBitmap(markLayout);
            playbackMarker.setIcon(bitmap);
            playbackMarker.moveTo(latlng, 0.0f);
        }

        mapView.animateMapStatus(MapStatusConfig.create()
                .zoom(mapView.getZoomLevel(15).level)
                .target(latlng), 300);
    }

    /* -------------Delete track ----------------- */
    public void onActionDeleteTrack(View view) {
        final ConfirmDialog cd = DialogFactory.createConfirmDialog(NetdevTrackMapActivity.this,
                getString(R.string.track_delete_confirm), "con_confirm_delete_camera");
        cd.setConfirmColor(R.color.red);
        // The confirm callback dismisses the dialog before starting the background delete.
        cd.setOnConfirmListener(_v -> confirmDialog(cd, _v));
        cd.show(NetdevTrackMapActivity.this);
    }

    private void confirmDialog(ConfirmDialog cd, View _v) {
        cd.dismiss();
        deleteTrack2();
    }
}

/*
 * Shows a cloud device's driving tracks in a RecyclerView, grouped by day with a date header row
 * before each group. loadTracks runs fetchTracks through AsyncTaskRunner and passes the result to
 * showTracks. showTracks groups the tracks with groupTracks, then submitTracks prunes rows and
 * hands the list to the adapter. deviceCloud must be set through setData before loadTracks does
 * anything. Taps on track rows are forwarded to the OnTrackSelectListener, and taps on headers are
 * ignored.
 */
package com.dalterex.app.ui.handler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import adapter.TrackBaseAdapter;

import entity.BaseTrackItem;
import entity.BaseTrackViewItem;

import async.AsyncTaskRunner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.core.modules.netdev.service.NetdevService;

import collection.CollectionUtil;
import common.SpeedUnitConverter;
import utils.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackListLayout extends AbsHandlerViewLayout {
    /**
     * Locale.ENGLISH keeps the digits in header dates and row start times the same on every device
     * locale.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public NetdevService netdevService;
    public AccountService accountService;

    /**
     * Set by setData. While it is null, loadTracks returns without fetching.
     */
    public DeviceCloud deviceCloud;
    public TrackListAdapter adapter;

    public OnTrackSelectListener listener;

    /**
     * Grouping key: the value TimeFormatter.getDayStart gives for a track's start time. Tracks
     * with equal keys share one header.
     */
    public static Long toStartMillis(DevTrack item) {
        return TimeFormatter.getDayStart(item.startTime);
    }

    @Override
    public void onReset() {
    }

    /**
     * Reruns the pruning in submitTracks on the list the adapter already holds.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (adapter != null) {
            submitTracks(adapter.getData());
        }
    }

    /**
     * Sorts the caller's list in place, using DevTrack's natural order, before grouping. The group
     * order in the result follows the map that CollectionUtil.groupBy returns. Example: A and B on
     * day 1 and C on day 2 give [header(A), A, B, header(C), C]. A null or empty input gives an
     * immutable empty list.
     */
    public final List<TrackItem> groupTracks(List<DevTrack> trackList) {
        if (CollectionUtil.isEmpty(trackList)) {
            return Collections.emptyList();
        }

        Collections.sort(trackList);
        Map<Long, List<DevTrack>> dayTrackMap = CollectionUtil.groupBy(
                trackList
                , item -> toStartMillis(item)
        );

        List<TrackItem> items = new ArrayList<>();
        for (Map.Entry<Long, List<DevTrack>> dayEntry : dayTrackMap.entrySet()) {
            List<TrackItem> dayTrackItems = CollectionUtil.map(
                    dayEntry.getValue()
                    , item -> new TrackItem(item)
            );

            // Guards against a group that maps to no items, which would otherwise fail on get(0)
            // below.
            if (CollectionUtil.isEmpty(dayTrackItems)) {
                continue;
            }

            // Each day group starts with a header item
            dayTrackItems.add(0,
                    new TrackItem(dayTrackItems.get(0).track, true));
            items.addAll(dayTrackItems);
        }

        return items;
    }

    /**
     * Edits the given list in place, so a non-empty list must be mutable. A null list skips the
     * pruning and goes straight to the adapter.
     */
    public final void submitTracks(List<TrackItem> tracks) {
        if (tracks != null) {
            Iterator<TrackItem> iterator = tracks.iterator();
            while (iterator.hasNext()) {
                TrackItem item = iterator.next();
                // Header items carry their group's first track, so item.track is set for them as
                // well.
                long id = item.track.id;
                // Drops tracks whose id is below 1, except -999, which is kept. Day headers stay.
                if (!TrackItem.isHeaderItem(item) && id != -999 && id < 1) {
                    iterator.remove();
                }
            }
            // A day header with no track left under it goes too.
            for (int i = tracks.size() - 1; i >= 0; i--) {
                if (TrackItem.isHeaderItem(tracks.get(i)) && (i == tracks.size() - 1 || TrackItem.isHeaderItem(tracks.get(i + 1)))) {
                    tracks.remove(i);
                }
            }
        }
        adapter.setList(tracks);
    }

    /**
     * initView runs inside the constructor, so the adapter and services exist before any setData
     * or loadTracks call.
     */
    public TrackListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        netdevService = DalterexSDK.getModule(NetdevService.class);
        accountService = DalterexSDK.getModule(AccountService.class);
        setOrientation(VERTICAL);

        RecyclerView listView = new RecyclerView(context);
        this.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter = new TrackListAdapter());
        // The empty view is shown when the adapter list is empty. getEmptyLayout may return null,
        // and the setup below is then skipped.
        adapter.setEmptyView(R.layout.adapter_footer_bottom_space);

        View emptyView = adapter.getEmptyLayout();
        if (emptyView != null) {
            ImageView image = emptyView.findViewById(R.id.image_empty);
            image.setVisibility(VISIBLE);
            image.setImageResource(R.drawable.ic_img_empty_track);

            TextView textView = emptyView.findViewById(R.id.text_single);
            textView.setText(R.string.empty_string_track);
        }

        adapter.setOnItemClickListener((handler, view, position) ->
                TrackListLayout.this.onItemClick(handler, view, position));
    }

    /**
     * position indexes the adapter's current data. Header rows, and clicks made while no listener
     * is set, do nothing.
     */
    public final void onItemClick(BaseQuickAdapter<?, ?> handler, View view, int position) {
        TrackItem item = (TrackItem) handler.getData().get(position);
        if (!TrackItem.isHeaderItem(item)) {
            if (listener != null) {
                listener.onTrackSelected(item.track);
            }
        }
    }

    /**
     * Runs as the first step of AsyncTaskRunner.run in loadTracks. The list it returns is passed
     * to showTracks.
     */
    public final List<DevTrack> fetchTracks() {
        return netdevService.clouddevNao.getTracks(deviceCloud);
    }

    public final void showTracks(List<DevTrack> tracks) {
        submitTracks(groupTracks(tracks));
    }

    /**
     * Does nothing while the account is not logged on or no deviceCloud is set. Otherwise the
     * fetched tracks go through groupTracks and submitTracks.
     */
    public void loadTracks() {
        if (accountService.isLogon()) {
            if (deviceCloud == null) {
                return;
            }
            AsyncTaskRunner.run(
                    this::fetchTracks,
                    this::showTracks
            );
        }
    }

    /**
     * Both arguments may be null. A null or empty list clears the adapter. This path skips the
     * pruning in submitTracks, so rows with ids below 1 and empty headers stay until refresh runs.
     */
    public void setData(@Nullable DeviceCloud deviceCloud,
                        @Nullable List<DevTrack> trackList) {
        this.deviceCloud = deviceCloud;
        adapter.setList(groupTracks(trackList));
    }

    public void setListener(OnTrackSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTrackSelectListener {
        void onTrackSelected(DevTrack track);
    }

    /**
     * A header item reuses the first track of its day, so the header can format its date from that
     * track's startTime.
     */
    public static class TrackItem extends BaseTrackItem {
        public DevTrack track;
        public final boolean header;

        public static boolean isHeaderItem(TrackItem item) {
            return item.isHeader();
        }

        public TrackItem(DevTrack track) {
            this(track, false);
        }

        public TrackItem(DevTrack track, boolean isHeader) {
            this.track = track;
            this.header = isHeader;
        }

        @Override
        public boolean isHeader() {
            return header;
        }
    }

    /**
     * Track rows use collection_item_track and header rows use collection_item_track_header.
     * convertHeader fills the date on header rows and convert fills the details on track rows.
     */
    public class TrackListAdapter extends TrackBaseAdapter {
        public TrackListAdapter() {
            super(R.layout.collection_item_track);
            setItemLayout(R.layout.collection_item_track_header);
        }

        public void convertTrackDetail(BaseViewHolder handler, TrackItem item) {
            DevTrack track = item.track;
            // The configured unit is used both as the conversion target and as the text suffix.
            String speedUnit = DalterexSDK.configMgr.config.speedUnit;

            handler.setText(R.id.text_address, String.format(Locale.ENGLISH,
                    "%s → %s", track.startAddress, track.endAddress));

            handler.setText(R.id.text_track_time, timeFormat.format(track.startTime));
            // -9999.0f marks a missing average speed. The view is hidden in that case, but its
            // text is still set below.
            handler.setVisible(R.id.text_avg_speed, track.speedAvg != -9999.0f);
            // Treats speedAvg as metres per second and turns it into km/h before converting to the
            // configured unit. Example: 10 gives 36.0 km/h.
            handler.setText(R.id.text_avg_speed,
                    String.format(Locale.ENGLISH, "%.1f", SpeedUnitConverter.convertKm(
                            track.speedAvg * 3600f / 1000f, speedUnit
                    )) + speedUnit);

            // Shows distance in kilometres with two decimals. Example: 12340 metres gives "12.34"
            // followed by the unit label for the configured speed unit.
            handler.setText(R.id.text_distance, String.format(Locale.ENGLISH,
                    "%.2f", (track.distance / 1000f))
                    + SpeedUnitConverter.distanceUnit(speedUnit));

            long[] hoursAndMinutes =
                    TimeFormatter.toHoursAndMinutes(track.endTime - track.startTime);
            // Durations of an hour or more show whole hours and anything shorter shows minutes.
            // Examples: 1h40m shows 2, 1h30m shows 1, and 0h45m shows 45 with the minute unit.
            if (hoursAndMinutes[0] > 0) {
                // Round up to the next hour past the half hour
                if (hoursAndMinutes[1] > 30) {
                    hoursAndMinutes[0]++;
                }
                handler.setText(R.id.text_duration,
                        hoursAndMinutes[0] + getContext().getString(R.string.string_hour_unit));
            } else {
                handler.setText(R.id.text_duration,
                        hoursAndMinutes[1] + getContext().getString(R.string.string_minute_unit));
            }
        }

        public void convertTrackDate(BaseViewHolder handler, TrackItem item) {
            DevTrack track = item.track;
            handler.setText(
                    R.id.text_date
                    , dayFormat.format(track.startTime)
            );
        }

        @Override
        public void convertHeader(BaseViewHolder handler, BaseTrackViewItem item) {
            convertTrackDate(handler, (TrackItem) item);
        }

        @Override
        public void convert(BaseViewHolder handler, Object item) {
            convertTrackDetail(handler, (TrackItem) item);
        }
    }
}

/*
 * Shows one recorded track's statistics as a summary panel, a map with the route, and a list of
 * segments, and offers share, export and delete actions. initParams takes the track from the
 * launch intent and hands it to the view model. The observers set up in initView then react to it:
 * the selected track fills the summary and draws the path, and the segment list fills the adapter
 * and moves the camera. showTrackSegments is requested only from the map's init callback. Export
 * and delete are reached through a two-level popup menu.
 */
package com.dalterex.app.device.track

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalterex.app.R
import com.dalterex.app.core.libs.maps.modle.VLatlng
import com.dalterex.app.core.map.MapView
import com.dalterex.app.databinding.ActivityTrackStatisticsDataBinding
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import helper.DialogFactory
import common.FileExtUtils
import listadapter.TrackViewHolder
import mapcamera.CameraBounds
import overlayinfo.MarkerInfo as MarkerOptions
import overlayinfo.PolylineInfo as PolylineOptions
import popup.MenuPopup
import app.dialog.ShareManager
import statistics.StatisticsSegment
import app.trackstats.TrackStatisticsViewModel
import utils.GpsPathUtils
import utils.ImageUtils
import common.IntentExtras
import utils.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class TrackStatisticsDataActivity : AbsViewBindingActivity<ActivityTrackStatisticsDataBinding>() {

    /**
     * Locale.ENGLISH keeps the digits and separators the same whatever the device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    private val adapter: StatisticsAdapter by lazy { StatisticsAdapter() }
    private val viewModel: TrackStatisticsViewModel by viewModels()
    private val snapshotView by lazy { TrackDetailSnapshotView(context) }

    /**
     * The `== true` turns the nullable let result into a plain Boolean, so an intent without a
     * track yields false and the view model is never given one.
     */
    override fun initParams(bundle: Bundle?): Boolean {
        return IntentExtras.getTrack(this)?.let {
            viewModel.setCurrentTrack(it)
            true
        } == true
    }

    override fun initView() {
        super.initView()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The empty listener makes the panel clickable, so it consumes taps instead of passing
        // them to the map beneath.
        binding.statisticsPanel.setOnClickListener { }
        binding.btnShare.setOnClickListener {
            binding.mapview.snapshot { bitmap ->
                snapshotView.setRightSnapshot(bitmap!!)
                snapshotView.setLeftSnapshot(ImageUtils.loadBitmapFromView(binding.statisticsPanel))
                // Measuring at the root's exact width with an unspecified height lets the
                // composite take its natural height. The layout call that follows gives it real
                // bounds before it is drawn into a bitmap.
                snapshotView.measure(
                    View.MeasureSpec.makeMeasureSpec(binding.rootLayout.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                snapshotView.layout(0, 0, snapshotView.measuredWidth, snapshotView.measuredHeight)
                val imgPath = GpsPathUtils.newImagePath()
                val bmp = ImageUtils.loadBitmapFromView(snapshotView)
                // The share sheet opens only when the composite image was written to the new path.
                if (ImageUtils.saveBitmap(bmp, imgPath)) {
                    ShareManager.getInstance().share(this, imgPath, ShareManager.SHARE_TYPE_IMG)
                }
            }
        }
        binding.btnMore.setOnClickListener { showDeleteMenu() }
        // The export actions fill this LiveData with the exported file, which is then shared as
        // text.
        viewModel.exportFileLiveData.observe(this) {
            ShareManager.getInstance().share(this, it.absolutePath, ShareManager.SHARE_TYPE_TEXT)
        }
        viewModel.loadingLiveData.observe(this) {
            if(it!!) {
                showLoading(10)
            } else {
                hideLoading()
            }
        }
        viewModel.selectedTrackLiveData.observe(this) {
            binding.tvDate.text = dateFormat.format(it.startTime)
            binding.tvTimeRange.text = timeFormat.format(it.startTime) + " - " + timeFormat.format(it.endTime)
            // Metres become kilometres with two decimals, so a distance of 12345 shows as "12.35".
            binding.tvDistance.text = String.format(Locale.ENGLISH, "%.2f", (it.distance / 1000f))
            binding.tvDuration.text = TimeFormatter.formatDuration(it.endTime - it.startTime)
            binding.tvAltitude.text = String.format(Locale.ENGLISH, "%.1f", (it.altitude)) + "m"
            // Multiplying by 3600/1000 (3.6) turns metres per second into km/h, so a stored 5
            // shows as "18.0km/h".
            binding.tvSpeedMax.text = String.format(Locale.ENGLISH, "%.1f", (it.speedMax * 3600 / 1000f)) + "km/h"
            binding.tvSpeedAvg.text = String.format(Locale.ENGLISH, "%.1f", (it.speedAvg * 3600 / 1000f)) + "km/h"

            val validCacheList = it.gnrmcCacheList
            // Only a non-empty point list is drawn, which is the precondition drawTrackOnMap
            // relies on when it reads routes[0].
            if (validCacheList != null && validCacheList.isNotEmpty()) {
                drawTrackOnMap(binding.mapview, validCacheList.map { cache -> cache.latLng }.toMutableList())
            }
        }
        viewModel.segmentsLiveData.observe(this) {
            // The camera bounds come from trackDrawer for this map, not from the segment items,
            // and use its default padding.
            val bounds = CameraBounds.builder()
                .include(viewModel.trackDrawer.boundsFor(binding.mapview))
                .padding(viewModel.trackDrawer.defaultPadding())
            binding.mapview.animateCamera(bounds, 100)
            adapter.setData(it)
        }

        binding.mapview.init(lifecycle) {
            binding.mapview.setZoomControlsEnabled(false)
            binding.mapview.setScaleControlEnabled(false)
            binding.mapview.setCompassEnabled(false)
            viewModel.showTrackSegments()
        }
    }

    private fun showShareMenu() {
        val shareMenu = MenuPopup.Builder(context)
            .anchor(binding.btnMore)
            .layout(R.layout.pop_menu_track_statistics_share)
            .offset(10)
            .build()
        // This menu is reached only from the Download item of the more menu. Each item dismisses
        // the popup before starting its export.
        shareMenu.contentView.findViewById<View>(R.id.btShareGpx).setOnClickListener {
            shareMenu.dismiss()
            viewModel.exportGpx()
        }
        shareMenu.contentView.findViewById<View>(R.id.btShareKml).setOnClickListener {
            shareMenu.dismiss()
            viewModel.exportKml()
        }
        shareMenu.show(MenuPopup.Position.BOTTOM, MenuPopup.Align.END)
    }
    private fun showDeleteMenu() {
        val menu = MenuPopup.Builder(context)
            .anchor(binding.btnMore)
            .layout(R.layout.pop_menu_track_statistics_more)
            .offset(10)
            .build()
        menu.getContentView().findViewById<View>(R.id.btnDownload).setOnClickListener {
            menu.dismiss()
            showShareMenu()
        }
        menu.getContentView().findViewById<View>(R.id.btnDelete).setOnClickListener {
            menu.dismiss()
            // The deletion runs only after the user confirms in this dialog.
            val dialog = DialogFactory.createConfirmDialog(this, getString(R.string.con_confirm_delete_track), "con_confirm_delete_camera")
            dialog.setConfirmColor(R.color.colorRedTheme)
            dialog.setOnConfirmListener {
                dialog.dismiss()
                // Confirming deletes the track's local file, sets the id to 0 on the view model's
                // current track object, and closes the screen. Without a current track, only the
                // dialog closes.
                if (viewModel.getCurrentTrack() != null) {
                    FileExtUtils.deleteFile(viewModel.getCurrentTrack()?.localTrackPath)
                    viewModel.getCurrentTrack()?.id = 0
                    finish()
                }
            }
            dialog.show(this);
        }
        menu.show(MenuPopup.Position.BOTTOM, MenuPopup.Align.END)
    }

    private fun drawTrackOnMap(mapView: MapView, routes: MutableList<VLatlng>) {
        // 两个点以上就绘制地图
        if (routes.size == 1) routes.add(routes[0])
        val polylineOptions = PolylineOptions().apply {
            points(routes)
            width(8)
            color(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        val startVLatlng = routes[0]
        val markerOptionsStart = MarkerOptions().apply {
            icon(R.mipmap.icon_route_start_46px)
            position(startVLatlng)
        }
        mapView.addPolyline(polylineOptions)
        mapView.addMarker(markerOptionsStart)
    }

    /**
     * Each row shows a segment's title, start, end, time and distance exactly as the segment holds
     * them, with no formatting applied here.
     */
    class StatisticsAdapter : TrackViewHolder(R.layout.item_track_statistics_data_info) {
        override fun bindStatistics(holder: BaseViewHolder, item: StatisticsSegment) {
            holder.setText(R.id.textHeader, item.title)
            holder.setText(R.id.textStartTime, item.startTime)
            holder.setText(R.id.textEndTime, item.endTime)
            holder.setText(R.id.textTime, item.time)
            holder.setText(R.id.textRoad, item.distance)
        }
    }
}

/*
 * Runs the GPS recording screen. Tapping record goes through a VIP check, a LinkOpener check, a
 * location-permission request and a three-second countdown, and only then does
 * TrackLocateViewModel start the location service. The view model's LiveData streams feed the
 * signal icon, duration, speed, altitude, coordinate and distance readouts. Its locating flag
 * swaps the record button for the terminate bar, and it clears the readouts when recording stops.
 * Stopping can come from the terminate bar or from a back press that has been confirmed.
 */
package com.dalterex.app.phone.track

import android.content.Intent
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.dalterex.app.R
import com.dalterex.app.core.AppMode
import com.dalterex.app.core.fw.db.SettingsStore
import com.dalterex.app.core.modules.account.model.RecordActionInfo
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.netdev.fw.Func
import com.dalterex.app.databinding.ActivitySportGpsRecordBinding
import com.dalterex.app.ui.activity.netdev.NetdevTrackListActivity
import com.dalterex.app.widget.FullScreenCountdownDialog
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.base.ui.activity.BaseActivity
import com.xiaojinzi.component.anno.RouterAnno
import common.IntentExtras
import common.SpeedUnitConverter
import utils.TimeFormatter
import app.dialog.DialogHelper
import app.dialog.DisplayUtils
import app.dialog.LinkOpener
import context.AppContext
import helper.DialogFactory
import helper.LocationPermissionUtils
import java.util.Locale
import kotlin.math.abs
import app.oem.OemUtils
import routing.RouterHelper
import common.ClickUtils
import app.track2.TrackLocateViewModel

@RouterAnno(host = "app", path = "gps_sport_record")
class GPSSportRecordActivity : AbsViewBindingActivity<ActivitySportGpsRecordBinding>() {
    override fun getTitleText(): String = getString(R.string.gps_assistant)

    /**
     * The viewModels delegate scopes the view model to this activity, so its state survives
     * configuration changes.
     */
    private val viewModel by viewModels<TrackLocateViewModel>()

    override fun setupListeners() {
        (viewBind as ActivitySportGpsRecordBinding).run {
            // No screen opens directly here. The list arrives later through the tracks observer
            // below.
            btnTrackList.setOnClickListener { viewModel.loadTracks() }
            ivDashboardTpl.setOnClickListener {
                // The template passed to the callback is sent as extra_data, and its title becomes
                // the title of the opened screen.
                viewModel.findDashboardTemplate {
                    RouterHelper.navigate(
                        this@GPSSportRecordActivity,
                        "fragment.magic_sky",
                        bundleOf(
                            "extra_data" to (it),
                            "launch_type" to 4,
                        ),
                        it.title,
                    )
                }
            }
            ivGuide.setOnClickListener { GPSSportGuideDialog().showDialog(this@GPSSportRecordActivity) }
            tvRecord.setOnClickListener {
                // Taps that ClickUtils judges too quick for this view within 3000 ms are dropped,
                // so the VIP check and the countdown are not started twice.
                if (ClickUtils.isFastClick(tvRecord, 3000)) return@setOnClickListener
                // requestPermissionAndStart runs only when the VIP check lets the action through.
                DialogHelper.checkVipAndRun(
                    getHostActivity() as BaseActivity,
                    Func.VIP_GPS_ASSISTANT,
                    ::requestPermissionAndStart,
                )
            }
            tbView.setOnTerminateListener {
                // The service is stopped only when the listener reports true.
                if (it) {
                    viewModel.stopLocationService(this@GPSSportRecordActivity)
                    showToast(R.string.gps_assistant_finish)
                }
            }

            viewModel.loadingLiveData.observe(this@GPSSportRecordActivity) {
                if (it) showLoading(10) else hideLoading()
            }
            viewModel.countLiveData.observe(this@GPSSportRecordActivity) {
                // Maps the count to the signal icon. A count of 0 shows the plain location icon, 1
                // and 2 show their own levels, and any other value shows the third level.
                when (it) {
                    0 -> ivGpsSignal.setBackgroundResource(R.drawable.ic_location_on)
                    1 -> ivGpsSignal.setBackgroundResource(R.drawable.ic_location_1)
                    2 -> ivGpsSignal.setBackgroundResource(R.drawable.ic_location_2)
                    else -> ivGpsSignal.setBackgroundResource(R.drawable.ic_location_3)
                }
            }
            viewModel.locating.observe(this@GPSSportRecordActivity) {
                // While locating, the record button is hidden and the terminate bar and
                // background-location hint are shown. When locating ends, this is reversed and the
                // readouts are reset.
                tvRecord.isVisible = !it
                tbView.isVisible = it
                tvSupportBgLocation.isVisible = it
                if (!it) {
                    resetDisplay()
                }
            }
            viewModel.tracks.observe(this@GPSSportRecordActivity) {
                // Each emission of the track list opens a new list screen, with the tracks
                // attached as an extra.
                startActivity(Intent(this@GPSSportRecordActivity, NetdevTrackListActivity::class.java)
                    .also { intent -> IntentExtras.putExtra(intent, it) })
            }
            viewModel.durationLiveData.observe(this@GPSSportRecordActivity) {
                tvDuration.text = TimeFormatter.formatDuration(it)
            }
            viewModel.locationLiveData.observe(this@GPSSportRecordActivity) {
                // The speed unit is read again on every update, so a changed setting takes effect
                // with the next location.
                val unit = DalterexSDK.configMgr.config.speedUnit
                tvSpeed.text = String.format(Locale.ENGLISH, "%.1f", SpeedUnitConverter.convertSpeed(it.speed, unit))
                tvAvgSpeed.text = String.format(Locale.ENGLISH, "%.1f", SpeedUnitConverter.convertSpeed(it.avgSpeed, unit))
                tvAltitude.text = String.format(Locale.ENGLISH, "%.2f", it.altitude)
                it.latLng?.let {
                    // An invalid position keeps the previous coordinate text instead of blanking
                    // it.
                    if (!it.isValid()) return@let
                    val lat = it.latitude
                    val lng = it.longitude
                    val latStr = String.format(Locale.ENGLISH, "%.6f", abs(lat))
                    val lngStr = String.format(Locale.ENGLISH, "%.6f", abs(lng))
                    // The sign moves into a hemisphere letter. For example, a latitude of -33.5
                    // and a longitude of 151.2 give "S:33.500000 E:151.200000".
                    val ns = if (lat < 0) "S" else "N"
                    val we = if (lng < 0) "W" else "E"
                    tvCoordinate.text = "$ns:$latStr $we:$lngStr"
                }
            }
            viewModel.distanceLiveData.observe(this@GPSSportRecordActivity) {
                tvDistance.text = String.format(
                    Locale.ENGLISH,
                    "%.2f",
                    SpeedUnitConverter.convertDistance(it.div(1000f), DalterexSDK.configMgr.config.speedUnit)
                )
            }
        }
    }

    override fun initData() {
        super.initData()
        DisplayUtils.setupWindow(this@GPSSportRecordActivity)
        setStatusBarMode(0, false)
    }

    override fun loadRecordState() {
        resetDisplay()
        showGuideIfFirstTime()
        // Collection resumes only when the LinkOpener check passes and every location permission
        // is already granted. Otherwise the signal count is set to 0, which selects the plain
        // location icon.
        if (LinkOpener.checkEnabled(this, false, false)
            && LocationPermissionUtils.hasPermissions(this, *LocationPermissionUtils.Location.permissions.toTypedArray())
        ) {
            viewModel.pauseCollect()
        } else {
            viewModel.countLiveData.value = 0
        }
    }

    private fun resetDisplay() {
        // The view model is cleared first, and then the placeholders are written. They use the
        // same decimal places the observers use: one for speed and two for distance and altitude.
        viewModel.reset()
        (viewBind as ActivitySportGpsRecordBinding).run {
            tvDuration.text = "00:00"
            tvAvgSpeed.text = "0.0"
            tvDistance.text = "0.00"
            tvSpeed.text = "0.0"
            tvAltitude.text = "0.00"
            tvCoordinate.text = ""
            val unit = DalterexSDK.configMgr?.config?.speedUnit ?: ""
            tvSpeedUnit.text = unit
            tvPaceTitle.text = "${getString(R.string.pace)} / ${SpeedUnitConverter.getPaceUnit(unit)}"
            tvAvgSpeedTitle.text =
                "${getString(R.string.avg_speed)} / ${SpeedUnitConverter.getSpeedUnit(unit)}"
            val height = getString(R.string.sport_leg_height)
            tvAltitudeTitle.text = height
            // The dashboard-template button appears only in Viidure mode with the dashboard
            // template feature enabled.
            ivDashboardTpl.isVisible =
                OemUtils.isAppMode(AppMode.Viidure) &&
                    AppContext.getInstance().config.features.isDashboardTemplateEnabled()
        }
    }

    fun showGuideIfFirstTime() {
        val tag = "gps_assistant_guide_tagboolean"
        val isFirst = SettingsStore.get(tag, false) as Boolean
        // Once the flag has been stored, the guide is never shown automatically again.
        if (isFirst) return
        SettingsStore.put(tag, true)
        GPSSportGuideDialog().showDialog(this@GPSSportRecordActivity)
    }

    private fun requestPermissionAndStart() {
        // If this check fails, no permission request is made and nothing starts.
        if (!LinkOpener.checkEnabled(this, true, false)) return
        LocationPermissionUtils.requestLocation(this) {
            // The countdown begins only from the permission callback.
            showCountdownAndStart()
        }
    }

    private fun showCountdownAndStart() {
        // When the three-count finishes, the GPS action is recorded and then the location service
        // starts.
        FullScreenCountdownDialog().setCount(3).setOnCountdownEnd {
            RecordActionInfo.collectGPSFunc()
            viewModel.startLocationService(this, false)
        }.showDialog(this)
    }

    override fun onBackPressed() {
        // A null locating value counts as not locating, so back behaves normally.
        val isLocating = viewModel.locating.value == true
        if (isLocating) {
            DialogFactory.createConfirmDialog(
                this,
                getString(R.string.gps_assistant_end),
                "con_confirm_stop_record"
            ).apply {
                setCancelText(getString(R.string.cancel))
                setConfirmText(getString(R.string.confirm))
                // Confirming stops recording the same way the terminate bar does. Cancelling keeps
                // recording running.
                setOnConfirmListener {
                    dismiss()
                    viewModel.stopLocationService(this@GPSSportRecordActivity)
                    showToast(R.string.gps_assistant_finish)
                }
            }.show(this)
        } else {
            super.onBackPressed()
        }
    }
}

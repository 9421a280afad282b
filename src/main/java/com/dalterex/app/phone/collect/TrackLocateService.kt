/*
 * Runs location collection as a foreground service. start() passes a preview flag, onCreate takes
 * a partial wake lock and posts the ongoing notification, onStartCommand hands the flag to the
 * shared TrackingController, and onDestroy releases the lock, ends collection and removes the
 * notification. The controller is a lazily created singleton, so its state outlives this service
 * instance.
 */
package com.dalterex.app.phone.collect

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.dalterex.app.R
import com.dalterex.base.ui.service.BaseService
import common.LogUtils
import notification.NotificationHelper

class TrackLocateService : BaseService() {

    companion object {
        /**
         * Launches via startForegroundService, so the service must enter the foreground promptly,
         * which onCreate does.
         */
        fun start(context: Context, preview: Boolean) {
            LogUtils.info("TrackLocateService", "launch TrackLocateService: $preview")
            val intent = Intent(context, TrackLocateService::class.java)
            intent.putExtra("key_preview", preview)
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            LogUtils.info("TrackLocateService", "shutdown TrackLocateService:")
            val intent = Intent(context, TrackLocateService::class.java)
            context.stopService(intent)
        }
    }

    private val controller: TrackingController by lazy { TrackingController.getInstance() }
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                TrackLocateService::class.java.name
            )
            // A partial wake lock keeps the CPU running with the screen off. It has no timeout and
            // is held until onDestroy. If acquiring it fails, the error is only logged and the
            // service still goes foreground.
            wakeLock?.acquire()
        } catch (e: Throwable) {
            LogUtils.warn(TAG, "onCreate: ${e.message}")
        }
        val channelId = NotificationHelper.getDefaultChannel()
        val title = getString(R.string.you_arrive_alert)
        val content = String.format(
            getString(R.string.data_collecting),
            getString(R.string.app_name)
        )
        NotificationHelper.startForegroundNotification(this, channelId, 1, title, content)
    }

    override fun onDestroy() {
        // Releasing an unheld wake lock throws, hence the isHeld check.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        controller.endCollect()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart after the process was killed brings a null intent with no preview flag. In
        // that case no collection starts, the service stops and no further restart is requested.
        val i = intent ?: return START_NOT_STICKY.also { stopSelf() }
        val preview = i.getBooleanExtra("key_preview", false)
        // A repeated start during collection is ignored by the controller's startTime guard.
        controller.startCollect(preview)
        return START_STICKY
    }
}

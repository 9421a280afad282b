/*
 * Records the map into a video file at 25 frames per second. A frame timer snapshots the map
 * asynchronously and pushes bitmaps into a bounded queue, sometimes repeating the latest snapshot
 * instead of taking a new one. A VideoEncoder pulls frames through a FrameSource that polls that
 * queue and repeats the last frame if none arrives within 3 seconds. A dialog shows progress from
 * the frame count. stopRecord, run when the timer finishes or before a new recording, reports the
 * target path, while an encoder error reports null.
 */
package app.track

import android.graphics.Bitmap
import com.dalterex.app.R
import com.dalterex.base.ui.activity.BaseActivity
import callback.DeviceCallback
import helper.DialogFactory
import encoder.FrameSource
import encoder.VideoEncoder
import kotlinx.coroutines.Job
import common.LogUtils
import map.MapView2
import timer.PeriodicTicker
import widget.RecordProgressDialog
import java.io.File
import java.text.MessageFormat
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.min

class TrackRecordVideoHelper(private val activity: BaseActivity, private val targetPath: String) {

    companion object {
        private const val TAG = "TrackRecordVideoHelper"
    }

    /**
     * Counts every frame offered, including repeated ones; it drives the progress value.
     */
    private var seqId = 0
    /** 录制视频任务 */
    private var recordJob: Job? = null

    /** 地图的帧队列 */
    private val frameQueue = ArrayBlockingQueue<Bitmap>(10)
    /**
     * Last frame handed to the encoder, returned again whenever the queue poll times out.
     */
    private var currentFrame: Bitmap? = null
    /** 最近截取的地图帧，用于补帧 */
    private var secondFrame: Bitmap? = null

    private var progressDialog: RecordProgressDialog? = null
    private var listener: DeviceCallback<String?>? = null

    fun setOnCompleted(listener: DeviceCallback<String?>): TrackRecordVideoHelper {
        this.listener = listener
        return this
    }

    /**
     * @param duration 要录制的视频时长
     */
    fun startRecord(mapView: MapView2, duration: Int) {
        LogUtils.info(TAG, "startRecord")
        // An active earlier recording is finished first, and its listener is called with the path.
        stopRecord()
        showProgress()
        // 帧率为25FPS
        val frameInterval = (1000 / 25).toLong()
        var count = 0
        seqId = 0               // 帧序号
        // For example, duration 10 gives 250 ticks of 40 ms each.
        val total = 25 * duration
        recordJob = PeriodicTicker.startFrameTimer(total, {
            count++
            if (frameQueue.size < 10 && secondFrame != null) {
                if ((frameInterval * count) < 100) {            // 100ms
                    seqId++
                    frameQueue.offer(secondFrame, 3, TimeUnit.SECONDS)
                    return@startFrameTimer
                }
            }
            count = 0
            mapView.snapshot { bitmap ->
                try {
                    secondFrame = bitmap
                    seqId++
                    frameQueue.offer(bitmap, 3, TimeUnit.SECONDS)
                    // For example, seqId 125 of total 250 gives 50; repeated frames also raise
                    // seqId, but progress updates only here.
                    updateProgress((1f * seqId / total * 100).toInt())
                } catch (e: Exception) {
                    LogUtils.error(TAG, e)
                }
            }
        }, {
            stopRecord()
        }, frameInterval)
        // Captured so size() returns 0 once this recording's job has been stopped or replaced.
        val job = recordJob
        val source = object : FrameSource {
            override fun onProgress(progress: Float) {
            }

            override fun next(): Bitmap {
                try {
                    // 重复使用frame
                    currentFrame = frameQueue.poll(3, TimeUnit.SECONDS) ?: currentFrame
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    LogUtils.info(TAG, "结束录制 $currentFrame")
                }
                return currentFrame!!
            }

            override fun size(): Int {
                // Reports the full frame count only while this recording's job is still current.
                return if (recordJob == null || recordJob !== job) 0 else 25 * duration
            }

            override fun onError(error: Throwable) {
                reportError()
            }
        }

        val videoFile = File(targetPath)
        val recorder = VideoEncoder(source, videoFile, 25)
        recorder.start()
    }

    /**
     * Acts only while a job exists, so the listener fires at most once per recording.
     */
    fun stopRecord() {
        if (recordJob != null) {
            LogUtils.info(TAG, "stopRecord fps:25, seqId: $seqId")
            finishProgress()
            recordJob?.cancel()
            recordJob = null
            listener?.invoke(targetPath)
        }
    }

    private fun updateProgress(progress: Int) {
        // Skips redundant updates when the value is unchanged; setProgress also caps the bar at
        // 100.
        if (progressDialog != null && progressDialog?.isShowing == true
            && progressDialog?.getCurrentProgress() != progress) {
            progressDialog?.setProgress(min(progress, 100),
                MessageFormat.format(activity.getString(R.string.text_generating),
                    progress))
        }
    }

    private fun showProgress() {
        progressDialog = RecordProgressDialog(activity).apply {
            dismissible = false
            setOutsideCancelable(false)
            setMaxProgress(100)
            setProgressText(MessageFormat.format(activity.getString(R.string.text_generating), 0))
            setHintText(MessageFormat.format(activity.getString(R.string.text_hint_message),
                activity.getString(R.string.text_generating_hint)))
            show()
        }
    }

    private fun finishProgress() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.setDoneText(R.string.text_complete)
            progressDialog?.showDone()
        }
    }

    private fun dismissDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    private fun reportError() {
        // Nothing is shown if the activity is going away; otherwise the handling is posted to the
        // UI thread, where the dialogs are touched.
        if (activity.isDestroyed || activity.isExiting()) return
        activity.runOnUiThread { handleError() }
    }

    private fun handleError() {
        LogUtils.info(TAG, "errorStop fps:25, seqId: $seqId")
        // Clearing recordJob makes size() return 0 and keeps stopRecord from reporting a path
        // afterwards.
        recordJob?.cancel()
        recordJob = null
        dismissDialog()
        showNetworkError()
        listener?.invoke(null)
    }

    private fun showNetworkError() {
        val errMessage = activity.getString(R.string.text_hint_error_network)
        DialogFactory.createTipDialog(activity, errMessage, "msg_internet_error").show(
            activity
        )
    }
}

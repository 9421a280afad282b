package com.dalterex.app.device.playback.view

import com.dalterex.app.R

/** What the playback page's file buttons ask of the playback view, done by its player window and OSD. */
private val CameraPlaybackView.controller: CameraPlaybackControllerView
    get() = findViewById(R.id.player_view)

/** Stops playing and goes back to 1x, so nothing of the previous list stays on screen. */
fun CameraPlaybackView.reset() = controller.run {
    stopPlayer()
    clearSpeed()
}

fun CameraPlaybackView.release() = controller.release()

fun CameraPlaybackView.download() = controller.osdView.downloadVideo()

fun CameraPlaybackView.delete() = controller.osdView.deleteVideo()

fun CameraPlaybackView.share() = controller.osdView.shareVideo()

fun CameraPlaybackView.showFilter() = controller.osdView.openVideoEditor()

fun CameraPlaybackView.showMenu() = controller.showSpeedOptions()

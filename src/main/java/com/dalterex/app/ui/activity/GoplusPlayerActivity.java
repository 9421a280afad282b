package com.dalterex.app.ui.activity;

/**
 * The player of the GoPlus cameras (devApiType 7) for the videos handed over in
 * RemoteResService.tmpDownFileList, from "img_pos": the remote player, which sends those cameras'
 * playback commands itself.
 */
public class GoplusPlayerActivity extends RemoteVideoPlayerActivity {
}

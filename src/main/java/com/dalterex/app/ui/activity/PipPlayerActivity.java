package com.dalterex.app.ui.activity;

/**
 * Plays the album's PiP videos (started with from = 4): the local player over
 * LocalResService.pipVideoFiles.
 */
public class PipPlayerActivity extends LocalVideoPlayerActivity {
}

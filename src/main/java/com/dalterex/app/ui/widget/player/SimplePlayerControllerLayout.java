/*
 * Builds an on-screen control bar in code (play button, seek bar, time text) that drives the
 * MediaPlayerController handed in by setPlayerLib; until one is set, neither the button nor the
 * bar does anything. Player state arrives through onPlayerStateChanged, where state 2 counts as
 * playing: the icon switches to pause and the progress loop starts. That loop, updateProgress,
 * reads duration and position again every 500 ms for as long as the player reports playing, and it
 * is cancelled when the view leaves the window. A tap anywhere on the view toggles the bar unless
 * disableController has turned it off for good.
 */
package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import player.MediaPlayerController;
import utils.TimeFormatter;

/**
 * The OSD over a play view: a play/pause button, the position bar and the time. A tap on the
 * view shows or hides the OSD (told to the OsdOnShowListener); the play button on a stopped
 * player asks the screen to play again.
 */
public class SimplePlayerControllerLayout extends FrameLayout {
    public interface OsdOnShowListener {
        void onOsdShow(boolean show);

        void onPlayRequested();
    }

    private OsdOnShowListener osdListener;
    private MediaPlayerController playerLib;
    private boolean remotePlay;
    private boolean playButtonEnabled = true;
    private boolean supportShowPlayBtn = true;
    private boolean enabled = true;
    private boolean osdShown = true;
    public final LinearLayout osdBar;
    public final ImageView playButton;
    public final SeekBar seekBar;
    public final TextView timeText;
    /**
     * One Runnable instance is kept so that removeCallbacks can find and drop a pending post. A
     * fresh method reference at each call could not be removed.
     */
    private final Runnable progressTask = this::updateProgress;

    public SimplePlayerControllerLayout(Context context) {
        this(context, null);
    }

    public SimplePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        osdBar = new LinearLayout(context);
        osdBar.setGravity(Gravity.CENTER_VERTICAL);
        osdBar.setBackgroundColor(0x66000000);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> onPlayButton());
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls in updateProgress also
                // land here with fromUser false, so the progress loop never seeks the player onto
                // its own position. Progress uses the player's own units, because updateProgress
                // sets the bar's max to getDuration().
                if (fromUser && playerLib != null) playerLib.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        osdBar.addView(playButton);
        // Width 0 with weight 1 lets the seek bar take all the width that the button and the time
        // text leave over.
        osdBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        osdBar.addView(timeText);
        addView(osdBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> setOsdShown(!osdShown));
    }

    public void setOsdOnShowListener(OsdOnShowListener listener) {
        osdListener = listener;
    }

    public void setRemotePlay(boolean remotePlay) {
        this.remotePlay = remotePlay;
    }

    public void setPlayerLib(MediaPlayerController playerLib) {
        this.playerLib = playerLib;
    }

    public void setPlayButtonEnabled(boolean enabled) {
        playButtonEnabled = enabled;
        // While this is false, onPlayerStateChanged no longer brings the button back on state
        // changes.
        playButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setSupportShowPlayBtn(boolean support) {
        supportShowPlayBtn = support;
    }

    /** No OSD at all: the player just plays. */
    public void disableController() {
        // Clearing enabled also turns setOsdShown into a no-op, so later taps cannot show the bar
        // again.
        enabled = false;
        osdBar.setVisibility(GONE);
    }

    /** Shows the player as playing (or not) and follows its position while it plays. */
    public void showPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playing) onPlayStarted();
    }

    /** A stream the camera plays in step cannot be sought: the position bar only shows it. */
    public void setSeekable(boolean seekable) {
        seekBar.setEnabled(seekable);
    }

    /** Simple mode: the bar keeps only the play button and the progress, without the time text. */
    public void setSimpleMode(boolean simple) {
        timeText.setVisibility(simple ? GONE : VISIBLE);
    }

    public void setOsdShown(boolean show) {
        if (!enabled) return;
        osdShown = show;
        osdBar.setVisibility(show ? VISIBLE : GONE);
        if (osdListener != null) osdListener.onOsdShow(show);
    }

    /**
     * Without a player the button does nothing, not even ask the screen to play.
     */
    private void onPlayButton() {
        if (playerLib == null) return;
        // The branches are checked in order: a playing player pauses, states 3 and 4 resume in
        // place, and any other state hands the request to the screen's listener.
        if (playerLib.isPlaying()) {
            playerLib.pause();
        } else if (playerLib.getState() == 3 || playerLib.getState() == 4) {
            playerLib.resume();
        } else if (osdListener != null) {
            osdListener.onPlayRequested();
        }
        // The icon is refreshed from whatever state the player reports right after the call.
        onPlayerStateChanged(playerLib.getState());
    }

    void onPlayStarted() {
        // Any pending run is dropped before posting, so repeated starts keep a single loop instead
        // of several loops that each repost themselves.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    void onPlayerStateChanged(int state) {
        // Only state 2 shows the pause icon; every other state shows play.
        playButton.setImageResource(state == 2 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playButtonEnabled) {
            playButton.setVisibility(VISIBLE);
        }
        if (state == 2) onPlayStarted();
    }

    private void updateProgress() {
        if (playerLib == null) return;
        long duration = playerLib.getDuration();
        long position = playerLib.getCurrentPosition();
        // Both values go into the bar as ints. For example, duration 120000 and position 30000 put
        // the thumb a quarter of the way along.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        timeText.setText(TimeFormatter.formatDuration(position) + "/" + TimeFormatter.formatDuration(duration));
        // The task reposts itself only while the player is playing, so after a pause or stop the
        // loop ends after one last update.
        if (playerLib.isPlaying()) postDelayed(progressTask, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending progress runs are removed so none of them touches the player after the view has
        // left the window.
        removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}

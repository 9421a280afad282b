package localplayer;

import player.MediaPlayerController;

/** The player of a video file on the phone (play type 2): Android's MediaPlayer, as its parent plays it. */
public class LocalMediaPlayer extends MediaPlayerController {
}

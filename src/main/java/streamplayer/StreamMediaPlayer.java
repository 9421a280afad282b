package streamplayer;

import player.MediaPlayerController;

/**
 * The player for the camera's streams (a URL that is no local file: live view, playback over
 * RTSP/HTTP). Android's MediaPlayer opens these like files, so it plays them as its parent does;
 * the window tells it apart to play a path that is not on the phone.
 */
public class StreamMediaPlayer extends MediaPlayerController {
}

package player;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;

/**
 * The player of a camera file in synchronized playback: the camera streams the file as it reads
 * it, so the player follows the stream and cannot seek in it.
 */
public class LiveTexturePlayer extends MediaPlayerController {
    public Device device;
    public RemoteVideo video;

    public LiveTexturePlayer() {
        seekEnabled = false;
    }

    /** The camera and its file that this player plays. */
    public void setPlaybackSource(Device device, RemoteVideo video) {
        this.device = device;
        this.video = video;
    }

    @Override
    public void seekTo(long ms) {
        if (seekEnabled) {
            super.seekTo(ms);
        }
    }
}

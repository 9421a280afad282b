package playlist

import com.dalterex.app.core.modules.album.model.RemoteVideo

/** One entry of the playback timeline's play queue: the camera's video to play (null: nothing). */
class PlaybackItem(val video: RemoteVideo?)

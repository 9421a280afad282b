package selection

import com.dalterex.app.core.modules.album.model.RemoteVideo

/** The video chosen on the playback timeline and its place in the current camera's list. */
class FileSelection(val file: RemoteVideo, private val index: Int) {
    fun getIndex(): Int = index
}

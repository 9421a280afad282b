package filter;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.io.File;

/**
 * Accepts a video for the map editor when the phone holds its GPS track (named after the video,
 * or the extra path given). The strict check also wants the track recorded in the album.
 */
public class PathFilter implements FileFilter {
    private final String path;
    private final String trackPath;

    public PathFilter(String path, String trackPath) {
        this.path = path;
        this.trackPath = trackPath;
    }

    @Override
    public boolean matches(boolean allowEmpty) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        return allowEmpty || new VTrack(path).exist() || new VTrack(trackPath).exist();
    }

    @Override
    public boolean matchesStrict(boolean allowEmpty) {
        if (!matches(allowEmpty)) {
            return false;
        }
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        return allowEmpty || album.localResService.trackDao.findByAssociationPath(path) != null;
    }
}

package app.parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads album replies: the camera's media folders ({"value":"a,b"} or a list) and a file's info;
 * clearFiles forgets them after the camera deleted all files.
 */
public class AlbumResultParser {
    public final List<String> folders = new ArrayList<>();
    public Map<String, Object> fileInfo;

    public void parseFolderList(Device device, Map<String, Object> value) {
        folders.clear();
        Object v = value.get("value");
        if (v instanceof List) {
            for (Object o : (List<?>) v) folders.add(String.valueOf(o));
        } else if (v != null) {
            for (String s : String.valueOf(v).split(",")) {
                if (!s.trim().isEmpty()) folders.add(s.trim());
            }
        }
    }

    public void parseFileInfo(Device device, Map<String, Object> value) {
        fileInfo = value;
    }

    public void clearFiles(Device device) {
        fileInfo = null;
    }
}

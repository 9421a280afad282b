/*
 * Builds request strings for album playback commands and routes their successful replies to
 * AlbumResultParser. buildRequest reads the request's param, whose expected type depends on the
 * api: a JSONObject, a RemoteFile or a String. parseResponse hands reply data to the parser
 * together with the responding device. Any api without its own case gets an empty request string,
 * and its replies are ignored.
 */
package app.command;

import app.parser.AlbumResultParser;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

import java.util.Map;

import org.json.JSONObject;

public class AlbumCommandHandler extends BaseCommandHandler {
    /**
     * A single parser instance is shared by every response this handler processes.
     */
    public AlbumResultParser albumParser = new AlbumResultParser();

    public AlbumCommandHandler() {
    }

    @Override
    public void parseResponse(AbsApi api, TransportResponse response) {
        // Only a MapResponse with returnValue 0 and non-null data is processed; any other response
        // returns without touching the device.
        if (response instanceof MapResponse) {
            if (response.returnValue == 0) {
                Map<String, Object> value = ((MapResponse) response).data;
                if (value == null) {
                    return;
                }

                Device device = (Device) response.device;
                switch (api) {
                    case Album_Playback_FileFolderListQuery:
                        albumParser.parseFolderList(device, value);
                        break;
                    case Album_Playback_FileInfoQuery:
                        albumParser.parseFileInfo(device, value);
                        break;
                    case Album_Playback_FileDeleteAll:
                        // Delete-all needs no reply data, but it still runs only when the data map
                        // is non-null.
                        albumParser.clearFiles(device);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String buildRequest(AbsApi api, TransportRequest parms) {
        switch (api) {
            case Album_Playback_FileList:
                // The cast requires param to be a JSONObject, otherwise a ClassCastException is
                // thrown.
                JSONObject jsonObject = (JSONObject) parms.param;
                String folderPath = jsonObject.optString("folder", "");
                String start = jsonObject.optString("start", "0");
                String end = jsonObject.optString("end", "10000");
                // With an empty JSONObject the defaults give "&-dir=&-start=0&-end=10000". Values
                // are inserted without escaping.
                return String.format("&-dir=%s&-start=%s&-end=%s", folderPath, start, end);

            case Album_Event_DeleteFile:
                RemoteFile remoteFile = (RemoteFile) parms.param;
                // The file's remoteUrl itself is used as the request string.
                return remoteFile.remoteUrl;

            case Album_Playback_FileTotalCount:
            case Album_Playback_FileInfoQuery:
                return (String) parms.param;

            default:
                return "";
        }
    }

}

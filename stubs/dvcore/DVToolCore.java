/*
 * Stand-in for the W18 DV tool SDK core (not served). A device SDK with no W18 camera attached:
 * searching finds none, nothing is connected, lists are empty, and every camera operation answers
 * -1 (no device). The view and screenshot settings are kept as given.
 */
package dvcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import com.lanterel.api.DVCtrlApi;
import com.lanterel.api.W18DLToolCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DVToolCore {
    private static final DVToolCore INSTANCE = new DVToolCore();
    private static final int NO_DEVICE = -1;

    public final DevInfoManager devInfoManager = new DevInfoManager();
    public final SettingManager settingManager = new SettingManager();
    public final FileListManager fileListManager = new FileListManager();
    public final FileExtInfoManager fileExtInfoManager = new FileExtInfoManager();
    public final DownloadManager downloadManager = new DownloadManager();
    /** Set once a camera is connected; none is here. */
    public DvCtrlProvider dvCtrlProvider;

    private Context context;
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private int shotWidth;
    private int shotHeight;
    private W18DLToolCallbackListener downloadListener;

    public static DVToolCore getInstance() {
        return INSTANCE;
    }

    public void initWithActivity(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void initWithApplication(Application application) {
        context = application;
    }

    /**
     * The context and layout are ignored, so no video view is attached here; only the ratio is
     * kept, through changeVideoViewRatio, which answers -1 and keeps the old ratio when either
     * side is zero or less.
     */
    public int initVideoView(Context ctx, RelativeLayout view, int ratioWidth, int ratioHeight) {
        return changeVideoViewRatio(ratioWidth, ratioHeight);
    }

    public int initVideoViewWithPosition(Context ctx, RelativeLayout view, int left, int top, int ratioWidth, int ratioHeight) {
        return changeVideoViewRatio(ratioWidth, ratioHeight);
    }

    public int changeVideoViewRatio(int w, int h) {
        if (w <= 0 || h <= 0) return NO_DEVICE;
        ratioWidth = w;
        ratioHeight = h;
        return 0;
    }

    public int getRenderViewRatioWidth() {
        return ratioWidth;
    }

    public int getRenderViewRatioHeight() {
        return ratioHeight;
    }

    public int setClearColor(float r, float g, float b, float a) {
        return 0;
    }

    public int setShotCutSize(int w, int h) {
        shotWidth = w;
        shotHeight = h;
        return 0;
    }

    /**
     * No screenshot is taken here; the size from setShotCutSize is only stored.
     */
    public int getShotCut() {
        return NO_DEVICE;
    }

    public int startVideoStream() {
        return NO_DEVICE;
    }

    public int stopVideoStream() {
        return NO_DEVICE;
    }

    public void searchDevice() {
    }

    public void disconnectDevice() {
    }

    public boolean isDeviceConnected() {
        return false;
    }

    public int updateDevStatus() {
        return NO_DEVICE;
    }

    public int refreshFileData() {
        return NO_DEVICE;
    }

    public int deleteDevFile(String name) {
        return NO_DEVICE;
    }

    /**
     * The listener is stored but never called, since downloadFile does nothing in this stub.
     */
    public void setDownloadCallbackListener(W18DLToolCallbackListener listener) {
        downloadListener = listener;
    }

    public static class DevInfoManager {
        public JSONObject getDevInfos() {
            return new JSONObject();
        }
    }

    public static class SettingManager {
        public JSONObject getSetData(String key) {
            return new JSONObject();
        }

        public JSONArray getAllSetData() {
            return new JSONArray();
        }
    }

    public static class FileListManager {
        public int getAllFileCount() {
            return 0;
        }

        public JSONArray getAllFilesOrderByTimeDesc() {
            return new JSONArray();
        }

        public JSONArray getFilesWithLength(int count) {
            return new JSONArray();
        }

        public JSONArray getFilesByIndexRange(int from, int to) {
            return new JSONArray();
        }
    }

    public static class FileExtInfoManager {
        public int stopGetThumbs() {
            return 0;
        }

        public int cleanCache() {
            return 0;
        }

        public void getFileExtInfos(String fileName, String type, String priority, String tag) {
        }

        public void getFileSize(String fileName, String tag) {
        }

        public void getFileExtInfosByRange(int start, int count, String type, String priority, String tag, String mode) {
        }
    }

    public static class DownloadManager {
        public void downloadFile(String linkedDir, String filePath, String linkedFileName) {
        }

        public void downloadCancel() {
        }
    }

    public interface DvCtrlProvider {
        DVCtrlApi getDVCtrl();
    }
}

/*
 * Holds the app-wide list of data templates, seeded with two built-in type 1 entries, and the
 * index of the applied one. Callers look up a template by id with indexOf, mark one applied with
 * apply, and start downloads of online ones. download updates the item's progress and type in
 * place. It reports through DownloadListener from its own worker thread, so a listener that
 * touches views must switch to the main thread itself.
 */
package templates;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import templatemodel.TemplateItem;

/** The data templates offered by the editor: built-in ones and online ones that are downloaded on demand. */
public class TemplateManager {
    private static TemplateManager instance;

    private final List<TemplateItem> templates = new ArrayList<>();
    /**
     * Starts at 0, so the first built-in template counts as applied until apply picks another.
     */
    private int currentIndex;

    public interface DownloadListener {
        void onSuccess(TemplateItem item, int index);

        void onProgress(TemplateItem item, int progress);

        void onFailed(TemplateItem item);
    }

    public static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    private TemplateManager() {
        templates.add(builtIn("basic", "Basic", "speed,time"));
        templates.add(builtIn("travel", "Travel", "speed,time,position,altitude"));
    }

    private static TemplateItem builtIn(String id, String name, String effects) {
        TemplateItem item = new TemplateItem();
        item.id = id;
        item.type = 1;
        item.tag = "";
        item.names = new HashMap<>();
        item.names.put("en", name);
        item.effectConfig = effects;
        return item;
    }

    public List<TemplateItem> getTemplates() {
        return templates;
    }

    /** Index of the applied template, -1 when there is none. */
    public int getCurrentIndex() {
        return templates.isEmpty() ? -1 : currentIndex;
    }

    /** Index of the template a caller asked for by id, -1 when it is not offered. */
    public int indexOf(AiTemplateInfo info) {
        if (info == null) {
            return -1;
        }
        for (int i = 0; i < templates.size(); i++) {
            if (Objects.equals(templates.get(i).id, info.id)) {
                return i;
            }
        }
        return -1;
    }

    public void apply(TemplateItem item) {
        // TemplateItem does not override equals, so indexOf finds only the same instance; an item
        // not in the list leaves currentIndex unchanged.
        int index = templates.indexOf(item);
        if (index >= 0) {
            currentIndex = index;
        }
    }

    /** Downloads an online template on a worker thread; it becomes type 1 when its file is saved. */
    public void download(TemplateItem item, DownloadListener listener) {
        // A progress of 0 or more means a download is already running, so a repeated request is
        // ignored; progress is set to 0 before the thread starts.
        if (item.progress >= 0) {
            return;
        }
        item.progress = 0;
        new Thread(() -> {
            File out = new File(StorageMgr.USER_AR_PATH, item.id + ".zip");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); FileOutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                        done += read;
                        // Without a known content length (reported as -1) no progress is sent; for
                        // example, 4096 of 16384 bytes gives 25.
                        if (total > 0) {
                            item.progress = (int) (done * 100 / total);
                            listener.onProgress(item, item.progress);
                        }
                    }
                }
                item.progress = -1;
                item.type = 1;
                // The index comes from templates.indexOf, so an item that was never added to this
                // list reports -1.
                listener.onSuccess(item, templates.indexOf(item));
            } catch (Exception e) {
                // On any failure the partial zip is deleted and progress is reset to -1, so the
                // same template can be downloaded again.
                out.delete();
                item.progress = -1;
                listener.onFailed(item);
            }
        }).start();
    }
}

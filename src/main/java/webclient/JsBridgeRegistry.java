/*
 * Keeps one process-wide list of web views behind weak references, so a view in the list can still
 * be collected; register is synchronized, so callers on any thread share the list.
 */
package webclient;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the web views that are alive (weakly), so JavaScript bridges can find them.
 */
public final class JsBridgeRegistry {
    private static final JsBridgeRegistry INSTANCE = new JsBridgeRegistry();
    private final List<WeakReference<WebView>> webViews = new ArrayList<>();

    private JsBridgeRegistry() {
    }

    public static JsBridgeRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Makes one pass that drops cleared references and returns if this exact instance, compared by
     * identity, is already held; only then does it append, so no view appears twice.
     */
    public synchronized void register(WebView webView) {
        for (Iterator<WeakReference<WebView>> it = webViews.iterator(); it.hasNext(); ) {
            WebView view = it.next().get();
            if (view == null) {
                it.remove();
            } else if (view == webView) {
                return;
            }
        }
        webViews.add(new WeakReference<>(webView));
    }
}

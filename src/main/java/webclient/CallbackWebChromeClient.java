package webclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import webevent.WebEventListener;

/**
 * Hands the page title of a web view to a WebEventListener.
 */
public class CallbackWebChromeClient extends WebChromeClient {
    private final WebEventListener listener;

    public CallbackWebChromeClient(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        listener.onTitleChanged(title == null ? "" : title);
    }
}

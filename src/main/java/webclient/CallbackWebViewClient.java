package webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalterex.web.ui.PageViewClient;

import webevent.WebEventListener;

/**
 * Hands a web view's page events to one WebEventListener. Only a failing main frame counts as a
 * load error. Links follow the web page's rules (PageViewClient): mail and file links go to the system.
 */
public class CallbackWebViewClient extends WebViewClient {
    private final Context context;
    private final WebEventListener listener;

    public CallbackWebViewClient(Context context, WebEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return new PageViewClient(context, null).shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request == null || request.isForMainFrame()) {
            listener.onLoadError();
        }
    }
}

package browser;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the full-screen web pages; the activity hosting the page is kept for the
 * dialogs the page opens.
 */
public class ChromeClient extends WebChromeClient {
    public final Activity activity;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }
}

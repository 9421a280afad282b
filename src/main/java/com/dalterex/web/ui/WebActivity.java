/*
 * Deprecated variant of the WebView screen that does all its setup in onCreate rather than in
 * separate init steps. It reads the url and flags from the Intent, plus a fromWhere code saying
 * whether it was opened from a splash ad or a push message. PageViewClient feeds page events back
 * into curUrl, and refresh, back and error handling choose between curUrl and originalUrl. Opening
 * from a splash ad, like the jump-into-main flag, makes finish route to the main screen.
 */
package com.dalterex.web.ui;

import common.LogUtils;

import navigation.RegisterNavigator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.base.ui.activity.InternetActivity;
import com.dalterex.web.R;
import com.xiaojinzi.component.anno.RouterAnno;

import utils.GpsStringChecks;

import region.RegionHelper;

import browser.ChromeClient;

@Deprecated
@RouterAnno(host = "modweb", path = "app_web")
public class WebActivity extends InternetActivity implements PageViewClient.PageEventListener {
    /**
     * Intent extra holding one of the FROM_ codes; -1 when absent.
     */
    public static final String EXTRA_FROM_WHERE = "extra_from_where";
    public static final String EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY = "extra_jumpInto_main";

    private static final String TAG = "WebActivity";
    /**
     * Makes finish open the main activity instead of closing.
     */
    public static final int FROM_SPLASH_AD = 1;
    public static final int FROM_PUSH_MSG = 2;

    public WebView webView;
    public FrameLayout parentLayout;
    public ChromeClient chromeClient;
    public ProgressBar progressBar;
    public RelativeLayout rootLayout;
    public RelativeLayout dlgLayout;
    public int fromWhere = -1;
    public String originalUrl = "";
    public String curUrl = "";//当前浏览地址
    public boolean hasRefreshBtn = true;
    public boolean canGoBack = true;
    public boolean jumpIntoMain;
    public boolean resumed = false;//是否已经加载过页面
    public boolean isLocal = false;

    public static WebPageCallback pageListener;
    public com.dalterex.base.fw.web.jsbridge.JsBridge jsBridge;

    public interface WebPageCallback {

    }

    /**
     * Returns early once webView is null or for a null url; a load that throws closes the screen
     * via finish.
     */
    private void loadPage(String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            finish();
            LogUtils.error(TAG, "loading url:" + url, e);
        }
    }

    public final void parseIntentData() {
        getIntent().getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarMode(0, !GpsStringChecks.isFlagSet(getString(R.string.status_bar_black)));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_webview_layout);
        curUrl = getIntent().getStringExtra("web_url");
        if (curUrl == null) {
            curUrl = "";
        }
        originalUrl = curUrl;
        LogUtils.info(TAG, "curUrl=" + curUrl);
        isLocal = getIntent().getBooleanExtra("islocal", false);
        isLocal = isLocal || curUrl.startsWith("file://");
        if (!isLocal && !(curUrl.startsWith("http"))) {
            curUrl = "http://" + curUrl.trim();
        }

        String title = getIntent().getStringExtra("title");
        // The refresh button defaults to shown for remote pages and hidden for local ones, unless
        // the extra overrides it.
        hasRefreshBtn = getIntent().getBooleanExtra("hasRefeshBtn", hasRefreshBtn && !isLocal);
        canGoBack = getIntent().getBooleanExtra("isCanGoBack", canGoBack);
        jumpIntoMain = getIntent().getBooleanExtra(EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY, false);
        fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
        if (fromWhere == FROM_PUSH_MSG) {
            parseIntentData();
        }

        findViewById(R.id.refresh_btn).setVisibility(hasRefreshBtn ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText(title == null ? "" : title);

        // Created from the application context and added by code; onDestroy removes it from
        // parentLayout before destroying it.
        webView = new WebView(getApplicationContext());
        parentLayout = findViewById(R.id.parentLayout);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout = findViewById(R.id.rlyt_root);
        progressBar = findViewById(R.id.wait_progress);
        // This activity receives the page start, finish and error events.
        webView.setWebViewClient(new PageViewClient(this, this));
        chromeClient = new ChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);//设置显示整个页面
        webSettings.setBuiltInZoomControls(false);//zoom
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Starts each visit with no history, form data or cache.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        dlgLayout = findViewById(R.id.dlg_layout);
        jsBridge = new com.dalterex.base.fw.web.jsbridge.JsBridge(this, webView, curUrl);
        RegionHelper.setLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale);
        RegionHelper.updateConfiguration(this, this.getResources().getConfiguration(), ConfigMgr.appInfo.curLocale);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bridge, cache, history and view removal run before the guarded destroy call; webView is
        // nulled after it so loadPage then returns early.
        jsBridge.destroy();
        webView.clearCache(true);
        webView.clearHistory();
        parentLayout.removeAllViews();
        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            LogUtils.printError(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the refresh button hidden the page loads only on the first resume; otherwise every
        // resume reloads curUrl.
        if (!hasRefreshBtn && resumed) {
            return;
        }
        resumed = true;
        if (isLocal) {
            loadPage(curUrl);
        } else {
            loadPage(curUrl);
        }
    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        LogUtils.debug(TAG, "onPageStarted curUrl:" + curUrl);
        // Tracks the page now loading so refresh and resume reload where the user is.
        curUrl = url != null ? url : "";

    }

    @Override
    public void onPageFinished2(WebView view, String url) {
        LogUtils.debug(TAG, "onPageFinished curUrl:" + curUrl);
        curUrl = url != null ? url : "";
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
        // Matched case-insensitively against originalUrl as received, so only a failure of that
        // exact address swaps in the link_404 page and disables back.
        if (request != null && request.getUrl().toString().equalsIgnoreCase(originalUrl)) {
            webView.stopLoading();
            String dataUrl = getString(R.string.link_404);
            webView.loadUrl(dataUrl);
            canGoBack = false;
            if (error != null) {
                LogUtils.warn(TAG, error.getErrorCode() + ":" + error.getDescription());
            }
        }
    }

    @Override
    public void onActionBack(View view) {
        finish();
    }

    @SuppressWarnings("unused")
    public void onActionRefresh(View view) {
        doRefresh3();
    }

    public void doRefresh3() {
        // After back navigation is turned off, refresh returns to originalUrl instead of the
        // current page.
        String strUrl = canGoBack ? curUrl : originalUrl;
        LogUtils.debug(TAG, "doRefresh() curUrl:" + curUrl);
        loadPage(strUrl);
    }

    @Override
    public void finish() {
        // Splash-ad launches and the jump-into-main flag both send the user to the main activity
        // instead of closing.
        if (jumpIntoMain || fromWhere == FROM_SPLASH_AD) {
            RegisterNavigator.toMainActivity(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen when back navigation is disabled, there is no history, or the
        // WebView is at its first entry; otherwise it steps back one page.
        if (!canGoBack || !webView.canGoBack()) {
            super.onBackPressed();
            return;
        }
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList.getCurrentIndex() == 0) {
            super.onBackPressed();
            return;
        }
        webView.goBack();
    }
}

/*
 * Hosts one web page in a WebView, reading its url and display flags from the launching Intent,
 * and adds a button that uploads a log file and reloads the page with the log path attached.
 * initParams runs first and fills the url fields and flags that initView and onResume then use.
 * PageViewClient reports page start, finish and errors back through the PageEventListener methods,
 * which keep curUrl current. Refresh, back and error handling choose between curUrl, the page now
 * shown, and baseUrl, the normalized starting address. finish is overridden so every exit,
 * including a failed load, can route to the main screen instead of just closing.
 */
package com.dalterex.web.ui;

import common.LogUtils;

import async.AsyncTaskRunner;

import navigation.RegisterNavigator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.base.ui.activity.InternetActivity;
import com.dalterex.web.R;
import com.xiaojinzi.component.anno.RouterAnno;

import region.RegionHelper;

import helper.DialogFactory;

import java.util.Objects;

import dialog.ConfirmDialog;

import browser.ChromeClient;

/**
 * WebView
 */
@RouterAnno(host = "modweb", path = "app_cs_web")
public class CSWebActivity extends InternetActivity implements PageViewClient.PageEventListener {

    private static final String TAG = "WebActivity";
    /**
     * Intent extra; when true, finish opens the main activity instead of closing this screen.
     */
    public static final String EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY = "extra_jumpInto_main";

    public WebView webView;
    public FrameLayout parentLayout;
    public String title = "";
    public String baseUrl = "";//原始地址
    public String curUrl = "";//当前浏览地址
    public ProgressBar progressBar;
    /**
     * Besides showing the refresh button, this makes onResume reload on every resume; when false
     * the page is loaded only once.
     */
    public boolean hasRefreshBtn = true;
    /**
     * Lets back walk the WebView history and makes refresh reload curUrl; cleared on a main-page
     * error so back exits and refresh returns to baseUrl.
     */
    public boolean canGoBack = true;
    public boolean jumpIntoMain;
    public boolean hasResumed = false;//是否已经加载过页面
    public com.dalterex.base.fw.web.jsbridge.JsBridge jsBridge;

    public FeedbackNao feedbackNao;
    public TextView submitLogView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cs_webview_layout;
    }

    @Override
    public boolean initParams(Bundle savedInstanceState) {
        curUrl = getIntent().getStringExtra("web_url");
        if(null == curUrl){
            curUrl = "";
        }
        baseUrl = curUrl;
        LogUtils.info(TAG, "curUrl=" + curUrl);
        boolean islocal = getIntent().getBooleanExtra("islocal", false);
        islocal = islocal || curUrl.startsWith("file://");
        if (!islocal && !(curUrl.startsWith("http"))) {
            curUrl = "http://" + curUrl.trim();
            baseUrl = TextUtils.isEmpty(baseUrl) ? baseUrl : curUrl;
        }

        title = getIntent().getStringExtra("title");
        // The refresh button defaults to shown for remote pages and hidden for local ones, unless
        // the extra says otherwise.
        hasRefreshBtn = getIntent().getBooleanExtra("hasRefeshBtn", hasRefreshBtn && !islocal);
        canGoBack = getIntent().getBooleanExtra("isCanGoBack", canGoBack);
        jumpIntoMain = getIntent().getBooleanExtra(EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY, false);

        MsgerService msgerService = DalterexSDK.getModule(MsgerService.class);
        // Fails at once if the messaging module is not registered, since the log upload needs its
        // feedbackNao.
        Objects.requireNonNull(msgerService);
        feedbackNao = msgerService.feedbackNao;
        // False when no url was supplied.
        return !TextUtils.isEmpty(baseUrl);
    }

    @Override
    public void initView() {
        super.initView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        findViewById(R.id.refresh_btn).setVisibility(hasRefreshBtn ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText(title == null ? "" : title);
        // Created from the application context and added by code; onDestroy detaches it from
        // parentLayout before destroying it.
        webView = new WebView(getApplicationContext());
        parentLayout = findViewById(R.id.parentLayout);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        submitLogView = findViewById(R.id.tv_submit_log);
        progressBar = findViewById(R.id.wait_progress);
        // This activity is the listener, so page start, finish and error events arrive in
        // onPageStarted2, onPageFinished2 and onReceivedError2.
        webView.setWebViewClient(new PageViewClient(this, this));
        webView.setWebChromeClient(new ChromeClient(this));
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
        // Starts each visit with no history, form data or cache, in line with the no-cache mode
        // set above.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        // Built after the clients and settings are in place, bound to the starting url.
        jsBridge = new com.dalterex.base.fw.web.jsbridge.JsBridge(this, webView, curUrl);
        RegionHelper.setLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale);
        RegionHelper.updateConfiguration(this, this.getResources().getConfiguration(), ConfigMgr.appInfo.curLocale);
    }

    @Override
    public void initListener() {
        super.initListener();
        submitLogView.setOnClickListener(this::onSubmitLogClick);
    }

    @Override
    public void onActionBack(View view) {
        finish();
    }

    @SuppressWarnings("unused")
    public void onActionRefresh(View view) {
        doRefresh2();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen when back navigation is disabled, the WebView has no history, or
        // it sits at the first history entry; otherwise it steps back one page.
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each teardown step is inside the try, so a failure is logged instead of thrown; webView
        // is nulled so a later loadPage call returns early.
        try {
            jsBridge.destroy();
            webView.clearCache(true);
            webView.clearHistory();
            parentLayout.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            LogUtils.printError(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the refresh button hidden the page loads only on the first resume; with it shown,
        // every resume reloads curUrl.
        if (!hasRefreshBtn && hasResumed) {
            return;
        }
        hasResumed = true;
        loadPage(curUrl);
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
        // Hides the progress bar once a page finishes; nothing here shows it again.
        progressBar.setVisibility(View.GONE);
    }

    public void doRefresh2() {
        // When back navigation was turned off, e.g. after a main-page error, refresh goes to
        // baseUrl instead of the current page.
        String strUrl = canGoBack ? curUrl : baseUrl;
        LogUtils.debug(TAG, "doRefresh() curUrl:" + curUrl);
        loadPage(strUrl);
    }

    /**
     * Returns early after onDestroy or for a null url; a load that throws closes the screen
     * through finish before the error is logged.
     */
    public final void loadPage(String url) {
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


    @Override
    public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failure of the starting url itself is handled here; errors on other requests are
        // left to the WebView.
        if (request != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
            webView.stopLoading();
            // Loads the link_404 string resource in place of the page and disables back so refresh
            // returns to baseUrl.
            String dataUrl = getString(R.string.link_404);
            webView.loadUrl(dataUrl);
            canGoBack = false;
            if (error != null) {
                LogUtils.warn(TAG, error.getErrorCode() + ":" + error.getDescription());
            }
        }
    }

    @Override
    public void finish() {
        if (jumpIntoMain) {
            RegisterNavigator.toMainActivity(this);
        } else {
            super.finish();
        }
    }


    public final String uploadLog() {
        // Called by onSubmitLogClick through AsyncTaskRunner; the path it returns is handed to
        // appendLogPath.
        return feedbackNao.uploadLogFile();
    }

    public final void appendLogPath(String logPath) {
        // Loading is hidden whether or not the upload gave a path; an empty path leaves the page
        // unchanged.
        hideLoading();
        if (!TextUtils.isEmpty(logPath)) {
            submitLogView.setVisibility(View.GONE);
            showThanksDialog(getString(R.string.feedback_dlg_thanks));
            // 用日志路径替换或追加 customer 参数后重新加载
            int pos = baseUrl.indexOf("customer=");
            // If customer= appears after the first character, everything from it to the end is
            // replaced, e.g. "page?a=1&customer=old&b=2" becomes "page?a=1&customer={...}",
            // dropping later parameters. Otherwise the parameter is appended with "?" or "&"
            // depending on whether a query already exists.
            if (pos > 0) {
                baseUrl = baseUrl.substring(0, pos) + String.format("customer={\"日志路径\":\"%s\"}", logPath);
            } else {
                baseUrl = baseUrl + (baseUrl.contains("?") ? "&" : "?") + String.format("customer={\"日志路径\":\"%s\"}", logPath);
            }
            loadPage(baseUrl);
        }
    }

    public final void showThanksDialog(String content) {
        ConfirmDialog confirmDialog =
                DialogFactory.createConfirmDialog(this, content, "feedback_dlg_thanks");
        confirmDialog.show(this);
        // The confirm text is set after show, on the dialog already displayed.
        confirmDialog.setConfirmText(getString(R.string.comm_btn_iknown));
    }

    public final void onSubmitLogClick(View view) {
        // Loading is shown first; AsyncTaskRunner runs uploadLog and passes its result to
        // appendLogPath, which hides it again.
        showLoading(20);
        AsyncTaskRunner.execute(this::uploadLog, logPath -> appendLogPath((String) logPath));
    }

}

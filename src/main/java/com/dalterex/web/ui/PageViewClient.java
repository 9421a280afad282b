/*
 * Relays WebView page events to a PageEventListener and decides where each link navigation goes.
 * Start and finish events reach the listener after the platform's own handling; errors reach it
 * after the view is blanked.
 */
package com.dalterex.web.ui;

import common.FileExtUtils;

import system.SystemIntents;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class PageViewClient extends WebViewClient {
    public final Context context;
    public PageEventListener listener;

    public interface PageEventListener {
        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error);

        void onPageFinished2(WebView view, String url);
    }

    public PageViewClient(Context context, PageEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished2(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted2(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Blanks the view before the listener reacts, and the base method is not called.
        view.clearView();
        listener.onReceivedError2(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Scheme checks are case-insensitive. http and https links that FileExtUtils flags as
        // files go to SystemIntents.openUrl; the rest load in this view.
        if (url.toLowerCase(Locale.ENGLISH).startsWith("http://") || url.toLowerCase(Locale.ENGLISH).startsWith("https://")) {
            if (FileExtUtils.isFileLink(url)) {
                SystemIntents.openUrl(context, url);
            } else {
                view.loadUrl(url);
            }
        } else if (url.toLowerCase(Locale.ENGLISH).startsWith("file://")) {
            view.loadUrl(url);
        } else if (url.contains("mailto")) {
            String[] email = url.split(":");
            if (email.length == 2) {
                SystemIntents.sendEmail(context, email[1]);
            }
        }
        // Always true, so the WebView never follows a link by itself; each link goes through the
        // branches above.
        return true;
    }
}

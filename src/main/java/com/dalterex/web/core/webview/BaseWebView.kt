/*
 * A WebView that registers each instance with the JsBridgeRegistry singleton from every
 * constructor. It routes page events from its view client and chrome client to one
 * WebEventListener, and it consumes the back key while it has history to return to.
 */
package com.dalterex.web.core.webview

import webevent.WebEventListener
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import webclient.CallbackWebChromeClient
import webclient.CallbackWebViewClient
import webclient.JsBridgeRegistry

/**
 * webview基类
 */
class BaseWebView : WebView {

    constructor(context: Context) : super(context) {
        registerWebView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        registerWebView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        registerWebView()
    }

    /**
     * 返回上一页，如果有
     * @return true 前往上一页
     */
    fun goBackIfPossible(): Boolean {
        // Shared by onKeyDown and CommonWebFragment.handleBackPressed; when history is empty it
        // does nothing and returns false.
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }


    /**
     * 注册当前呈现webView到JsBridgeRegistry
     */
    private fun registerWebView() {
        JsBridgeRegistry.getInstance().register(this)
    }

    /**
     * 设置网页回调
     */
    fun setWebCallback(callback: WebEventListener) {
        // Both clients are built around the same listener, so calling this again replaces both of
        // them together.
        setWebViewClient(CallbackWebViewClient(context, callback))
        webChromeClient = CallbackWebChromeClient(callback)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //键盘返回部分处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //重写了back
            if (goBackIfPossible()) {
                return true
            }
        }
        // Without history the key falls through to the default handling, so the host screen
        // receives back.
        return super.onKeyDown(keyCode, event)
    }
}

/*
 * Shows one URL, taken from its arguments, in a BaseWebView inside a pull-to-refresh layout, and
 * acts as that view's WebEventListener. onViewCreated wires the view's callbacks, starts the load,
 * and creates the JsBridge and loadingController. Page events then drive loadingController and the
 * refresh header. onLoadError sets hasError so that the next onPageFinished loads the 404 link
 * instead. An EventBus subscription reloads the page when a config message names this URL, and
 * onDestroyView undoes that registration and tears the WebView down.
 */
package com.dalterex.web.core.webview

import webevent.WebEventListener
import webevent.WebStateListener
import org.greenrobot.eventbus.Subscribe
import common.LogUtils
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.dalterex.app.core.fw.msg.ConfigEBusMsg
import com.dalterex.base.fw.web.jsbridge.JsBridge
import com.dalterex.web.R
import com.dalterex.web.databinding.FragmentCommonWebBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import loadstate.LoadingState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

/**
 * 通用webFragment
 */
class CommonWebFragment : Fragment(), WebStateListener, WebEventListener, OnRefreshListener {
    private var binding: FragmentCommonWebBinding? = null
    private var jsBridge: JsBridge? = null
    private var url: String = ""
    private var loadingController: B3.b_2? = null
    private var callback: WebEventListener? = null
    /**
     * Set by onLoadError, then read and cleared by the following onPageFinished.
     */
    private var hasError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, url stays empty.
        val bundle = arguments ?: return
        url = bundle.getString("web_url") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommonWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the EventBus register call in onViewCreated.
        EventBus.getDefault().unregister(this)
        //释放JsBridge及WebView
        try {
            jsBridge?.destroy()
            binding?.let {
                val webView = it.webContent
                // The WebView is detached from its parent before destroy(), since Android expects
                // a WebView to be out of the view hierarchy when it is destroyed.
                val parent: ViewGroup = webView.parent as ViewGroup
                parent.removeAllViews()
                webView.removeAllViews()
                webView.clearHistory()
                webView.onPause()
                webView.destroy()
            }
        } catch (e: Throwable) {
            LogUtils.i("CommonWebFragment", "onDestroyView", e)
        }
        // Nulled so that page callbacks arriving after this point become no-ops through the safe
        // calls.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        binding?.webContent?.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveConfigMsg(message: ConfigEBusMsg) {
        // Only msgId 1 is handled, and only when its param equals this fragment's URL; every other
        // message is ignored.
        when (message.msgId) {
            1 -> {
                if (message.param == url) {
                    binding?.webContent?.loadUrl(url)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.webContent?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        binding?.let {
            // The callback is set before loadUrl so that the first load's start, finish and error
            // events reach this fragment.
            it.webContent.setWebCallback(this)
            it.webContent.loadUrl(url)
            jsBridge = JsBridge(context as Activity, it.webContent, url)
            // The lambda passed here hands LoadingState to loadingController again and reloads the
            // WebView.
            loadingController = B3.c_2.c().d(it.webContent) { v ->
                loadingController?.c(LoadingState::class.java)
                it.webContent.reload()
            }
            it.smartRefreshLayout.setRefreshHeader(ClassicsHeader(this@CommonWebFragment.requireContext()))

            // Pull-to-refresh calls onRefresh(), which reloads the page.
            it.smartRefreshLayout.setOnRefreshListener(this)
        }
    }

    /**
     * 处理后退按钮时响应
     * @return 是否已响应
     */
    override fun handleBackPressed(): Boolean {
        // Returns false once the view is destroyed, which lets the host activity finish.
        return binding?.webContent?.goBackIfPossible() ?: false
    }

    /**
     * 重新加载页面
     */
    override fun reloadPage() {
        binding?.webContent?.reload()
    }


    override fun onTitleChanged(title: String) {
        callback?.onTitleChanged(title)
    }

    override fun onPageStarted(url: String) {
        loadingController?.c(LoadingState::class.java)
        callback?.onPageStarted(url)
    }

    override fun onPageFinished(url: String) {
        if (hasError) {
            // Loading link_404 begins a new load; because hasError is cleared below, that load
            // finishes through the normal branch unless it fails too.
            binding?.webContent?.loadUrl(getString(R.string.link_404))
            binding?.smartRefreshLayout?.setEnableLoadMore(false)
        } else {
            loadingController?.d()
            binding?.smartRefreshLayout?.setEnableLoadMore(false)
        }
        // Runs on both branches, so a pull-to-refresh gesture always ends when a page finishes.
        binding?.smartRefreshLayout?.finishRefresh()
        hasError = false
        callback?.onPageFinished(url)
    }

    override fun onLoadError() {
        hasError = true
        callback?.onLoadError()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadPage()
    }

    companion object {
        /**
         * 配置初始化参数，创建CommonWebFragment
         */
        fun newInstance(bundle: Bundle): CommonWebFragment {
            // Use this to create the fragment with its
            // URL.
            val fragment = CommonWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

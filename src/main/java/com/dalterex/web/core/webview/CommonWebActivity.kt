/*
 * Hosts a CommonWebFragment for a routed URL, with an optional refresh button and a title bar that
 * can be hidden. initParams keeps the extras in fields. initView then builds the fragment with
 * only the URL, applies the two flags to the layout and sets the app locale on this activity. Back
 * always reports RESULT_OK to the caller.
 */
package com.dalterex.web.core.webview

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.ConfigMgr
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.web.R
import com.dalterex.web.databinding.ActivityCommonWebBinding
import com.xiaojinzi.component.anno.RouterAnno
import region.RegionHelper

/**
 * 通用加载h5
 */
@RouterAnno(host = "modweb", path = "app_common_web")
class CommonWebActivity : AbsViewBindingActivity<ActivityCommonWebBinding>() {
    private var webUrl: String = ""
    private var webFragment: CommonWebFragment? = null
    private var title: String = ""
    private var showRefreshButton = false
    private var hideTopBar = false

    override fun initParams(savedInstanceState: Bundle?): Boolean {
        // AbsViewBindingActivity hands the intent's extras in here; without them the URL and title are
        // empty and both flags are false.
        webUrl = savedInstanceState?.getString("web_url") ?: ""
        title = savedInstanceState?.getString("title") ?: ""
        showRefreshButton =
            savedInstanceState?.getBoolean("hasRefeshBtn", false) ?: false
        hideTopBar =
            savedInstanceState?.getBoolean("isHideTopBar", false) ?: false
        return super.initParams(savedInstanceState)
    }

    override fun getTitleText(): String {
        return title
    }

    override fun initView() {
        super.initView()
        // Only web_url is passed on, because the activity shows the title itself through
        // getTitleText.
        val bundle = Bundle()
        bundle.putString("web_url", webUrl)
        val fragment = CommonWebFragment.newInstance(bundle)
        webFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_view_fragment, fragment).commit()
        binding.refreshBtn.visibility = if (showRefreshButton) View.VISIBLE else View.GONE
        binding.refreshBtn.setOnClickListener {
            // Captures the local fragment rather than the nullable field, so the click always
            // reloads the instance added here.
            fragment.reloadPage()
        }
        binding.includeTitleBack.visibility = if (hideTopBar) View.GONE else View.VISIBLE
        //国家化字符串本地
        RegionHelper.setLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale)
        // commit() runs the transaction later on the main thread, so these locale updates apply
        // before the fragment inflates its views.
        RegionHelper.updateConfiguration(this, resources.configuration, ConfigMgr.appInfo.curLocale)
    }

    override fun onBackPressed() {
        // Unlike VHelperWebActivity, this does not step through web history; the result is set
        // before finishing so the caller sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}

/*
 * Hosts a CommonWebFragment for a routed URL, with a title taken from the extras and an optional
 * entrance that calls BrowserLauncher.launch when clicked. initParams stores the extras, and
 * initView adds the fragment and applies the entrance flag and the locale. onBackPressed lets the
 * fragment's web history consume back before the activity handles it.
 */
package com.dalterex.web.ui

import browser.BrowserLauncher
import android.os.Bundle
import android.view.View
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.ConfigMgr
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.web.R
import com.dalterex.web.core.webview.CommonWebFragment
import com.dalterex.web.databinding.ActivityHelperWebLayoutBinding
import com.xiaojinzi.component.anno.RouterAnno
import region.RegionHelper

/**
 * 内嵌H5
 */
@RouterAnno(host = "modweb", path = "app_help_web")
class VHelperWebActivity : AbsViewBindingActivity<ActivityHelperWebLayoutBinding>() {
    private var webUrl: String = ""
    private var webFragment: CommonWebFragment? = null
    private var title: String = ""
    private var showCsEntrance: Boolean = false

    override fun initParams(savedInstanceState: Bundle?): Boolean {
        // AbsViewBindingActivity hands the intent's extras in here; without them the URL and title are empty
        // and the entrance stays hidden.
        webUrl = savedInstanceState?.getString("web_url") ?: ""
        title = savedInstanceState?.getString("title") ?: ""
        showCsEntrance =
            savedInstanceState?.getBoolean("isShowCsEntrance", false)
                ?: false
        return super.initParams(savedInstanceState)
    }

    override fun getTitleText(): String {
        return title
    }

    override fun initListener() {
        binding.llCustomerServiceContain.setOnClickListener {
            BrowserLauncher.launch(this)
        }
    }

    override fun initView() {
        super.initView()
        val bundle = Bundle()
        bundle.putString("web_url", webUrl)
        // The field is kept so that onBackPressed can ask this fragment about its web history.
        webFragment = CommonWebFragment.newInstance(bundle)
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_view_fragment, webFragment!!).commit()
        // Hidden unless isShowCsEntrance was true in the extras; the click listener from
        // initListener stays attached either way.
        binding.llCustomerServiceContain.visibility = if (showCsEntrance) View.VISIBLE else View.GONE
        //国家化字符串本地
        RegionHelper.setLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale)
        RegionHelper.updateConfiguration(this, resources.configuration, ConfigMgr.appInfo.curLocale)
    }

    override fun onBackPressed() {
        // handleBackPressed returns true only after stepping back a page; with no history or no
        // view, back falls through and the activity closes.
        if (webFragment?.handleBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
}

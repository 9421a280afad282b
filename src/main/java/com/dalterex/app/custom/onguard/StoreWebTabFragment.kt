/*
 * When the tab becomes visible, it either embeds a browser fragment that shows the fixed store URL
 * in the fragment container, or posts a ConfigEBusMsg carrying that URL on the default EventBus.
 * It posts the event when a config holder has been set. It checks configHolder again on every
 * appearance.
 */
package com.dalterex.app.custom.onguard

import org.greenrobot.eventbus.EventBus
import androidx.fragment.app.Fragment
import browser.BrowserLauncher
import com.dalterex.app.R
import com.dalterex.app.core.fw.msg.ConfigEBusMsg
import com.dalterex.app.databinding.FragmentStoreWebBinding
import com.dalterex.base.ui.fragment.AbsViewBindingFragment
import config.ConfigHolder

/**
 * 商城页签：显示时加载商城网页；
 * 若已有配置，则改为发送 [ConfigEBusMsg] 通知加载商城 URL。
 */
class StoreWebTabFragment :
    AbsViewBindingFragment<FragmentStoreWebBinding>() {

    companion object {
        const val GOODS_WEB_URL =
            "https://shop.example/?utm_source=GooglePlay&utm_medium=GoogleAppStore&utm_campaign=Organic"
    }


    /**
     * Public field, null by default. Setting it switches the tab from embedding the page to
     * posting the event.
     */
    @JvmField
    var configHolder: ConfigHolder? = null

    override fun onTabFragmentAppear() {
        super.onTabFragmentAppear()

        if (configHolder == null) {
            val fragment: Fragment = BrowserLauncher.createWebFragment(GOODS_WEB_URL)
            // replace removes whatever fragment is already in the container, so each appearance
            // leaves a single, freshly created web fragment there.
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        } else {
            val msg = ConfigEBusMsg(1, GOODS_WEB_URL)
            EventBus.getDefault().post(msg)
        }
    }

}

/*
 * Shows a bottom dialog that lists two device choices as DeviceSelectorTab rows in a RecyclerView.
 * initData fills the adapter and wires item clicks, and initView attaches the adapter and the
 * close button. Picking a row dismisses the dialog and then hands the chosen tab to the callback.
 * The nested adapter binds each row's title, icon and subtitle. For deviceType 5 it also shows a
 * link row, but only when a feature flag is on and the link of type 102 has both a url and
 * content.
 */
package com.dalterex.app.device.list

import callback.DeviceCallback
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalterex.app.R
import com.dalterex.app.core.modules.base.model.DeviceSelectorTab
import com.dalterex.app.core.modules.skin.model.RspLinks
import com.dalterex.app.databinding.DialogBottomSelectDeviceBinding
import com.dalterex.base.ui.activity.BaseActivity
import com.dalterex.base.widget.dialogs.BottomFragmentDialog
import app.dialog.LinkOpener
import common.StringUtils
import helper.ImageLoader
import context.AppContext

/**
 * onDeviceSelected receives the tab the user tapped.
 */
class SelectDeviceBottomDialog(
    activity: BaseActivity,
    private val onDeviceSelected: DeviceCallback<DeviceSelectorTab>
) : BottomFragmentDialog(activity, R.layout.dialog_bottom_select_device) {
    /**
     * Created on first access from contentView, so it must not be used before the dialog's content
     * view exists.
     */
    private val binding by lazy {
        DialogBottomSelectDeviceBinding.bind(contentView)
    }

    private val adapter by lazy {
        DeviceSelectorAdapter()
    }

    /**
     * The first tab has an icon and a subtitle, while the second has only a title, so convert
     * hides the icon and subtitle for that row.
     */
    private val tabs by lazy {
        listOf(
            DeviceSelectorTab.Builder()
                .iconResId(R.drawable.ic_select_device_camera)
                .title(getString(R.string.select_device_camera))
                .subTitle(getString(R.string.select_device_camera_tip))
                .deviceType(0)
                .build(),
            DeviceSelectorTab.Builder()
                .title(getString(R.string.select_device_car_tax))
                .deviceType(5)
                .build()
        )
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // The dialog is dismissed first, so the callback runs with the dialog already closing.
        dismiss()
        // The cast is needed because the listener's adapter uses star projections; the data holds
        // DeviceSelectorTab items because initData set it from tabs.
        val tab = adapter.data[position] as DeviceSelectorTab
        onDeviceSelected.invoke(tab)
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    override fun initData() {
        adapter.setList(tabs)
        adapter.setOnItemClickListener { adapter, v, position -> onItemClicked(adapter, v, position) }
    }

    override fun initView() {
        binding.run {
            rvListView.layoutManager = LinearLayoutManager(context)
            rvListView.adapter = adapter

            clCloseContain.setOnClickListener {
                onCloseClicked(it)
            }
        }
    }

    class DeviceSelectorAdapter :
        BaseQuickAdapter<DeviceSelectorTab, BaseViewHolder>(R.layout.item_select_device) {

        private fun openLink(title: String?, url: String?, it: View) {
            // The cast requires the adapter's context to be an Activity.
            LinkOpener.open(context as Activity, title, url)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: DeviceSelectorTab
        ) {
            holder.run {
                val llSelectDeviceLink = getView<View>(R.id.ll_select_device_link)
                val tvItemSubTitle = getView<TextView>(R.id.tv_item_sub_title)
                val ivItemIcon = getView<ImageView>(R.id.iv_item_icon)
                val flIconBg = getView<ViewGroup>(R.id.fl_icon_bg)
                setText(R.id.tv_item_title, item.title)
                ImageLoader.loadResource(context, item.iconResId, ivItemIcon)
                // An iconResId of 0 or less hides the icon, and passing 0 to setBackgroundResource
                // removes the circle background.
                ivItemIcon.isVisible = item.iconResId > 0
                flIconBg.setBackgroundResource(if (item.iconResId > 0) R.drawable.selector_circle_bg else 0)
                tvItemSubTitle.text = item.subTitle
                val subTitle = item.subTitle
                // A null or empty subtitle hides the subtitle line.
                tvItemSubTitle.isVisible = !subTitle.isNullOrEmpty()

                val link = RspLinks.getLinkByType(102)
                // A missing link gives an empty url and title, which fail the isEmpty checks below
                // and hide the link row.
                val linkUrl: String? = if (link != null) link.url else ""
                var linkTitle: String? = if (link != null) link.content else ""
                if (AppContext.getInstance().config.featureFlags.isEnabled() && item.deviceType == 5
                    && !StringUtils.isEmpty(linkUrl)
                    && !StringUtils.isEmpty(linkTitle)
                ) {
                    setText(R.id.tv_item_note, item.note)
                    llSelectDeviceLink.visibility = View.VISIBLE
                    llSelectDeviceLink.setOnClickListener {
                        openLink(linkTitle, linkUrl, it)
                    }
                } else {
                    // Resetting visibility and note text here matters because RecyclerView reuses
                    // rows, which would otherwise keep a previous item's link.
                    llSelectDeviceLink.visibility = View.GONE
                    setText(R.id.tv_item_note, "")
                }
            }
        }
    }
}

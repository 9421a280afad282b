/*
 * A full-width attached popup, 340 dp tall, for choosing a picture-in-picture position and turning
 * it on or off. The caller sets the callback and the starting LayoutMode before F() runs, because
 * F() reads that state to build the list. The list offers positions 0 to 4, and only the entry
 * whose index matches the starting position is checked. Item clicks, the open and close buttons
 * and confirm all report a LayoutMode through selectAction. The first three report at once,
 * without closing the popup. The enabled flag lives on the checked item, and updateButtonStyles
 * mirrors it in the colours of the open and close buttons.
 */
package com.dalterex.app.widget.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.AttachPopupView
import com.dalterex.app.R
import com.dalterex.app.databinding.PopupBottomPipPositionSelectBinding
import com.chad.library.adapter.base.BaseQuickAdapter as TrackViewHolder
import callback.DeviceCallback
import util.ScreenUtil
import density.DensityUtil
import layout.LayoutMode

/**
 * 画中画位置选择弹窗
 */
@SuppressLint("ViewConstructor")
class PipPositionSelectPopup(context: Context) : AttachPopupView(context) {
    private val binding by lazy { PopupBottomPipPositionSelectBinding.bind(popupImplView) }
    private val pipAdapter = PipPositionAdapter()
    private var selectAction: DeviceCallback<LayoutMode>? = null
    /**
     * This is the fallback that confirm reports when no item is checked, and its position and
     * isEnabled seed the list.
     */
    private var selectConfigInfo: LayoutMode = LayoutMode(1)
    /**
     * Mirrors the isOpen argument of setSelectPosition. When true, F() shows llPipTypeContain and
     * hides tvPipTitle.
     */
    private var typeListVisible = false

    /**
     * 列表点击回调
     */
    private fun onAdapterItemClick(adapter: TrackViewHolder<*, *>, view: View, position: Int) {
        // If no item is checked, for example when the starting position was outside 0 to 4, item
        // clicks are ignored.
        val selectItem = pipAdapter.data.firstOrNull { it.isChecked } ?: return
        // The enabled flag moves to the newly checked item. Example: item 1 is checked and
        // enabled, and a tap on item 3 checks item 3 and sets its isEnabled to true before the
        // callback. Item 1 keeps its own flag.
        val originalEnabled = selectItem.isEnabled
        pipAdapter.data.forEachIndexed { index, item ->
            item.isChecked = position == index
        }
        // Two rows change (the old check is cleared and a new one set), so the whole list is
        // refreshed.
        adapter.notifyDataSetChanged()
        val clickItem = pipAdapter.data[position].apply {
            isEnabled = originalEnabled
        }
        selectAction?.invoke(clickItem)
    }

    /**
     * 开启按钮点击回调
     */
    private fun onEnableClick(binding: PopupBottomPipPositionSelectBinding, view: View) {
        val selectItem = pipAdapter.data.firstOrNull { it.isChecked } ?: return
        val originalEnabled = selectItem.isEnabled
        // It acts only on a change, so tapping open while the item is already enabled sends no
        // callback and restyles nothing.
        if (!originalEnabled) {
            selectItem.isEnabled = true
            selectAction?.invoke(selectItem)
            updateButtonStyles(binding, selectItem.isEnabled)
        }
    }

    /**
     * 关闭按钮点击回调
     */
    private fun onDisableClick(binding: PopupBottomPipPositionSelectBinding, view: View) {
        val selectItem = pipAdapter.data.firstOrNull { it.isChecked } ?: return
        val originalEnabled = selectItem.isEnabled
        // This mirrors onEnableClick. Tapping close while the item is already disabled does
        // nothing.
        if (originalEnabled) {
            selectItem.isEnabled = false
            selectAction?.invoke(selectItem)
            updateButtonStyles(binding, selectItem.isEnabled)
        }
    }

    /**
     * 确认按钮点击回调
     */
    private fun onConfirmClick(view: View) {
        s()
        // s() is called first. Then the checked item is reported, or selectConfigInfo if nothing
        // is checked.
        selectAction?.invoke(pipAdapter.data.firstOrNull { it.isChecked } ?: selectConfigInfo)
    }

    /**
     *  取消按钮点击回调
     */
    private fun onCancelClick(view: View) {
        s()
    }

    override fun F() {
        super.F()
        setupList()
        binding.llPipTypeContain.visibility = if (typeListVisible) View.VISIBLE else View.GONE
        binding.tvPipTitle.visibility = if (typeListVisible) View.GONE else View.VISIBLE
        binding.tvLabel.setText(R.string.pip_map_overlay)
        // At this point every built item carries selectConfigInfo.isEnabled, so the buttons match
        // the list.
        updateButtonStyles(binding, selectConfigInfo.isEnabled)
        binding.tvOpen.setOnClickListener { onEnableClick(binding, it) }
        binding.tvClose.setOnClickListener { onDisableClick(binding, it) }
        binding.tvConfirm.setOnClickListener { onConfirmClick(it) }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
    }

    /**
     * 构建数据集合
     */
    fun buildModes(position: Int) = listOf(
        LayoutMode(0, R.drawable.pip_pos_off, context.getString(R.string.pip_off), selectConfigInfo.isEnabled, position == 0),
        LayoutMode(1, R.drawable.pip_pos_top_right, context.getString(R.string.pip_top_right), selectConfigInfo.isEnabled, position == 1),
        LayoutMode(2, R.drawable.pip_pos_bottom_right, context.getString(R.string.pip_bottom_right), selectConfigInfo.isEnabled, position == 2),
        LayoutMode(3, R.drawable.pip_pos_top_left, context.getString(R.string.pip_top_left), selectConfigInfo.isEnabled, position == 3),
        LayoutMode(4, R.drawable.pip_pos_bottom_left, context.getString(R.string.pip_bottom_left), selectConfigInfo.isEnabled, position == 4)
    )

    /**
     * 设置列表
     */
    private fun setupList() {
        binding.rvPosition.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = pipAdapter
        }
        // Every entry gets selectConfigInfo.isEnabled, and only the index equal to its position is
        // checked. Position 2 checks the bottom-right entry, and position 7 checks none.
        pipAdapter.setList(buildModes(selectConfigInfo.position))
        pipAdapter.setOnItemClickListener { adapter, view, position -> onAdapterItemClick(adapter, view, position) }
    }

    /**
     * 更新按钮样式
     */
    private fun updateButtonStyles(binding: PopupBottomPipPositionSelectBinding, isEnable: Boolean) {
        // 定义禁用按钮和启用按钮的颜色和文本颜色
        val activeColor = ContextCompat.getColor(context, R.color.edit_active_bg)
        val activeTextColor = ContextCompat.getColor(context, R.color.edit_accent)
        val defaultColor = ContextCompat.getColor(context, R.color.edit_item_bg)
        val defaultTextColor = ContextCompat.getColor(context, R.color.edit_text_normal)
        // The active colours go to tvOpen when enabled and to tvClose otherwise. The other button
        // gets the default colours.
        if (isEnable) {
            // 当前状态为启用
            binding.tvOpen.setBackgroundColor(activeColor)
            binding.tvOpen.setTextColor(activeTextColor)
            binding.tvClose.setBackgroundColor(defaultColor)
            binding.tvClose.setTextColor(defaultTextColor)
        } else {
            // 当前状态为禁用
            binding.tvClose.setBackgroundColor(activeColor)
            binding.tvClose.setTextColor(activeTextColor)
            binding.tvOpen.setBackgroundColor(defaultColor)
            binding.tvOpen.setTextColor(defaultTextColor)
        }
    }

    override fun getPopupHeight() = DensityUtil.dp2px(340)

    override fun getPopupWidth() = ScreenUtil.getScreenWidth(context)

    fun setSelectAction(action: DeviceCallback<LayoutMode>) {
        selectAction = action
    }

    fun setSelectPosition(mode: LayoutMode?, isOpen: Boolean) {
        // A non-null mode replaces selectConfigInfo outright, and isOpen then only sets
        // typeListVisible. A null mode keeps the current object and sets its isEnabled to isOpen.
        mode?.let {
            selectConfigInfo = it
        } ?: run {
            selectConfigInfo.isEnabled = isOpen
        }
        typeListVisible = isOpen
    }

    override fun getImplLayoutId() = R.layout.popup_bottom_pip_position_select

    /**
     * A checked row shows edit_accent on its label text and icon background. Other rows use
     * edit_text_normal and color_dark_bg.
     */
    class PipPositionAdapter : TrackViewHolder<LayoutMode, BaseViewHolder>(R.layout.item_pip_position) {
        override fun convert(holder: BaseViewHolder, item: LayoutMode) {
            holder.setText(R.id.tv_name, item.label)
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, if (item.isChecked) R.color.edit_accent else R.color.edit_text_normal))
            holder.setImageResource(R.id.pip_position_icon, item.iconRes)
            holder.setBackgroundColor(R.id.pip_position_icon, ContextCompat.getColor(context, if (!item.isChecked) R.color.color_dark_bg else R.color.edit_accent))
        }
    }
}

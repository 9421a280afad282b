/*
 * Grid of playback speed labels that the user taps to change the playback speed. setPlaySpeedData
 * supplies the labels from a PlaySpeedBean and records the selected index in the adapter. A tap on
 * an item reads the current options from the view model's speedOptionsLiveData and asks the
 * controller to apply that speed. If that succeeds, the item is marked selected and the options
 * are published again. Visibility follows a local flag rather than the controls' visibility, and a
 * tap on the panel background also toggles it.
 */
package com.dalterex.app.device.playback.view

import com.chad.library.adapter.base.BaseQuickAdapter as TrackViewHolder
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import camera.playback.CameraPlaybackViewModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalterex.app.R
import com.dalterex.app.databinding.LayoutPlaybackSpeedGridBinding
import decoration.GridSpacingDecoration
import density.DensityUtil
import panel.PlaybackPanel
import panel.WindowStatus
import speed.PlaySpeedBean
import common.LogUtils
import util.ScreenUtil

/**
 * Panel that displays available playback speed options in a grid layout.
 */
@SuppressLint("ViewConstructor")
class CameraPlaybackSpeedGridView(
    context: Context,
    private val viewModel: CameraPlaybackViewModel,
    private val controller: CameraPlaybackControllerView
) : FrameLayout(context, null, 0), PlaybackPanel {

    private val binding = LayoutPlaybackSpeedGridBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = SpeedAdapter()
    /**
     * Starts true, so the first toggle hides the panel; setPlaySpeedData also toggles, so calling
     * it while the grid is shown hides it.
     */
    private var visible = true

    override fun getView(): CameraPlaybackSpeedGridView = this

    override fun getLayerOrder(): Int = 51

    override fun setControlsVisible(visible: Boolean) {
        // speed grid visibility is independent of controls
    }

    override fun onWindowStatusChanged(windowStatus: WindowStatus) {
        val params = binding.clRoot.layoutParams as ConstraintLayout.LayoutParams
        when (windowStatus) {
            // Same height rule as the OSD panel: constraint-sized in normal mode, screen height in
            // full screen.
            WindowStatus.STATUE_NORMAL -> params.height = 0
            WindowStatus.STATUE_FULL_SCREEN -> params.height = ScreenUtil.getScreenHeight(context)
            else -> {}
        }
    }

    init {
        setOnClickListener { toggleVisibility() }
        // Four columns, with 16dp spacing added by the decoration only if the list has no
        // decoration yet.
        binding.rvSpeeds.layoutManager = GridLayoutManager(context, 4)
        binding.rvSpeeds.adapter = adapter
        if (binding.rvSpeeds.itemDecorationCount == 0) {
            binding.rvSpeeds.addItemDecoration(
                GridSpacingDecoration(4, DensityUtil.dp2px(16), true)
            )
        }
        adapter.setOnItemClickListener { _, _, position ->
            val options = viewModel.speedOptionsLiveData.value ?: return@setOnItemClickListener
            // Tapping the item that is already selected does nothing.
            if (options.index == position) {
                return@setOnItemClickListener
            }
            val ratio = options.speeds[position]
            // Mute is set before the speed is applied, even if applying fails. For example, 0.25
            // mutes while 1.5 unmutes.
            controller.setMute(ratio < 0.5f || ratio > 2f)
            if (controller.applySpeed(ratio)) {
                // The selection changes only after applySpeed succeeds; assigning the same object
                // still notifies observers, because LiveData dispatches on every set.
                options.select(position)
                viewModel.speedOptionsLiveData.value = options
                LogUtils.w("CameraPlaybackSpeedGrid", "cur player speed is:$ratio")
            }
        }
    }

    fun toggleVisibility() {
        visible = !visible
        visibility = if (visible) VISIBLE else GONE
    }

    fun setPlaySpeedData(speedBean: PlaySpeedBean) {
        // The index is set before the list so that items bound during setList show the correct
        // selection.
        adapter.setSelectedIndex(speedBean.index)
        adapter.setList(speedBean.labels)
        toggleVisibility()
    }

    private class SpeedAdapter : TrackViewHolder<String, BaseViewHolder>(R.layout.item_speed) {
        /**
         * Index of the highlighted label; it defaults to the first item.
         */
        private var selectedIndex = 0

        override fun convert(holder: BaseViewHolder, item: String) {
            // The position found for the label is compared with selectedIndex to choose between
            // the selected and normal backgrounds.
            val index = getItemPosition(item)
            holder.setText(R.id.tvSpeed, item)
            holder.setBackgroundResource(
                R.id.tvSpeed,
                if (index == selectedIndex) R.drawable.base_speed_item_selected_bg
                else R.drawable.base_speed_item_normal_bg
            )
        }

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }
    }

    companion object
}

/*
 * Shows two tire slots: position 0 uses the left widgets and position 1 the right. Each slot shows
 * either a paired sensor's pressure, voltage and temperature, or an entry point for pairing.
 * Device data arrives on two paths: updateDeviceList with a whole list, and the view model's
 * deviceData LiveData, which is observed only between attach and detach. Both paths end in
 * bindTireView, which picks one of three looks for a slot. attachViewModel must run before the
 * view is attached, because observeDevices and onDetachedFromWindow read the lateinit viewModel.
 */
package com.dalterex.app.custom.papago.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.dalterex.app.R
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.core.modules.camera.model.TiredInfo
import com.dalterex.app.databinding.PpgLayoutTowWheelCarBinding
import com.dalterex.app.ui.widget.dialogs.BottomTireInfoDialog
import com.dalterex.base.ui.activity.BaseActivity
import com.dalterex.base.widget.BaseCustomView
import group.GroupInfo as PairRequest
import common.JsonUtils
import utils.NumberUtils
import app.selranex.ble.BtSearchViewModel

open class PPGTwoWheelCarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView(context, attrs, defStyleAttr) {
    /**
     * refreshTires reads this list, and onPairClick takes its groupId from it; when it is null,
     * both slots show as unpaired.
     */
    var deviceList: List<Device>? = null
    lateinit var viewModel: BtSearchViewModel

    /**
     * Kept so that onDetachedFromWindow removes exactly the observer added on attach; it is null
     * while detached.
     */
    private var deviceObserver: Observer<Device>? = null

    // ViewBinding 懒加载
    private val binding: PpgLayoutTowWheelCarBinding by lazy { PpgLayoutTowWheelCarBinding.bind(getChildAt(0)) }
    override val layoutId: Int
        get() = R.layout.ppg_layout_tow_wheel_car


    private fun observeDevices() {
        // If no lifecycle owner is found in the view tree, nothing is observed and the slots
        // change only through updateDeviceList.
        ViewTreeLifecycleOwner.get(this@PPGTwoWheelCarView)?.let { owner ->
            viewModel.deviceData.observe(owner, Observer<Device> { dev ->
                if (viewModel.isGroupDevice(dev)) {
                    // After a group device is saved, the callback redraws its slot, then clears
                    // groupInfo and resets tireWarningData to -1, which ends the pairing started
                    // in onPairClick.
                    viewModel.saveDevice(dev) {
                            refreshTire(dev)
                            viewModel.groupInfo = null
                            viewModel.tireWarningData.value = -1
                        }

                } else if (viewModel.isCurrentDeviceListed(dev, deviceList)) {
                    // Devices that are neither group devices nor in deviceList are ignored.
                    refreshTire(dev)
                }
            }.also { deviceObserver = it })
        }
    }


    private fun showTireInfoDialog(dev: Device, it: View) {
        // Throws ClassCastException unless the view's context is a BaseActivity.
        val activity = context as BaseActivity
        BottomTireInfoDialog(activity, dev).showInOwnActivity()
    }

    private fun onPairClick(
        position: Int,
        dev: Device?,
        it: View
    ) {
        // 使用已有分组的 groupId（没有则用当前时间）和设备名发起配对请求
        val groupDevice = deviceList?.firstOrNull { it.groupId > 0 }
        val groupId = groupDevice?.groupId ?: System.currentTimeMillis()
        // Falls back to the tapped device's name, then to an empty string.
        val userName = groupDevice?.deviceName ?: dev?.deviceName ?: ""
        val pairRequest = PairRequest(position, groupId, userName)
        // This prompt and groupInfo stay set until the observer handles a group device.
        viewModel.tireWarningData.value = R.string.tt_tire_position_paired_count
        viewModel.groupInfo = pairRequest
        viewModel.stopSearch()
    }

    /**
     * Only the first device for each installPosition is shown; later duplicates and any other
     * positions are skipped.
     */
    override fun refreshTires() {
        val frontTireDev = deviceList?.firstOrNull { it.installPosition == 0 }
        val backTireDev = deviceList?.firstOrNull { it.installPosition == 1 }
        bindTireView(frontTireDev, 0, binding.ivLeftTire, binding.tvLeftClickDesc, binding.tvLeftStatus)
        bindTireView(backTireDev, 1, binding.ivRightTire, binding.tvRightClickDesc, binding.tvRightStatus)
    }

    /**
     * Must be called before the view is attached to a window.
     */
    fun attachViewModel(viewModel: BtSearchViewModel) {
        this.viewModel = viewModel
    }

    // 绑定单个轮胎的 UI：已配对时显示状态，未配对时显示配对入口
    fun bindTireView(
        device: Device?,
        position: Int,
        ivTire: ImageView,
        tvClickDesc: TextView,
        tvStatus: TextView
    ) {
        // A null device, a null id or an id of 0 or less falls to the unpaired branch.
        val isPaired = device?.id != null && device.id > 0
        if (isPaired && device != null) {
            val tiredInfo: TiredInfo? =
                JsonUtils.fromJson(TiredInfo::class.java, device.extendInfo)
            if (tiredInfo != null) {
                // A tireStatus of 0 gives a green tire and text; any other value gives red.
                val isNormalTire: Boolean = tiredInfo.tireStatus == 0
                val tireUnitType: Int = DalterexSDK.configMgr.config.tireUnit
                val tireUniStr: String = tiredInfo.getTireUnit(tireUnitType)

                val tempUnitType: Int = DalterexSDK.configMgr.config.tempUnit
                val tempUniStr: String = tiredInfo.getTempUnit(tempUnitType)

                ivTire.setImageResource(if (isNormalTire) R.mipmap.img_green_tire else R.mipmap.img_red_bg)
                // Layout is "bssid:pressure+unit" on the first line, then the voltage with one
                // decimal plus its unit, "-", and the temperature plus its unit.
                val content: String = (
                        device.bssid + ":"
                                + tiredInfo.getTiredStr(tireUnitType) + tireUniStr
                                + "\n"
                                + NumberUtils.formatDecimal(tiredInfo.voltValue, 1) + tiredInfo.voltUnit
                                + "-" + tiredInfo.getTempStr(tempUnitType) + tempUniStr)
                tvStatus.text = content
                tvStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isNormalTire) R.color.green else R.color.red
                    )
                )
                tvClickDesc.text = ""
            } else {
                tvClickDesc.text = ""
                tvStatus.text = device.bssid.toString()
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                ivTire.setImageResource(R.mipmap.img_gray_tire)
            }
            // Each bind replaces the click listener, so a slot that becomes paired stops opening
            // the pairing flow.
            ivTire.setOnClickListener { view: View ->
                showTireInfoDialog(
                    device,
                    view
                )
            }
        } else {
            tvStatus.text = ""
            tvClickDesc.setText(R.string.tt_tire_click_position_paired)
            ivTire.setImageResource(R.mipmap.img_gray_tire)
            // The slot position goes into the pair request, so pairing targets this slot.
            ivTire.setOnClickListener { view: View -> onPairClick(position, device, view) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeDevices()
    }

    override fun onDetachedFromWindow() {
        // Removing the observer before super keeps the LiveData from holding this view after
        // detach.
        deviceObserver?.let { viewModel.deviceData.removeObserver(it) }
        deviceObserver = null
        super.onDetachedFromWindow()
    }

    // 按安装位置刷新对应的轮胎
    open fun refreshTire(dev: Device) {
        // Positions other than 0 and 1 are ignored.
        if (dev.installPosition == 0) {
            bindTireView(dev, 0, binding.ivLeftTire, binding.tvLeftClickDesc, binding.tvLeftStatus)
        } else if (dev.installPosition == 1) {
            bindTireView(dev, 1, binding.ivRightTire, binding.tvRightClickDesc, binding.tvRightStatus)
        }
    }

    fun updateDeviceList(deviceList: List<Device>) {
        this.deviceList = deviceList
        // While detached, the list is only stored and not drawn.
        if (isAttachedToWindow) {
            refreshTires()
        }
    }
}

/*
 * The four-wheel variant of the trailer view, reusing the parent's deviceList and bindTireView. It
 * maps install positions 2 to 5 onto the front-left, front-right, rear-left and rear-right tire
 * widgets. refreshTires searches the whole list for each position, while refreshTire rebinds only
 * the slot that matches one device.
 */
package com.dalterex.app.custom.papago.widget

import android.content.Context
import android.util.AttributeSet
import com.dalterex.app.R
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.databinding.PpgLayoutFourWheelCarBinding

/**
 * 四轮挂车 View
 * 前轮设备 2、3；后轮设备 4、5
 */
class PPGFourWheelCarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PPGTwoWheelCarView(context, attrs, defStyleAttr) {

    /**
     * Bound lazily to the first child, so the four-wheel layout must already be child 0 when a
     * refresh first runs.
     */
    private val bind: PpgLayoutFourWheelCarBinding by lazy {
        PpgLayoutFourWheelCarBinding.bind(
            getChildAt(0)
        )
    }


    /**
     * 刷新四轮挂车所有轮胎显示
     * 设备位置：2=左前，3=右前，4=左后，5=右后
     */
    override fun refreshTires() {
        // firstOrNull keeps the first device for each position, so duplicates are ignored. A
        // missing device or a null list yields null, which is still passed to bindTireView so the
        // slot is rebound as empty.
        val fl = deviceList?.firstOrNull { it.installPosition == 2 } // 左前
        val fr = deviceList?.firstOrNull { it.installPosition == 3 } // 右前
        val rl = deviceList?.firstOrNull { it.installPosition == 4 } // 左后
        val rr = deviceList?.firstOrNull { it.installPosition == 5 } // 右后
        bindTireView(fl, 2, bind.ivFrontLeftTire, bind.tvFrontLeftClickDesc, bind.tvFrontLeftStatus)
        bindTireView(fr, 3, bind.ivFrontRightTire, bind.tvFrontRightClickDesc, bind.tvFrontRightStatus)
        bindTireView(rl, 4, bind.ivRearLeftTire, bind.tvRearLeftClickDesc, bind.tvRearLeftStatus)
        bindTireView(rr, 5, bind.ivRearRightTire, bind.tvRearRightClickDesc, bind.tvRearRightStatus)

    }

    /**
     * 刷新单个轮胎显示
     * @param dev 设备信息
     */
    override fun refreshTire(dev: Device) {
        // Positions outside 2 to 5, such as the 0 and 1 used by two-wheel lists, match no branch
        // and leave the view unchanged.
        when (dev.installPosition) {
            2 -> bindTireView(dev, 2, bind.ivFrontLeftTire, bind.tvFrontLeftClickDesc, bind.tvFrontLeftStatus)
            3 -> bindTireView(dev, 3, bind.ivFrontRightTire, bind.tvFrontRightClickDesc, bind.tvFrontRightStatus)
            4 -> bindTireView(dev, 4, bind.ivRearLeftTire, bind.tvRearLeftClickDesc, bind.tvRearLeftStatus)
            5 -> bindTireView(dev, 5, bind.ivRearRightTire, bind.tvRearRightClickDesc, bind.tvRearRightStatus)
        }
    }

    /**
     * Supplies the four-wheel layout whose binding class is the one bind uses.
     */
    override val layoutId: Int get() {
        return R.layout.ppg_layout_four_wheel_car
    }
}

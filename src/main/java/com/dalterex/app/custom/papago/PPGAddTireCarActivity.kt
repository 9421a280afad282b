/*
 * The user picks a four-wheel or two-wheel trailer layout, and the page builds a matching list of
 * new Device entries. The list goes to CameraService as its temporary device list, and the
 * activity finishes with RESULT_OK. Each click flows from listener to permission request to
 * confirm step to add method. The add methods finish the activity, so the caller must read the
 * devices from CameraService, because the result Intent carries nothing.
 */
package com.dalterex.app.custom.papago

import android.content.Intent
import android.view.View
import com.dalterex.app.R
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.camera.model.Device
import com.dalterex.app.core.modules.camera.service.CameraService
import com.dalterex.app.databinding.PpgActivitySelectTireBinding
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.xiaojinzi.component.anno.RouterAnno
import helper.LocationPermissionUtils

/**
 * 挂车型号选择页面
 * 选择四轮挂车（4个设备）或二轮挂车（2个设备），添加对应数量的设备
 */
@RouterAnno(host = "app", path = "activity.add_tire_car")
class PPGAddTireCarActivity :
    AbsViewBindingActivity<PpgActivitySelectTireBinding>() {


    /**
     * Resolved from the SDK on first access and reused afterwards. The JvmName keeps the generated
     * getter from clashing with getCameraService().
     */
    @get:JvmName("cameraServiceLazy") private val cameraService by lazy {
        DalterexSDK.getModule(CameraService::class.java)
    }

    override fun getTitleText(): String {
        return getString(R.string.ppg_select_truck_model)
    }

    override fun bindListeners() {
        binding.itemFourWheelCar.setOnClickListener { onFourWheelClicked(it) }
        binding.itemTwoWheelCar.setOnClickListener { onTwoWheelClicked(it) }
    }

    /**
     * 四轮挂车点击事件
     * 授权后添加四轮挂车的轮胎设备：2个前轮+2个后轮 = 4个设备
     */
    private fun onFourWheelClicked(view: View) {
        // Adding is deferred to the callback given to the permission helper, rather than done
        // directly on click.
        LocationPermissionUtils.requestBluetoothAndLocationPermissions(getHostActivity()) {
            confirmFourWheel()
        }
    }

    private fun confirmFourWheel() {
        addFourWheelDevices()
    }

    /**
     * 二轮挂车点击事件
     * 授权后添加二轮挂车的2个设备
     */
    private fun onTwoWheelClicked(view: View) {
        LocationPermissionUtils.requestBluetoothAndLocationPermissions(getHostActivity()) {
            confirmTwoWheel()
        }

    }


    private fun confirmTwoWheel() {
        addTwoWheelDevices()
    }

    /**
     * 添加四轮挂车设备
     * 安装位置：2=左前、3=右前、4=左后、5=右后
     */
    fun addFourWheelDevices() {
        val deviceList = mutableListOf<Device>()
        // i runs 0..3, so i + 2 assigns positions 2, 3, 4 and 5 (i=0 gives 2, front left; i=3
        // gives 5, rear right). These match the positions PPGFourWheelCarView looks up.
        for (i in 0..3) {
            val device = Device().apply {
                setUseType(8)
                setDeviceName(getString(R.string.tire))
                setInstallPosition(i + 2)
            }
            deviceList.add(device)
        }
        // The devices travel through the service rather than the result Intent, which stays empty.
        getCameraService().setTempDeviceList(deviceList)
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * 添加二轮挂车设备
     * 安装位置：0、1
     */
    fun addTwoWheelDevices() {
        val deviceList = mutableListOf<Device>()
        // i runs 0..1, giving positions 0 and 1, which never overlap the four-wheel positions 2 to
        // 5.
        for (i in 0..1) {
            val device = Device().apply {
                setUseType(7)
                setDeviceName(getString(R.string.ppg_trailer_tire))
                setInstallPosition(i)
            }
            deviceList.add(device)
        }
        getCameraService().setTempDeviceList(deviceList)
        setResult(RESULT_OK, Intent())
        finish()
    }


    /**
     * 获取相机服务
     */
    fun getCameraService(): CameraService {
        return cameraService
    }
}

/*
 * An entry page that offers two paths. Selecting a device requires LinkOpener.checkReady to pass
 * and Bluetooth and location permissions before the register flow opens. Adding a trailer requests
 * only location and then routes to the app/activity.add_tire_car page. Both paths close this page
 * once the launched page reports back, so it does not remain beneath the result.
 */
package com.dalterex.app.custom.papago

import android.content.Context
import android.content.Intent
import android.view.View
import com.dalterex.app.R
import com.dalterex.app.databinding.PpgActivitySelectDeviceBinding
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.RouterResult
import app.dialog.LinkOpener
import navigation.RegisterNavigator
import helper.LocationPermissionUtils

class PPGSelectDeviceActivity : AbsViewBindingActivity<PpgActivitySelectDeviceBinding>() {



    override fun getTitleText(): String {
        return getString(R.string.select_equipment)
    }

    override fun bindListeners() {
        binding.itemSelectDevice.setOnClickListener { onSelectDeviceClick(it) }
        binding.itemAddTireCar.setOnClickListener { onAddTireClick(it) }
    }


    private fun onSelectDeviceClick(view: View) {
        // If checkReady returns false the click does nothing; the permission request happens only
        // after it passes.
        if (LinkOpener.checkReady(this, true, false)) LocationPermissionUtils.requestBluetoothAndLocationPermissions(this) {
            startDeviceSelection()
        }
    }

    private fun startDeviceSelection() {
        RegisterNavigator.startForResult(this) { data: Intent? -> finishOnResult(data) }
    }

    /**
     * The returned data is ignored; any callback, even one with a null Intent, just closes this
     * page.
     */
    private fun finishOnResult(data: Intent?) {
        finish()
    }

    private fun onAddTireClick(view: View) {
        // Only location is requested here. PPGAddTireCarActivity asks for Bluetooth and location
        // again before it adds devices.
        LocationPermissionUtils.requestLocation(this) {
            navigateToAddTireCar()
        }
    }

    private fun navigateToAddTireCar() {
        // Host and path match the RouterAnno on PPGAddTireCarActivity. requestCodeRandom lets the
        // router choose the request code used to deliver the result.
        Router.with(this)
            .host("app")
            .path("activity.add_tire_car")
            .requestCodeRandom()
            .navigateForIntent(object : BiCallback.BiCallbackAdapter<Intent>() {
                // Only success is overridden; every other callback keeps the adapter's default
                // behaviour.
                override fun onSuccess(result: RouterResult, intent: Intent) {
                    finish()
                }
            })
    }


    companion object {
        /**
         * 启动设备选择页面
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PPGSelectDeviceActivity::class.java))
        }


    }
}

/*
 * Shows a confirm/cancel guide screen. Confirm sets CameraTabFragment.isGotoDiscover, opens the
 * discover page through LinkOpener and finishes with RESULT_OK. Cancel finishes with
 * RESULT_CANCELED. launch uses plain startActivity, so only a caller that starts the activity for
 * a result itself gets the code back.
 */
package com.dalterex.app.custom.spedal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.dalterex.app.databinding.ActivityCameraConnectGuideBinding
import com.dalterex.app.ui.activity.fragment.CameraTabFragment
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import app.dialog.LinkOpener
import common.LogUtils

class CameraConnectGuideActivity : AbsViewBindingActivity<ActivityCameraConnectGuideBinding>() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, CameraConnectGuideActivity::class.java))
        }
    }

    override fun setupViews() {
        super.setupViews()
        mBinding.btnConfirm.setOnClickListener { v -> onConfirmClick(v) }
        mBinding.btnCancel.setOnClickListener { v -> onCancelClick(v) }
    }

    private fun onConfirmClick(v: View) {
        // 设置进入发现页的标志
        CameraTabFragment.isGotoDiscover = true
        // 跳转到发现页面
        LinkOpener.jumpToDiscover(this)
        // 返回结果并关闭当前页面
        finishWithResult(true)
        // 打印日志
        LogUtils.w(mTag, "CameraTabFragment.isGotoDiscover set to true.")
    }

    private fun onCancelClick(v: View) {
        finishWithResult(false)
    }

    private fun finishWithResult(success: Boolean) {
        // The result Intent has no extras, so callers can tell the outcome only by the result
        // code.
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
        finish()
    }
}

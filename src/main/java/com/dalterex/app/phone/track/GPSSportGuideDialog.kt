/*
 * Shows a guide picture in a dialog that is nearly as wide as the screen and sits on a transparent
 * window, and the user can close it only with its two buttons.
 */
package com.dalterex.app.phone.track

import android.os.Bundle
import android.view.View
import com.dalterex.app.R
import com.dalterex.app.databinding.DialogGpsSportGuidBinding
import com.dalterex.base.widget.dialogs.AbsDialogFragment
import helper.ImageLoader
import util.ScreenUtil

class GPSSportGuideDialog : AbsDialogFragment() {
    /**
     * requireView() throws if the view does not exist yet, so the binding must be read only after
     * the layout has been inflated.
     */
    private val binding by lazy { DialogGpsSportGuidBinding.bind(requireView()) }

    override fun getLayoutId(): Int = R.layout.dialog_gps_sport_guid

    override fun setupViews(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.setupViews(view, savedInstanceState)
        ImageLoader.loadImage(context, R.drawable.bg_gps_guid, binding.ivGuide)
    }

    override fun setupListeners() =
        binding.run {
            // Confirm reuses the close button's handler, so both buttons end in dismiss().
            btnConfirm.setOnClickListener { btnClose.performClick() }
            btnClose.setOnClickListener { dismiss() }
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            // The width is the screen width minus 120. For example, a screen width of 1080 gives a
            // dialog width of 960.
            lp.width = ScreenUtil.getScreenWidth(context) - 120
            it.attributes = lp
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // Back presses and outside touches are both ignored, so the buttons are the only way
            // to close the dialog.
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }
    }
}

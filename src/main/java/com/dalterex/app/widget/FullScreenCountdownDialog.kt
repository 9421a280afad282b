/*
 * The setters return the fragment itself so calls can be chained before showDialog. onCreateDialog
 * builds a black full-screen dialog holding one centred number and starts tick. tick redraws the
 * number and reposts itself on a main-looper handler once a second, until it reaches 0; it then
 * dismisses the dialog and runs onEnd.
 */
package com.dalterex.app.widget

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A full-screen count down (count, count-1 ... 1, one a second); then it closes and runs onEnd. */
class FullScreenCountdownDialog : DialogFragment() {
    /**
     * With the default of 3, the dialog shows 3, 2, 1, and onEnd runs about three seconds after
     * the dialog is created.
     */
    private var count = 3
    private var onEnd: (() -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A count of 0 or less makes the first tick dismiss the dialog and run onEnd at once.
     */
    fun setCount(count: Int) = apply { this.count = count }

    fun setOnCountdownEnd(onEnd: () -> Unit) = apply { this.onEnd = onEnd }

    fun showDialog(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "countdown")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            textSize = 96f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
        }
        // The dialog cannot be cancelled by back or by an outside tap, so the countdown always
        // runs to its end unless the fragment is destroyed.
        isCancelable = false
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(text, ViewGroup.LayoutParams(-1, -1))
        tick(text, count)
        return dialog
    }

    private fun tick(text: TextView, left: Int) {
        if (left <= 0) {
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state. onEnd runs only after the dismiss.
            dismissAllowingStateLoss()
            onEnd?.invoke()
            return
        }
        text.text = left.toString()
        handler.postDelayed({ tick(text, left - 1) }, 1000L)
    }

    override fun onDestroy() {
        // Pending ticks are dropped so that none of them updates the text or runs onEnd after the
        // fragment has been destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

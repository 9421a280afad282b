/*
 * A centred popup that shows a title, a description and an optional "view later" button around two
 * images spun in opposite directions. The set* methods only store values, while the update*
 * methods store them and also write the views whenever g is true. F() pushes the stored values
 * into the views, starts the rotations and wires the button. A click on the button calls s() and
 * then actionCallback. When duration is positive, v() passes it to o().
 */
package com.dalterex.app.widget.pop

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.dalterex.app.R
import com.dalterex.app.databinding.PopupImgAiEditLoadingBinding
import callback.ActionCallback
import utils.AnimationUtil

class ImgAiEditLoadingPopup(context: Context) :
    CenterPopupView(context) {
    /**
     * Bound lazily to popupImplView, so the binding is first touched in F() or inside the update*
     * methods once g holds.
     */
    private val binding by lazy { PopupImgAiEditLoadingBinding.bind(popupImplView) }
    private var laterVisible = false
    /**
     * Assigning contentText directly changes no view; only updateContent or F() applies it.
     */
    var contentText = ""
    private var descText = ""
    var actionCallback: ActionCallback? = null
    /**
     * At the default 0, or any negative value, v() makes no o() call.
     */
    var duration = 0L

    override fun F() {
        super.F()
        // Re-applies the title, the description and the later-button state that were stored before
        // the views could be updated.
        updateContent(contentText)
        updateDesc(descText)
        updateLaterVisible(laterVisible)
        // Both images run for 3000 ms with the angle pair swapped, so they turn against each
        // other.
        AnimationUtil.rotate(binding.ivImg3, 3000L, 360f, 0f)
        AnimationUtil.rotate(binding.ivImg2, 3000L, 0f, 360f)
        binding.tvViewLater.setOnClickListener { onActionClick(it) }
    }

    /**
     * These setters return the popup for chaining and leave the views as they are.
     */
    fun setContent(content: String) = apply { contentText = content }
    fun setDesc(desc: String) = apply { descText = desc }
    fun setLaterVisible(visible: Boolean) = apply { laterVisible = visible }

    fun setAction(action: ActionCallback) = apply { actionCallback = action }

    private fun onActionClick(view: View) {
        // s() runs before the callback, so the callback fires after that call has been made.
        s()
        actionCallback?.invoke()
    }

    fun updateLaterVisible(visible: Boolean) {
        setLaterVisible(visible)
        if (g) {
            // The later button and tvSubDesc always share one visibility, both shown or both gone.
            binding.tvViewLater.visibility = if (visible) View.VISIBLE else View.GONE
            binding.tvSubDesc.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun updateContent(content: String) {
        setContent(content)
        if (g) {
            // An empty title hides the view, so updateContent("") leaves tvTitle GONE with empty
            // text.
            binding.tvTitle.visibility = if (contentText.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvTitle.text = contentText
        }
    }

    fun updateDesc(desc: String) {
        setDesc(desc)
        if (g) {
            binding.tvDesc.visibility = if (descText.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvDesc.text = descText
        }
    }

    // The names ImageEditActivity calls: title, subtitle, the "view later" way out, and timed dismissal.
    fun setTitle(title: String) = updateContent(title)
    fun setSubtitle(subtitle: String) = updateDesc(subtitle)
    fun setCancelable(cancelable: Boolean) = updateLaterVisible(cancelable)
    fun setOnCancelListener(action: ActionCallback) = setAction(action)
    fun dismissAfter(delay: Long) = o(delay)
    /**
     * Unlike dismissAfter, which hands the delay to o(), this posts a task that calls s() and then
     * runs the given Runnable once the delay has passed.
     */
    fun dismissAfterThen(delay: Long, then: Runnable) = postDelayed({ s(); then.run() }, delay)

    override fun getImplLayoutId() = R.layout.popup_img_ai_edit_loading

    override fun v() {
        if (duration > 0) {
            o(duration)
        }
    }
}

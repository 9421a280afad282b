package com.dalterex.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The stop button of a recording: a long press ends it (the listener gets true); a short tap only
 * tells that a long press is needed (false).
 */
class TerminateButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    private var listener: ((Boolean) -> Unit)? = null

    init {
        setOnClickListener { listener?.invoke(false) }
        setOnLongClickListener {
            listener?.invoke(true)
            true
        }
    }

    fun setOnTerminateListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}

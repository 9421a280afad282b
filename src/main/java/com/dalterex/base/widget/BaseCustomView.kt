package com.dalterex.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A view made of one layout: the layout named by layoutId is inflated as child 0 when the view is
 * built, or when it is first attached if layoutId is not yet set while it is built, then initView runs.
 */
abstract class BaseCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val layoutId: Int

    private var layoutInflated = false

    init {
        if (layoutId != 0) inflateLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!layoutInflated) inflateLayout()
    }

    private fun inflateLayout() {
        layoutInflated = true
        LayoutInflater.from(context).inflate(layoutId, this, true)
        initView()
    }

    open fun initView() {
    }

    /** Redraws the view's content from its data. */
    open fun refreshTires() {
    }
}

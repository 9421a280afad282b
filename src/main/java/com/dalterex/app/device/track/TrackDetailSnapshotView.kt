/*
 * Shows two bitmaps in the left and right image views of its layout, using a binding created
 * lazily from the view's first child.
 */
package com.dalterex.app.device.track

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import com.dalterex.app.R
import com.dalterex.app.databinding.LayoutTrackDetailSnapshotBinding
import com.dalterex.base.widget.BaseCustomView

class TrackDetailSnapshotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : BaseCustomView(context, attrs, defStyleAttr) {

    /**
     * The binding is built on first use from child 0, so the setters must only be called once that
     * child has been added.
     */
    private val bindingLazy = lazy { LayoutTrackDetailSnapshotBinding.bind(getChildAt(0)) }
    private val binding by bindingLazy

    override fun initView() {

    }
    fun setLeftSnapshot(bitmap: Bitmap) {
        binding.leftSnapshotImage.setImageBitmap(bitmap)
    }

    fun setRightSnapshot(bitmap: Bitmap) {
        binding.rightSnapshotImage.setImageBitmap(bitmap)
    }

    override val layoutId: Int
        get() = R.layout.layout_track_detail_snapshot
}

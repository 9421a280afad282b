// Stand-in for XPopup's AttachPopupView (not served): a popup next to its anchor view; here it is laid at the
// bottom of the screen (position Top: above the anchor area) or at the top, moved by offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return popupPosition == H3.d_2.Bottom ? Gravity.TOP : Gravity.BOTTOM;
    }
}

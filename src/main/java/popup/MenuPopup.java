/*
 * Builds a popup menu from a layout and places it beside an anchor view. The Builder collects the
 * context, anchor, layout and offset. The constructor inflates the layout once and wraps it in a
 * focusable, outside-touchable window with a transparent background. show() measures the content
 * to place it above or below the anchor.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A small menu shown next to an anchor view; its content is a layout. */
public class MenuPopup {
    public enum Position { TOP, BOTTOM }

    public enum Align { START, END }

    private final PopupWindow window;
    private final View anchor;
    private final View contentView;
    private final int offset;

    /**
     * Only Builder.build() calls this. The builder needs a layout before build() and an anchor
     * before show(), since inflate and show use them.
     */
    MenuPopup(Builder builder) {
        anchor = builder.anchor;
        offset = builder.offset;
        contentView = LayoutInflater.from(builder.context).inflate(builder.layout, null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Shows the menu below or above the anchor, lined up with its start or end edge. */
    public void show(Position position, Align align) {
        // Measured with UNSPECIFIED specs because the window has not laid the content out yet, and
        // the offsets need its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For END, the menu's right edge lines up with the anchor's: an anchor 300 px wide and a
        // menu 200 px wide give x = 100.
        int x = align == Align.END ? anchor.getWidth() - contentView.getMeasuredWidth() : 0;
        // showAsDropDown counts y from the anchor's bottom, so showing above means moving up by
        // the anchor height, the menu height and the offset: 48 + 200 + 8 gives y = -256.
        int y = position == Position.BOTTOM ? offset
                : -(anchor.getHeight() + contentView.getMeasuredHeight() + offset);
        window.showAsDropDown(anchor, x, y, Gravity.START);
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int layout;
        /**
         * The gap in pixels between the anchor and the menu, 0 unless set.
         */
        private int offset;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public MenuPopup build() {
            return new MenuPopup(this);
        }
    }
}

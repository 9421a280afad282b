/*
 * Sets the target view's layout width on each frame, moving in a straight line from fromWidth to
 * toWidth by the interpolated time. setTarget lets the same animation drive another view.
 */
package anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Widens a thumbnail from its square size (height) to the given width. */
public class ThumbScaleAnimation extends Animation {
    private View target;
    private final int toWidth;
    private final int fromWidth;

    public ThumbScaleAnimation(View target, int toWidth, int fromWidth) {
        this.target = target;
        this.toWidth = toWidth;
        this.fromWidth = fromWidth;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Example: fromWidth 100 and toWidth 300 at time 0.5 give 100 + 200 × 0.5 = 200.
        params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        target.setLayoutParams(params);
    }
}

/*
 * Starts an endless, constant-speed spin on a view, turning about its own centre.
 */
package utils;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public final class AnimationUtil {
    private AnimationUtil() {
    }

    /** Turns view about its centre from fromDegrees to toDegrees every durationMs, endlessly. */
    public static void rotate(View view, long durationMs, float fromDegrees, float toDegrees) {
        // RELATIVE_TO_SELF with 0.5 puts the pivot at half the view's width and height, so it
        // turns in place.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(durationMs);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        // A linear interpolator keeps the speed even, so each repeat joins the next without
        // easing.
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
}

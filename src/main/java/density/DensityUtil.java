package density;

import android.content.res.Resources;

/** dp to px with the system display density. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}

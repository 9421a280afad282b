// Stand-in for XPopup's entry class and its Builder (shrunk names a_2 / a_3; not served). The builder setters keep
// their one-letter names; the ones the stand-in acts on are the anchor b(), offset j(), position l(), and the
// outside-touch c() and back-press f() dismiss flags. The others (shadow, focus, view mode, destroy on dismiss,
// animation) are accepted and have no effect here.
package E3;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class a_2 {
    public static class a_3 {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;
        private View atView;
        private int offsetY;
        private H3.d_2 position;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 h(boolean destroyOnDismiss) {
            return this;
        }

        public a_3 d(Boolean hasShadowBg) {
            return this;
        }

        public a_3 c(Boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside == null || dismissOnTouchOutside;
            return this;
        }

        public a_3 e(boolean requestFocus) {
            return this;
        }

        public a_3 f(Boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed == null || dismissOnBackPressed;
            return this;
        }

        public a_3 b(View atView) {
            this.atView = atView;
            return this;
        }

        public a_3 g(boolean viewMode) {
            return this;
        }

        public a_3 k(H3.c_2 animation) {
            return this;
        }

        public a_3 l(H3.d_2 position) {
            this.position = position;
            return this;
        }

        public a_3 j(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public BasePopupView a(BasePopupView popup) {
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            popup.dismissOnBackPressed = dismissOnBackPressed;
            popup.atView = atView;
            popup.offsetY = offsetY;
            popup.popupPosition = position;
            return popup;
        }
    }
}

/*
 * Two Robolectric tests of simple info pages. One clicks save on the QR page and checks the toast,
 * plus a non-empty JPEG in the app's external pictures folder. The other clicks the support and
 * shop entries on the VIP service page and reads the intents they start.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.dalterex.app.R;
import com.dalterex.app.databinding.ActivityWechatPublicBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat QR page saves its code picture; the VIP service page mails support and opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class WechatPublicActivityTest {

    @Test
    public void theQrPageSavesTheCodePictureAndBindsItsViews() {
        WechatPublicActivity page = Robolectric.buildActivity(WechatPublicActivity.class).setup().get();
        // The activity exposes no binding, so the root view under android.R.id.content is bound
        // again to get typed access to its views.
        ActivityWechatPublicBinding binding = ActivityWechatPublicBinding.bind(
                ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(page.getString(R.string.ui_home_wechat_public), binding.nameText.getText().toString());

        page.findViewById(R.id.btn_save_qrcode).performClick();
        assertEquals(page.getString(R.string.ui_saved_to_path), ShadowToast.getTextOfLatestToast());
        // The saved file is named from the page title string plus a fixed suffix; length() is 0
        // for a missing file, so the check fails if nothing was written.
        File saved = new File(page.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                page.getString(R.string.ui_home_wechat_public) + "_微信公众号.jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void theVipServicePageMailsSupportAndOpensTheShop() {
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        page.findViewById(R.id.copyOnlineSupportBtn).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Support is reached through a mailto URI built from the service email string.
        assertEquals(Uri.parse("mailto:" + page.getString(R.string.ui_service_email)), mail.getData());

        page.findViewById(R.id.tmallStore).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals("http://" + page.getString(R.string.ui_event_online_shop_url), shop.getDataString());
    }
}

/*
 * Shows a QR code image and saves it to the gallery. The save button first asks for a permission,
 * then renders the image view to a bitmap and stores it under a name built from a string resource.
 * A toast reports the result.
 */
package com.dalterex.app.ui.activity;

import common.StringUtils;
import common.LogUtils;

import android.os.Bundle;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import helper.ImageSaver;
import utils.ImageUtils;

import helper.LocationPermissionUtils;

public class WechatPublicActivity extends AbsActionbarActivity {

    //保存二维码
    public void onActionSaveQrocode(View view) {
        // saveQrCode is passed as the callback to run once the permission request goes through.
        LocationPermissionUtils.requestPermission(this, this::saveQrCode, null);
    }

    public final void saveQrCode(){
        try {
            // The success toast shows only for a non-null result; a null result shows nothing, and
            // any exception shows the failure toast and logs it.
            if (ImageSaver.saveToGallery(this, ImageUtils.viewToBitmap(findViewById(R.id.wechatCodeIv)),
                    getString(R.string.ui_home_wechat_public) +
                            "_微信公众号.jpg") != null) {
                showToast(R.string.ui_saved_to_path);
            }
        } catch (Exception e){
            showToast(R.string.ui_save_not_path);
            LogUtils.error(logTag , "onActionSaveQrocode failed.");
        }
    }
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_public_page);
        setupActionbar(0,
                !StringUtils.isEmpty(getString(R.string.ui_actionbar_dark_mode)));
    }
}

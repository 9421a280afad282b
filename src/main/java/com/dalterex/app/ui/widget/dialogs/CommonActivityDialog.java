/*
 * Shows a cover image for one link and opens that link when the image is tapped. newInstance
 * stores the link in the fragment arguments and handleArguments reads it back. setupViews finds
 * the image view. loadData sizes it from the link's JSON config relative to the shorter screen
 * side, loads the cover and installs a touch handler. A release inside the config's close area
 * only dismisses. Any other release dismisses and then opens the link in the way the config's
 * openas code selects. Back presses and outside taps do not cancel the dialog.
 */
package com.dalterex.app.ui.widget.dialogs;

import com.dalterex.app.R;
import common.JsonUtils;

import action.ActionHandler;

import browser.BrowserLauncher;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dialog.DisplayUtils;
import app.dialog.LinkOpener;

import com.dalterex.app.core.modules.skin.model.DialogConfigParameter;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.base.widget.dialogs.AbsDialogFragment;

import helper.ImageLoader;

public class CommonActivityDialog extends AbsDialogFragment {
    /**
     * Argument key for the serialized link. newInstance writes it and handleArguments reads it.
     */
    public static final String LINK_RES = "LINK_RES";
    /**
     * Stays null when no arguments were set, as with the bare constructor. loadData reads
     * link.content, so the link must arrive through newInstance.
     */
    public RspLinks.Link link;
    public ImageView imageView;

    public CommonActivityDialog() {
    }

    public static CommonActivityDialog newInstance(RspLinks.Link link) {
        CommonActivityDialog dialog = new CommonActivityDialog();
        Bundle args = new Bundle();
        args.putSerializable(LINK_RES, link);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_activity;
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            link = (RspLinks.Link) args.getSerializable(LINK_RES);
        }
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.iv_activity_cover);
    }

    @Override
    public void loadData() {
        DialogConfigParameter configParam = (DialogConfigParameter) JsonUtils.fromJson(DialogConfigParameter.class, link.content);

        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(getContext());
        // The shorter screen side is the base for both sizes. For example, on a 1080x2340 screen
        // with w = 0.8 and h = 1.2, the image is 864x1296 pixels after the int casts.
        int maxLength = Math.min(metrics.widthPixels, metrics.heightPixels);
        int width = maxLength;
        int height = maxLength;
        // Without a parsed config the image is a square of the shorter side, and a release on it
        // just dismisses.
        if (configParam != null) {
            width = (int) (configParam.w * maxLength);
            height = (int) (configParam.h * maxLength);
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
        ImageLoader.load(activity, link.cover, imageView);
        // The same maxLength is passed on, so the close area is measured on the scale the image
        // was sized with.
        imageView.setOnTouchListener((v, event) -> {
            return onImageTouch(configParam, maxLength, v, event);
        });
    }

    public final boolean onImageTouch(DialogConfigParameter config, int length, View v, MotionEvent event) {
        // Only a release triggers an action. Every event returns true, so the image consumes the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (config == null) {
                this.dismiss();
                return true;
            }
            if (config.close != null && config.close.isTouch(length, event)) {
                this.dismiss();
                return true;
            }
            // The dialog is dismissed before handleLink, so the link opens with the dialog already
            // gone.
            this.dismiss();
            handleLink(this.link, config);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 点击空白与返回键不可取消
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void handleLink(RspLinks.Link link, DialogConfigParameter config) {
        // Codes 1002 to 1004 share one path that passes 1002 onward. Any code not listed here does
        // nothing beyond the earlier dismiss.
        switch (config.openas) {
            case 1001: {
                BrowserLauncher.open(activity, link.url, "");
                break;
            }
            case 1002:
            case 1003:
            case 1004: {
                LinkOpener.open(activity, "", link.url, 1002);
                break;
            }
            case 101: {
                ActionHandler.handle(activity);
                break;
            }
        }
    }
}

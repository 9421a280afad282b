/*
 * Bottom sheet for choosing how to pay for one SalePacket. initView finds the price, name and
 * warning labels and enables either the first two payment rows or the Google Play row, depending
 * on whether the packet has a Google product detail; initData then fills the labels. A tap
 * dismisses the dialog and passes the chosen row's code to the callback.
 */
package com.dalterex.base.widget.dialogs;

import app.dialog.DisplayUtils;
import common.ClickUtils;

import callback.DeviceCallback;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalterex.app.core.modules.netdev.model.SalePacket;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import textlink.TextLinkBuilder;
import textlink.TextLinkHelper;

/**
 * 底部支付方式选择对话框
 */
public class BottomPaymentDialog extends BottomFragmentDialog {

    public DeviceCallback callback;
    public SalePacket packet;
    public TextView priceView, nameView, warnView;

    public BottomPaymentDialog() {//不能删除，在系统恢复时反射调用
    }

    public BottomPaymentDialog(BaseActivity activity, SalePacket pk, DeviceCallback cb) {
        super(activity, R.layout.dialog_bottom_payment_layout);
        packet = pk;
        callback = cb;
    }

    @Override
    public void initData() {
        priceView.setText(formatPrice(packet));
        nameView.setText(packet.getFormattedName());
        warnView.setText(R.string.tips_virtual_not_support_return);
    }

    @Override
    public void initView() {
        priceView = (TextView) findViewById(R.id.tv_price);
        nameView = (TextView) findViewById(R.id.tv_pkname);
        warnView = (TextView) findViewById(R.id.tv_pkwarn);

        View w = findViewById(R.id.rl_wxpay);
        View a = findViewById(R.id.rl_alipay);
        View g = findViewById(R.id.rl_google_play);
        w.setOnClickListener(clickListener);
        a.setOnClickListener(clickListener);
        g.setOnClickListener(clickListener);

        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        // Exactly one group is enabled: a null googleProductDetail enables the first two rows and
        // disables Google Play, and a non-null one does the reverse.
        ClickUtils.setViewsEnabled(packet.googleProductDetail == null, w, a);
        ClickUtils.setViewsEnabled(packet.googleProductDetail != null, g);
    }

    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Codes passed to the callback are 0, 1 and 2 for the three option rows, in the order
            // tested below; cancel only dismisses.
            dismiss();
            if (view.getId() == R.id.rl_wxpay) {
                callback.invoke(0);
            } else if (view.getId() == R.id.rl_alipay) {
                callback.invoke(1);
            } else if (view.getId() == R.id.rl_google_play) {
                callback.invoke(2);
            }
        }
    };


    public final CharSequence formatPrice(SalePacket pk) {
        // When product is 2, the packet's formatted price and currency code go through
        // TextLinkHelper with a 15dp text size; any other value shows a fixed prefix character
        // followed by the raw price field.
        if (pk.product == 2) {
            return TextLinkHelper.format(pk.getFormattedPrice(), new TextLinkBuilder.Builder().setTextSize(DisplayUtils.dp2px(activity2, 15.0F)).build(), pk.getPriceCurrencyCode());
        }
        return "\uffe5" + pk.price;
    }

}

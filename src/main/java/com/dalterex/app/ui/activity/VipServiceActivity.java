/*
 * Support page with two buttons. One tries to open a mail app addressed to the service e-mail and,
 * if starting it throws, copies the address to the clipboard instead. The other opens the shop URL
 * with a VIEW intent. Clicks are routed by view id in onClick after initListeners wires both
 * buttons.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import utils.GpsStringChecks;

import helper.ClipboardUtils;

/**
 * VIP服务页面
 */
public class VipServiceActivity extends AbsActionbarActivity implements View.OnClickListener{

    public static final String TAG = "VipServiceActivity";
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service);
        setupActionbar(0,
                !GpsStringChecks.isEmpty(getString(R.string.ui_actionbar_dark_mode)));
        initListeners();
    }
	
    public final void copyToClipboard(String fansCode){
        ClipboardUtils.copy(this, fansCode);
    }

    public final void openUrl(String url){
        if(!url.startsWith("http") && !url.startsWith("tmall")){
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.copyOnlineSupportBtn:
                // startActivity throws when no app handles a mailto intent; the catch-all turns
                // any such failure into a clipboard copy.
                try {
                    Uri uri = Uri.parse("mailto:" + getString(R.string.ui_service_email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                } catch (Exception e) {
                    copyToClipboard(getString(R.string.ui_service_email));
                }
				break;
            case R.id.tmallStore:
                openUrl(getString(R.string.ui_event_online_shop_url));
                break;
			default:
				break;
		}
		
	}

    private void initListeners(){
        findViewById(R.id.copyOnlineSupportBtn).setOnClickListener(this);
        findViewById(R.id.tmallStore).setOnClickListener(this);
    }
}

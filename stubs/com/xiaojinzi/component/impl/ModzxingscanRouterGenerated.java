// Stand-in for the route table of the QR scanner module "modzxingscan" (not part of this build): its one
// route scan_qr_code opens the stand-in scan page.
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

import modzxingscan.ScanQrCodeActivity;

public final class ModzxingscanRouterGenerated extends ModuleRouterImpl {
    @Override
    public void initMap() {
        super.initMap();
        RouterBean route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(ScanQrCodeActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(Component.getConfig().getDefaultScheme() + "://modzxingscan/scan_qr_code", route);
    }

    @Override
    public String getHost() {
        return "modzxingscan";
    }
}

/*
 * Registers one route for the "modbase" host: the default scheme plus "://modbase/common_activity"
 * maps to CommonFragmentActivity with no interceptors. The host returned by getHost matches the
 * segment used in that key.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.RouterGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

/**
 * @see RouterGeneratedAnno
 */
@Keep
@ComponentGeneratedAnno
@RouterGeneratedAnno
public final class ModbaseRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        String sh = Component.getConfig().getDefaultScheme();
        RouterBean route = null;
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CommonFragmentActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://modbase/common_activity", route);
    }

    @Override
    public String getHost() {
        return "modbase";
    }

}

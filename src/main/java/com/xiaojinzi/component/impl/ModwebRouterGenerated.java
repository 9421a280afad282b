/*
 * Registers four web-page routes for the "modweb" host in the inherited routerBeanMap. Each key is
 * the default scheme plus "://modweb/" plus a path, mapped to its own web Activity with an empty
 * description and no interceptors.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.dalterex.web.core.webview.CommonWebActivity;
import com.dalterex.web.ui.CSWebActivity;
import com.dalterex.web.ui.VHelperWebActivity;
import com.dalterex.web.ui.WebActivity;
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
public final class ModwebRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        String sh = Component.getConfig().getDefaultScheme();
        RouterBean route = null;
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(WebActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        // Paths are fixed strings unrelated to class names; for example, app_help_web opens
        // VHelperWebActivity and app_cs_web opens CSWebActivity.
        routerBeanMap.put(sh + "://modweb/app_web", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CommonWebActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://modweb/app_common_web", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(CSWebActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://modweb/app_cs_web", route);
        route = new RouterBean();
        route.setDesc("");
        route.setTargetClass(VHelperWebActivity.class);
        route.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(sh + "://modweb/app_help_web", route);
    }

    @Override
    public String getHost() {
        // This must stay equal to the "modweb" segment in the four keys above.
        return "modweb";
    }

}

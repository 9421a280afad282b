// Stand-in for the xiaojinzi Component router (not served here): base of a module's generated route table (key scheme://host/path -> RouterBean).
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleRouterImpl {
    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public void initMap() {
    }

    public abstract String getHost();

    public Map<String, RouterBean> getRouterMap() {
        return routerBeanMap;
    }
}

// Stand-in for the xiaojinzi Component router (not served here): the registry of the @ServiceAnno
// implementations (the library generates it from the annotations; here the implementing classes are listed,
// and one that is not in the build is skipped). Each is created once, on first get.
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.anno.ServiceAnno;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {
    private static final String[] SERVICE_CLASSES = {
            "com.dalterex.app.ui.fw.services.AppThirdLoginServicesImp",
            "com.dalterex.app.ui.fw.services.AppPrivacyPolicyUrlServiceImpl",
            "com.dalterex.app.ui.fw.services.AppDeviceAbilityServicesImp",
            "com.dalterex.modbaidumap.impl.BaiduMapServicesImpl",
    };
    private static Map<String, Class<?>> implementations;
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private ServiceManager() {
    }

    public static <T> T get(Class<T> service) {
        return get(service, "");
    }

    /** The implementation of service registered under name ("" = no name), or null. */
    public static synchronized <T> T get(Class<T> service, String name) {
        Class<?> impl = implementations().get(service.getName() + "#" + name);
        if (impl == null) return null;
        Object instance = INSTANCES.get(impl);
        if (instance == null) {
            try {
                instance = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + impl.getName(), e);
            }
            INSTANCES.put(impl, instance);
        }
        return service.cast(instance);
    }

    private static Map<String, Class<?>> implementations() {
        if (implementations != null) return implementations;
        implementations = new HashMap<>();
        for (String className : SERVICE_CLASSES) {
            Class<?> impl;
            try {
                impl = Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ServiceAnno anno = impl.getAnnotation(ServiceAnno.class);
            if (anno == null) continue;
            String[] names = anno.name().length == 0 ? new String[]{""} : anno.name();
            for (Class<?> service : anno.value()) {
                for (String name : names) {
                    implementations.put(service.getName() + "#" + name, impl);
                }
            }
        }
        return implementations;
    }
}

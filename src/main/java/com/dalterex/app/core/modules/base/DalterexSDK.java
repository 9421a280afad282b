package com.dalterex.app.core.modules.base;

import android.content.Context;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.AccountType;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's core: the app mode, the application context and the modules. A module is created on
 * its first getModule call and held until destroy().
 */
public final class DalterexSDK {
    /** The one app-mode setting: which OEM build the app runs as. */
    public static AppMode appMode = AppMode.Viidure;
    public static boolean IS_DEBUG = false;
    /** The account kinds the build offers (login screen, verify screen). */
    public static AccountType accountType =
            new AccountType(AccountType.EMAIL
                    | AccountType.PHONE | AccountType.SWITCH_LOGIN_MODE
                    | AccountType.WECHAT | AccountType.FACEBOOK
                    | AccountType.GOOGLE);
    public static Context context;
    /** The album database session, opened by the album module. */
    public static com.dalterex.app.core.fw.db.gdao.DaoSession daoSession;
    /** The user's app settings; created by init(). */
    public static ConfigMgr configMgr;
    /** The app's storage folders (StorageMgr), for callers that hold it as an object. */
    public static final com.dalterex.app.core.modules.base.service.StorageMgr baseStorage =
            new com.dalterex.app.core.modules.base.service.StorageMgr();

    /** Module names used by getModule(String): one register line per module. */
    private static final Map<String, Class<?>> MODULE_NAMES = new HashMap<>();
    private static final Map<Class<?>, Object> MODULES = new HashMap<>();
    private static final List<Object> CREATED = new ArrayList<>();
    private static final ExecutorService INNER_DELAY = Executors.newSingleThreadExecutor();

    static {
        register("module_album", com.dalterex.app.core.modules.album.service.AlbumService.class);
        register("module_camera", com.dalterex.app.core.modules.camera.service.CameraService.class);
    }

    private DalterexSDK() {
    }

    private static void register(String name, Class<?> moduleClass) {
        MODULE_NAMES.put(name, moduleClass);
    }

    /** Called once by the Application. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        configMgr = new ConfigMgr();
        com.dalterex.app.core.modules.base.service.StorageMgr.init(context);
        INNER_DELAY.execute(() -> getModule("module_album"));
    }

    public static Context getContext() {
        return context;
    }

    /** The module of this class, created (constructor taking a Context, or none) on first use. */
    @SuppressWarnings("unchecked")
    public static <T> T getModule(Class<T> moduleClass) {
        Object module;
        synchronized (MODULES) {
            module = MODULES.get(moduleClass);
            if (module != null) return (T) module;
            module = create(moduleClass);
            MODULES.put(moduleClass, module);
            CREATED.add(module);
            if (module instanceof AbsService) {
                ((AbsService) module).init();
                ((AbsService) module).initDelay();
            }
        }
        if (module instanceof AbsService) {
            AbsService service = (AbsService) module;
            INNER_DELAY.execute(service::initInnerDelay);
        }
        return (T) module;
    }

    /** The module registered under this name (e.g. "module_album"), or null if none is. */
    public static Object getModule(String name) {
        Class<?> moduleClass = MODULE_NAMES.get(name);
        return moduleClass == null ? null : getModule(moduleClass);
    }

    /** True once the named module has been created. */
    public static boolean isModuleInited(String name) {
        Class<?> moduleClass = MODULE_NAMES.get(name);
        synchronized (MODULES) {
            return moduleClass != null && MODULES.containsKey(moduleClass);
        }
    }

    /** Destroys the modules, newest first; the next getModule creates them again. */
    public static void destroy() {
        List<Object> modules;
        synchronized (MODULES) {
            modules = new ArrayList<>(CREATED);
            MODULES.clear();
            CREATED.clear();
        }
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (modules.get(i) instanceof AbsService) {
                ((AbsService) modules.get(i)).onDestroy();
            }
        }
    }

    private static Object create(Class<?> moduleClass) {
        try {
            try {
                return moduleClass.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return moduleClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create module " + moduleClass.getName(), e);
        }
    }
}

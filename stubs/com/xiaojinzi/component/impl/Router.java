// Stand-in for the xiaojinzi Component router (not served here): opens the route scheme://host/path of the
// generated tables (<Host>RouterGenerated in this package, loaded on first use), running the route's named
// page interceptors (the @InterceptorAnno classes listed below) first; "ForIntent" calls deliver the opened page's result to a BiCallback.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.InterceptorAnno;
import com.xiaojinzi.component.bean.PageInterceptorBean;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Router {
    private static final String TAG = "Router";
    private static final Map<String, ModuleRouterImpl> MODULES = new HashMap<>();
    private static final Map<String, RouterInterceptor> INTERCEPTORS = new HashMap<>();
    private static final Random RANDOM = new Random();
    /** The @InterceptorAnno classes (the library generates this list; one not in the build is skipped). */
    private static final String[] INTERCEPTOR_CLASSES = {
            "com.dalterex.app.ui.fw.interceptor.UserLoginInterceptor",
    };
    private static boolean interceptorsLoaded;

    private Router() {
    }

    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    public static Navigator with(Fragment fragment) {
        return new Navigator(fragment.requireActivity());
    }

    private static synchronized RouterInterceptor findInterceptor(String name) {
        if (!interceptorsLoaded) {
            interceptorsLoaded = true;
            for (String className : INTERCEPTOR_CLASSES) {
                try {
                    Class<?> cls = Class.forName(className);
                    InterceptorAnno anno = cls.getAnnotation(InterceptorAnno.class);
                    if (anno != null && !INTERCEPTORS.containsKey(anno.value())) {
                        // Only the first class found for a name is kept; a listed class that
                        // exists but cannot be created throws IllegalStateException out of the
                        // navigation instead of being skipped.
                        INTERCEPTORS.put(anno.value(), (RouterInterceptor) cls.getDeclaredConstructor().newInstance());
                    }
                } catch (ClassNotFoundException e) {
                    // not in this build
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + className, e);
                }
            }
        }
        return INTERCEPTORS.get(name);
    }

    /** The route of host/path, loading the host's table on first use; null when there is none. */
    public static synchronized RouterBean findRoute(String host, String path) {
        ModuleRouterImpl module = MODULES.get(host);
        // A host whose table class cannot be loaded is not remembered, so every later lookup for
        // it retries the reflection and again answers null.
        if (module == null) {
            String name = Router.class.getPackage().getName() + "."
                    + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "RouterGenerated";
            try {
                module = (ModuleRouterImpl) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            module.initMap();
            MODULES.put(host, module);
        }
        return module.getRouterMap().get(Component.getConfig().getDefaultScheme() + "://" + host + "/" + path);
    }

    public static final class Navigator {
        private final Context context;
        private final Bundle bundle = new Bundle();
        private String host;
        private String path;
        private int requestCode = -1;

        Navigator(Context context) {
            this.context = context;
        }

        public Navigator host(String host) {
            this.host = host;
            return this;
        }

        public Navigator path(String path) {
            this.path = path;
            return this;
        }

        public Navigator putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Navigator putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Navigator putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Navigator putLong(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        public Navigator putAll(Bundle values) {
            bundle.putAll(values);
            return this;
        }

        public Navigator requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Navigator requestCodeRandom() {
            return requestCode(1 + RANDOM.nextInt(0xfffe));
        }

        /**
         * Here forward and navigate do the same thing: both open the route without a callback and
         * return nothing that could cancel it.
         */
        public void forward() {
            open(null);
        }

        public void navigate() {
            open(null);
        }

        public void forwardForIntent(BiCallback<Intent> callback) {
            open(callback);
        }

        public void navigateForIntent(BiCallback<Intent> callback) {
            open(callback);
        }

        private String url() {
            return Component.getConfig().getDefaultScheme() + "://" + host + "/" + path;
        }

        private void open(BiCallback<Intent> callback) {
            RouterBean route = host == null || path == null ? null : findRoute(host, path);
            if (route == null) {
                fail(callback, new IllegalArgumentException("no route " + url()));
                return;
            }
            List<RouterInterceptor> interceptors = new ArrayList<>();
            List<PageInterceptorBean> beans = new ArrayList<>(route.getPageInterceptors());
            beans.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
            for (PageInterceptorBean bean : beans) {
                RouterInterceptor interceptor = findInterceptor(bean.getStringInterceptor());
                if (interceptor == null) {
                    fail(callback, new IllegalStateException("no interceptor " + bean.getStringInterceptor()));
                    return;
                }
                interceptors.add(interceptor);
            }
            runChain(interceptors, 0, route, callback);
        }

        private void runChain(List<RouterInterceptor> interceptors, int index, RouterBean route, BiCallback<Intent> callback) {
            if (index == interceptors.size()) {
                start(route, callback);
                return;
            }
            interceptors.get(index).intercept(new RouterInterceptor.Chain() {
                @Override
                public Activity activity() {
                    return context instanceof Activity ? (Activity) context : null;
                }

                @Override
                public String url() {
                    return Navigator.this.url();
                }

                @Override
                public Bundle bundle() {
                    return bundle;
                }

                @Override
                public void proceed() {
                    runChain(interceptors, index + 1, route, callback);
                }

                @Override
                public void cancel() {
                    // With no callback, a cancel ends the navigation silently: nothing is logged
                    // and no page opens.
                    if (callback != null) callback.onCancel(new RouterResult(Navigator.this.url(), Activity.RESULT_CANCELED, null));
                }
            });
        }

        private void start(RouterBean route, BiCallback<Intent> callback) {
            Intent intent = new Intent(context, route.getTargetClass()).putExtras(bundle);
            // With no callback, or with the default request code -1, the page is started without
            // waiting for a result, so a ForIntent call made without requestCode or
            // requestCodeRandom never reaches its callback.
            if (callback == null || requestCode < 0) {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            if (!(context instanceof FragmentActivity)) {
                fail(callback, new IllegalStateException("a result needs a FragmentActivity: " + url()));
                return;
            }
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fragment.url = url();
            fragment.callback = callback;
            fm.beginTransaction().add(fragment, "router_result_" + requestCode).commitNow();
            fragment.startActivityForResult(intent, requestCode);
        }

        private void fail(BiCallback<Intent> callback, Throwable error) {
            Log.w(TAG, error.getMessage());
            if (callback != null) callback.onError(error);
        }
    }

    /** Receives the opened page's result for its callback, then removes itself. */
    public static final class ResultFragment extends Fragment {
        String url;
        BiCallback<Intent> callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            RouterResult result = new RouterResult(url, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result, data != null ? data : new Intent());
            } else {
                callback.onCancel(result);
            }
        }
    }
}

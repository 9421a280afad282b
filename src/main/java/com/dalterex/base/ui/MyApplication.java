/*
 * Stores the one instance in a static field set in onCreate, so getInstance returns null before
 * that call. A lifecycle callback tracks activities that have been created but not yet destroyed,
 * and counts how many are started. When a BaseActivity's stop brings that count to zero while it
 * is neither finishing nor changing configuration, the activity's onSwitchToBackground is called.
 */
package com.dalterex.base.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.activity.BaseActivity;

import common.IntentExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: starts DalterexSDK, keeps the open activities (for exit) and tells the last
 * visible screen when the whole app goes to the background.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Starts minus stops across all activities. Zero means no screen of the app is visible.
     */
    private int startedCount;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DalterexSDK.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Moving from screen A to screen B does not trigger this: B's start raises the
                // count to 2 before A's stop lowers it to 1. Pressing home lowers it to 0. A
                // finishing last screen and a rotation do not count as going to the background.
                if (startedCount == 0 && activity instanceof BaseActivity && !activity.isFinishing()
                        && !activity.isChangingConfigurations()) {
                    ((BaseActivity) activity).onSwitchToBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (activity.isFinishing()) {
                    // IntentExtras are released only for a real finish, not for a destroy caused
                    // by a configuration change.
                    IntentExtras.release(activity);
                }
            }
        });
    }

    /** Closes every open screen of the app. */
    public void exit() {
        // The loop walks a copy, so removals made through onActivityDestroyed cannot change the
        // list while it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void exitApp() {
        exit();
    }

    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager, location is reported as off.
        return manager != null && manager.isLocationEnabled();
    }
}

package com.dalterex.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import helper.LocationPermissionUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens: a FragmentActivity with its log tag, toasts, a timed loading
 * indicator, status/title bar set-up, orientation helpers and main-thread / pool runners.
 */
public class BaseActivity extends FragmentActivity {
    /** Set once the storage permission has been asked for at start-up. */
    public static boolean isInitGrantStoragePermission = false;

    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    public String TAG = getClass().getSimpleName();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;
    private final Runnable hideLoadingTask = this::hideLoading;
    private boolean active;
    private boolean exiting;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void finish() {
        exiting = true;
        super.finish();
    }

    /** Called on the last visible screen when the whole app goes to the background. */
    public void onSwitchToBackground() {
    }

    public Context getContext() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    /** True between onResume and onPause. */
    public boolean isActive() {
        return active && !isFinishing() && !isDestroyed();
    }

    /** True once finish() has been called. */
    public boolean isExiting() {
        return exiting || isFinishing();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortrait() {
        return !isLandscape();
    }

    public void switchToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void switchToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    public void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /** Shows the loading indicator, hidden again after timeoutSeconds at the latest. */
    public void showLoading(int timeoutSeconds) {
        if (isFinishing() || isDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loadingDialog.show();
        uiHandler.removeCallbacks(hideLoadingTask);
        if (timeoutSeconds > 0) {
            uiHandler.postDelayed(hideLoadingTask, timeoutSeconds * 1000L);
        }
    }

    public void showLoading() {
        showLoading(0);
    }

    public void hideLoading() {
        uiHandler.removeCallbacks(hideLoadingTask);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void runDelayed(Runnable task, long delayMs) {
        uiHandler.postDelayed(task, delayMs);
    }

    public void runOnThreadPool(Runnable task) {
        THREAD_POOL.execute(task);
    }

    /** Dims (alpha below 1) or restores the window behind a popup. */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Colours the status bar (0 leaves the colour as it is) and picks dark icons when the
     * content behind them is light.
     */
    public void setStatusBarMode(int color, boolean lightContent) {
        Window window = getWindow();
        if (color != 0) {
            window.setStatusBarColor(color);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightContent) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Title bar: the title (0 keeps the screen's label); shown only when show is true. */
    public void initTitleBar(int titleRes, boolean show) {
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        if (getActionBar() != null) {
            if (show) {
                getActionBar().show();
            } else {
                getActionBar().hide();
            }
        }
    }

}

package com.dalterex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.ShadowGPUImageView;
import com.xiaojinzi.component.impl.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.UrlConstants;
import standin.AccountServerStandIn;
import standin.DashCamStandIn;

/**
 * The start command (run on request: -Dtest=AppStart): starts the app as a phone would, from the
 * Application and the manifest's launcher, follows the screens it opens, prints the visible text
 * of the one showing and writes its screenshot to -Dstart.out. With -Dstart.route=host/path?k=v
 * that page is then opened through the app's Router from the screen showing. -Dstart.mode=<AppMode> runs the app as
 * that mode (DalterexSDK.appMode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImageView.ShadowGPUImage.class})
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainThreadGraphics.use();
        String mode = System.getProperty("start.mode", "");
        if (!mode.isEmpty() && !mode.startsWith("$")) DalterexSDK.appMode = AppMode.valueOf(mode);
        // The phone's Wi-Fi: the dash-cam is the gateway, here the loopback.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        // The stand-in servers from stubs/ start here, before the first screen.
        try {
            new DashCamStandIn(Files.createTempDirectory("dashcam").toFile()).start();
        } catch (BindException e) {
            System.out.println("dash-cam stand-in: its ports are taken (another one is running)");
        }
        AccountServerStandIn server = new AccountServerStandIn();
        UrlConstants.APPGW_HOST = server.start(0);
        server.addUser("alice@example.com", "alice123", "Alice");
        server.addUser("13800000001", "bob12345", "Bob");

        // -Dstart.runs=2: the app is started, closed, and started again (a later run).
        int runs = Integer.getInteger("start.runs", 1);
        Activity showing = null;
        for (int run = 1; run <= runs; run++) {
            if (run > 1) close();
            showing = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settleCamera();
        }
        String route = System.getProperty("start.route", "");
        if (!route.isEmpty() && !route.startsWith("$")) {
            Uri uri = Uri.parse("router://" + route);
            Router.Navigator navigator = Router.with(showing).host(uri.getHost()).path(uri.getPath().substring(1));
            for (String key : uri.getQueryParameterNames()) navigator.putString(key, uri.getQueryParameter(key));
            // The photo editor (app/local_image_edit) reads its extra_data as the photo to edit and how it was opened.
            if (uri.getPath().endsWith("/local_image_edit") && uri.getQueryParameter("extra_data") != null) {
                Bundle photo = new Bundle();
                photo.putParcelable("extra_data", new ImageEditIntentInfo(uri.getQueryParameter("extra_data"), 0, null));
                navigator.putAll(photo);
            }
            navigator.forward();
            showing = follow(null);
        }
        System.out.println("== " + showing.getClass().getName());
        View root = showing.getWindow().getDecorView();
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.out", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The camera connection runs in the background from the start: lets it settle (CameraEBusMsg 263425), bounded. */
    private static void settleCamera() throws InterruptedException {
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        for (long end = System.currentTimeMillis() + 30_000; cameras.curConnectedDevice == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /** Closes every screen, as leaving the app does, and forgets what they started. */
    private static void close() {
        for (ActivityController<? extends Activity> controller : OPEN) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPEN.clear();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Starts intent (if any) and then every screen the app starts after it; returns the last. */
    private static Activity follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity last = null;
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) break;
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null) { // a page of another app (a browser, the system): not opened here
                System.out.println("(to another app) " + intent);
                intent = null;
                continue;
            }
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            OPEN.add(controller);
            if (!controller.get().isFinishing()) last = controller.get();
            intent = null;
        }
        return last;
    }

    private static void printText(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}

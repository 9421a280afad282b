package com.dalterex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.UrlConstants;
import standin.AccountServerStandIn;

/** The customer-service page sends the log the app wrote (LogUtils) to the server and reloads with the log's path. */
@RunWith(RobolectricTestRunner.class)
public class CSWebActivityTest {
    private final AccountServerStandIn server = new AccountServerStandIn();

    @Before
    public void start() throws Exception {
        // Destroying the SDK first drops any state left by an earlier test before the server host
        // is set.
        DalterexSDK.destroy();
        // Port 0 lets the system pick a free port; the host is set before the page is built, which
        // reads it on upload.
        UrlConstants.APPGW_HOST = server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void submitLogUploadsTheLogFileAndReloadsWithItsPath() throws Exception {
        Intent intent = new Intent().putExtra("web_url", "http://127.0.0.1:8765/cs.html?lang=en&customer=")
                .putExtra("title", "Customer service");
        CSWebActivity page = Robolectric.buildActivity(CSWebActivity.class, intent).setup().get();

        View submit = page.findViewById(R.id.tv_submit_log);
        submit.performClick();
        // The upload runs off the main thread, so poll every 50 ms for up to 60 seconds, idling
        // the main looper so the button's hiding can run.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && submit.getVisibility() == View.VISIBLE; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, submit.getVisibility());
        // The web view is the first child of the parent layout.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.parentLayout)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page URL gains a one-key JSON object after its trailing parameter, whose value is a
        // log path made of digits and the log file name.
        Matcher m = Pattern.compile("^http://127\\.0\\.0\\.1:8765/cs\\.html\\?lang=en&customer=\\{\"日志路径\":\"(logs/\\d+/app\\.log)\"}$")
                .matcher(loaded);
        assertTrue(loaded, m.matches());
        try (InputStream in = new URL(server.getBaseUrl() + "files/" + m.group(1)).openStream()) {
            String uploaded = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The uploaded log holds the line the web activity wrote when it opened the page.
            assertTrue(uploaded, uploaded.contains("I/WebActivity: curUrl=http://127.0.0.1:8765/cs.html?lang=en"));
        }
    }
}

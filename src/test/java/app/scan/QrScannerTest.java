/*
 * Checks the QR scan route end to end. A QR image of a known string is drawn into a PNG, and its
 * path goes into the system property standin.scan.image, which the scan screen reads as its
 * picture. The result of the scan activity is then handed back to the calling page, and the
 * callback passed to QrScanner.startQrScan must receive the decoded text. The property is cleared
 * after the test so later tests do not scan this image.
 */
package app.scan;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalterex.app.MainThreadGraphics;
import com.dalterex.app.ui.activity.VipServiceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import modzxingscan.ScanQrCodeActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The QR scan route (the scanner stand-in reads a picture) hands the code's text back to the caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScannerTest {
    @Before
    public void graphicsOnMainThread() {
        MainThreadGraphics.use();
    }

    @After
    public void clear() {
        System.clearProperty("standin.scan.image");
    }

    @Test
    public void theScannedTextComesBackToTheCallback() throws Exception {
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        BitMatrix m = new QRCodeWriter().encode("qrkey=K1&secret=S1", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each module that is set in the BitMatrix becomes an opaque black pixel and every other
        // pixel opaque white, over the full 240 by 240.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File png = new File(page.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This must be set before the scan activity is created below, because it is read from
        // there.
        System.setProperty("standin.scan.image", png.getAbsolutePath());

        AtomicReference<Object> result = new AtomicReference<>();
        QrScanner.startQrScan(page, "Scan", result::set);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default of true means a false here shows that startQrScan set text input off
        // explicitly.
        assertFalse(started.intent.getBooleanExtra("IS_SUPPORT_INPUT_TEXT", true));

        // Only create is run, and the result is read right after, so the image is decoded and the
        // result set while the activity is created.
        ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class, started.intent).create().get();
        Intent data = shadowOf(scan).getResultIntent();
        // Delivering the scan result to the page is what makes it call the callback, which stores
        // the text in result.
        shadowOf(page).receiveResult(started.intent, shadowOf(scan).getResultCode(), data);
        assertEquals("qrkey=K1&secret=S1", result.get());
    }
}

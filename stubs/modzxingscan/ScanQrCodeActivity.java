// Stand-in for the QR scanner module "modzxingscan" (not part of this build; no camera here): the route
// modzxingscan/scan_qr_code. Its "camera frame" is the picture named by the system property
// "standin.scan.image"; the QR code in it is decoded with zxing and handed back as the SCAN_RESULT extra
// (RESULT_OK), or the page closes cancelled when there is no picture or no code in it.
package modzxingscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ScanQrCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("SCAN_TITLE");
        if (title != null) {
            setTitle(title);
        }
        final String text = decode(System.getProperty("standin.scan.image", ""));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        }
        finish();
    }

    static String decode(String path) {
        if (path.isEmpty()) {
            return null;
        }
        final Bitmap bitmap;
        try {
            final byte[] data = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (java.io.IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}

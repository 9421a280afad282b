/*
 * Opens the QR scan page through the router and passes the scanned text to a DeviceCallback.
 */
package app.scan;

import callback.DeviceCallback;

import android.app.Activity;
import android.content.Intent;

import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterResult;

public abstract class QrScanner {
    public static void startQrScan(Activity activity, String title, DeviceCallback callback) {
        // Text input is turned off, the title is sent as SCAN_TITLE, and a random request code
        // ties the returned intent to this call.
        Router.with(activity)
                .host("modzxingscan")
                .path("scan_qr_code")
                .putBoolean("IS_SUPPORT_INPUT_TEXT",false)
                .putString("SCAN_TITLE",title)
                .requestCodeRandom()
                .forwardForIntent(new BiCallback.BiCallbackAdapter<Intent>(){

                    @Override
                    public void onSuccess(RouterResult result, Intent data) {
                        // Only the success path calls back. The value is the SCAN_RESULT extra,
                        // which is null if the scan page did not set it, and a null callback is
                        // skipped.
                        if (callback != null) {
                            String scanResult = data.getStringExtra("SCAN_RESULT");
                            callback.invoke(scanResult);
                        }
                    }
                });
    }
}

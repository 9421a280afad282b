/*
 * Runs the VIP purchase in two background tasks. The first posts to the VIP package path and
 * builds a SalePacket from the first entry of the reply's "data" array; its onPostExecute shows
 * the payment chooser or an error toast. The second pays with the chosen method and, only on
 * success, submits the account's function query again; on failure it shows a toast. Activities
 * that are not a BaseActivity are left alone, because the toasts and the dialog need one.
 */
package action;

import androidx.fragment.app.FragmentActivity;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.netdev.model.SalePacket;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomPaymentDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import api.UrlConstants;
import http.HttpRequest;
import pay.PayClient;
import task.BackgroundTask;

/**
 * Actions the server's links and dialogs ask for. Buying VIP: the server's first VIP package is offered in
 * the payment chooser; the chosen payment goes to the payment service, and once paid the VIP functions are
 * queried again.
 */
public final class ActionHandler {
    private ActionHandler() {
    }

    /** The action of a link opened as 101: buy VIP. */
    public static void handle(FragmentActivity activity) {
        openBuyVip(activity);
    }

    public static void openBuyVip(FragmentActivity activity) {
        // Other activity types are skipped without any message.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        final BaseActivity base = (BaseActivity) activity;
        new BackgroundTask<Void, SalePacket>() {
            @Override
            public SalePacket doInBackground(Void param) {
                return queryVipPacket();
            }

            @Override
            public void onPostExecute(SalePacket packet) {
                // A null packet covers both an empty package list and an unreadable reply.
                if (packet == null) {
                    base.showToast(R.string.err_server_error);
                    return;
                }
                // The chooser passes the method as an Object. It is cast to Integer and unboxed
                // for pay.
                new BottomPaymentDialog(base, packet, method -> pay(base, packet, (Integer) method)).showInOwnActivity();
            }
        }.execute();
    }

    static SalePacket queryVipPacket() {
        // Posts an empty JSON body. Any failure while parsing the reply text yields null instead
        // of an exception.
        final String text = HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.VIP_PACKETS, new JSONObject());
        try {
            final JSONArray arr = new JSONObject(text).optJSONArray("data");
            if (arr == null || arr.length() == 0) {
                return null;
            }
            final JSONObject o = arr.getJSONObject(0);
            final SalePacket p = new SalePacket();
            p.id = o.optString("id");
            p.name = o.optString("name");
            p.months = o.optInt("months");
            p.product = o.optInt("product");
            p.price = o.optString("price");
            // With a null fallback these stay null when absent. By contrast, id, name and price
            // become "" and months and product become 0.
            p.currencyCode = o.optString("currencyCode", null);
            p.googleProductDetail = o.optString("googleProductDetail", null);
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    static void pay(BaseActivity activity, SalePacket packet, int method) {
        new BackgroundTask<Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void param) {
                // The function query runs on the background thread and only after the payment
                // succeeded, before onPostExecute reports.
                if (!PayClient.pay(method, packet.id)) {
                    return false;
                }
                DalterexSDK.getModule(AccountService.class).userNao.funcQuerySubmit(null);
                return true;
            }

            @Override
            public void onPostExecute(Boolean paid) {
                // Only a failed payment is reported; success shows nothing here.
                if (!paid) {
                    activity.showToast(R.string.account_payment_unpaid);
                }
            }
        }.execute();
    }
}

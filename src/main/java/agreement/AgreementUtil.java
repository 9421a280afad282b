package agreement;

import android.app.Activity;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.SettingsStore;

import dialog.ConfirmDialog;
import helper.DialogFactory;

/**
 * The user agreement and privacy policy: an action that needs them runs only once the user has agreed. Each
 * check returns true when agreed; otherwise it shows the agreement dialog (message: the given text, or the
 * default prompt) whose confirm records the consent, and returns false (the user then repeats the action).
 * silent: true checks without showing the dialog.
 */
public final class AgreementUtil {
    public static final String KEY_AGREED = "user_agreement_agreed_tagboolean";

    private AgreementUtil() {
    }

    public static boolean isAgreed(Activity activity) {
        return checkAgreed(activity, false, null);
    }

    public static boolean checkAgreement(Activity activity) {
        return checkAgreed(activity, false, null);
    }

    public static boolean check(Activity activity, boolean silent) {
        return checkAgreed(activity, silent, null);
    }

    public static boolean checkAgreementForThirdParty(Activity activity, boolean silent) {
        return checkAgreed(activity, silent, null);
    }

    public static boolean checkAgreementAccepted(Activity activity, boolean silent) {
        return checkAgreed(activity, silent, null);
    }

    public static boolean checkAgreed(Activity activity, boolean silent, String message) {
        if ((Boolean) SettingsStore.get(KEY_AGREED, false)) {
            return true;
        }
        if (!silent) {
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(activity,
                    message != null && !message.isEmpty() ? message : activity.getString(R.string.account_agreement_prompt),
                    "user_agreement_dlg");
            dialog.setConfirmText(activity.getString(R.string.account_agree));
            dialog.setOnConfirmListener(v -> {
                dialog.dismiss();
                setAgreed(true);
            });
            dialog.show(activity);
        }
        return false;
    }

    public static void setAgreed(boolean agreed) {
        SettingsStore.put(KEY_AGREED, agreed);
    }
}

package appservice;

import android.content.Context;

/**
 * Gives the addresses of the privacy policy and the user agreement pages.
 */
public interface PrivacyPolicyUrlService {
    String getPrivacyPolicyUrl(Context context);

    String getUserAgreementUrl(Context context);
}

// Stand-in for Google Identity's GetGoogleIdOption (googleid is not served here; a sign-in service stand-in):
// the Credential Manager option asking for a Google ID token, with its settings in the request bundle.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

public class GetGoogleIdOption extends GetCustomCredentialOption {

    GetGoogleIdOption(Bundle data, boolean autoSelect) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false, autoSelect);
    }

    public static final class Builder {
        private final Bundle data = new Bundle();
        private boolean autoSelect;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            data.putBoolean("filterByAuthorizedAccounts", filter);
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            autoSelect = enabled;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            data.putString("serverClientId", serverClientId);
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(data, autoSelect);
        }
    }
}

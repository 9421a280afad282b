// Stand-in for Google Identity's GoogleIdTokenCredential (googleid is not served here; a sign-in service
// stand-in): the Google ID token credential read from a CustomCredential's data bundle.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final Bundle data;

    GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
        this.data = data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return data.getString("id");
    }

    public String getIdToken() {
        return data.getString("idToken");
    }

    public String getDisplayName() {
        return data.getString("displayName");
    }

    public Uri getProfilePictureUri() {
        final String uri = data.getString("profilePictureUri");
        return uri == null ? null : Uri.parse(uri);
    }
}

/*
 * Obtains a Google ID token through the Android Credential Manager and reports it to a
 * DeviceCallback as an OAuthInfo with source "google". setActivity() must run first, because it
 * supplies the activity used to create the manager and read google_client_id, plus the
 * CancellationSignal passed with each request. signIn() first asks for an already authorized
 * account with auto-select. If Credential Manager finds none, requestCredential() retries once
 * with a plain Sign in with Google request. handleSignIn() turns the returned credential into the
 * result and ends by invoking the callback, with null unless a Google ID token credential came
 * back.
 */
package app.login;

import common.LogUtils;

import callback.DeviceCallback;

import com.dalterex.app.R;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import android.os.CancellationSignal;

import androidx.activity.ComponentActivity;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.dalterex.app.core.modules.account.model.OAuthInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleClient {
    /**
     * When true, handleSignIn() logs the raw credential and a small id, name and photo summary of
     * the signed-in account.
     */
    public static final boolean debug = true;

    public ComponentActivity activity;

    /**
     * setActivity() creates a new signal and passes it to every request; its cancel listener here
     * only writes a log line.
     */
    public CancellationSignal cancellationSignal;

    private static final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    public void setActivity(ComponentActivity activity){
        this.activity = activity;
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(GoogleClient::onCancelled);
    }
    public static void onCancelled() {
        LogUtils.info("GoogleClient", "google cancellationSignal");
    }

    /**
     * Starts with the flag true, which selects the authorized-accounts request and also permits
     * the single retry.
     */
    public void signIn(DeviceCallback callback) {
        requestCredential(callback, true);
    }

    /**
     * The boolean does two jobs: it picks the request kind through buildCredentialRequest() and
     * allows a retry. Trace: true builds the filtered request. A NoCredentialException then calls
     * back in with false, which builds the plain request; if that also fails, the caller gets null
     * and no further retry happens. A new CredentialManager is created from activity on every
     * call.
     */
    public final void requestCredential(DeviceCallback callback, boolean retryOnNoCredential) {
        CredentialManager credentialManager = CredentialManager.Companion.create(activity);
        GetCredentialRequest request = buildCredentialRequest(retryOnNoCredential);
        // All calls share one single-thread executor, and the result or error callback runs on
        // it rather than on the UI thread.
        credentialManager.getCredentialAsync(activity, request, cancellationSignal, callbackExecutor,new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                handleSignIn(getCredentialResponse, callback);
            }

            @Override
            public void onError(GetCredentialException e) {
                LogUtils.error("GoogleClient", "Error getting(or preparing)credential:", e);
                if (retryOnNoCredential && e instanceof NoCredentialException) {
                    // Nothing found: retry once with the other kind of request.
                    requestCredentialWithFlag(GoogleClient.this,callback, false);
                } else {
                    callback.invoke(null);
                }
            }
        });
    }

    /**
     * true builds a GetGoogleIdOption filtered by authorized accounts, with auto-select. false builds a
     * GetSignInWithGoogleOption from the client id alone. Both read
     * google_client_id through activity, so activity must be set.
     */
    public final GetCredentialRequest buildCredentialRequest(boolean filterByAuthorizedAccounts) {

        if (filterByAuthorizedAccounts) {
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(true)
                    .setAutoSelectEnabled(true)
                    .setServerClientId(activity.getString(R.string.google_client_id))
                    .build();
            return new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
        } else {
            GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(
                    activity.getString(R.string.google_client_id)).build();
            return new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();
        }
    }

    /**
     * Static hop that the error handler uses to call requestCredential() on the enclosing
     * instance; the flag becomes both the filter choice and the retry permission.
     */
    public static void requestCredentialWithFlag(GoogleClient client,DeviceCallback callback, boolean filterByAuthorizedAccounts) {
        client.requestCredential(callback, filterByAuthorizedAccounts);
    }

    /**
     * Only a CustomCredential whose type is the Google ID token type produces a non-null
     * OAuthInfo. Passkey, password, other custom and unknown credential kinds all leave res null.
     */
    public final void handleSignIn(GetCredentialResponse result, DeviceCallback callback) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        if (debug)
            LogUtils.info("GoogleClient", "google handleSignIn credential:" + credential);

        OAuthInfo res = null;

        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {

                // createFrom reads the token fields out of the credential's data bundle.
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());

                // This JSON is built only for the log line and is not part of the result passed to
                // the callback.
                if (debug)
                    try {
                        JSONObject googleLoginInfoReturn = new JSONObject();
                        String tokenId = googleIdTokenCredential.getIdToken();
                        String id = googleIdTokenCredential.getId();
                        String name = googleIdTokenCredential.getDisplayName();
                        // A missing profile picture becomes an empty string rather than null.
                        String phto = googleIdTokenCredential.getProfilePictureUri() != null ? googleIdTokenCredential.getProfilePictureUri().toString() : "";
                        googleLoginInfoReturn.put("id", id);
                        googleLoginInfoReturn.put("name", name);
                        googleLoginInfoReturn.put("phto", phto);
                        if (debug)
                            LogUtils.info("GoogleClient", "google handleSignIn googleLoginInfoReturn:" + googleLoginInfoReturn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                res = new OAuthInfo();
                res.source = "google";
                // accessCode holds the value from getIdToken(), the same one logged as tokenId above.
                res.accessCode = googleIdTokenCredential.getIdToken();
            } else {
                // Catch any unrecognized custom credential type here.
                LogUtils.warn("GoogleClient", "google Unexpected type of credentia 111");
            }
        } else {
            // Catch any unrecognized credential type here.
            LogUtils.warn("GoogleClient", "google Unexpected type of credentia 222");
        }

        // This is the single exit for every credential kind, so any call that reaches this point
        // reports back exactly once.
        callback.invoke(res);
    }
}

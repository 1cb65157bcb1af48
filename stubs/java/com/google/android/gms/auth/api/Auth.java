// Stand-in for Google Play services' Auth: the entry points of the sign-in stand-in. The last
// account signed in is kept in the SharedPreferences file "gms_sign_in_stand_in" of the client's
// Context until signOut or revokeAccess. Results are always already done, and a callback set on
// one is called at once, on the caller's thread.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements com.google.android.gms.auth.api.signin.GoogleSignInApi {

        private static final String PREFS_NAME = "gms_sign_in_stand_in";
        private static final String KEY_EMAIL = "email";
        private static final String KEY_DISPLAY_NAME = "display_name";

        /**
         * The application Context of the last client seen, for getSignInResultFromIntent, which is
         * given no client. Until a client has been seen, a result from an Intent is not remembered.
         */
        private static Context lastContext;

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            preferences(client);
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
            if (email == null || email.length() == 0) {
                return new GoogleSignInResult(null);
            }
            String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
            Context context;
            synchronized (SignInApi.class) {
                context = lastContext;
            }
            if (context != null) {
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putString(KEY_EMAIL, email)
                        .putString(KEY_DISPLAY_NAME, displayName)
                        .commit();
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email, displayName));
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            SharedPreferences preferences = preferences(client);
            String email = preferences.getString(KEY_EMAIL, null);
            GoogleSignInAccount account = null;
            if (email != null) {
                account = new GoogleSignInAccount(email, preferences.getString(KEY_DISPLAY_NAME, null));
            }
            return new DoneResult<GoogleSignInResult>(new GoogleSignInResult(account));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            preferences(client).edit().clear().commit();
            return new DoneResult<Status>(new Status(0));
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return signOut(client);
        }

        private static SharedPreferences preferences(GoogleApiClient client) {
            Context context = client.getContext();
            Context application = context.getApplicationContext();
            synchronized (SignInApi.class) {
                lastContext = application != null ? application : context;
            }
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /** A result that is already there: callbacks get it at once, on the caller's thread. */
    private static final class DoneResult<R> extends OptionalPendingResult<R> {

        private final R result;

        DoneResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }
    }
}

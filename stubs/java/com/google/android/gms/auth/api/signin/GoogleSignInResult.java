// Stand-in for Google Sign-In's GoogleSignInResult: successful exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    /** A null account makes a failed result. */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** Null for a failed result. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

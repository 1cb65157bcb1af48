// Stand-in for Google Sign-In's GoogleSignInApi (reached as Auth.GoogleSignInApi). There is no
// Google account service here: the sign-in Intent names an account picker that the host answers,
// and the last account signed in through it is remembered on this install.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    /** The action of the Intent getSignInIntent gives. */
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** String extra of the picker's result Intent: the chosen account's email (required). */
    String EXTRA_EMAIL = "email";

    /** String extra of the picker's result Intent: the chosen account's display name (optional). */
    String EXTRA_DISPLAY_NAME = "display_name";

    /** An Intent with action ACTION_SIGN_IN, to start for a result. */
    Intent getSignInIntent(GoogleApiClient client);

    /**
     * Successful for a non-null Intent whose EXTRA_EMAIL is non-empty, and that account becomes
     * the remembered one; failed otherwise.
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /** Always done: the remembered account, or a failed result when there is none. */
    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    /** Forgets the remembered account; the callback gets a success Status at once. */
    PendingResult<Status> signOut(GoogleApiClient client);

    /** Forgets the remembered account; the callback gets a success Status at once. */
    PendingResult<Status> revokeAccess(GoogleApiClient client);
}

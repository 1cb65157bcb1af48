/*
 * Runs the account screen: Google sign-in and sign-out, coin and download-credit counts, premium
 * membership state, and coin actions. onCreate builds one shared GoogleApiClient in
 * RunTimeConstants, and onStart uses it for a silent sign-in. An interactive sign-in goes through
 * startActivityForResult and comes back in onActivityResult. handleSignInResult stores the name
 * and email, starts the account and favorites services and switches the UI. A static main-looper
 * handler responds to any message by checking the device binding, refreshing the counts and the
 * membership button, and starting the add-to-favorites service. The static buttonDisabled flag
 * carries the membership button state across view and instance recreation.
 */
package com.zalvanex.plus.fragments.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.services.AddToFavoriteService;
import com.zalvanex.plus.services.GetAccountDetailService;
import com.zalvanex.plus.services.GetFavoritesListService;
import com.zalvanex.plus.services.RemoveFromFavoritesService;
import com.zalvanex.plus.utils.AdUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAccountContainerFragment extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Replaced each time loadAccountUpdateHandler runs. The message contents are ignored, so any
     * message posted to it triggers a full refresh.
     */
    public static Handler handler;
    private TextView earnCoinsAction;
    private TextView buyCoinsAction;

    private TextView emailAddressTextView;

    private TextView fullNameTextView;

    private View view;

    private TextView coinsText;

    private static final String TAG = "MyAccountContainer";
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 7;

    private FrameLayout signInContainer;

    private SignInButton signInButton;

    private View signOut;

    private View myAccountResultContainer;

    private View startMembership;

    private View startMembershipContainer;

    private View memberShipInfoContainer;

    private TextView membershipExpiryDateView;


    private TextView downloadCreditsView;

    private TextView memberShipCoinsCount;

    private ProgressDialog mProgressDialog;

    public static final String ARG_ITEM_ID = "MyAccountContainer";

    /**
     * Static, so a fresh view or instance applies the last enable or disable state in
     * onCreateView.
     */
    private static boolean buttonDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built only when none is stored yet, and later instances reuse it.
        // enableAutoManage ties it to the activity and reports unresolvable failures to
        // onConnectionFailed here.
        if (RunTimeConstants.mGoogleApiClient == null) {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            RunTimeConstants.mGoogleApiClient = new GoogleApiClient.Builder(RunTimeConstants.getActivity())
                    .enableAutoManage(RunTimeConstants.getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * Needs findView to have run first, because startMembership is used without a null check here.
     */
    public void disableStartmembershipButton(){
        buttonDisabled = true;
        startMembership.setBackgroundColor(RunTimeConstants.getActivity().getResources().getColor(R.color.lighter_gray));
        startMembership.setEnabled(false);
    }

    public void enableStartmembershipButton(){
        // The flag is cleared even when no view exists yet, so the next onCreateView shows the
        // button enabled.
        buttonDisabled = false;
        if(startMembership!=null) {
            startMembership.setBackgroundColor(RunTimeConstants.getActivity().getResources().getColor(R.color.colorPrimary));
            startMembership.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored fragment returns only the base class view, and none of the setup below runs.
        if (savedInstanceState != null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // The cached view is returned as is, without finding views again or registering a new
        // handler.
        if(view != null){
            return view;
        }
        view = inflater.inflate(R.layout.my_account_layout, container, false);
        findView(view);

        refreshAccountInfo(false);

        setListener();

        loadAccountUpdateHandler();


        // Overrides the disabled look that findView gave the button, using the static flag.
        if(buttonDisabled){
            disableStartmembershipButton();
        }
        else{
            enableStartmembershipButton();
        }
        return view;
    }

    private void setListener() {
        signInButton.setOnClickListener(this);
        signOut.setOnClickListener(this);
        startMembership.setOnClickListener(this);
        // Replaces the literal placeholder COINS in the layout text with the monthly fee. For
        // example, "Join for COINS" with a fee of 30 becomes "Join for 30". This works once per
        // view, because the placeholder is gone afterwards.
        memberShipCoinsCount.setText(memberShipCoinsCount.getText().toString().replace("COINS",""+RunTimeConstants.getMonthlyFees()));
        coinsText.setText(RunTimeConstants.getAvailableCoins());


        // The label is the download_credits string with the credit count appended directly, with
        // no separator added.
        downloadCreditsView.setText(RunTimeConstants.getActivity().getResources().getString(R.string.download_credits)+RunTimeConstants.getDownloadCredits());
    }

    /**
     * Each view is null-checked, so this can run before findView. The membership section depends
     * only on whether the stored expiry in milliseconds is later than now, so an expiry of 0, as
     * set on sign-out, shows the start-membership panel.
     */
    private void refreshAccountInfo(boolean isSignedIn) {
        if (isSignedIn) {
            if (signInContainer != null) {
                signInContainer.setVisibility(View.GONE);
                signInContainer.setEnabled(false);
            }
            if (signInButton != null) {
                signInButton.setEnabled(false);
            }
            if (myAccountResultContainer != null) {
                myAccountResultContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (signInContainer != null) {
                signInContainer.setVisibility(View.VISIBLE);
                signInContainer.setEnabled(true);

            }
            if (signInButton != null) {
                signInButton.setEnabled(true);
            }
            if (myAccountResultContainer != null) {
                myAccountResultContainer.setVisibility(View.GONE);
            }
        }

        if(AdFreeModel.getInstance().getExpirtyDate()>System.currentTimeMillis()){
            if(startMembershipContainer!=null) startMembershipContainer.setVisibility(View.GONE);
            if(memberShipInfoContainer!=null) memberShipInfoContainer.setVisibility(View.VISIBLE);
            // The pattern gives a leading space, a two-digit day, a short month name, a comma and
            // a four-digit year, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(" dd MMM,yyyy");
            Date resultdate = new Date(AdFreeModel.getInstance().getExpirtyDate());
            if(membershipExpiryDateView!=null)
            membershipExpiryDateView.setText(sdf.format(resultdate));
        }
        else{
            if(startMembershipContainer!=null)startMembershipContainer.setVisibility(View.VISIBLE);
            if(memberShipInfoContainer!=null)memberShipInfoContainer.setVisibility(View.GONE);
        }

    }

    private void findView(View view) {
        earnCoinsAction = (TextView) view.findViewById(R.id.earn_coins_action);
        buyCoinsAction = (TextView) view.findViewById(R.id.buy_coins_action);

        earnCoinsAction.setOnClickListener(this);
        buyCoinsAction.setOnClickListener(this);

        signInContainer = (FrameLayout) view.findViewById(R.id.sign_in_container);

        signInButton = (SignInButton) view.findViewById(R.id.btn_sign_in);


        myAccountResultContainer = view.findViewById(R.id.my_account_result_container);

        emailAddressTextView = (TextView) view.findViewById(R.id.signed_in_email_address);
        fullNameTextView = (TextView) view.findViewById(R.id.signed_in_full_name);

        signOut = view.findViewById(R.id.sign_out);

        coinsText = (TextView)view.findViewById(R.id.coins_text);

        startMembership = view.findViewById(R.id.start_membership);

        startMembershipContainer = view.findViewById(R.id.start_membership_container);

        // The button starts disabled and is re-enabled by enableStartmembershipButton or by the
        // handler.
        startMembership.setBackgroundColor(RunTimeConstants.getActivity().getResources().getColor(R.color.transparent_black));
        startMembership.setEnabled(false);

        memberShipInfoContainer = view.findViewById(R.id.premium_membership_info_container);

        membershipExpiryDateView = (TextView) view.findViewById(R.id.membership_billing_date_view);

        downloadCreditsView = (TextView) view.findViewById(R.id.download_credits_text);

        memberShipCoinsCount = (TextView)view.findViewById(R.id.membership_coins_view);


    }

    public void signIn() {
        // The membership button stays disabled while the sign-in activity is open. The result
        // arrives in onActivityResult under RC_SIGN_IN.
        startMembership.setBackgroundColor(RunTimeConstants.getActivity().getResources().getColor(R.color.transparent_black));
        startMembership.setEnabled(false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(RunTimeConstants.mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        // The membership button is re-enabled before sign-out, whatever the outcome.
        enableStartmembershipButton();


        try{
            // Local state is cleared only inside the callback: membership expiry 0, coins and
            // credits "0", email null, favorites table truncated, and the signed-out UI shown. If
            // both this call and the fallback throw, none of it is cleared.
            Auth.GoogleSignInApi.signOut(RunTimeConstants.mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            updateUI(false);
                            AdFreeModel.getInstance().setExpirtyDate(0);
                            RunTimeConstants.setAvailableCoins("0");
                            RunTimeConstants.setDownloadCredits("0");
                            RunTimeConstants.setEmailAddress(null);
                            DatabaseHandler.getInstance().truncateFavs();
                        }
                    });

        }
        catch (Exception ex){
            // Fall back to revoking access if sign-out fails
            try{
                // Clears exactly the same local state as the sign-out callback.
                Auth.GoogleSignInApi.revokeAccess(RunTimeConstants.mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                updateUI(false);
                                AdFreeModel.getInstance().setExpirtyDate(0);
                                RunTimeConstants.setAvailableCoins("0");
                                RunTimeConstants.setDownloadCredits("0");
                                RunTimeConstants.setEmailAddress(null);
                                DatabaseHandler.getInstance().truncateFavs();
                            }
                        });

            }
            catch (Exception ex1){
                ex1.printStackTrace();
            }
        }
    }

    /**
     * On success, the name and email are stored in RunTimeConstants before the account-detail
     * service starts, then the UI switches to signed in and the favorites service starts. Any
     * exception thrown in these steps leads to signOut, which resets local state.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        try {
            if (result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e(TAG, "display name: " + acct.getDisplayName());
                String personName = acct.getDisplayName();
                fullNameTextView.setText(personName);

                String email = acct.getEmail();
                emailAddressTextView.setText(email);

                RunTimeConstants.setEmailAddress(email);

                RunTimeConstants.setDisplayName(personName);

                startGetAccountService();

                updateUI(true);

                startGetFavoriteListService();


            } else {
                // A failed or cancelled result clears the stored email.
                RunTimeConstants.setEmailAddress(null);
                // Signed out, show unauthenticated UI.
                updateUI(false);
            }
        }
        catch (Exception ex){
            signOut();
        }
    }

    /**
     * Each of these service starts passes no extras in the intent.
     */
    public void startGetAccountService(){
        Intent getCoins = new Intent(RunTimeConstants.getActivity(), GetAccountDetailService.class);
        RunTimeConstants.getActivity().startService(getCoins);
    }

    public void startGetFavoriteListService(){
        Intent intent = new Intent(RunTimeConstants.getActivity(), GetFavoritesListService.class);
        RunTimeConstants.getActivity().startService(intent);
    }

    public void startAddToFavoritesService(){
        Intent intent = new Intent(RunTimeConstants.getActivity(), AddToFavoriteService.class);
        RunTimeConstants.getActivity().startService(intent);
    }


    public void startRemoveFromFavorites(){
        Intent intent = new Intent(RunTimeConstants.getActivity(), RemoveFromFavoritesService.class);
        RunTimeConstants.getActivity().startService(intent);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_sign_in:
                signIn();
                break;
            case R.id.sign_out:
                signOut();
                break;
            case R.id.start_membership:
                // Opens the membership page only when the user is not already ad-free, so
                // otherwise the tap does nothing.
                if(!AdFreeModel.getInstance().isAdfree()){
                    showPremiumMembershipPage();
                }
                break;
            case R.id.earn_coins_action:
                // Earning coins goes through a video ad loaded by AdUtils.
                AdUtils.loadVideoAd();
                break;
            case R.id.buy_coins_action:
                purchaseCoins();
                break;
        }
    }

    /**
     * Shows a cancelable dialog. Its positive button opens the URL from
     * RunTimeConstants.getCoinPurchaseAppURL with ACTION_VIEW, and both buttons close the dialog.
     */
    private void purchaseCoins() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(RunTimeConstants.getActivity());
        builder1.setTitle("Another app required");
        builder1.setMessage("Download our news app to purchase coins?");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Download App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(RunTimeConstants.getCoinPurchaseAppURL()));
                        startActivity(i);
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void showPremiumMembershipPage(){
        RunTimeConstants.getActivity().loadPremiumMembershipConfirmation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first, and only the sign-in request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start. A cached result is handled at once on this call, and otherwise
        // handleSignInResult runs later from the callback.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(RunTimeConstants.mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise wait for the asynchronous silent sign-in to finish.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * The dialog is created lazily once and reused on later calls.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(RunTimeConstants.getActivity());
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Hides the dialog only when it exists and is showing, so calling it early does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    private void updateUI(boolean isSignedIn) {
        refreshAccountInfo(isSignedIn);
    }

    private void loadAccountUpdateHandler() {
        // Bound to the main looper, so messages posted from any thread are handled on the UI
        // thread, where the views are updated.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // Sign out when the account is bound to a different device
                if(RunTimeConstants.getDeviceID()!= "" &&
                        RunTimeConstants.getEmailAddress()!= null &&
                        RunTimeConstants.getEmailAddress()!= ""){
                    // The trimmed device id from AdFreeModel is compared, ignoring case, with the
                    // local one. On a mismatch the shared account fragment signs out and the rest
                    // of the refresh is skipped.
                    if(!AdFreeModel.getInstance().getDeviceID().trim().equalsIgnoreCase(RunTimeConstants.getDeviceID().trim())){
                        RunTimeConstants.getMyAccountFragment().signOut();
                        return;
                    }
                }


                // Counts are read fresh from RunTimeConstants on every message.
                coinsText.setText(RunTimeConstants.getAvailableCoins());
                downloadCreditsView.setText(RunTimeConstants.getActivity().getResources().getString(R.string.download_credits)+RunTimeConstants.getDownloadCredits());

                //Buy premium
                if(!AdFreeModel.getInstance().isAdfree()){
                    // The membership button is enabled only for users who are not ad-free.
                    // Otherwise its current state is left unchanged.
                    startMembership.setBackgroundColor(RunTimeConstants.getActivity().getResources().getColor(R.color.colorPrimary));
                    startMembership.setEnabled(true);
                }

                // Every message that passes the device check shows the signed-in panel and
                // rechecks the membership expiry.
                refreshAccountInfo(true);

                // The add-to-favorites service starts again on each handled message.
                startAddToFavoritesService();

            }
        };
    }
}

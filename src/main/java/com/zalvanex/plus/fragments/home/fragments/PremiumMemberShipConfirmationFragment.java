/*
 * Shows the premium membership offer and handles the request to start it. onCreateView inflates
 * the info layout, writes the credit figure into the benefit text and wires the start button. An
 * already ad-free user is sent back at once. On tap, the coin balance is checked against the
 * monthly fee. Too few coins opens a dialog that offers the coin purchase app. Enough coins starts
 * the ActivateMembership service and shows a confirmation that closes this screen.
 */
package com.zalvanex.plus.fragments.home.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.services.ActivateMembership;

import java.util.Set;

public class PremiumMemberShipConfirmationFragment extends Fragment  implements android.view.View.OnClickListener {
	public static final String ARG_ITEM_ID = "PremiumMemberShipConfirmation";

	private View view;
	private View confirmationMembership;
	private TextView downloadCreditsView;
	

	public PremiumMemberShipConfirmationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// Unlike the list fragments, the view is inflated afresh on every call rather than cached.
		view = inflater.inflate(
				R.layout.premium_membership_preview_info,
				container, false);
		findView(view);
		loadListeners();
		return view;
	}

	private void findView(View view) {
		confirmationMembership = view
				.findViewById(R.id.start_membership_confirmation);
		downloadCreditsView = (TextView)view.findViewById(R.id.benifit_download_credits);
		// Replaces the placeholder word CREDITS in the benefit text with half the monthly fee.
		// With a fee of 100, the text shows 50.
		downloadCreditsView.setText(downloadCreditsView.getText().toString().replace("CREDITS", String.valueOf(RunTimeConstants.getMonthlyFees()/2)));
	}

	private void loadListeners() {
		confirmationMembership.setOnClickListener(this);
		// A user who is already ad-free is sent straight back from this screen.
		if (AdFreeModel.getInstance().isAdfree()){
			RunTimeConstants.getActivity().onBackPressed();
		}
	}

	public void setEpisodeListAdapter(
			Set<String> episodeList) {
	}

    @Override
    public void onClick(View v) {
    	if(AdFreeModel.getInstance().isAdfree()){
    		RunTimeConstants.getActivity().onBackPressed();
    	}
        // The coin count is held as a string, and parseLong throws NumberFormatException if it is
        // not a whole number. With a fee of 50, a balance of 40 shows the error, while 50 starts
        // activation.
        Long coinsCount = Long.parseLong(RunTimeConstants.getAvailableCoins());
        if(coinsCount < RunTimeConstants.getMonthlyFees()) {
            showNotEnoughCoinsError();
        }
        else{
            // Activation itself runs in the ActivateMembership service. The dialog only tells the
            // user the request was made.
            Intent activateMembershipIntent = new Intent(RunTimeConstants.getActivity(), ActivateMembership.class);
            RunTimeConstants.getActivity().startService(activateMembershipIntent);
            showConfirmation();
        }
    }

    private void showConfirmation() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(RunTimeConstants.getActivity());
        builder1.setTitle("Requested for Premium Membership");
        builder1.setMessage("We are processing your request. It will be updated soon");

        // Disables the start-membership button on the account screen as soon as the request is
        // made.
        RunTimeConstants.getMyAccountFragment().disableStartmembershipButton();

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Pressing OK also leaves this screen.
                        RunTimeConstants.getActivity().onBackPressed();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    private void showNotEnoughCoinsError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(RunTimeConstants.getActivity());
        builder1.setTitle("Not enough coins");
        builder1.setMessage("Download our another app to purchase coins?");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Download App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the coin purchase app address with whichever app handles
                        // ACTION_VIEW, through this fragment's startActivity.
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

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}

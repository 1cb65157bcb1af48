// Stand-in for the AdColony SDK's AdColonyAdOptions: the dialog choices are kept but never used,
// since no ad is ever shown.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions() {
    }

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}

/*
 * A dialog for reporting a video, with a comment box and a report button that is shown only while
 * the box holds text. Clicking the button puts the comment into the shared RunTimeConstants state
 * and starts ReportVideoService. It then marks the current anime and episode as reported in
 * RunTimeConstants.reported, shows a toast and closes the dialog. The view must be inflated first,
 * because the click and text callbacks read the fields that findAllView fills in.
 */
package com.zalvanex.plus.fragments.animedetails;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.services.ReportVideoService;

@SuppressLint("ValidFragment")
public class ReportCommentsFragment extends DialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Tag value, also written into the arguments bundle under "tag" by the constructor.
     */
    final public String ARG_ITEM_ID = "ReportCommentsFragment";
    private View view;
    private EditText commentsSection;
    private View reportButton;
    /**
     * Set by the constructor and replaceable later through setAlreadySelectedQuality.
     */
    private String selectedQuality;

    public static Handler handler;

    @SuppressLint("ValidFragment")
    public ReportCommentsFragment(String selectedQuality) {
        this.selectedQuality = selectedQuality;
        // Each instance carries a "tag" argument naming this dialog.
        Bundle args = new Bundle();
        args.putString("tag", "ReportCommentsFragment");
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With saved state the base implementation is returned and inflation is skipped, so
        // commentsSection and reportButton stay unset and no listeners are attached.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.coments_layout, container, false);
        // Views must be found before handlers are attached, since loadAllHandlers registers
        // listeners on both fields.
        findAllView(view);
        loadAllHandlers();
        loadAllServices();
        return view;
    }

    private void loadAllServices() {


    }

    private void loadAllHandlers() {
        commentsSection.addTextChangedListener(this);
        reportButton.setOnClickListener(this);
    }

    private void findAllView(View view) {
        commentsSection = (EditText) view.findViewById(R.id.report_comments);
        reportButton = view.findViewById(R.id.report_confirmation);
    }

    /**
     * Extra overload that goes straight to onCreateView, so it follows the same saved-state rule
     * and inflates a new view on each call.
     */
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Replaces the quality given to the constructor.
     */
    public void setAlreadySelectedQuality(String selectedQuality) {
        this.selectedQuality = selectedQuality;
    }

    @Override
    public void onClick(View view) {
        // The comment text is stored in RunTimeConstants before the service starts, which puts it
        // in shared state that code outside this dialog can read.
        RunTimeConstants.setComments(commentsSection.getText().toString());
        Intent i = new Intent(RunTimeConstants.getActivity(), ReportVideoService.class);
        RunTimeConstants.getActivity().startService(i);
        // Key is anime location, a slash, then episode location; for example "show1" and "ep3"
        // give "show1/ep3".
        String reportKey = RunTimeConstants.getSelectedAnimeModel().getAnimeLocation() + "/" + RunTimeConstants.getEpisodeLocation();
        // Re-reporting the same episode writes true to the same key again, so each key has one
        // entry.
        RunTimeConstants.reported.put(reportKey, true);
        Toast.makeText(RunTimeConstants.getActivity(), "Reported successfully!!", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every edit. Typing "a" into an empty box shows the button, and deleting it again
        // hides it, so an empty comment cannot be submitted.
        if (charSequence.length() > 0) {
            reportButton.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

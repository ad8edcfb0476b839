/*
 * Shows a two-button confirmation dialog whose title includes the hours since the stored
 * "first_time" timestamp. onViewCreated wires both buttons to DialogButtonListener and finds the
 * title view, which onActivityCreated then fills in, so the title relies on that lifecycle order.
 * onStart widens the dialog to 88 percent of the screen width, and button presses reach the
 * DialogCallback set through setCallback.
 */
package com.jalvaren.mobileprotecter.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.util.NotificationHelper;
import com.jalvaren.mobileprotecter.util.PreferenceStore;

public class ConfirmDialogFragment extends DialogFragment {

    private TextView titleView;
    /**
     * Read by DialogButtonListener; while it is null the buttons do nothing and the dialog stays
     * open.
     */
    DialogCallback callback;
    private View.OnClickListener buttonListener = new DialogButtonListener(this);


    private void setupViews(View rootView) {

        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.dialog_stop).setOnClickListener(buttonListener);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PreferenceStore preferences = PreferenceStore.getInstance(getActivity());
        long firstTime = preferences.getLong("first_time", 0);
        int usedHours = 0;
        // With no stored start time the title shows 0 hours; otherwise hoursBetween rounds up, so
        // 90 minutes shows as 2.
        if (firstTime > 0) usedHours = NotificationHelper.hoursBetween(firstTime, System.currentTimeMillis());

        titleView.setText(getResources().getString( R.string.dialog_title, usedHours));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the content is inflated, which is why this
        // runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog, null);

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For a 1080 px wide screen this gives (int)(1080 * 0.88) = 950 px, with the height
            // following the content.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.88F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
    }
}

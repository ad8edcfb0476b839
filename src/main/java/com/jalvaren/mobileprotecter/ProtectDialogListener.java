/*
 * Handles the stop-protection confirmation dialog. onStop resets the button label, flips
 * "protect__open" (true to false when opened from toggleProtect) and refreshes the notification,
 * while cancel changes nothing.
 */
package com.jalvaren.mobileprotecter;

import android.util.Log;

import com.jalvaren.mobileprotecter.ui.DialogCallback;
import com.jalvaren.mobileprotecter.util.NotificationHelper;

class ProtectDialogListener implements DialogCallback{
    final MainActivity activity;

    ProtectDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onStop() {
        boolean isOpen = activity.prefs.getBoolean("protect__open", false);
        activity.openButton.setText(R.string.protect);

        Log.e("Tag", "--------------------------onReceive----------------------------");

        activity.prefs.putBoolean("protect__open", !isOpen);
        NotificationHelper.showNotification(activity);
    }

    @Override
    public void onCancel() {

    }
}

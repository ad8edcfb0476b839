/*
 * Picks the screen that follows the guide: until AuthorizationHandler has stored the
 * "authorization" flag as true, the user is sent to AuthorizationActivity; after that, straight to
 * MainActivity. Either way the guide finishes, so back does not return to it.
 */
package com.jalvaren.mobileprotecter.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvaren.mobileprotecter.MainActivity;
import com.jalvaren.mobileprotecter.util.PreferenceStore;

class GuideHandler extends Handler {
    final GuideActivity activity;

    GuideHandler(GuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A missing flag counts as false, so first launches always go through the
                // authorization check.
                if (!PreferenceStore.getInstance(activity).getBoolean("authorization", false)) {
                    Intent intent = new Intent(activity, AuthorizationActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
        }
    }
}

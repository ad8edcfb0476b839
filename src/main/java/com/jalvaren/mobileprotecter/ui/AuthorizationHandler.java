/*
 * Drives the authorization check screen from the main loop. Message 1 redraws the check button
 * text with one to three dots and reposts itself every 450 ms until removed. Message 2 reads the
 * current Wi‑Fi and mobile data states: if both still match what AuthorizationActivity cached
 * before toggling, the check fails and the buttons are reset; otherwise the original states are
 * written back, the "authorization" flag is stored and MainActivity replaces this screen.
 */
package com.jalvaren.mobileprotecter.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalvaren.mobileprotecter.MainActivity;
import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.util.PreferenceStore;
import com.jalvaren.mobileprotecter.util.WifiState;

class AuthorizationHandler extends Handler {
    final AuthorizationActivity activity;

    AuthorizationHandler(AuthorizationActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1://checking animation
                activity.dotCount++;
                // Cycles the count 1, 2, 3, 1: from 3 it becomes 4 and is reset to 1, so the text
                // ends in a single dot.
                if (activity.dotCount > 3) activity.dotCount = 1;

                StringBuffer buffer = new StringBuffer(activity.getResources().getString(R.string.checking));
                for (int i = 0; i < activity.dotCount; i++)
                    buffer.append(".");
                activity.checkButton.setText(buffer.toString());
                // Reposting keeps the animation alive; each result path calls removeMessages(1) to
                // break this loop.
                activity.handler.sendEmptyMessageDelayed(1, 450);

                break;
            case 2://check result

                boolean wifi = WifiState.isWifiEnabled(activity);
                boolean mobile = WifiState.isMobileDataEnabled(activity);

                Log.e("protect", "wifi = " + wifi + "---cacheWifi = " + activity.cachedWifi + "---mobile = " + mobile + "---cacheMobile = " + activity.cachedMobile);

                // Both states unchanged means neither toggle took effect, so the check counts as
                // failed and the user can press the first button again.
                if (activity.cachedWifi == wifi && activity.cachedMobile == mobile) {
                    //no authorization

                    activity.handler.removeMessages(1);
                    activity.authButton.setEnabled(true);
                    activity.checkButton.setEnabled(false);
                    activity.checkButton.setText(R.string.granted);
                    Toast.makeText(activity, R.string.auth_fail, Toast.LENGTH_LONG).show();

                } else {

                    //restore the original network states
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        WifiState.setMobileDataEnabled(activity, activity.cachedMobile);
                    // Puts Wi‑Fi back to the value it had before the first button flipped it.
                    WifiState.setWifiEnabled(activity, activity.cachedWifi);

                    // GuideHandler reads this flag and skips this screen on later launches once it
                    // is true.
                    PreferenceStore.getInstance(activity).putBoolean("authorization", true);
                    activity.handler.removeMessages(1);
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP together with NEW_TASK starts MainActivity while the current
                    // activity finishes on the next line.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }

                break;
        }
    }
}

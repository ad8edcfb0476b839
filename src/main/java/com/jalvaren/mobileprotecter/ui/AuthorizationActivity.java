/*
 * Runs a permission check for toggling network state: the first button flips Wi‑Fi (and mobile
 * data below API 21) and remembers the original values in cachedWifi and cachedMobile. The second
 * button hands off to AuthorizationHandler, which animates the button text and, 20 seconds later,
 * compares the live states with the cached ones to decide whether the toggle took effect.
 */
package com.jalvaren.mobileprotecter.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.util.WifiState;

public class AuthorizationActivity extends BaseActivity {

    Button authButton;
    Button checkButton;
    /**
     * Constructed with the no-argument Handler constructor during field initialisation, so its
     * messages run on the thread that builds the activity; AuthorizationHandler reads and writes
     * this activity's fields directly.
     */
    Handler handler = new AuthorizationHandler(this);

    /**
     * Number of dots shown after the checking text, cycled 1 to 3 by the handler.
     */
    int dotCount;
    /**
     * States captured before toggling; cachedMobile is only assigned below API 21, otherwise it
     * keeps its previous value, initially false.
     */
    boolean cachedWifi, cachedMobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_permission);
        authButton = (Button) findViewById(R.id.permission_auth);
        checkButton = (Button) findViewById(R.id.permission_auth_check);
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.permission_auth:
                //auth operation
                cachedWifi = WifiState.isWifiEnabled(this);
                // Inverting the current state gives the check something to detect: if the state
                // later still equals cachedWifi, the toggle did not happen.
                WifiState.setWifiEnabled(this, !cachedWifi);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && WifiState.isMobileDataSupported(this)) {//mobile data is only toggled below API 21
                    cachedMobile = WifiState.isMobileDataEnabled(this);
                    WifiState.setMobileDataEnabled(this, !cachedMobile);
                }
                // The check is only reachable after a toggle, because the cached values it
                // compares against are set just above.
                authButton.setEnabled(false);
                checkButton.setEnabled(true);

                break;
            case R.id.permission_auth_check:
                //check operation
                handler.sendEmptyMessage(1);//animation
                // Message 1 starts the repeating dot animation; message 2 runs the comparison
                // after 20 * 1000 ms, i.e. 20 seconds.
                handler.sendEmptyMessageDelayed(2, 20 * 1000);//check
                break;
        }

    }
}

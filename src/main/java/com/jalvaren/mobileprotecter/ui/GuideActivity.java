/*
 * Shows the guide layout for three seconds, then GuideHandler routes to the authorization check or
 * the main screen.
 */
package com.jalvaren.mobileprotecter.ui;

import android.os.Bundle;
import android.os.Handler;

import com.jalvaren.mobileprotecter.R;

public class GuideActivity extends BaseActivity {

    private Handler handler = new GuideHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setupWindow();
        // Message 1 after 3 * 1000 ms, i.e. 3 seconds, triggers the routing in GuideHandler.
        handler.sendEmptyMessageDelayed(1, 3 * 1000);
    }
}

/*
 * Base class for the app's activities, with two helpers a subclass may call to set up its window.
 * One hides every bar; the other shows the app's logo and title.
 */
package com.jalvaren.mobileprotecter.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

import com.jalvaren.mobileprotecter.R;

public class BaseActivity extends Activity {

    /**
     * Shows the activity full screen: no status bar and no action bar.
     */
    protected void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window's theme has no action bar, so both helpers
        // check it before use.
        if (actionBar != null) actionBar.hide();
    }

    /**
     * Puts the app's logo and name in the action bar.
     */
    protected void initActivity() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.app_logo);
            actionBar.setTitle(R.string.app_name);
        }
    }
}

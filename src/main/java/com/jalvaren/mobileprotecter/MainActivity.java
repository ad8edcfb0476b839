/*
 * Runs the main screen. It shows the saved delay mode, target network and time window, opens a
 * settings fragment when a row is clicked, and turns protection on or off from one button.
 * Settings go through a shared PreferenceStore. The activity registers itself with it so that
 * onSharedPreferenceChanged can relabel the button when "protect__open" changes, including when
 * the dialog listener or RemainService writes it. Fragments report back through onFragmentResult,
 * which sets the row text and pops the back stack. onCreate must get prefs before initViews,
 * because initViews reads prefs and looks up the views that later calls depend on.
 */
package com.jalvaren.mobileprotecter;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaren.mobileprotecter.ui.BaseActivity;
import com.jalvaren.mobileprotecter.ui.ConfirmDialogFragment;
import com.jalvaren.mobileprotecter.ui.DialogCallback;
import com.jalvaren.mobileprotecter.ui.OnFragmentResultListener;
import com.jalvaren.mobileprotecter.ui.ProtectObjectFragment;
import com.jalvaren.mobileprotecter.ui.ProtectStateFragment;
import com.jalvaren.mobileprotecter.ui.TimeIntervalFragment;
import com.jalvaren.mobileprotecter.util.NotificationHelper;
import com.jalvaren.mobileprotecter.util.PreferenceStore;

public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, OnFragmentResultListener {
    private TextView modelText;
    private TextView intervalText;
    private TextView objectText;
    Button openButton;
    /**
     * Holds the settings fragment last opened by onClick, or null. It blocks a second click on the
     * same row while that fragment is showing, and it is cleared on Back or when a fragment
     * returns a result.
     */
    private Fragment currentFragment;
    PreferenceStore prefs;

    /**
     * Handles the stop-confirmation dialog. It reaches back into this activity's prefs and
     * openButton, so those two fields are package-visible.
     */
    private DialogCallback dialogListener = new ProtectDialogListener(this);

    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            // Replacing the content and adding it to the back stack lets Back, or popBackStack in
            // onFragmentResult, return to the main rows. commitAllowingStateLoss does not throw if
            // the commit happens after state has been saved.
            getFragmentManager().beginTransaction().replace(R.id.main_fragment_content,
                    fragment).addToBackStack(null).setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
        }
    }

    private void startRemainService() {
        // The intent has no action, so if the service is already running, onStartCommand takes
        // neither branch and nothing is toggled.
        Intent intent = new Intent(this, RemainService.class);
        startService(intent);
    }

    private void initViews() {
        modelText = (TextView) findViewById(R.id.main_protect_state_model_text);
        intervalText = (TextView) findViewById(R.id.main_protect_time_interval_text);
        objectText = (TextView) findViewById(R.id.main_protect_object_text);
        openButton = (Button) findViewById(R.id.main_open_protect);
        // Restores the button label and notification from the saved flag. A flag that was never
        // written reads as false and leaves the label untouched.
        boolean isOpen = prefs.getBoolean("protect__open", false);
        if (isOpen) {
            openButton.setText(R.string.protecting_model);
            NotificationHelper.showNotification(this);
        }

        refreshModelText();
        refreshObjectText();
        refreshIntervalText();
    }

    private void toggleProtect() {
        boolean isOpen = prefs.getBoolean("protect__open", false);

        // Turning protection off goes through the dialog, whose listener writes the flag. Turning
        // it on happens at once.
        if (isOpen) { //如果保护已经开启，弹出用户确认对话框。
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
            fragment.setCallback(dialogListener);
            fragment.show(getFragmentManager(), "dialog");

        } else {
            openButton.setText(R.string.protecting_model);

            Log.e("Tag", "--------------------------onReceive----------------------------");

            // isOpen is false in this branch, so this always stores true.
            prefs.putBoolean("protect__open", !isOpen);

            // -1 means first_time was never set, so only the first activation records a timestamp
            // and later ones keep it.
            long time = prefs.getLong("first_time", -1L);
            if(time<0)
            {
                prefs.putLong("first_time",System.currentTimeMillis());
            }
            NotificationHelper.showNotification(this);
        }

    }

    private void refreshModelText() {
        // An unknown stored value leaves the text unchanged. The same three keys select the 10 ms,
        // 5 min and 10 min delays in RemainService.scheduleProtect.
        String model = prefs.getString("protect_type",
                "immediately");
        if (model.equals("immediately")) {
            modelText.setText(R.string.immediately);
        } else if (model.equals("five")) {
            modelText.setText(R.string.five_min);
        } else if (model.equals("ten")) {
            modelText.setText(R.string.ten_min);
        }
    }

    private void refreshObjectText() {
        String objectString = prefs.getString("protect_object",
                "mobile");
        if (objectString.equals("mobile")) {
            objectText.setText(R.string.mobile);
        } else if (objectString.equals("wifi")) {
            objectText.setText(R.string.wifi);
        } else if (objectString.equals("wifi_and_mobile")) {
            objectText.setText(R.string.wifi_and_mobile);
        }
    }

    private void refreshIntervalText() {
        String startTime = prefs.getString("start_time", "22:00");
        String endTime = prefs.getString("end_time", "06:00");
        // With the defaults this shows "22:00-06:00".
        String period = new StringBuffer(startTime).append("-").append(endTime).toString();
        intervalText.setText(period);
    }

    //OnFragmentResultListener callback func
    @Override
    public void onFragmentResult(Fragment fragment, String value, String data) {
        // The value string is shown exactly as the fragment sent it, and the fragment's type picks
        // the row.
        if (fragment instanceof ProtectStateFragment) {
            modelText.setText(value);
        } else if (fragment instanceof ProtectObjectFragment) {
            objectText.setText(value);
        } else if (fragment instanceof TimeIntervalFragment) {
            intervalText.setText(value);
        }
        // Popping closes the fragment, and clearing currentFragment lets that row be opened again.
        getFragmentManager().popBackStack();
        currentFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the open fragment, so the reference is cleared to let its row reopen it.
        if (currentFragment != null) {
            currentFragment = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_protect_object:
                // A repeat click on the row whose fragment is showing does nothing. A click on
                // another row replaces the shown fragment.
                if(currentFragment!=null && currentFragment instanceof ProtectObjectFragment)
                return;
                ProtectObjectFragment objectFragment = new ProtectObjectFragment();
                objectFragment.setListener(this);
                showFragment(objectFragment);
                currentFragment = objectFragment;
                break;

            case R.id.main_protect_time_interval:
                if(currentFragment!=null && currentFragment instanceof TimeIntervalFragment)
                    return;
                TimeIntervalFragment intervalFragment = new TimeIntervalFragment();
                intervalFragment.setListener(this);
                showFragment(intervalFragment);
                currentFragment = intervalFragment;
                break;

            case R.id.main_screen_off_protect:
                if(currentFragment!=null && currentFragment instanceof ProtectStateFragment)
                    return;
                ProtectStateFragment stateFragment = new ProtectStateFragment();
                stateFragment.setListener(this);
                showFragment(stateFragment);
                currentFragment = stateFragment;
                break;

            case R.id.main_open_protect:
                toggleProtect();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        prefs = PreferenceStore.getInstance(this);
        // Needed before any write to "protect__open" so the button label follows it.
        prefs.registerListener(this);

        initActivity();

        // The service is started before initViews, so screen monitoring begins even if view setup
        // fails.
        startRemainService();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes sure the service is running whenever the activity is brought back with a new
        // intent.
        startRemainService();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the on/off flag. The label is set from the stored value, not toggled, so
        // it matches whoever wrote the flag.
        if(key.equals("protect__open"))
        {
            boolean isOpen = sharedPreferences.getBoolean(key, false);
            if(isOpen)
            {
                openButton.setText(R.string.protecting_model);
            }else{
                openButton.setText(R.string.protect);
            }
        }
    }

}

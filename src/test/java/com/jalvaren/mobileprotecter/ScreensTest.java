/*
 * Covers the screens in launch order: the GuideActivity splash, AuthorizationActivity's check that
 * the app can switch Wi-Fi, MainActivity's stored choices and protect button, the confirm dialog
 * that turns protection off, and the notification's switch and tap. Time is moved forward with the
 * main looper's idleFor, so delays such as the splash wait and the checking animation pass without
 * real waiting. Results are read from preferences, started activity and service intents, toasts,
 * and views inflated from the posted notification.
 */
package com.jalvaren.mobileprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.jalvaren.mobileprotecter.ui.AuthorizationActivity;
import com.jalvaren.mobileprotecter.ui.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ScreensTest extends AppTest {

    private String startedAfterSplash() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Nothing has started at 2.9 seconds. The next 100 ms, reaching 3 seconds, starts the next
        // screen and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(guide).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensAuthorizationUntilAuthorizedThenMain() {
        // With no authorization flag the splash leads to authorization; once the flag is stored,
        // it leads straight to main.
        assertEquals(AuthorizationActivity.class.getName(), startedAfterSplash());
        prefs.putBoolean("authorization", true);
        assertEquals(MainActivity.class.getName(), startedAfterSplash());
    }

    /**
     * The shared first half of the authorization flow: Wi-Fi starts on, and the auth button
     * switches it off, disables itself and enables the check button.
     */
    private AuthorizationActivity authorizeAndCheck(WifiManager wifi) {
        wifi.setWifiEnabled(true);
        AuthorizationActivity activity = Robolectric.setupActivity(AuthorizationActivity.class);
        Button auth = activity.findViewById(R.id.permission_auth);
        Button check = activity.findViewById(R.id.permission_auth_check);
        assertFalse(check.isEnabled());
        auth.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(auth.isEnabled());
        assertTrue(check.isEnabled());
        check.performClick();
        idle();
        // The check button's label gains a dot as time passes, reaching two dots within the next
        // 450 ms.
        assertEquals("Checking.", check.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals("Checking..", check.getText().toString());
        return activity;
    }

    @Test
    public void authorizationStoredWhenTheSwitchTookEffect() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AuthorizationActivity activity = authorizeAndCheck(wifi);
        // Wi-Fi was still off when the check looked, so the switch took effect. After the check,
        // Wi-Fi is back on, the flag is stored and main opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(prefs.getBoolean("authorization", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authorizationFailsWhenNothingChanged() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AuthorizationActivity activity = authorizeAndCheck(wifi);
        wifi.setWifiEnabled(true); // the platform refused the switch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Finding Wi-Fi on again means nothing changed. A failure toast shows, the auth button is
        // enabled again, and the check button is disabled with the granted label; no flag is
        // stored and no screen opens.
        assertEquals(app.getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(((Button) activity.findViewById(R.id.permission_auth)).isEnabled());
        Button check = activity.findViewById(R.id.permission_auth_check);
        assertFalse(check.isEnabled());
        assertEquals(app.getString(R.string.granted), check.getText().toString());
        assertFalse(prefs.getBoolean("authorization", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainScreenShowsStoredChoicesAndStartsService() {
        // The stored keys five and wifi_and_mobile are shown as their labels. With no window
        // stored, 22:00-06:00 is shown.
        prefs.putString("protect_type", "five");
        prefs.putString("protect_object", "wifi_and_mobile");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View root = main.getWindow().getDecorView();
        assertEquals(app.getString(R.string.five_min), text(root, R.id.main_protect_state_model_text));
        assertEquals(app.getString(R.string.wifi_and_mobile), text(root, R.id.main_protect_object_text));
        assertEquals("22:00-06:00", text(root, R.id.main_protect_time_interval_text));
        assertEquals(app.getString(R.string.protect), text(root, R.id.main_open_protect));
        // Opening the main screen also requests a start of RemainService.
        assertEquals(RemainService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void protectionOnStoresFlagAndFirstTimeOnceAndNotifies() {
        // first_time is set 90 minutes ago. Turning protection on must keep it, and the
        // notification's description is formatted with 2 for this span.
        long firstTime = System.currentTimeMillis() - 90 * 60 * 1000;
        prefs.putLong("first_time", firstTime);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_open_protect).performClick();
        assertTrue(prefs.getBoolean("protect__open", false));
        assertEquals(firstTime, prefs.getLong("first_time", -1));
        assertEquals(app.getString(R.string.protecting_model), text(main.getWindow().getDecorView(), R.id.main_open_protect));
        View shown = notificationView();
        assertEquals(app.getString(R.string.notification_title), text(shown, R.id.notification_title));
        assertEquals(app.getString(R.string.notification_description, 2), text(shown, R.id.notification_des));
    }

    private DialogFragment openConfirmDialog(MainActivity main) {
        main.findViewById(R.id.main_open_protect).performClick();
        main.getFragmentManager().executePendingTransactions();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void protectionOffGoesThroughTheConfirmDialog() {
        prefs.putBoolean("protect__open", true);
        // Protection has been on since just under five hours ago, and the dialog title is
        // formatted with 5.
        prefs.putLong("first_time", System.currentTimeMillis() - 5 * 3600 * 1000 + 60 * 1000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        DialogFragment dialog = openConfirmDialog(main);
        assertEquals(app.getString(R.string.dialog_title, 5), text(dialog.getView(), R.id.dialog_title));
        // Cancel closes the dialog and keeps protection on. Stop turns protection off, resets the
        // button label and reposts the notification with the unprotected title.
        dialog.getView().findViewById(R.id.dialog_cancel).performClick();
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
        assertTrue(prefs.getBoolean("protect__open", false));

        openConfirmDialog(main).getView().findViewById(R.id.dialog_stop).performClick();
        idle();
        assertFalse(prefs.getBoolean("protect__open", true));
        assertEquals(app.getString(R.string.protect), text(main.getWindow().getDecorView(), R.id.main_open_protect));
        assertEquals(app.getString(R.string.notification_unprotected_title), text(notificationView(), R.id.notification_title));
    }

    @Test
    public void notificationSwitchFlipsProtectionAndTapReopensMain() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears the start requested by opening main, so the next started service is the one sent
        // by the notification button.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.main_open_protect).performClick();

        // Clicking the inflated button fires its pending intent, which asks to start RemainService
        // with the change action; the test delivers that intent by hand.
        notificationView().findViewById(R.id.notification_button).performClick();
        idle();
        Intent change = shadowOf(app).getNextStartedService();
        assertEquals("com.jalvaren.mobile.protect.change", change.getAction());
        Robolectric.buildService(RemainService.class, change).create().startCommand(0, 1);
        // The change action flips protection from on to off, and both the main screen and the
        // notification follow.
        assertFalse(prefs.getBoolean("protect__open", true));
        assertEquals(app.getString(R.string.protect), text(main.getWindow().getDecorView(), R.id.main_open_protect));
        assertEquals(app.getString(R.string.notification_unprotected_title), text(notificationView(), R.id.notification_title));

        // Sending the notification's content intent starts MainActivity.
        notification().contentIntent.send();
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}

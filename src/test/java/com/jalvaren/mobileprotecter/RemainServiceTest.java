/*
 * Exercises RemainService against Robolectric's Wi-Fi, telephony, audio and power shadows. Each
 * test starts with protection on and the window set to 00:00-00:00, which counts as the whole day.
 * The service is created once per test and reacts to screen broadcasts sent through the
 * application. Work done off the main thread is awaited by polling the notification or the network
 * state for about 2 seconds. The window test moves the default time zone and TimeFormats' shared
 * format, and restoreZone puts both back after every test.
 */
package com.jalvaren.mobileprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.jalvaren.mobileprotecter.util.TimeFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.TimeZone;

public class RemainServiceTest extends AppTest {
    private WifiManager wifi;
    private TelephonyManager telephony;
    private ServiceController<RemainService> service;
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void protectAllDay() {
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        prefs.putBoolean("protect__open", true);
        prefs.putString("start_time", "00:00");
        prefs.putString("end_time", "00:00");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        TimeFormats.timeFormat.setTimeZone(zone);
    }

    private void networks(boolean wifiOn, boolean mobileOn) {
        wifi.setWifiEnabled(wifiOn);
        // Sets the starting state of both networks through the shadowed managers the assertions
        // read back.
        telephony.setDataEnabled(mobileOn);
    }

    private void startService() {
        // Created only once per test, so later broadcasts reach the same service instance.
        if (service == null) service = Robolectric.buildService(RemainService.class).create();
    }

    private void screen(String action) {
        startService();
        // Clearing notifications first lets notification() tell whether this broadcast led to a
        // new one.
        notifications().cancelAll();
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the protect thread to finish: executeProtect ends by posting the notification. */
    private void awaitProtect() throws InterruptedException {
        // Polls every 10 ms, for at most 200 tries, which is about 2 seconds.
        for (int i = 0; i < 200 && notification() == null; i++) Thread.sleep(10);
        assertNotNull(notification());
    }

    private void assertNetworks(boolean wifiOn, boolean mobileOn) {
        assertEquals("wifi", wifiOn, wifi.isWifiEnabled());
        assertEquals("mobile", mobileOn, telephony.isDataEnabled());
    }

    /** Checks that no protect thread ran, giving a pending one time to misfire. */
    private void assertUnprotected(boolean wifiOn, boolean mobileOn) throws InterruptedException {
        // The wait gives a protect step that should not run time to post its notification before
        // the check.
        Thread.sleep(200);
        assertNull(notification());
        assertNetworks(wifiOn, mobileOn);
    }

    @Test
    public void screenOffSwitchesOffTheChosenNetworksAndScreenOnRestoresWhatWasOn() throws Exception {
        prefs.putString("protect_object", "wifi_and_mobile");
        // Wi-Fi starts off and mobile data on. Protection switches off mobile data only, and
        // screen-on brings back only that, so Wi-Fi stays off throughout.
        networks(false, true);
        screen(Intent.ACTION_SCREEN_OFF);
        awaitProtect();
        assertNetworks(false, false);
        screen(Intent.ACTION_SCREEN_ON);
        assertNetworks(false, true);

        prefs.putString("protect_object", "mobile");
        networks(true, true);
        screen(Intent.ACTION_SCREEN_OFF);
        awaitProtect();
        assertNetworks(true, false);
        screen(Intent.ACTION_SCREEN_ON);
        assertNetworks(true, true);

        // With protect_object wifi and both networks on, only Wi-Fi goes off and comes back.
        prefs.putString("protect_object", "wifi");
        screen(Intent.ACTION_SCREEN_OFF);
        awaitProtect();
        assertNetworks(false, true);
        screen(Intent.ACTION_SCREEN_ON);
        assertNetworks(true, true);
    }

    @Test
    public void screenOnCancelsAPendingSwitch() throws Exception {
        // With the ten delay, screen-off does not protect at once, and the screen-on that follows
        // must leave nothing pending.
        prefs.putString("protect_type", "ten");
        prefs.putString("protect_object", "wifi_and_mobile");
        networks(true, true);
        screen(Intent.ACTION_SCREEN_OFF);
        assertUnprotected(true, true);
        screen(Intent.ACTION_SCREEN_ON);
        assertUnprotected(true, true);
    }

    @Test
    public void switchOffMusicAndCallsSkipProtection() throws Exception {
        prefs.putString("protect_object", "wifi");
        networks(true, false);
        // Three conditions are checked one at a time: protection off, music playing and a call in
        // progress; none of them lets Wi-Fi be switched off.
        prefs.putBoolean("protect__open", false);
        screen(Intent.ACTION_SCREEN_OFF);
        assertUnprotected(true, false);

        prefs.putBoolean("protect__open", true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        screen(Intent.ACTION_SCREEN_OFF);
        assertUnprotected(true, false);

        shadowOf(audio).setIsMusicActive(false);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        screen(Intent.ACTION_SCREEN_OFF);
        assertUnprotected(true, false);

        // With music stopped and the call idle again, the same broadcast protects and Wi-Fi goes
        // off; mobile data was already off.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screen(Intent.ACTION_SCREEN_OFF);
        awaitProtect();
        assertNetworks(false, false);
    }

    /** Moves the default time zone so that the local time now is hour:MM, MM being now's minutes. */
    private static void localHour(int hour) {
        // Takes the current UTC hour from epoch milliseconds, which carry no time zone.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // Picks an offset in -11..12 so that the UTC hour plus the offset is the wanted hour mod
        // 24. For example, for wanted 3 at UTC 20: floorMod(-6, 24) is 18, minus 11 gives 7, and
        // 20 + 7 = 27, which is 3.
        int offset = Math.floorMod(hour - utcHour + 11, 24) - 11;
        // %+03d gives a sign and two digits, so 7 becomes GMT+07:00 and -5 becomes GMT-05:00.
        TimeZone local = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
        TimeZone.setDefault(local);
        // TimeFormats.timeFormat keeps its own zone, so it has to be moved along with the default.
        TimeFormats.timeFormat.setTimeZone(local);
    }

    private boolean inWindow(String start, String end, int hour) throws Exception {
        prefs.putString("start_time", start);
        prefs.putString("end_time", end);
        localHour(hour);
        // isInProtectTime is private, so it is called by reflection on the running service.
        Method isInProtectTime = RemainService.class.getDeclaredMethod("isInProtectTime");
        isInProtectTime.setAccessible(true);
        return (Boolean) isInProtectTime.invoke(service.get());
    }

    @Test
    public void protectTimeWindowRules() throws Exception {
        startService();
        // A window that passes midnight covers late evening and early morning, and a daytime
        // window excludes times before and after it.
        assertTrue(inWindow("22:00", "06:00", 23));
        assertTrue(inWindow("22:00", "06:00", 3));
        assertFalse(inWindow("22:00", "06:00", 12));
        assertTrue(inWindow("09:00", "17:00", 12));
        assertFalse(inWindow("09:00", "17:00", 20));
        assertFalse(inWindow("09:00", "17:00", 7));
        // Equal start and end cover the whole day. A start a few minutes after the end wraps
        // through midnight, so 02:xx falls inside. An unparsable time is never inside.
        assertTrue(inWindow("08:00", "08:00", 15));
        assertTrue(inWindow("08:30", "08:10", 2));
        assertFalse(inWindow("nine", "17:00", 12));
    }

    @Test
    public void bootStartsTheServiceWhichNotifiesAndProtects() throws Exception {
        prefs.putString("protect_object", "wifi");
        networks(true, false);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The screen is reported off during boot, and the test expects protection to follow once
        // the service starts.
        shadowOf(power).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The receiver only requests the start; the test takes that intent and builds the service
        // from it by hand.
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals("com.jalvaren.mobile.protect.boot.completed", boot.getAction());
        assertEquals(RemainService.class.getName(), boot.getComponent().getClassName());
        Robolectric.buildService(RemainService.class, boot).create().startCommand(0, 1);
        assertNotNull(notification());
        // Protection runs off the main thread, so Wi-Fi is polled for about 2 seconds.
        for (int i = 0; i < 200 && wifi.isWifiEnabled(); i++) Thread.sleep(10);
        assertNetworks(false, false);
    }

    @Test
    public void serviceStartsItselfAgainWhenDestroyed() {
        startService();
        // Destroying the service must request a new start of RemainService.
        service.destroy();
        assertEquals(RemainService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

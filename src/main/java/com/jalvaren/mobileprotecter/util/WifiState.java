/*
 * Every method looks up its system service again from the given Context, so no state is kept
 * between calls. Reflection failures, whether the method is missing or the call throws, are logged
 * under the tag protect and turned into null. The public methods turn that null into false or into
 * doing nothing.
 */
package com.jalvaren.mobileprotecter.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads and switches Wi-Fi through WifiManager, and mobile data through the platform's own switch:
 * ConnectivityManager's below API 21, TelephonyManager's from API 21 on. Both data switches are
 * hidden or restricted, so they are reached by reflection; a switch the platform refuses is
 * logged and changes nothing.
 */
public class WifiState {

    private static WifiManager wifiManager(Context context) {
        // WifiManager is taken from the application context, whatever kind of Context was passed
        // in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        wifiManager(context).setWifiEnabled(enabled);
    }

    private static Object dataSwitchOwner(Context context) {
        return context.getSystemService(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? Context.CONNECTIVITY_SERVICE : Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the data switch's getter or setter, or null when the platform has none.
     */
    private static Method dataSwitch(Object owner, boolean setter) {
        // For example, on API 19 the setter looked up is setMobileDataEnabled(boolean), and on API
        // 23 it is setDataEnabled(boolean).
        String name = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? (setter ? "setMobileDataEnabled" : "getMobileDataEnabled")
                : (setter ? "setDataEnabled" : "getDataEnabled");
        try {
            // getMethod finds only public methods, declared or inherited, on the service object's
            // runtime class.
            return setter ? owner.getClass().getMethod(name, boolean.class)
                    : owner.getClass().getMethod(name);
        } catch (Exception e) {
            Log.e("protect", "no mobile data switch " + name, e);
            return null;
        }
    }

    public static boolean isMobileDataSupported(Context context) {
        Object owner = dataSwitchOwner(context);
        // Counts as supported only when the service exists and both the getter and the setter are
        // found; each failed lookup logs its own error.
        return owner != null && dataSwitch(owner, true) != null && dataSwitch(owner, false) != null;
    }

    /**
     * Calls the data switch's getter, or its setter with args. Returns null when the platform has
     * no such switch or refuses the call.
     */
    private static Object callDataSwitch(Context context, boolean setter, Object... args) {
        Object owner = dataSwitchOwner(context);
        Method method = owner == null ? null : dataSwitch(owner, setter);
        if (method == null) return null;
        try {
            // invoke wraps anything the switch throws, such as a permission refusal, in
            // InvocationTargetException, which lands in the catch below.
            return method.invoke(owner, args);
        } catch (Exception e) {
            Log.e("protect", "mobile data switch refused", e);
            return null;
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        // A null result, from a missing or refused switch, reads as disabled.
        return Boolean.TRUE.equals(callDataSwitch(context, false));
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // The setter's result is dropped; isMobileDataEnabled shows whether the change took place.
        callDataSwitch(context, true, enabled);
    }
}

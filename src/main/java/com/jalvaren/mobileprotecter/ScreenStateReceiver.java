/*
 * Forwards screen broadcasts to RemainService, which registers it for screen on and screen off.
 * Screen on restores the cached networks. Screen off clears the cache before protectIfIdle, so a
 * skipped check leaves nothing to restore.
 */
package com.jalvaren.mobileprotecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvaren.mobileprotecter.util.WifiState;

class ScreenStateReceiver extends BroadcastReceiver {
    final RemainService service;
    ScreenStateReceiver(RemainService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("protect", "--------------------------onReceive----------------------------" + action);
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.resetNetworkingState();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.cachedMobileState = false;
            service.cachedWifiState = false;
            service.protectIfIdle();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Log.e(
                    "protect",
                    action
                            + "--------------------------resetNetworkingState mCacheMobileState-"
                            + service.cachedMobileState + "---mCacheWifiState = " + service.cachedWifiState);

            boolean isOpenMobile = false;
            boolean isOpenWifi = false;

            if (service.cachedMobileState) {
                isOpenMobile =
                        service.cachedMobileState != WifiState
                                .isMobileDataEnabled(context);

            }

            if (service.cachedWifiState) {
                isOpenWifi =
                        service.cachedWifiState != WifiState.isWifiEnabled(context);
            }
            if (isOpenMobile || isOpenWifi) {
                service.startProtectThread(isOpenMobile, isOpenWifi, 500l);
            }
        }
    }
}

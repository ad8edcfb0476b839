/*
 * Any other action delivered to this receiver is ignored, so only the boot-completed broadcast
 * starts the service.
 */
package com.jalvaren.mobileprotecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts RemainService with the boot action once the phone has booted.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, RemainService.class);
            // This action string is exactly what the started service sees from getAction(), and
            // the tests expect it unchanged.
            serviceIntent.setAction("com.jalvaren.mobile.protect.boot.completed");
            context.startService(serviceIntent);
        }
    }
}

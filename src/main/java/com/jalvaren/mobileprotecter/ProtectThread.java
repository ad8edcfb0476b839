/*
 * Runs one delayed protection step for RemainService. It sleeps for delayMillis and then calls
 * executeProtect with the mobile and wifi flags fixed at construction. An interrupt during the
 * sleep ends the thread without switching anything.
 */
package com.jalvaren.mobileprotecter;

import android.util.Log;

class ProtectThread extends Thread {

    final RemainService service;
    private boolean mobileFlag;
    private boolean wifiFlag;
    private long delayMillis;

    public ProtectThread(RemainService service, boolean mobileFlag, boolean wifiFlag, long delayMillis) {
        super();
        this.service = service;
        this.mobileFlag = mobileFlag;
        this.wifiFlag = wifiFlag;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // An interrupt (screen on) cancels the pending switch: executeProtect does not run.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Log.e("protect", "-------------------------Execute thread interrupted----------------------------");
            e.printStackTrace();
            return;
        }
        // Runs on this worker thread, not on the main thread.
        this.service.executeProtect(mobileFlag, wifiFlag);
    }
}

/*
 * Keeps running in the background to switch off mobile data and/or wifi after the screen goes off
 * and to restore them when it comes on. onCreate registers a ScreenStateReceiver and a call-state
 * listener. On screen off, the receiver calls protectIfIdle, which checks the on/off flag, music,
 * call state and the time window, caches which networks are on, and starts a ProtectThread. That
 * thread sleeps for the configured delay before executeProtect switches those networks off. On
 * screen on, resetNetworkingState interrupts any pending thread and turns back on whatever the
 * cache recorded as on.
 */
package com.jalvaren.mobileprotecter;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalvaren.mobileprotecter.util.NotificationHelper;
import com.jalvaren.mobileprotecter.util.PreferenceStore;
import com.jalvaren.mobileprotecter.util.TimeFormats;
import com.jalvaren.mobileprotecter.util.WifiState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemainService extends Service {
    private PreferenceStore prefs;
    private ProtectThread protectThread;
    private ScreenStateReceiver screenReceiver;
    private TelephonyManager telephony;

    /**
     * Set by the call-state listener. protectIfIdle does nothing unless this is true.
     */
    boolean phoneIdle;
    /**
     * These record network states captured when protection was scheduled. executeProtect switches
     * a network off, and resetNetworkingState switches it back on, only if it is recorded here as
     * enabled, so a network that was already off stays off.
     */
    boolean cachedMobileState;
    boolean cachedWifiState;

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            phoneIdle = state == TelephonyManager.CALL_STATE_IDLE;
        }
    };

    private void registerScreenReceiver() {
        // The null check prevents double registration. shutdownProtect sets it back to null after
        // unregistering.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, and binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceStore.getInstance(this);
        registerScreenReceiver();
        telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Keeps phoneIdle current for as long as the service lives.
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the receiver and call-state listener and interrupt the thread before starting
        // a new instance, whose onCreate registers its own.
        shutdownProtect();
        // Stops call-state updates for this instance before a new one registers its own listener.
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        //再次启动服务
        Intent intent = new Intent(this, RemainService.class);
        // Starting the service from onDestroy asks the system for a fresh instance, so screen
        // monitoring carries on.
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d("protect", "onStartCommand action:" + action);
            // Flips protection from outside the activity. MainActivity's preference listener
            // relabels its button.
            if ("com.jalvaren.mobile.protect.change".equals(action)) {
                boolean isOpen = prefs.getBoolean("protect__open", false);
                prefs.putBoolean("protect__open", !isOpen);
                NotificationHelper.showNotification(this);
            } else if ("com.jalvaren.mobile.protect.boot.completed".equals(action)) {
                NotificationHelper.showNotification(this);
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    if (!pm.isInteractive()) protectIfIdle();
                } else {
                    if (!pm.isScreenOn()) protectIfIdle();
                }
            }
        }
        // START_STICKY makes the system restart the service after it is killed, with a null
        // intent, which the check above skips.
        return START_STICKY; //默认会返回START_STICKY
    }

    /**
     * 启动保护线程
     *
     * @param isOpenMobile  是否关闭移动网络
     * @param isOpenWifi    是否关闭wifi连接
     */
    private void scheduleProtect(boolean isOpenMobile, boolean isOpenWifi) {
        // An unknown mode leaves the delay at 0, so the thread acts at once. For example, "five"
        // gives 1000*60*5 = 300000 ms.
        String model = prefs.getString("protect_type", "immediately");
        long executeMillis = 0;
        if (model.equals("immediately")) {
            executeMillis = 10; //10毫秒
        } else if (model.equals("five")) {
            executeMillis = 1000 * 60 * 5; //5分钟
        } else if (model.equals("ten")) {
            executeMillis = 1000 * 60 * 10; //10分钟
        }
        startProtectThread(isOpenMobile, isOpenWifi, executeMillis);
    }

    /**
     * 启动Thread，结束手机使用网络
     *
     * @param isOpenMobile
     * @param isOpenWifi
     */
    final void startProtectThread(boolean isOpenMobile, boolean isOpenWifi, long executeMillis) {
        // The callers are scheduleProtect and ScreenStateReceiver, which uses a 500 ms delay. The
        // reference is kept so that interruptProtectThread can cancel the sleep.
        protectThread = new ProtectThread(this, isOpenMobile, isOpenWifi, executeMillis);
        protectThread.start();
    }

    private void shutdownProtect() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        interruptProtectThread();
    }

    /**
     * 执行保护任务
     *
     * @param isOpenMobile 移动网络配置状态
     * @param isOpenWifi   WIFI网络配置状态
     */
    final void executeProtect(boolean isOpenMobile, boolean isOpenWifi) {
        Log.d("protect", "executeProject --- mobile = " + isOpenMobile + "----wifi = " + isOpenWifi);
        // switchOffMobileData acts only if mobile data was on when cached.
        if (isOpenMobile) {
            switchOffMobileData();
        }
        // Sets wifi to !cachedWifiState, which means off, and only when it was cached as on.
        if (isOpenWifi && cachedWifiState) {
            WifiState.setWifiEnabled(this, !cachedWifiState);
        }
        Log.e("protect", "execute protect finish");
        NotificationHelper.showNotification(this);
    }

    /**
     * 中止保护任务
     */
    private void interruptProtectThread() {
        if (protectThread != null) {
            protectThread.interrupt();
        }
    }

    /**
     * 判断当前是否在保护时间段内
     *
     * @return 是否在保护时间段内Boolean
     */
    private boolean isInProtectTime() {
        // Reads start and end as times of day, puts them on today's date and tests the current
        // time. A parse failure is logged and returns false.
        boolean result = false;
        String startTimeString = prefs.getString("start_time", "22:00");
        String endTimeString = prefs.getString("end_time", "06:00");
        try {
            Date startDate = TimeFormats.timeFormat.parse(startTimeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // 开始时间
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = calendar.get(Calendar.MINUTE);

            Date endDate = TimeFormats.timeFormat.parse(endTimeString);
            calendar.setTime(endDate);
            // 结束时间
            int endHour = calendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = calendar.get(Calendar.MINUTE);

            // Only hour and minute are replaced, so the date and the current seconds and
            // milliseconds stay as they are now.
            Calendar startCal = Calendar.getInstance();
            startCal.set(Calendar.HOUR_OF_DAY, startHour);
            startCal.set(Calendar.MINUTE, startMinute);
            long startMillis = startCal.getTimeInMillis();

            Calendar endCal = Calendar.getInstance();
            endCal.set(Calendar.HOUR_OF_DAY, endHour);
            endCal.set(Calendar.MINUTE, endMinute);
            long now = System.currentTimeMillis();
            // This handles an overnight window. For 22:00-06:00 the result is false only between
            // today's 06:00 and today's 22:00, so 23:30 and 05:00 both count as protected.
            if (startHour > endHour) { //如果开始时间小时数字大于结束时间，则跨天保护
                endCal.set(Calendar.HOUR_OF_DAY, endHour);
                endCal.set(Calendar.MINUTE, endMinute);
                long endTime = endCal.getTimeInMillis();

                endCal.set(Calendar.HOUR_OF_DAY, startHour);
                endCal.set(Calendar.MINUTE, startMinute);
                long todayStartTime = endCal.getTimeInMillis(); //今天的开始时间

                if ((endTime < now && now < todayStartTime)) { //在结束时间和开始时间之间，当前不是保护时间
                    result = false;
                } else {
                    result = true;
                }

            } else if ((startHour == endHour) && (startMinute >= endMinute)) {
                result = true; //如果开始小时==结束小时，并且开始分钟不小于结束分钟，视为在保护时间里
            } else {
                long endTime = endCal.getTimeInMillis();

                //此处添加日志调试，可删除
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date s = new Date();
                s.setTime(startMillis);
                Date n = new Date();
                n.setTime(now);
                Date e = new Date();
                e.setTime(endTime);

                Log.d("protect", "start time = " + format.format(s) + "---current time = " + format.format(n) + "----end time = " + format.format(e) + "----" + (startMillis <= now) + "----" + (now <= endTime));

                // This handles a same-day window. For 09:00-17:00, 12:00 is inside and 18:00 is
                // outside, and both ends are inclusive.
                if (startMillis <= now && now <= endTime) {
                    result = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 判断是否需要启动保护线程，启动则开启保护线程
     */
    final void protectIfIdle() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        boolean isMusicActive = audioManager.isMusicActive();
        Log.d("protect", "music active " + isMusicActive + "---phone idel " + phoneIdle);
        // Protection is skipped if it is switched off, if audio is playing, if a call is ringing
        // or active, or if the time is outside the window.
        if (!prefs.getBoolean("protect__open", false)) {
            //保护开关关闭
            return;
        } else if (isMusicActive || !phoneIdle) {
            //播放音乐或者正在打电话
            return;
        } else if (!isInProtectTime()) {
            Log.d("protect", "不在保护时间区域");
            return;
        }

        // The states are cached right before scheduling, so executeProtect and
        // resetNetworkingState act only on networks that are on now.
        cachedWifiState = WifiState.isWifiEnabled(this);
        cachedMobileState = WifiState.isMobileDataEnabled(this);

        boolean isOpenWifi = false;
        boolean isOpenMobile = false;

        String protectObject =
                prefs
                        .getString(
                                "protect_object",
                                "mobile");
        Log.d("protect", "protect object " + protectObject);
        // An unknown object leaves both flags false, so the thread switches nothing and only
        // refreshes the notification.
        if (protectObject.equals("mobile")) {
            isOpenMobile = true;
        } else if (protectObject.equals("wifi")) {
            isOpenWifi = true;
        } else if (protectObject.equals("wifi_and_mobile")) {
            isOpenMobile = true;
            isOpenWifi = true;
        }

        scheduleProtect(isOpenMobile, isOpenWifi);
    }

    /**
     * 恢复熄屏前缓存的网络状态
     */
    final void resetNetworkingState() {
        // The interrupt comes first, so a pending switch-off cannot run after the screen is back
        // on.
        interruptProtectThread();

        Log.e(
                "protect",
                "--------------------------resetNetworkingState mCacheMobileState-"
                        + cachedMobileState + "---mCacheWifiState = " + cachedWifiState);

        // The receiver clears the cache on each screen off, so if protectIfIdle returned early,
        // nothing is turned back on here.
        if (cachedMobileState) {
            WifiState.setMobileDataEnabled(this, cachedMobileState);
        }

        if (cachedWifiState) {
            WifiState.setWifiEnabled(this, cachedWifiState);
        }
    }

    /**
     * 关闭手机移动网络
     */
    private void switchOffMobileData() {
        Log.e("protect", "--------------------------mCacheMobileState----------------------------" + cachedMobileState);
        if (cachedMobileState) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The wake lock keeps the CPU awake during the switch. acquire(1000) times out after
            // one second if release is never reached.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(1000);
            WifiState.setMobileDataEnabled(this, !cachedMobileState);
            wakeLock.release();
        }
    }

}

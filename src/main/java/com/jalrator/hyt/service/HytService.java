/*
 * A started, unbound service that runs one shared countdown and broadcasts the remaining seconds
 * every second, then a final zero marked as finished. On start it stores itself in BaseApp and
 * starts the timer from the TOTAL_TIME extra. Through the base onStartCommand calling onStart, it
 * also registers HytBroadcastReceiver for screen unlocks and with EventBus. It returns sticky and
 * starts itself again from onDestroy, which also cancels the timer and undoes both registrations.
 */
package com.jalrator.hyt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.AppStartActivity;

import org.greenrobot.eventbus.EventBus;

public class HytService extends Service {
    /**
     * Extra key for the remaining seconds in each countdown broadcast.
     */
    public static final String KEY_TIME = "TIME";

    /**
     * Used as the broadcast action for countdown updates.
     */
    public static final String KEY_NOTIFICATION = "BUY_A_TICKET";

    /**
     * Static, so a start while a countdown runs keeps the running timer and ignores the new
     * duration.
     */
    public static CountDownTimer ct;

    long time;

    /**
     * Incremented after each test notification so the next one gets its own id rather than
     * replacing the last.
     */
    int notifyId = 0;
    PendingIntent messagePendingIntent;
    Intent messageIntent;
    Notification messageNotification;
    NotificationManager messageNotificatioManager;
    HytBroadcastReceiver userPresentReceiver;

    public HytService() {
        BaseApp.service = this;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, which is where the unlock receiver is registered.
        super.onStartCommand(intent, flags, startId);
        Log.i("timer", "onStartCommand");
        startTimer(intent);

        // Sticky: after the process is killed the system may recreate the service and call this
        // with a null intent, which startTimer skips.
        return START_STICKY;
    }

    public PendingIntent getDefalutIntent(int flags) {
        // opens AppStartActivity
        return PendingIntent.getActivity(this, 1, new Intent(this, AppStartActivity.class), flags);
    }

    private void showTestNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("测试标题")
                .setContentText("测试内容")
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker("测试通知来啦")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher);

        mNotificationManager.notify(notifyId, mBuilder.build());


        notifyId++;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.USER_PRESENT");      // 在下面 解锁 调用
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        // The null check keeps repeated starts from registering the same receiver twice.
        if (userPresentReceiver == null) {
            userPresentReceiver = new HytBroadcastReceiver();
            EventBus.getDefault().register(userPresentReceiver);
            registerReceiver(userPresentReceiver, localIntentFilter);
        }


        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("timer", "onCreate");
    }


    private void startTimer(Intent intent) {
        if (intent != null) {
            // TOTAL_TIME is in minutes
            time = intent.getLongExtra("TOTAL_TIME", 39);
            // Converts minutes to milliseconds. The receiver's 10 gives 600,000 ms; with no extra,
            // the default 39 gives 2,340,000 ms.
            time = time * 60 * 1000;
            if (ct == null) {
                // 第1个参数 单位毫秒 =主倒计时总时长时间
                // 第2个参数 countDownInterval 回调间隔的时间    每隔多少时间回调一次
                ct = new CountDownTimer(time, 1000) {
                    @Override
                    public void onFinish() {
                        // 计时结束
                        ct = null;
                        // ct is cleared before this so the next start builds a fresh timer.
                        // Listeners then get 0 seconds with IS_FINISHED set.
                        Intent messageIntent = new Intent(KEY_NOTIFICATION);
                        messageIntent.putExtra(KEY_TIME, 0L);
                        messageIntent.putExtra("IS_FINISHED", true);
                        sendBroadcast(messageIntent);
                    }

                    // Ticks every 1000 ms and sends whole seconds; for example, 59,999 ms left is
                    // sent as 59.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //millisUntilFinished获取还剩下多少时间
                        sendTime(millisUntilFinished / 1000);

                    }
                };
                ct.start();
            }
        }
    }

    private void sendTime(long time) {
        Intent messageIntent = new Intent(KEY_NOTIFICATION);
        messageIntent.putExtra(KEY_TIME, time);
        sendBroadcast(messageIntent);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // restart the service when it is destroyed
        Intent localIntent = new Intent();
        localIntent.setClass(this, HytService.class);
        // Starting the service again here, before cleanup, asks for a new instance whenever this
        // one is destroyed.
        startService(localIntent);

        Log.i("HytService", "onDestroy");

        if (ct != null) {
            ct.cancel();
            ct = null;
        }
        if (userPresentReceiver != null) {
            EventBus.getDefault().unregister(userPresentReceiver);
            unregisterReceiver(userPresentReceiver);
        }
        super.onDestroy();
    }
}

/*
 * Keeps HytService running: on each broadcast it receives, it starts the service when it is not
 * already running and asks for a 10-minute countdown. It is also an EventBus subscriber whose
 * handler only logs.
 */
package com.jalrator.hyt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrator.hyt.eventbus.EBTest;
import com.jalrator.libfhcutil.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HytBroadcastReceiver extends BroadcastReceiver {

    /**
     * Reached through EventBus once HytService registers this instance; it runs on the posting
     * thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onEvent(EBTest eventOne) {
        Log.i("MainActivity", "onEvent,,,onEventMainThread");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            System.out.println("手机开机了....");
        }
        // start the service if it is not running
        boolean isServiceRun = AndroidUtil.isServiceStarted(context, HytService.class);
        if (!isServiceRun) {
            Intent i = new Intent(context, HytService.class);
            // HytService reads TOTAL_TIME in minutes, so 10 becomes a 600,000 ms countdown.
            i.putExtra("TOTAL_TIME", 10L);
            context.startService(i);
        }
    }


}

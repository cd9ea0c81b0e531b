/*
 * Opens AlarmActivity whenever the charger is unplugged while this service exists. onCreate
 * registers an anonymous receiver for the power-disconnected broadcast and onDestroy unregisters
 * it, so detection lasts from creation to destruction. Repeated starts only return START_STICKY
 * and add no second receiver, and binding is not offered.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 充电警报服务：拔出充电器时启动警报
 *
 */
public class ChargingOffService extends Service {
    //Opens AlarmActivity once the charger is pulled out; registered once in onCreate
    BroadcastReceiver charging_off_detector = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver's context is not an Activity, so the new-task flag set below is what lets
            // startActivity open a screen from here.
            Intent alarm_intent = new Intent();
            //Solve exception
            alarm_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarm_intent.setClass(context.getApplicationContext(), AlarmActivity.class);
            context.startActivity(alarm_intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(charging_off_detector, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;//强制重启该服务
    }

    //取消警报时停止侦测
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(charging_off_detector);
    }

}

/*
 * Keeps a PlugOffDetector receiving headset plug broadcasts while this service exists. onCreate
 * registers it once and onDestroy unregisters it, while onStartCommand only asks to be restarted,
 * so repeated starts add no second registration. Binding is not offered.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 耳机拔出侦测服务
 *
 */
public class PlugOffDetService extends Service {
    //Registered once in onCreate and unregistered in onDestroy
    PlugOffDetector plug_off_detector = new PlugOffDetector();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //增加一个接收耳机插拔广播的接收器
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(plug_off_detector, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;//强制重启该服务
    }

    //解除警报时停止侦测
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(plug_off_detector);
    }

}

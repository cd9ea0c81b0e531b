/*
 * Keeps a ChargingDetector registered for the power and battery broadcasts while this service
 * lives, so the charging alert page can be opened from the receiver. It can only be started, not
 * bound, since onBind returns null. START_STICKY asks the system to recreate the service after
 * killing it; a recreated instance starts with a null detector field and so registers a fresh
 * receiver.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 充电服务
 *
 */
public class ChargingInService extends Service{
    //接收充电广播的接收器，只在第一次启动时注册
    ChargingDetector charging_detector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The first start builds a ChargingDetector and registers it for all three actions; later starts
     * keep it, and onDestroy unregisters it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        //增加一个接收充电广播的接收器
        if(charging_detector != null){
            return START_STICKY;
        }
        charging_detector = new ChargingDetector();
        IntentFilter charging_in_filter = new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED");

        IntentFilter charging_off_filter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");

        IntentFilter charging_filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");

        registerReceiver(charging_detector,charging_in_filter);
        registerReceiver(charging_detector,charging_off_filter);
        registerReceiver(charging_detector,charging_filter);

        return START_STICKY;//强制重启该服务
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(charging_detector);
    }

}

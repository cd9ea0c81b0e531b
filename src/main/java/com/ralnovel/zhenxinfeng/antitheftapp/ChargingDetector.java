/*
 * Broadcast receiver that opens StartChargingAlertActivity whenever the power-connected broadcast
 * arrives, adding FLAG_ACTIVITY_NEW_TASK because it starts an activity from a receiver context.
 * Other actions it is registered for, such as disconnection and battery changes, reach the same
 * method but start nothing.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 接受充电的广播
 *
 */
public class ChargingDetector extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取充电广播
        if(intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            Intent start_charging_sev = new Intent();
            start_charging_sev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start_charging_sev.setClass(context,StartChargingAlertActivity.class);
            context.startActivity(start_charging_sev);
        }
        if(intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")){
            //待定
        }

        //判断是否为充电线连接
        int charging_plugged = intent.getIntExtra("plugged",-1);//获取充电状态
        //将接受的充电状态与交流充电比较
        if(charging_plugged == BatteryManager.BATTERY_PLUGGED_AC){

        }
    }
}

/*
 * Starts AlarmActivity when a broadcast with an integer "state" extra reports 0. Broadcasts
 * without that extra, or with another state, are ignored.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlugOffDetector extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("state")) {

            // The default of 0 is never used, because the extra is checked first.
            int plug_state = intent.getIntExtra("state", 0);

            if (plug_state == 0){

                //Launch antitheft
                Intent alarmintent = new Intent();
                //Solve exception
                alarmintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //Set up activity
                alarmintent.setClass(context.getApplicationContext(), AlarmActivity.class);
                context.startActivity(alarmintent);

            }

        }

    }

}

package com.ralnovel.zhenxinfeng.antitheftapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 媒体按键接收器：警报响起时吞掉媒体按键，使其对警报没有影响
 *
 */
public class BtnPesDetector extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No player behind this receiver gets the press.
        abortBroadcast();
    }

}

package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Button handlers that turn charging protection on or off. Starting launches ChargingOffService
 * and posts notification 2. Tapping that notification reopens this activity with the ID, so
 * stopping can end the charging and alarm services and clear it.
 */
public class StartChargingAlertActivity extends Activity {

    //Notification ID
    int NotificationID;

    public StartChargingAlertActivity() {
        // ID 2 keeps this notification separate from the plug-off alert, which uses 1.
        NotificationID = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_charging_alert);

    }

    //Cancel all services
    public void onCancelChargingSev(View view) {

        stopService(new Intent(getBaseContext(), ChargingOffService.class));
        // The alarm service is stopped as well, so an alarm that is already sounding also ends.
        stopService(new Intent(getBaseContext(), PlayAlarmService.class));

        // clear notification
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // The extra exists only when the activity is opened from the notification. Otherwise the
        // notification stays after the services stop.
        if(getIntent().hasExtra("NotificationID")) {

            nm.cancel(getIntent().getExtras().getInt("NotificationID"));

        }

        finish();

    }

    //Start charging alert service
    public void onStartChargingSev(View view) {

        startService(new Intent(getBaseContext(), ChargingOffService.class));

        Intent charging_antitheft_intent = new Intent(this, StartChargingAlertActivity.class);
        charging_antitheft_intent.putExtra("NotificationID", NotificationID);
        // The request code is 0 with no flags, and the intent carries the extra that the cancel
        // path reads.
        PendingIntent charging_pendingintent = PendingIntent.getActivity(this, 0, charging_antitheft_intent, 0);
        NotificationManager charging_antitheft_noti_ma = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification charging_antitheft_noti = new Notification(R.drawable.ic_noti_charg, getText(R.string.noti_charging_sev_message), System.currentTimeMillis());
        CharSequence from = getText(R.string.app_name);
        CharSequence message = getText(R.string.noti_charging_sev_message);
        charging_antitheft_noti.setLatestEventInfo(this, from, message, charging_pendingintent);
        charging_antitheft_noti_ma.notify(NotificationID, charging_antitheft_noti);

        finish();

    }

}

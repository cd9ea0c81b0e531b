/*
 * Button handlers that turn plug-off protection on or off. Starting launches PlugOffDetService and
 * posts notification 1, whose tap reopens this activity carrying the ID. Stopping ends three
 * services and clears the notification only when the activity was opened from it.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StartAlertActivity extends Activity {

    //Notification id int
    int NotificationID;

    public StartAlertActivity() {
        // ID 1 keeps this notification separate from the charging alert, which uses 2.
        NotificationID = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_alert);

    }

    //Create start alert
    public void startAlertService(View view) {

        startService(new Intent(getBaseContext(), PlugOffDetService.class));

        Intent plugin_antitheft_intent = new Intent(this, StartAlertActivity.class);
        plugin_antitheft_intent.putExtra("NotificationID", NotificationID);
        // The pending intent carries the NotificationID extra, so the reopened activity knows
        // which notification to cancel.
        PendingIntent plugin_pendingintent = PendingIntent.getActivity(this, 0, plugin_antitheft_intent, 0);
        NotificationManager plugin_antitheft_noti_ma = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification plugin_antitheft_noti = new Notification(R.drawable.ic_noti_plug, getText(R.string.noti_plugin_sev_message), System.currentTimeMillis());
        CharSequence from = getText(R.string.app_name);
        CharSequence message = getText(R.string.noti_plugin_sev_message);
        plugin_antitheft_noti.setLatestEventInfo(this, from, message, plugin_pendingintent);
        plugin_antitheft_noti_ma.notify(NotificationID, plugin_antitheft_noti);

        finish();

    }

    //Cancel observer
    public void stopAlertService(View view) {

        stopService(new Intent(getBaseContext(), PlugOffDetService.class));
        stopService(new Intent(getBaseContext(), PlayAlarmService.class));
        stopService(new Intent(getBaseContext(), LightDetService.class));

        // clear notification
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // When the activity is opened without the extra, the services still stop but the
        // notification stays.
        if(getIntent().hasExtra("NotificationID")) {

            nm.cancel(getIntent().getExtras().getInt("NotificationID"));

        }

        finish();

    }
}

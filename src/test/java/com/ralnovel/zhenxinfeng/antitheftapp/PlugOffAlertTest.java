/*
 * Drives the plug-off alert end to end under Robolectric: arm it from the main screen, check the
 * detection service and its notification, simulate headset plug events, then disarm it from that
 * notification. Each step reads the next intent that the shadow application recorded, so the order
 * of those reads matters. The helper plug broadcasts a headset event and reports which activity,
 * if any, it caused to open.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The earphone plug-off alert, armed from the main screen and disarmed from its notification. */
@RunWith(RobolectricTestRunner.class)
public class PlugOffAlertTest {
    final Application app = RuntimeEnvironment.getApplication();

    Intent plug(int state) {
        // Sends a headset-plug broadcast whose state extra is 1 for plugged in or 0 for unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // Queued broadcasts reach their receivers only when the main looper runs, so idling it
        // first lets any reaction happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was launched; reading an intent removes it from the shadow's
        // queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void plugOffOpensTheAlarmUntilDisarmed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes any service started during setup, so the read after the start button gets the
        // service that button starts.
        shadowOf(app).getNextStartedService();
        MainActivityTest.click(main, R.string.btn_plug_alert);
        StartAlertActivity alert = Robolectric.buildActivity(StartAlertActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        MainActivityTest.click(alert, R.string.btn_start_alert);
        assertTrue(alert.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlugOffDetService.class.getName(), service.getComponent().getClassName());
        ServiceController<PlugOffDetService> detection =
                Robolectric.buildService(PlugOffDetService.class, service).create().startCommand(0, 1).startCommand(0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartAlertActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(1, reopen.getIntExtra("NotificationID", 0));

        // Plugging in must open nothing, and unplugging must open the alarm screen.
        assertNull(plug(1));
        assertEquals(AlarmActivity.class.getName(), plug(0).getComponent().getClassName());

        StartAlertActivity disarm = Robolectric.buildActivity(StartAlertActivity.class, reopen).setup().get();
        MainActivityTest.click(disarm, R.string.btn_stop_alert);
        // Stopped services come back in stop order: the detection service first, then the alarm
        // player.
        assertEquals(PlugOffDetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PlayAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(1));
        detection.destroy();
        // Once the detection service is destroyed, unplugging no longer opens the alarm.
        assertNull(plug(0));
    }
}

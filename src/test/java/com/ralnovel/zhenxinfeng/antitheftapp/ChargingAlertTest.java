/*
 * Follows the charging alert from start to end. MainActivity starts ChargingInService, plugging in
 * opens StartChargingAlertActivity, and arming it starts ChargingOffService and posts notification
 * 2; unplugging then opens AlarmActivity. Cancelling from the screen the notification opens stops
 * the service and removes the notification. Once each service is destroyed, its power broadcast
 * opens nothing.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** Plugging in the charger offers the alert; once armed, pulling the charger out sounds it. */
@RunWith(RobolectricTestRunner.class)
public class ChargingAlertTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, idles the main looper so registered receivers run, and returns the next
     * started activity, or null when no receiver opened one.
     */
    Intent power(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chargerPulledOutOpensTheAlarmUntilCancelled() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The intent queued by MainActivity's onCreate builds the service, which is started twice
        // before any power broadcast is sent.
        ServiceController<ChargingInService> charging =
                Robolectric.buildService(ChargingInService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
        Intent offer = power(Intent.ACTION_POWER_CONNECTED);
        assertEquals(StartChargingAlertActivity.class.getName(), offer.getComponent().getClassName());

        StartChargingAlertActivity arm = Robolectric.buildActivity(StartChargingAlertActivity.class, offer).setup().get();
        MainActivityTest.click(arm, R.string.btn_start_charging);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ChargingOffService.class.getName(), service.getComponent().getClassName());
        ServiceController<ChargingOffService> detection =
                Robolectric.buildService(ChargingOffService.class, service).create().startCommand(0, 1).startCommand(0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(2);
        assertNotNull(notification);

        assertEquals(AlarmActivity.class.getName(), power(Intent.ACTION_POWER_DISCONNECTED).getComponent().getClassName());

        // The notification's PendingIntent is unwrapped to its saved intent, so the cancel runs on
        // the screen the notification would open.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        StartChargingAlertActivity cancel = Robolectric.buildActivity(StartChargingAlertActivity.class, reopen).setup().get();
        MainActivityTest.click(cancel, R.string.btn_cancel_charging);
        assertEquals(ChargingOffService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(2));
        detection.destroy();
        // With ChargingOffService destroyed its receiver is gone, so unplugging opens no activity.
        assertNull(power(Intent.ACTION_POWER_DISCONNECTED));
        charging.destroy();
        assertNull(power(Intent.ACTION_POWER_CONNECTED));
    }
}

/*
 * Checks LightDetService: dark readings arm it after a delay with a toast, and a bright reading
 * then opens StopLightAlarmActivity and stores the light switch off. It also checks that wake
 * locks are released after repeated starts. stopWithPin and graceScreenNeedsThePin are static so
 * MotionAlarmTest can run the same PIN checks on its own grace screen.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The pocket alarm arms in the dark and, taken out, opens the grace screen. */
@RunWith(RobolectricTestRunner.class)
public class LightAlarmTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

    /**
     * Advances the main looper's clock, so delayed work posted there runs without real waiting.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void takenOutOfThePocketOpensTheGraceScreen() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = MainActivityTest.startFromSwitch(Sensor.TYPE_LIGHT, R.id.sw_light, LightDetService.class);

        // Two low readings of 20 play the dark pocket; after 21 s the start toast must show and no
        // screen may open yet.
        SensorEvent reading = SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {20}).build();
        shadowOf(sm).sendSensorEventToListeners(reading);
        shadowOf(sm).sendSensorEventToListeners(reading);
        idleFor(21);
        assertEquals(app.getString(R.string.light_serv_start_note_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same event object is reused with its value raised to 500, which must open the grace
        // screen at once.
        reading.values[0] = 500;
        shadowOf(sm).sendSensorEventToListeners(reading);
        Intent grace = shadowOf(app).getNextStartedActivity();
        assertEquals(StopLightAlarmActivity.class.getName(), grace.getComponent().getClassName());
        assertFalse(settings.getBoolean("light_sev_switch", true));
    }

    @Test
    public void aSecondStartKeepsNoExtraWakeLock() {
        ServiceController<LightDetService> light = Robolectric.buildService(LightDetService.class).create().startCommand(0, 1);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // Starting twice and then destroying must leave neither the first lock nor the latest one
        // held.
        light.startCommand(0, 2).destroy();
        assertFalse(first.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Returns the controller so callers can pause, resume or check finishing on the screen.
     */
    static ActivityController<? extends Activity> stopWithPin(Class<? extends Activity> screen, int pin_field, String pin) {
        ActivityController<? extends Activity> grace = Robolectric.buildActivity(screen).setup();
        ((EditText) grace.get().findViewById(pin_field)).setText(pin);
        MainActivityTest.click(grace.get(), R.string.btn_stop_alarm);
        return grace;
    }

    /** A wrong PIN shows the dialog and the alarm opens once after 6 s, also when the screen is paused and resumed; the right one closes the screen and no alarm opens. */
    static void graceScreenNeedsThePin(Class<? extends Activity> screen, int pin_field) {
        Application app = RuntimeEnvironment.getApplication();
        // pin_set true with 1234 stored makes the grace screen check the typed PIN.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("pin_set", true).putString("pin", "1234").commit();
        ActivityController<? extends Activity> wrong = stopWithPin(screen, pin_field, "0000");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Pausing and resuming the screen must neither cancel the pending alarm nor schedule a
        // second one.
        wrong.pause().resume();
        // 7 s passes the 6 s delay; the second next-activity check being null shows the alarm
        // opened only once.
        idleFor(7);
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The right PIN finishes the screen, and 7 s later no alarm has been opened.
        assertTrue(stopWithPin(screen, pin_field, "1234").get().isFinishing());
        idleFor(7);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void graceScreenNeedsThePin() {
        graceScreenNeedsThePin(StopLightAlarmActivity.class, R.id.et_light_stop_alarm_pin);
    }
}

/*
 * Checks MotDetService through the accelerometer. The phone lying still for 10 s arms it with a
 * toast, and a move after that opens StartMotionAlarmActivity and stores the motion switch off. A
 * move inside the still window leaves it unarmed. Each test starts from the motion switch with two
 * identical still readings.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The motion alarm arms when the phone lies still and, moved, opens the grace screen. */
@RunWith(RobolectricTestRunner.class)
public class MotionAlarmTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    SensorEvent reading;

    @Before
    public void startFromTheMotionSwitch() {
        Sensor accelerometer = MainActivityTest.startFromSwitch(Sensor.TYPE_ACCELEROMETER, R.id.sw_motion, MotDetService.class);
        reading = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0.1f, 0.2f, 9.7f}).build();
        shadowOf(sm).sendSensorEventToListeners(reading);
        shadowOf(sm).sendSensorEventToListeners(reading);
    }

    Intent move() {
        // Raises z by 2 on the shared event, from 9.7 to 11.7 on the first call and 13.7 on the
        // second, then returns any started activity.
        reading.values[2] = reading.values[2] + 2;
        shadowOf(sm).sendSensorEventToListeners(reading);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void movedAfterLyingStillOpensTheGraceScreen() {
        // 11 s is just past the 10 s still window named in the toast.
        LightAlarmTest.idleFor(11);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("10 seconds for low motion strength"));
        assertEquals(StartMotionAlarmActivity.class.getName(), move().getComponent().getClassName());
        assertFalse(settings.getBoolean("motion_sev_switch", true));
    }

    @Test
    public void movedWithinTheStillWindowStaysUnarmed() {
        LightAlarmTest.idleFor(3);
        assertNull(move());
        // By 11 s the toast still has not shown, so the move at 3 s kept the service from arming,
        // and a second move opens nothing.
        LightAlarmTest.idleFor(8);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(move());
        assertTrue(settings.getBoolean("motion_sev_switch", false));
    }

    @Test
    public void graceScreenNeedsThePin() {
        LightAlarmTest.graceScreenNeedsThePin(StartMotionAlarmActivity.class, R.id.et_motion_stop_alarm_pin);
    }
}

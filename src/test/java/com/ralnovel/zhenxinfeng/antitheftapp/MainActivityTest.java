/*
 * Checks MainActivity's switches, stored settings and buttons, and holds two helpers that other
 * tests share. click finds a view by its shown string and clicks it. startFromSwitch turns a
 * detection on from the main screen with a sensor present and builds the service from the intent
 * the switch started. The main test walks both switches on and off and opens each other screen.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Switch;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** The main screen starts and switches every part; the about screen shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

    /** Clicks the view that shows the string, as a user would, through the layout's android:onClick. */
    static void click(Activity activity, int text) {
        // Takes the first view whose text matches, so the string should be on one view only, or on
        // the wanted view first.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getText(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Adds the sensor, turns the detection on from the main screen and starts the recorded service. */
    static Sensor startFromSwitch(int sensor_type, int switch_id, Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Sensor sensor = ShadowSensor.newInstance(sensor_type);
        // The sensor is added before the service is created so that it already exists when the
        // service starts.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the ChargingInService start queued by onCreate, so the next started service is the
        // one the switch starts.
        shadowOf(app).getNextStartedService();
        main.findViewById(switch_id).performClick();
        Robolectric.buildService(service, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return sensor;
    }

    String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenSwitchesEveryPart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // onCreate queues ChargingInService first, before any switch is touched.
        assertEquals(ChargingInService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Switch light = (Switch) main.findViewById(R.id.sw_light);
        Switch motion = (Switch) main.findViewById(R.id.sw_motion);
        assertFalse(light.isChecked() || motion.isChecked());
        // Each click toggles the switch and runs onSevSwitchClicked, which starts or stops the
        // service and stores the new state.
        light.performClick();
        assertEquals(LightDetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.getBoolean("light_sev_switch", false));
        light.performClick();
        assertEquals(LightDetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(settings.getBoolean("light_sev_switch", true));

        motion.performClick();
        assertEquals(MotDetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.getBoolean("motion_sev_switch", false));
        // the alarm stores the switch off while the screen is away
        settings.edit().putBoolean("motion_sev_switch", false).commit();
        // The stored false must reach the switch through onResume alone, with no click.
        controller.pause().resume();
        assertFalse(motion.isChecked());
        // From off, the first click starts the service again and the second stops it; only the
        // stop is checked.
        motion.performClick();
        motion.performClick();
        assertEquals(MotDetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(settings.getBoolean("motion_sev_switch", true));

        // Each button must start its screen; nextActivity consumes the started intent, so the
        // checks stay in click order.
        click(main, R.string.btn_plug_alert);
        assertEquals(StartAlertActivity.class.getName(), nextActivity());
        click(main, R.string.btn_pin_setting);
        assertEquals(KeySettingActivity.class.getName(), nextActivity());
        click(main, R.string.btn_about);
        assertEquals(AbActivity.class.getName(), nextActivity());
    }

    @Test
    public void aboutShowsItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.string.btn_about);
        Intent about = shadowOf(app).getNextStartedActivity();
        AbActivity ab = Robolectric.buildActivity(AbActivity.class, about).setup().get();
        ArrayList<View> found = new ArrayList<>();
        ab.getWindow().getDecorView().findViewsWithText(found, ab.getText(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        // Building AbActivity from the intent the button started checks its layout, which must
        // show about_text on exactly one view.
        assertEquals(1, found.size());
    }
}

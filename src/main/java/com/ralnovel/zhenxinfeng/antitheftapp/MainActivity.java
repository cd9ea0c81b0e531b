/*
 * Main screen: two switches turn the light and motion detection services on or off, and three
 * buttons open the headset alert, PIN and about screens. Each switch click starts or stops its
 * service and then commits the switch state to app_settings. onResume reads the same keys back, so
 * the switches follow states that were stored while the screen was away. onCreate starts
 * ChargingInService every time the activity is created.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Switch;

/**
 * 主界面：开关光线与移动侦测服务，并打开其他设置界面
 *
 */
public class MainActivity extends ActionBarActivity {
    //SharedPreferences文件夹名称
    public final static String APP_SETTINGS = "app_settings";

    //设置项名称
    public final static String light_setting = "light_sev_switch";
    public final static String motion_setting = "motion_sev_switch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //启动充电监测服务
        startService(new Intent(this, ChargingInService.class));
    }

    /**
     * The services, the grace screens and AlarmActivity store false when they end, so the
     * switches are read back from app_settings on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A missing key reads as false, so on first run both switches show off.
        SharedPreferences settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        ((Switch) findViewById(R.id.sw_light)).setChecked(settings.getBoolean(light_setting, false));
        ((Switch) findViewById(R.id.sw_motion)).setChecked(settings.getBoolean(motion_setting, false));
    }

    //光线侦测开关
    public void onLightSwitchClicked(View view) {
        onSevSwitchClicked((Switch) view, LightDetService.class, light_setting);
    }

    //移动侦测开关
    public void onMotionSwitchClicked(View view) {
        onSevSwitchClicked((Switch) view, MotDetService.class, motion_setting);
    }

    //开启或关闭服务，并把开关状态写入sharePreferences
    private void onSevSwitchClicked(Switch sev_switch, Class<?> sev_class, String sev_setting) {
        Intent sev_intent = new Intent(this, sev_class);
        // The Switch has already toggled when its click arrives, so checked means the user just
        // turned detection on.
        if (sev_switch.isChecked()) {
            startService(sev_intent);
        } else {
            stopService(sev_intent);
        }
        // commit blocks until the value is written, so anything that reads app_settings right
        // after the click sees it, such as onResume or the tests.
        SharedPreferences.Editor sev_editor = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE).edit();
        sev_editor.putBoolean(sev_setting, sev_switch.isChecked());
        sev_editor.commit();
    }

    //耳机拔出警报界面
    public void onPlugAlertClicked(View view) {
        startActivity(new Intent(this, StartAlertActivity.class));
    }

    //PIN码设置界面
    public void onPinSettingClicked(View view) {
        startActivity(new Intent(this, KeySettingActivity.class));
    }

    //关于界面
    public void onAboutClicked(View view) {
        startActivity(new Intent(this, AbActivity.class));
    }
}

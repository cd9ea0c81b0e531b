package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Grace screen after motion is detected. Unless dismissed, with the PIN when one is set,
 * AlarmActivity opens after six seconds.
 */
public class StartMotionAlarmActivity extends Activity {

    //Shared preferences
    public static final String APP_SETTINGS = "app_settings";
    public static final String pin_set = "pin_set";
    public static final String pin_num = "pin";
    public static final String motion_setting = "motion_sev_switch";
    //Shared preference
    SharedPreferences settings;
    //Start alert timer
    private CountDownTimer start_alarm;
    //Trigger alarm
    Boolean trigger;
    //Wake lock variable
    PowerManager.WakeLock start_wl;

    //Constructor
    public StartMotionAlarmActivity() {

        trigger = true;

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        //Release the alarm screen wake lock
        start_wl.release();
        //A recreated screen, e.g. after rotation, starts its own timer
        if(isChangingConfigurations()) {
            start_alarm.cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Start setup wake lock
        PowerManager start_m_pm = (PowerManager)getSystemService(POWER_SERVICE);
        // The partial lock keeps the CPU running so the countdown can finish. It is released in
        // onDestroy.
        start_wl = start_m_pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "mot_pm");
        start_wl.acquire();

        setContentView(R.layout.activity_start_motion_alarm);

        //Check if user set pin
        final EditText dismiss_pin = (EditText)findViewById(R.id.et_motion_stop_alarm_pin);
        //Check if user set pin
        settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);

        // The PIN field is shown only when pin_set is stored and true.
        if(!settings.contains(pin_set) || !settings.getBoolean(pin_set, false)) {

            dismiss_pin.setVisibility(View.INVISIBLE);

        } else {

            dismiss_pin.setVisibility(View.VISIBLE);

        }

        //Create count down timer
        start_alarm = new CountDownTimer(6000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {



            }

            @Override
            public void onFinish() {

                // trigger is false once dismissed. cancel() normally stops onFinish, and this
                // check is a second guard.
                if(trigger){

                    //Launch antitheft
                    Intent alarm_intent = new Intent();
                    //Solve exception
                    alarm_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //Set up activity
                    alarm_intent.setClass(getApplicationContext(), AlarmActivity.class);
                    startActivity(alarm_intent);

                    finish();

                } else {

                    finish();

                }

            }

        };

    }

    //Start the timer when resume activity
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the six-second countdown from the full time, cancelling the running one.
        start_alarm.cancel();
        start_alarm.start();

    }

    //Stop current alarm
    public void onStopMotionAlarm(View view) {

        final EditText dismiss_pin = (EditText)findViewById(R.id.et_motion_stop_alarm_pin);

        //Open and edit shared preference
        settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor motion_sev_editor = settings.edit();

        //Check if user has set pin
        if(settings.getBoolean(pin_set, true)) {

            //Get pin stored in shared preferences
            String pin = settings.getString(pin_num, "");

            //Compare user typed number with pin number
            if(dismiss_pin.getText().toString().equals(pin)) {

                //Stop the timer
                trigger = false;
                start_alarm.cancel();
                //Change motion sev button status and exit service

                motion_sev_editor.putBoolean(motion_setting, false);
                motion_sev_editor.commit();

                finish();

            } else {

                // After a wrong PIN the countdown keeps running, and the alarm still fires unless
                // a correct PIN is entered in time.
                Toast.makeText(getApplicationContext(), R.string.ad_motion_sev_stop_message, Toast.LENGTH_SHORT).show();

                AlertDialog stop_motion_sev = new AlertDialog.Builder(this)
                        .setTitle(R.string.ad_motion_sev_stop_title)
                        .setMessage(R.string.ad_motion_sev_stop_message)
                        .setPositiveButton(R.string.ad_stop_all_sev_po_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }

                        })
                        .create();

                stop_motion_sev.show();

            }

        } else { //If user didn't set pin, simple stop the service

            //Stop the timer
            trigger = false;
            start_alarm.cancel();

            //Change motion sev button status and exit service
            motion_sev_editor.putBoolean(motion_setting, false);
            motion_sev_editor.commit();

            finish();

        }

    }

}

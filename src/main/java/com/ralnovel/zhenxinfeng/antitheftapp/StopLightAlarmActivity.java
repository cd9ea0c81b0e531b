package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

/**
 * Grace screen for the light alarm. Unless dismissed, with the PIN when one is set, AlarmActivity
 * opens after six seconds.
 */
public class StopLightAlarmActivity extends Activity {

    //Shared preferences
    public static final String APP_SETTINGS = "app_settings";
    public static final String pin_set = "pin_set";
    public static final String pin_num = "pin";
    public static final String light_setting = "light_sev_switch";
    //Shared preference
    SharedPreferences settings;
    //Start alert timer
    private CountDownTimer start_alarm;
    //Trigger alarm
    Boolean trigger;

    //Constructor
    public StopLightAlarmActivity() {

        trigger = true;

    }

    //Start setup alarm screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_light_alarm);

        //Check if user set pin
        final EditText dismiss_pin = (EditText)findViewById(R.id.et_light_stop_alarm_pin);

        //Check if user has set pin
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

                // trigger is false once dismissed, guarding against a late onFinish.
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
        // Each resume restarts the countdown from the full six seconds, cancelling the running one.
        start_alarm.cancel();
        start_alarm.start();

    }

    //A recreated screen, e.g. after rotation, starts its own timer
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isChangingConfigurations()) {
            start_alarm.cancel();
        }
    }

    //Stop alarm
    public void onStopAlarm(View view) {

        final EditText dismiss_pin = (EditText)findViewById(R.id.et_light_stop_alarm_pin);
        //Open and edit shared preference
        settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor light_sev_editor = settings.edit();

        //Check if user has set pin
        if(settings.getBoolean(pin_set, true)) {

            //Get pin stored in shared preferences
            String pin = settings.getString(pin_num, "");

            //Compare user typed number with pin number
            if(dismiss_pin.getText().toString().equals(pin)) {

                //Stop the timer
                trigger = false;
                start_alarm.cancel();

                //Change low light sev button status and exit service
                light_sev_editor.putBoolean(light_setting, false);
                light_sev_editor.commit();

                finish();

                } else {

                    // After a wrong PIN the countdown keeps running and the alarm still fires when
                    // it ends.
                    AlertDialog stop_light_sev = new AlertDialog.Builder(this)
                            .setTitle(R.string.ad_light_sev_stop_title)
                            .setMessage(R.string.ad_light_sev_stop_message)
                            .setPositiveButton(R.string.ad_stop_all_sev_po_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }

                            })
                            .create();

                    stop_light_sev.show();

                }

            } else { //Not user set pin

                //Stop the timer
                trigger = false;
                start_alarm.cancel();

                //Change low light sev button status and exit service
                light_sev_editor.putBoolean(light_setting, false);
                light_sev_editor.commit();

                finish();

            }

    }

}

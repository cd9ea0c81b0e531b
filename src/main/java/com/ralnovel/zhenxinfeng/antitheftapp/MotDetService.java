/*
 * Watches the accelerometer and asks the user to confirm an alarm when the phone is moved after it
 * has lain still. onCreate takes a screen wake lock, and onStartCommand registers this service for
 * sensor events. onSensorChanged compares each reading with the previous one. A run of small
 * changes starts a 10-second still-check timer, and a whole window of stillness arms the detector.
 * The next large change opens StartMotionAlarmActivity, turns the motion switch off in shared
 * preferences and stops the service. The fields are shared between the sensor callback and the
 * timer callbacks.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

public class MotDetService extends Service implements SensorEventListener{

    //Sensor manager and default motion sensor
    SensorManager motion_sensor_manager;
    Sensor motion_sensor;
    //Create shared preference
    static final String APP_SETTINGS = "app_settings";
    static final String motion_setting = "motion_sev_switch";
    //Wake lock variable
    PowerManager.WakeLock wakelock;
    //Define values for motion detection
    float previous_value, current_value, difference, on_desk_motion_level;
    int count_down;
    /**
     * trigger_service_all is the AND of every tick in the current window. count_down_finish
     * becomes true only after a full still window.
     */
    Boolean trigger_service, trigger_service_all, count_down_finish;
    //Define shared preference
    SharedPreferences settings;

    //Define debug tag
    String debug_tag;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public MotDetService() {

        previous_value = 0;
        difference = 0;
        count_down = 0;
        trigger_service = true;
        trigger_service_all = true;
        count_down_finish = false;

        debug_tag = "motion_debug";

    }

    //Create sensor and manager, and register listener
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        motion_sensor_manager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        motion_sensor = motion_sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // START_STICKY asks the system to recreate the service if it is killed.
        motion_sensor_manager.registerListener(this, motion_sensor, SensorManager.SENSOR_DELAY_GAME);

        return START_STICKY;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        //Open the shared pre
        settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor motion_sev_editor = settings.edit();

        //Get new value of sensor and calculate difference
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // A plain sum, not a magnitude: for example, 0.1 + 0.2 + 9.8 gives 10.1.
        current_value = x + y + z;

        // Zero means there is no baseline, either on the first event or after onFinish resets it.
        // The reading is only stored here.
        if(previous_value == 0) { //first time sensor change

            previous_value = current_value;

        } else { //Keep calculating diff, if diff is big, set off the alarm

            difference = Math.abs(current_value - previous_value);
            previous_value = current_value;

            // Continuing the example, a next sum of 10.4 gives a difference of 0.3, so count_down
            // becomes 1 and the timer starts. Later low readings push count_down past 1, so no
            // second timer starts until onFinish resets it to 0.
            if(difference < 1) {

                count_down++;

            }

            if(count_down == 1) {

                //Create count down timer
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Each tick samples only the latest difference. One tick at 1 or more
                        // makes the window fail.
                        if(difference < 1) {

                            trigger_service = true;
                            trigger_service_all = trigger_service_all & trigger_service;

                        } else {

                            trigger_service = false;
                            trigger_service_all = trigger_service_all & trigger_service;

                        }

                    }

                    @Override
                    public void onFinish() {

                        // On a failed window, the state is reset so the next event sets a new
                        // baseline and restarts the count.
                        if(!trigger_service_all) {

                            count_down = 0;
                            previous_value = 0;
                            trigger_service_all = true;
                            count_down_finish = false;

                        } else {

                            count_down_finish = true;

                            //Use desk motion level as detection threshold
                            on_desk_motion_level = current_value;

                            Toast.makeText(getBaseContext(), "10 seconds for low motion strength, phone is on with " + on_desk_motion_level, Toast.LENGTH_SHORT).show();

                        }

                    }

                }.start();

                }

            }

            // All three conditions are needed: an armed detector, a still state that has not been
            // cleared, and a change above 1. A difference of exactly 1 does not trigger.
            if(trigger_service_all & difference > 1 & count_down_finish) {


                //Launch start alert
                Intent start_motion_activity = new Intent();
                //Solve exception
                start_motion_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //Set up activity
                start_motion_activity.setClass(getApplicationContext(), StartMotionAlarmActivity.class);
                startActivity(start_motion_activity);

                trigger_service_all = false;
                count_down_finish = false;

                //Change setting in shared preference
                motion_sev_editor.putBoolean(motion_setting, false);
                motion_sev_editor.commit();

                // Stopping the service leads to onDestroy, which unregisters the listener and
                // releases the wake lock.
                stopSelf();

            }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //Give service wake lock
    @Override
    public void onCreate() {

        super.onCreate();
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // This lock is held from creation until onDestroy. ACQUIRE_CAUSES_WAKEUP turns the screen
        // on when it is acquired.
        wakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "motion_pm");
        if(wakelock != null)
        {
            wakelock.acquire();
        }

    }

    //Destroy sensor
    @Override
    public void onDestroy() {

        super.onDestroy();
        motion_sensor_manager.unregisterListener(this);
        //Release service wake lock
        stopSelf();
        wakelock.release();

    }

}

/*
 * Watches the light sensor to notice the phone being put somewhere dark and then taken out again.
 * It holds a partial wake lock and listens at the fastest rate. onSensorChanged runs a small state
 * machine in the fields: a dark reading starts a 20-second timer, the timer arms the alarm if its
 * captured reading stays below the baseline, and a later brighter reading opens
 * StopLightAlarmActivity. On firing, it resets its levels, clears the light switch in app_settings
 * and stops itself.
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

/**
 * 光线侦测服务
 *
 */
public class LightDetService  extends Service implements SensorEventListener{
    //全局变量
    SensorManager sensor_manager;//生成一个传感器管理器
    Sensor light_sensor;
    SharedPreferences settings;
    PowerManager.WakeLock light_wakelock;

    //全局常量
    static final String APP_SETTINGS = "app_settings";
    static final String light_setting = "light_sev_switch";

    //部分需在onSensorChanged函数中使用的变量
    float init_light_level = -1;//初始光线照度
    float in_bag_light_level = -1;//在口袋里的光线照度
    Boolean trigger_service = false;//设置报警触法标志
    /**
     * Counts dark readings. The timer starts only on the event that brings the count to exactly 1,
     * so later dark readings start no more timers until onFinish resets the count to 0.
     */
    int count_down_once = 0;//启动倒计定时器标志
    Boolean count_down_finish = false;//倒计时结束标志

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    //覆写开启服务的方法
    @Override
    public int  onStartCommand(Intent intent, int flags, int startId){
        //释放上一次启动时获取的唤醒锁
        if(light_wakelock != null){
            light_wakelock.release();
        }
        //获取电源管理器对象
        light_wakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.PARTIAL_WAKE_LOCK,"light_wakelock");
        // A partial wake lock keeps the CPU running so sensor events are still handled with the
        // screen off; it is released by the next start or in onDestroy.
        if(light_wakelock != null){
            light_wakelock.acquire();
        }

        sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);//获取传感器管理器对象
        light_sensor = sensor_manager.getDefaultSensor(Sensor.TYPE_LIGHT);//获取光线传感器对象

        sensor_manager.registerListener(this,light_sensor,SensorManager.SENSOR_DELAY_FASTEST);

        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        sensor_manager.unregisterListener(this);
        light_wakelock.release();
        stopSelf();//关闭该服务
    }

    //核心代码块，这里添加每次光线传感器数值发生改变时的执行方法——尽量不要执行耗时操作
    @Override
    public void onSensorChanged(final SensorEvent event){
        settings = getSharedPreferences(APP_SETTINGS,Context.MODE_PRIVATE);
        SharedPreferences.Editor light_sev_editor = settings.edit();
        // The first event only sets the baseline and is not compared, so detection begins with the
        // second event.
        if(init_light_level == -1){
            init_light_level = 100;
        }else{
            //判断是否有降低照度
            if(event.values[0]<init_light_level){
                count_down_once ++;
            }
            //启动倒计定时器并检测在倒计时20秒时间内是否照度降低
            if(count_down_once == 1){
                // The timer ticks every 1000 ms for 20000 ms. Each tick re-tests the captured
                // event and overwrites trigger_service, so onFinish sees the result of the latest
                // tick.
                CountDownTimer count_down_timer = new CountDownTimer(20*1000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished){
                        if (event.values[0] < init_light_level) {
                            trigger_service = true;
                        } else {
                            trigger_service = false;
                        }
                    }

                    @Override
                    public void onFinish(){
                        if(!trigger_service){
                            count_down_once = 0;//重置触程
                        }else {
                            count_down_finish = true;//设置标志位
                            // The reading at finish becomes the in-bag level; for example, if it
                            // is 12, a later event reading 40 passes the brightness test below.
                            in_bag_light_level = event.values[0];
                            Toast.makeText(getBaseContext(),R.string.light_serv_start_note_text,Toast.LENGTH_SHORT).show();//在屏幕底端显示提示信息
                        }
                    }

                };
                count_down_timer.start();
            }
            // All three must hold: the timer armed the alarm, the timer has finished, and the
            // current reading is brighter than the stored in-bag level.
            if(trigger_service && event.values[0] > in_bag_light_level && count_down_finish){
                Intent light_alarm_intent = new Intent();
                light_alarm_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                light_alarm_intent.setClass(getApplicationContext(),StopLightAlarmActivity.class);
                startActivity(light_alarm_intent);

                trigger_service = false;//防止不能关闭光线传感器程序
                // Setting both levels back to -1 returns the detector to its first-event state.
                init_light_level = -1;
                in_bag_light_level = -1;

                // Sets light_sev_switch to false in app_settings, the same key AlarmActivity sets
                // to false when the alarm is stopped.
                light_sev_editor.putBoolean(light_setting,false);
                light_sev_editor.commit();

                stopSelf();//关闭该服务
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){

    }
}

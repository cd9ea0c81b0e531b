/*
 * Full-screen alarm page that keeps the display on, starts PlayAlarmService each time it comes to
 * the front, and lets the user silence it. Whether a PIN box is shown and checked depends on the
 * pin_set flag in the app_settings preferences, the file and keys that KeySettingActivity writes.
 * A successful stop shuts down the sound, PlugOffDetService and ChargingOffService, cancels two
 * notifications and sets the light and motion switches to false, then closes the page.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class AlarmActivity extends Activity{
    //全局变量
    SharedPreferences settings;

    //SharePreferences文件夹名称
    public final static String APP_SETTINGS = "app_settings";

    //设置项名称
    public final static String pin_set = "pin_set";//控制是否使用PIN码
    /**
     * These key strings must match the ones KeySettingActivity writes, or the PIN would look as if
     * it were never set.
     */
    public final static String pin_num = "pin";//PIN码

    //设置项名称
    public final static String light_setting = "light_sev_switch";
    /**
     * light_sev_switch is the same key LightDetService sets to false when it fires, so both
     * classes write one shared preference.
     */
    public final static String motion_setting = "motion_sev_switch";


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);//载入布局文件

        //部分参数初始化
        settings = this.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);

        //若预设有PIN码则在txt显示
        TextView tv_stop = (TextView) this.findViewById(R.id.tv_alarm_stop);
        EditText et_stop = (EditText) this.findViewById(R.id.et_alarm_stop);
        // A missing pin_set key is treated like false, so the PIN row stays hidden until the
        // settings page has stored the flag.
        if(settings.contains(pin_set)){
            if(settings.getBoolean(pin_set,false)){
                tv_stop.setVisibility(View.VISIBLE);
                et_stop.setVisibility(View.VISIBLE);
            }else{
                tv_stop.setVisibility(View.INVISIBLE);
                et_stop.setVisibility(View.INVISIBLE);
            }
        }else{
            tv_stop.setVisibility(View.INVISIBLE);
            et_stop.setVisibility(View.INVISIBLE);
        }

        //控制屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume(){
        // The sound service is started on every resume, not only in onCreate, so it is started
        // again each time this page returns to the front; starting it while it already runs just
        // delivers another start command.
        super.onResume();
        //启动播放警报服务
        startService(new Intent(this,PlayAlarmService.class));
    }

    /*声明一个方法用以停止警报器*/
    public void stopAlarm(View view){
        // The stored PIN is checked only when pin_set is true; otherwise the else branch below
        // stops everything without reading the text box.
        settings = this.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor stop_editor = settings.edit();
        EditText et_stop = (EditText) this.findViewById(R.id.et_alarm_stop);
        String stop_pin = et_stop.getText().toString();
        if (settings.contains(pin_set) && settings.getBoolean(pin_set, false)) {
            String stored_pin = settings.getString(pin_num, "");
            // String.equals compares the typed text exactly, with no trimming, so a trailing space
            // counts as a wrong PIN.
            if (stored_pin.equals(stop_pin)) {
                //停止播放警报服务
                stopService(new Intent(getApplicationContext(), PlayAlarmService.class));

                //停止拔出警报器的监测服务
                stopService(new Intent(getBaseContext(), PlugOffDetService.class));

                //停止充电警报服务
                stopService(new Intent(getBaseContext(), ChargingOffService.class));

                //清除通知栏的警报通知
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancels the notifications posted with ids 1 and 2; a notification posted under
                // any other id would stay in the bar.
                nm.cancel(1);
                nm.cancel(2);

                //彻底停止监测服务
                stop_editor.putBoolean(light_setting, false);
                // commit writes synchronously, so both switches are already false on disk before
                // finish() runs and the next reader sees them off.
                stop_editor.commit();
                stop_editor.putBoolean(motion_setting, false);
                stop_editor.commit();

                //关闭此警报界面
                finish();
            }else{
                //定义一个弹窗提醒输入错误
                AlertDialog stop_alarm = new AlertDialog.Builder(this)
                        .setTitle(R.string.ad_light_sev_stop_title)
                        .setMessage(R.string.ad_light_sev_stop_message)
                        .setPositiveButton(R.string.ad_stop_all_sev_po_btn, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which){
                                dialog.dismiss();
                            }
                        }).create();
                // On a wrong PIN only this dialog appears: the alarm keeps playing, the services
                // keep running and the typed text stays in the box.
                stop_alarm.show();
            }
        }else{
            //停止播放警报服务
            stopService(new Intent(getApplicationContext(), PlayAlarmService.class));

            //停止拔出警报器的监测服务
            stopService(new Intent(getBaseContext(), PlugOffDetService.class));

            //停止充电警报服务
            stopService(new Intent(getBaseContext(), ChargingOffService.class));

            //清除通知栏的警报通知
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // This is the same shutdown as the matching-PIN branch, reached when no PIN is
            // required, so any change to the stop steps has to be made in both branches.
            nm.cancel(1);
            nm.cancel(2);

            //彻底停止监测服务
            stop_editor.putBoolean(light_setting, false);
            stop_editor.commit();
            stop_editor.putBoolean(motion_setting, false);
            stop_editor.commit();

            //关闭此警报界面
            finish();
        }
    }

    //这里监听手机上的音量升高或减低，使其被按下之后对警报没有影响
    @Override
    public boolean onKeyDown(int keyCoder,KeyEvent event){
        // Returning true consumes the volume keys, so they neither change the volume nor reach
        // default handling; every other key, such as back, gets the normal Activity behaviour.
        switch (keyCoder){
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCoder, event);
        }
    }
}

/*
 * Settings page for the alarm PIN, storing an on/off flag and the PIN in the app_settings
 * preferences that AlarmActivity reads. The switch state is written back to pin_set in onCreate,
 * in onResume and on each switch click. Each of those writes also shows the set and clear buttons
 * only while the switch is on. The set and clear actions open dialogs built from their own
 * layouts, and their button listeners read the preferences again at click time, so they compare
 * against what is stored then, not when the dialog opened.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 密码设置界面
 *
 */
public class KeySettingActivity extends ActionBarActivity {
    //全局变量
    //声明一个SharePreferences的数据收集器
    SharedPreferences key_setting;

    //SharedPreferences文件夹名称
    public final static String APP_SETTINGS = "app_settings";
    /**
     * These key names must match the copies in AlarmActivity, which reads the same keys to decide
     * whether to ask for the PIN.
     */
    public final static String pin_set = "pin_set";//控制是否使用PIN码
    public final static String pin_num = "pin";//PIN码

    //根据保存的设置初始化开关与按键的显示状态
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_setting);

        //部分数据初始化
        key_setting = this.getSharedPreferences(APP_SETTINGS,Context.MODE_PRIVATE);

        // With no stored flag the default true applies, so on first open the switch comes up on
        // and the write below stores true; after that the saved value drives the switch.
        Boolean set_pin_in_pref = key_setting.getBoolean(pin_set,true);
        Switch switch_pin_set = (Switch) (this.findViewById(R.id.pin_switch));
        switch_pin_set.setChecked(set_pin_in_pref);

        //利用用户选择来配置sharePreferences数据，使其能与主页Activity中的部分功能联系起来
        Boolean is_pin_set = switch_pin_set.isChecked();
        SharedPreferences.Editor pin_switch_editor = key_setting.edit();
        pin_switch_editor.putBoolean(pin_set,is_pin_set);
        // commit writes synchronously, so the flag is on disk before the user can reach the alarm
        // page.
        pin_switch_editor.commit();

        //定义并初始化一下两个按键
        Button btn_set_pin = (Button) (this.findViewById(R.id.btn_set_pin));
        Button btn_clear_pin = (Button) (this.findViewById(R.id.btn_clear_pin));
        // INVISIBLE hides the buttons but keeps their space in the layout, so the page does not
        // shift when the switch is toggled.
        if(is_pin_set){
            btn_set_pin.setVisibility(View.VISIBLE);
            btn_clear_pin.setVisibility(View.VISIBLE);
        }else{
            btn_set_pin.setVisibility(View.INVISIBLE);
            btn_clear_pin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume(){
        //数据初始化
        super.onResume();

        //利用用户选择来配置sharePreferences数据，使其能与主页Activity中的部分功能联系起来
        Switch switch_pin_set = (Switch) (this.findViewById(R.id.pin_switch));
        // The switch is read and saved again on resume, so the stored flag and the button
        // visibility follow the widget as it is when the page returns to the front.
        Boolean is_pin_set = switch_pin_set.isChecked();
        SharedPreferences.Editor pin_switch_editor = key_setting.edit();
        pin_switch_editor.putBoolean(pin_set,is_pin_set);
        pin_switch_editor.commit();

        //定义并初始化以下两个按键
        Button btn_set_pin = (Button) (this.findViewById(R.id.btn_set_pin));
        Button btn_clear_pin = (Button) (this.findViewById(R.id.btn_clear_pin));

        if(is_pin_set){
            btn_set_pin.setVisibility(View.VISIBLE);
            btn_clear_pin.setVisibility(View.VISIBLE);
        }else{
            btn_set_pin.setVisibility(View.INVISIBLE);
            btn_clear_pin.setVisibility(View.INVISIBLE);
        }
    }



    //pin设置switch开关，将数据写入sharePreferences
    public void onPinSwitchClicked(View view){
        //把开关设置的属性写入sharePreferences
        Switch switch_pin_set = (Switch) (this.findViewById(R.id.pin_switch));
        Boolean is_pin_set = switch_pin_set.isChecked();
        key_setting = this.getSharedPreferences(APP_SETTINGS,Context.MODE_PRIVATE);
        SharedPreferences.Editor pin_switch_editor = key_setting.edit();
        // Each click saves the new checked state at once, so the flag changes even if the user
        // never sets a PIN.
        pin_switch_editor.putBoolean(pin_set,is_pin_set);
        pin_switch_editor.commit();

        Button btn_set_pin = (Button) (this.findViewById(R.id.btn_set_pin));
        Button btn_clear_pin = (Button) (this.findViewById(R.id.btn_clear_pin));
        if(is_pin_set){
            btn_set_pin.setVisibility(View.VISIBLE);
            btn_clear_pin.setVisibility(View.VISIBLE);
        }else{
            btn_set_pin.setVisibility(View.INVISIBLE);
            btn_clear_pin.setVisibility(View.INVISIBLE);
        }
    }

    //添加通过点击"设置PIN"来修改按键
    public void onSetPinClicked(View view){
        //层配置文件
        View pin_inflater = LayoutInflater.from(this).inflate(R.layout.set_pin_layout,null);
        AlertDialog.Builder set_pin_builder = new AlertDialog.Builder(this);

        //初始化EditText控件
        final EditText et_old_pin = (EditText) (pin_inflater.findViewById(R.id.et_old_pin));
        final TextView tv_old_pin = (TextView) (pin_inflater.findViewById(R.id.textView4));
        final EditText et_new_pin1 = (EditText) (pin_inflater.findViewById(R.id.et_new_pin1));
        final EditText et_new_pin2 = (EditText) (pin_inflater.findViewById(R.id.et_new_pin2));


        //声明一个字符串用来存储旧PIN码
        key_setting = this.getSharedPreferences(APP_SETTINGS,Context.MODE_PRIVATE);
        String old_saved_pin = key_setting.getString(pin_num,"");
        // When nothing is stored, the old-PIN row is hidden, so the user is only asked to type the
        // new PIN twice.
        if(old_saved_pin.equals("")) {//保存的旧密码为空字符串表示无旧密码
            et_old_pin.setVisibility(View.INVISIBLE);
            tv_old_pin.setVisibility(View.INVISIBLE);
        }
        set_pin_builder.setView(pin_inflater);
        set_pin_builder.setTitle(R.string.ad_set_pin_title);
        // The listener reads the stored PIN at click time rather than using old_saved_pin, which
        // was captured when the dialog opened.
        set_pin_builder.setPositiveButton(R.string.ad_set_pin_po_btn ,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                //数据初始化
                key_setting = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);

                //获取用户输入信息
                String user_entered_old_pin = et_old_pin.getText().toString();//获取用户输入的的旧PIN
                SharedPreferences.Editor pin_editor = key_setting.edit();

                //先判断是否有存储过pin
                if(!key_setting.contains(pin_num)) {
                    // Creating the key here means later contains(pin_num) checks find it, whether
                    // or not the new PIN is accepted.
                    pin_editor.putString(pin_num,"");
                    pin_editor.commit();
                }
                String old_pin_in_pref = key_setting.getString(pin_num,"");//在SharePreferences中取旧PIN


                //获取两个输入的PIN码并判断是否相同
                String new_pin1 = et_new_pin1.getText().toString();
                String new_pin2 = et_new_pin2.getText().toString();

                //若用户输入的旧密码正确且两次键入的新密码相同，则储存到数据仓库
                if(user_entered_old_pin.equals(old_pin_in_pref) && new_pin1.equals(new_pin2)){
                    pin_editor.putString(pin_num,new_pin1);
                    pin_editor.commit();
                    // getBaseContext is used because inside the listener this refers to the
                    // OnClickListener, not the activity.
                    Toast.makeText(getBaseContext(),R.string.toa_set_pin_ok,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getBaseContext(),R.string.toa_wrong_pin,Toast.LENGTH_SHORT).show();
                }
            }
        });

        set_pin_builder.setNegativeButton(R.string.ad_set_pin_ne_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Builder.show creates and displays the dialog in one step, and AlertDialog buttons
        // dismiss it after their listeners run.
        set_pin_builder.show();
    }

    //设计一个对话按键用于清除PIN
    public void onPinClearClicked(View view){
        //获取布局文件
        View clear_pin_view = LayoutInflater.from(this).inflate(R.layout.clear_pin_layout,null);
        //创建一个对话框
        AlertDialog.Builder clear_pin_builder = new AlertDialog.Builder(this);

        //初始化一些组件
        final EditText et_old_pin = (EditText) (clear_pin_view.findViewById(R.id.et_clear_pin));
        // The switch and buttons come from the activity layout, not from the dialog view, because
        // a successful clear must update the page behind the dialog.
        final Switch sw_set_pin = (Switch) (this.findViewById(R.id.pin_switch));
        final Button set_pin = (Button) (this.findViewById(R.id.btn_set_pin));
        final Button clear_pin = (Button) (this.findViewById(R.id.btn_clear_pin));

        //创建标题和正负按键
        clear_pin_builder.setView(clear_pin_view);
        clear_pin_builder.setTitle(R.string.btn_clear_key);
        clear_pin_builder.setPositiveButton(R.string.ad_clear_pin_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取用户输入
                String user_entered_pin = et_old_pin.getText().toString();

                //获取已经储存的PIN数据
                key_setting = getSharedPreferences(APP_SETTINGS,Context.MODE_PRIVATE);
                String pin_in_pref = key_setting.getString(pin_num,"");

                //比较用户输入与已经储存的PIN
                if(user_entered_pin.equals(pin_in_pref)){
                    SharedPreferences.Editor pin_editor = key_setting.edit();
                    pin_editor.putString(pin_num,"");
                    pin_editor.putBoolean(pin_set,false);
                    pin_editor.commit();
                    // setChecked makes the visible switch agree with the stored false flag, and
                    // the buttons are hidden to match.
                    sw_set_pin.setChecked(false);
                    set_pin.setVisibility(View.INVISIBLE);
                    clear_pin.setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(),R.string.toa_clear_pin,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getBaseContext(),R.string.toa_wrong_pin,Toast.LENGTH_SHORT).show();
                    // On a wrong PIN the typed text is erased; the dialog still closes, because
                    // pressing a button dismisses it.
                    et_old_pin.setText("");
                }
            }
        });

        /*创建取消按钮并添加响应*/
        clear_pin_builder.setNegativeButton(R.string.ad_set_pin_ne_btn ,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //创建对话框
        clear_pin_builder.create();
        //显示对话框
        clear_pin_builder.show();
    }
}

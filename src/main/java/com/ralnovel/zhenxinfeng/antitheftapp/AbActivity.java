/*
 * Shows the about screen; creating the activity only inflates the activity_ab layout.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * 这是关于页面（about）
 *
 */
public class AbActivity extends ActionBarActivity {
    // 通过 onCreate() 载入布局文件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab);
    }

}

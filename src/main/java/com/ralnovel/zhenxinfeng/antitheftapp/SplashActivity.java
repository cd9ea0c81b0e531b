/*
 * Shows the splash layout, then a background thread waits 1.5 seconds, opens MainActivity and
 * finishes the splash.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        IntentLauncher start = new IntentLauncher();
        start.start();

    }

    private class IntentLauncher extends Thread {
        @Override
        public void run() {

            // If the sleep is interrupted, the stack trace is printed and MainActivity still
            // opens.
            try
            {
                //Sleep for some milliseconds for splash screen
                Thread.sleep(1500);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //Jump to main activity
            Intent start_main = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(start_main);
            // Finishing the splash removes it from the back stack, so Back does not return to it.
            finish();

        }

    }


}

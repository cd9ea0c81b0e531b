package com.ralnovel.zhenxinfeng.antitheftapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Plays a looping alarm at maximum music-stream volume until the service is stopped.
 */
public class PlayAlarmService extends Service{

    //Alarm
    MediaPlayer alarm;
    //Media button detector and screen wake lock of the latest start
    BtnPesDetector btn_detector;
    PowerManager.WakeLock wl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        alarm = MediaPlayer.create(this, R.raw.alarm2);
        alarm.setLooping(true);
        alarm.setVolume(1.0f, 1.0f);

        //Set the volume to max level
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the volume without showing volume UI or playing a sound.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

    }

    //Register button detector
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //Start alarm sound and register receiver
        alarm.start();

        //Release what the previous start took
        if(wl != null){
            unregisterReceiver(btn_detector);
            wl.release();
        }
        btn_detector = new BtnPesDetector();
        // Listens for media button broadcasts while the alarm plays.
        registerReceiver(btn_detector, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        //Give PlayAlarmService wake lock
        PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A wake lock is taken on every start command and turns the screen on when acquired; it
        // is released by the next start or in onDestroy.
        wl = mgr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
        wl.acquire();

        return START_STICKY;

    }

    @Override
    public void onDestroy() {

        alarm.release();
        unregisterReceiver(btn_detector);
        wl.release();
        stopSelf();

    }

}

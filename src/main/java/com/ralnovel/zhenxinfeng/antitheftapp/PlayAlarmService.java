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

        BtnPesDetector BtnPesDetector = new BtnPesDetector();
        // Listens for media button broadcasts while the alarm plays.
        registerReceiver(BtnPesDetector, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        //Give PlayAlarmService wake lock
        Context mContext = getApplicationContext();
        PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A wake lock is taken on every start command and turns the screen on when acquired.
        PowerManager.WakeLock wl = mgr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
        wl.acquire();

        return START_STICKY;

    }

    @Override
    public void onDestroy() {

        alarm.release();
        stopSelf();

    }

}

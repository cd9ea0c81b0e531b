/*
 * Checks AlarmActivity and the PlayAlarmService it starts against the app_settings keys pin_set
 * and pin. With a PIN set, the alarm must play looping at full volume and swallow volume and media
 * keys. It must ignore a wrong PIN, and on the right one stop three services in order, clear
 * notifications, store both switches off and release its wake locks. Without pin_set, one press
 * stops it.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** The alarm plays loud until stopped, with the PIN when one is set. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Takes the next entry from the queue of stopped services; each call consumes one, so
     * consecutive calls return services in stop order and null once none are left.
     */
    String nextStopped() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void alarmPlaysLoudAndStopsOnlyWithThePin() {
        settings.edit().putBoolean("pin_set", true).putString("pin", "1234")
                .putBoolean("light_sev_switch", true).putBoolean("motion_sev_switch", true).commit();
        // Two notifications are posted so that the zero count at the end shows the stop clears all
        // of them, not just one.
        nm.notify(1, new Notification());
        nm.notify(2, new Notification());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.tv_alarm_stop).getVisibility());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.et_alarm_stop).getVisibility());

        // setup() runs onCreate through onResume, so the activity has already asked for
        // PlayAlarmService; the service is built by hand from that intent.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayAlarmService.class.getName(), play.getComponent().getClassName());
        // Registers the raw alarm resource with ShadowMediaPlayer, 1000 ms long with no
        // preparation delay, so the service's player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm2),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<PlayAlarmService> playing = Robolectric.buildService(PlayAlarmService.class, play).create().startCommand(0, 1);
        PowerManager.WakeLock screen_on = ShadowPowerManager.getLatestWakeLock();
        // The service is started twice, and the player read after the second start must still be
        // playing and looping; the lock caught after the first start is checked at the end.
        MediaPlayer player = playing.startCommand(0, 2).get().alarm;
        assertTrue(player.isPlaying() && player.isLooping());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // onKeyDown returning true means both volume keys are consumed and cannot turn the alarm
        // down.
        assertTrue(alarm.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(alarm.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        final boolean[] media_player_got_it = {false};
        // A receiver at priority -1 runs after those at the default priority 0 of an ordered
        // broadcast, so it stays unreached only if an earlier receiver aborts the broadcast.
        IntentFilter below = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        below.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                media_player_got_it[0] = true;
            }
        }, below);
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media_player_got_it[0]);

        ((EditText) alarm.findViewById(R.id.et_alarm_stop)).setText("0000");
        MainActivityTest.click(alarm, R.string.btn_stop_alarm);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextStopped());
        assertFalse(alarm.isFinishing());

        ((EditText) alarm.findViewById(R.id.et_alarm_stop)).setText("1234");
        MainActivityTest.click(alarm, R.string.btn_stop_alarm);
        assertEquals(PlayAlarmService.class.getName(), nextStopped());
        assertEquals(PlugOffDetService.class.getName(), nextStopped());
        assertEquals(ChargingOffService.class.getName(), nextStopped());
        assertEquals(0, shadowOf(nm).size());
        // Defaults of true make a missing key fail as well, so this passes only if both keys were
        // written as false.
        assertFalse(settings.getBoolean("light_sev_switch", true) || settings.getBoolean("motion_sev_switch", true));
        assertTrue(alarm.isFinishing());
        playing.destroy();
        // Both the lock taken at the first start and the latest one must be released once the
        // service is destroyed.
        assertFalse(screen_on.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withoutPinAnyPressStops() {
        settings.edit().putString("pin", "1234").commit();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // pin is stored but pin_set is not, so the field is hidden and a click with nothing typed
        // stops the alarm.
        assertEquals(View.INVISIBLE, alarm.findViewById(R.id.et_alarm_stop).getVisibility());
        MainActivityTest.click(alarm, R.string.btn_stop_alarm);
        assertEquals(PlayAlarmService.class.getName(), nextStopped());
        assertTrue(alarm.isFinishing());
    }
}

/*
 * Resolves the launcher intent to SplashActivity and waits in real time for it to open
 * MainActivity no sooner than 1.5 s after setup and then to finish. Last, it builds MainActivity
 * from the started intent to check that it opens.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher opens SplashActivity, which opens MainActivity after 1.5 s and finishes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralnovel.zhenxinfeng.antitheftapp");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        long opened = System.nanoTime();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = null;
        // Polls up to 50 times at 100 ms, about 5 s, idling the main looper each round so work
        // posted to it runs.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(System.nanoTime() - opened >= 1_500_000_000L);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing may come a little after the start, so up to 20 more rounds of 100 ms are
        // allowed.
        for (int i = 0; i < 20 && !splash.get().isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.get().isFinishing());
        System.out.println("Launcher SplashActivity opened " + next.getComponent().getShortClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}

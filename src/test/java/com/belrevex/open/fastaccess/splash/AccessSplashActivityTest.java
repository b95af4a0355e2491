/*
 * Checks the splash timing by stepping Robolectric's main looper. After 500 ms nothing has
 * started; after 1100 ms in all, GameMainActivity has started and the splash is finishing.
 */
package com.belrevex.open.fastaccess.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrevex.sango2.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccessSplashActivityTest {
    @Test
    public void splashOpensTheGameAfterAPause() {
        AccessSplashActivity splash = Robolectric.buildActivity(AccessSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 600 ms makes 1100 ms in all, past one second, so the delayed start must have run
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(GameMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

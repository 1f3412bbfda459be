/*
 * Checks that the splash screen starts Act_Home on its own once the main looper has run for two
 * seconds, with no backend involved.
 */
package com.midafen.making.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Act_SplashTest {

    @Test
    public void splashOpensHomeAfterItsDelay() {
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        // idleFor advances Robolectric's clock, so the delay passes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
    }
}

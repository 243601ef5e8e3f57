/*
 * Tests SplashActivity's timed hand-off under Robolectric's paused main looper. On a phone it
 * locks portrait and shows a ConstraintLayout holding an ImageView. After three seconds, but not
 * two, it starts ServiceEndActivity with FLAG_ACTIVITY_SINGLE_TOP and finishes. Pressing back
 * first finishes it so nothing is launched, and a tablet keeps the unspecified orientation.
 */
package com.kt.otv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.kt.otv.activities.ServiceEndActivity;
import com.kt.otv.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void phoneSplashIsPortraitThenHandsOverAfterThreeSeconds() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content frame's first child is the root of the inflated layout.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root instanceof ConstraintLayout && root.getChildAt(0) instanceof ImageView);

        // Time advances in two steps, 2 s then 1 s, which pins the delay between them: nothing has
        // started at 2 s and the intent exists at 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ServiceEndActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWithinThreeSecondsOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The activity is taken through destroy before the clock moves, so by the full 3 s the
        // delayed start must already have been dropped and nothing is launched.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletSplashKeepsTheDefaultOrientation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, splash.getRequestedOrientation());
    }
}

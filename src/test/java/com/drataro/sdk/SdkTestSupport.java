package com.drataro.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drataro.sdk.api.VolleyRequestQueue;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.push.mqtt.MQTTBinder;
import com.drataro.sdk.view.Badge;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The SDK keeps process-wide singletons that hold the first Context; each Robolectric test has a
 * new application, so the tests start them anew.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(PMS.class, "instance", null);
        ReflectionHelpers.setStaticField(PMSPopup.class, "instance", null);
        ReflectionHelpers.setStaticField(PMSPopup.class, "mPopupState", false);
        ReflectionHelpers.setStaticField(PMSDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(Badge.class, "instance", null);
        ReflectionHelpers.setStaticField(VolleyRequestQueue.class, "instance", null);
        ReflectionHelpers.setStaticField(MQTTBinder.class, "instance", null);
        ReflectionHelpers.setStaticField(MQTTBinder.class, "child", null);
    }

    /**
     * Runs the main looper until done holds, for at most seconds; its clock moves on with real
     * time, so delayed posts (Volley's image batching) run too.
     */
    public static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // Counted in sleeps: Robolectric turns the JVM's clocks into the looper's.
        for (int i = 0; i < seconds * 50; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}

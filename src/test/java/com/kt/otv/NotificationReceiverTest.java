/*
 * Checks under Robolectric that the notification action, addressed to the app's own package,
 * resolves to exactly one receiver of class NotificationReceiver, and that delivering it starts no
 * activity and no service.
 */
package com.kt.otv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.kt.otv.receiver.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void takesTheNotificationBroadcastAndDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent("com.drataro.sdk.notification").setPackage(app.getPackageName()).putExtra("i", "7");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(click);
        assertEquals(1, receivers.size());
        assertEquals(NotificationReceiver.class, receivers.get(0).getClass());

        app.sendBroadcast(click);
        // Broadcasts are delivered on the main looper, so it must be idled first; without this the
        // two null checks would pass before the receiver had even run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

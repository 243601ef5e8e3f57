/*
 * Shared fixture for push tests: it resets SDK singletons and exposes the application, its
 * NotificationManager and a PMSPreferences. Its helpers send a push the way the relay does and
 * read back posted notifications and rebroadcasts. push() idles the main looper, so queued
 * main-thread work has run before a test asserts.
 */
package com.drataro.sdk.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.util.PMSPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends pushes as the FCM relay does and reads what PushReceiver posted.
 */
abstract class PushTestBase {
    /**
     * Action each push is sent with, scoped by package to this app.
     */
    static final String RECEIVE = "com.google.android.fcm.intent.RECEIVE";
    final Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm;
    PMSPreferences pf;

    @Before
    public void setUpPush() {
        SdkTestSupport.resetSingletons();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        pf = new PMSPreferences(app);
    }

    /**
     * Builds a payload whose title, body, rich message and tracking id all derive from id; for
     * example, "7" gives "Title 7", "Body 7" and "trk-7", and type goes in "t".
     */
    static JSONObject payload(String id, String type) throws Exception {
        return new JSONObject().put("i", id).put("notiTitle", "Title " + id).put("notiMsg", "Body " + id)
                .put("t", type).put("message", "<b>rich " + id + "</b>").put("pushTrckId", "trk-" + id);
    }

    void push(JSONObject payload) {
        app.sendBroadcast(new Intent(RECEIVE).setPackage(app.getPackageName()).putExtra("push_data", payload.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Notification> posted() {
        List<Notification> messages = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Group summaries are skipped so callers count only per-message notifications.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                messages.add(n);
            }
        }
        return messages;
    }

    int rebroadcasts() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Counts only the SDK rebroadcast action, not the receive intents the tests send
            // themselves.
            if ("com.drataro.sdk.push".equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    Notification postedFor(String msgId) {
        for (Notification n : posted()) {
            // Matches on the title that payload() derives from the id, and returns null when no
            // notification matches.
            if (("Title " + msgId).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }
}

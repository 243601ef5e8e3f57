/*
 * Robolectric tests that drive push handling through PushTestBase. Each test sends a JSON payload
 * on the FCM receive action and idles the main looper. It then checks the message database, the
 * rebroadcast intents and the notifications held by the NotificationManager shadow. Preferences
 * written through pf before a push steer the outcome: the notification flag, the vibrate and ring
 * flags, and the receiver class. The listener and click receivers set on PMS steer it as well.
 */
package com.drataro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.drataro.sdk.PMS;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.DatabaseUtil;
import com.kt.otv.receiver.NotificationReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends PushTestBase {
    @Test
    public void textPushIsStoredRebroadcastAndNotifiedOnce() throws Exception {
        // The payload helper gives title "Title 501", body "Body 501" and tracking id "trk-501",
        // and the asserts below expect exactly those values.
        push(payload("501", "T"));

        assertEquals("trk-501", PMSDBHelper.getInstance(app).selectMsgWhereMsgId("501").trackingId);
        // Index 1 is taken because index 0 of the shadow's broadcast list is the receive intent
        // this test sent itself, and the SDK rebroadcast follows it.
        Intent rebroadcast = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.drataro.sdk.push", rebroadcast.getAction());
        assertEquals(app.getPackageName(), rebroadcast.getPackage());
        assertEquals("Body 501", rebroadcast.getStringExtra("notiMsg"));

        // posted() drops group summaries, so one message notification is expected here. The raw
        // count two lines down is 2 because the shadow also holds a summary that posted() filters
        // out.
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        assertEquals("Title 501", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body 501", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Channel id "0" is the first channel; the channel test below shows it replaced by "1"
        // once the vibrate and ring flags change.
        assertEquals("0", posted.get(0).getChannelId());
        assertEquals(2, shadowOf(nm).getAllNotifications().size());

        // The same message id sent again yields neither a second notification nor a second
        // rebroadcast, so a repeated "i" counts as a duplicate.
        push(payload("501", "T"));
        assertEquals(1, posted().size());
        assertEquals(1, rebroadcasts());
    }

    @Test
    public void payloadWithoutTextOrImageIsDropped() throws Exception {
        // Three inputs that must all be dropped: a title with no body or image, an empty object,
        // and a push_data extra that is not JSON.
        push(new JSONObject().put("i", "502").put("notiTitle", "only a title"));
        push(new JSONObject());
        // Sent by hand rather than through push() because push() only takes a JSONObject; the
        // looper is idled on the next line instead.
        app.sendBroadcast(new Intent(RECEIVE).setPackage(app.getPackageName()).putExtra("push_data", "not json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PMSDBHelper.getInstance(app).selectMsgWhereMsgId("502"));
        assertEquals(0, rebroadcasts());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pushReceiverClassGetsTheRebroadcast() throws Exception {
        // With push_receiver_class set, the rebroadcast is addressed to that component while
        // keeping the same action.
        pf.setString("push_receiver_class", NotificationReceiver.class.getName());
        push(payload("503", "T"));
        Intent rebroadcast = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(NotificationReceiver.class.getName(), rebroadcast.getComponent().getClassName());
        assertEquals("com.drataro.sdk.push", rebroadcast.getAction());
    }

    @Test
    public void notiFlagNStoresAndRebroadcastsWithoutNotifying() throws Exception {
        // With noti_flag "N" the message is still stored and rebroadcast, but nothing is posted,
        // not even a group summary, since the full shadow list stays empty.
        pf.setString("noti_flag", "N");
        push(payload("504", "T"));
        assertNotNull(PMSDBHelper.getInstance(app).selectMsgWhereMsgId("504"));
        assertEquals(1, rebroadcasts());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void listenerThatAnswersFalseSuppressesTheNotification() throws Exception {
        List<String> asked = new ArrayList<>();
        // The listener records the message id and returns false, because add's true result is
        // ANDed with false.
        PMS.getInstance(app, "p").setOnReceivePushListener((context, bundle) -> asked.add(bundle.getString("i")) && false);
        push(payload("505", "T"));
        assertEquals("505", asked.get(0));
        assertTrue(posted().isEmpty());

        // A listener that returns true lets the next push post; posted() counts 1 because 505
        // never posted.
        PMS.getInstance(app).setOnReceivePushListener((context, bundle) -> true);
        push(payload("506", "T"));
        assertEquals(1, posted().size());
    }

    @Test
    public void channelIsMadeFromTheSettingsAndRemadeWhenTheyChange() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // Notification volume is raised to 5 first so the channel gets a sound; the muted test
        // below shows that volume 0 gives none.
        push(payload("507", "T"));
        NotificationChannel first = nm.getNotificationChannel("0");
        assertTrue(first.canShowBadge());
        assertTrue(first.shouldVibrate());
        assertNotNull(first.getSound());
        assertEquals("Service End", first.getName().toString());

        // Changing vibe_flag and ring_flag makes the next push delete channel "0" and create "1"
        // with no vibration or sound. The new id is stored under noti_channel_id in the database.
        pf.setString("vibe_flag", "N");
        pf.setString("ring_flag", "N");
        push(payload("508", "T"));
        assertNull(nm.getNotificationChannel("0"));
        NotificationChannel second = nm.getNotificationChannel("1");
        assertFalse(second.shouldVibrate());
        assertNull(second.getSound());
        assertEquals("1", DatabaseUtil.getDBData(app, "noti_channel_id"));
        assertEquals("1", postedFor("508").getChannelId());

        // With unchanged settings channel "1" is reused: it still exists and the stored id stays
        // "1".
        push(payload("509", "T"));
        assertNotNull(nm.getNotificationChannel("1"));
        assertEquals("1", DatabaseUtil.getDBData(app, "noti_channel_id"));
    }

    @Test
    public void appWithoutMetaDataStillGetsItsChannelAndNotification() throws Exception {
        // Clearing the application meta-data turns badges off on the channel, unlike the default
        // case where canShowBadge was true. The notification is still posted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        push(payload("514", "T"));
        assertFalse(nm.getNotificationChannel("0").canShowBadge());
        assertNotNull(postedFor("514"));
    }

    @Test
    public void mutedNotificationStreamGivesASilentChannel() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        // At notification volume 0 the ring_flag preference stays "Y", yet the channel has no
        // sound, so the stream volume also decides the sound.
        push(payload("513", "T"));
        assertEquals("Y", pf.getString("ring_flag"));
        assertNull(nm.getNotificationChannel("0").getSound());
    }

    @Test
    public void clickBroadcastsTheDefaultActionInThisPackage() throws Exception {
        push(payload("510", "T"));
        // The content intent's saved intent is a broadcast to this package with the default action
        // and the message id as extra "i".
        Intent click = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals("com.drataro.sdk.notification", click.getAction());
        assertEquals(app.getPackageName(), click.getPackage());
        assertEquals("510", click.getStringExtra("i"));
        assertTrue(shadowOf(posted().get(0).contentIntent).isBroadcast());
    }

    @Test
    public void eachNotificationClickCarriesItsOwnPush() throws Exception {
        // Two pushes with different ids each keep their own click extras, so one push's
        // PendingIntent does not take over the other's.
        push(payload("513", "T"));
        push(payload("514", "T"));
        assertEquals("513", shadowOf(postedFor("513").contentIntent).getSavedIntent().getStringExtra("i"));
        assertEquals("514", shadowOf(postedFor("514").contentIntent).getSavedIntent().getStringExtra("i"));
    }

    @Test
    public void clickGoesToTheStoredReceiverClassOrAction() throws Exception {
        PMS pms = PMS.getInstance(app, "p");
        // setNotiReceiver sets only the click action, so the saved intent has no component.
        pms.setNotiReceiver("my.app.OPEN_PUSH");
        push(payload("511", "T"));
        Intent byAction = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals("my.app.OPEN_PUSH", byAction.getAction());
        assertNull(byAction.getComponent());

        // Adding a receiver class gives the click an explicit component while the action set
        // earlier stays on it. postedFor picks 512's notification because 511's is still in the
        // list.
        pms.setNotiReceiverClass(NotificationReceiver.class.getName());
        push(payload("512", "T"));
        Intent byClass = shadowOf(postedFor("512").contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), byClass.getComponent().getClassName());
        assertEquals("my.app.OPEN_PUSH", byClass.getAction());
        assertEquals("512", byClass.getStringExtra("i"));
    }
}

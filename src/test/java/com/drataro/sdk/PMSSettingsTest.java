/*
 * Checks the settings the SDK keeps in its preferences: the defaults written by the first
 * PMS.getInstance, which values outlast PMS.clear and a rebuilt instance, what the setters store,
 * and how the read list grows. setUp resets the process-wide singletons before it opens a
 * PMSPreferences on this test's application, so each test's first PMS.getInstance builds a new
 * instance against that application. The tests read values straight through pf as well as through
 * PMS getters, so the preference keys are pinned along with their values.
 */
package com.drataro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PMSSettingsTest {
    /**
     * JUnit makes a new test object for each test, so this initializer picks up the fresh
     * Robolectric application every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PMSPreferences pf;

    @Before
    public void setUp() {
        // Must come before any PMS call, or PMS.getInstance could hand back an instance from an
        // earlier test that is still bound to that test's application.
        SdkTestSupport.resetSingletons();
        pf = new PMSPreferences(app);
    }

    @Test
    public void firstInstanceSeedsEveryDefaultAndStoresTheProjectId() {
        // With no instance yet, this call writes every default checked below and records the
        // project id.
        PMS pms = PMS.getInstance(app, "project-1");
        for (String flag : new String[]{"noti_flag", "msg_flag", "content_noti_flag", "event_noti_flag", "ring_flag",
                "vibe_flag", "alert_flag", "screen_wakeup_flag"}) {
            assertEquals(flag, "Y", pf.getString(flag));
        }
        assertEquals("-1", pf.getString("max_user_msg_id"));
        assertEquals("com.drataro.sdk.push.PushPopupActivity", pf.getString("pref_push_popup_activity"));
        assertEquals(10000, pf.getInt("pref_push_popup_showing_time"));
        assertEquals("N", pf.getString("push_block"));
        assertTrue(pf.getBoolean("ispopup_activity"));
        assertTrue(pf.getBoolean("packet_encryption"));
        assertEquals("http://203.0.113.10:8080/pms/api", PMSUtils.getServerUrl(app));
        assertEquals("project-1", pf.getString("project_id"));
        assertEquals("Y", pms.getNotiFlag());

        // A second call returns the same instance but still overwrites the stored project id, so
        // the id passed last wins.
        assertSame(pms, PMS.getInstance(app, "project-2"));
        assertEquals("project-2", pf.getString("project_id"));
    }

    @Test
    public void settingsSurviveANewInstance() {
        // Stored before the first instance, so the checks below show that default seeding keeps a
        // url that is already there.
        PMSUtils.setServerUrl(app, "http://127.0.0.1:1/api");
        PMS pms = PMS.getInstance(app, "p");
        pms.setRingMode(false);
        pms.setVibeMode(false);
        pms.setPopupNoti(false);
        pms.setScreenWakeup(false);
        // 0 is below 1, so rebuilding the instance puts back the 10000 default.
        pms.setPushPopupShowingTime(0);
        pf.setBoolean("ispopup_activity", false);

        // Drops the singleton so the next getInstance runs its seeding again over the preferences
        // already written.
        PMS.clear();
        PMS again = PMS.getInstance(app, "p");
        assertEquals("N", pf.getString("ring_flag"));
        assertEquals("N", pf.getString("vibe_flag"));
        assertEquals("N", pf.getString("alert_flag"));
        assertEquals("N", pf.getString("screen_wakeup_flag"));
        assertEquals("http://127.0.0.1:1/api", PMSUtils.getServerUrl(app));
        // A showing time below 1 is reset; the popup-activity choice is seeded only once.
        assertEquals(10000, pf.getInt("pref_push_popup_showing_time"));
        assertEquals(false, pf.getBoolean("ispopup_activity"));
        // msg_flag was never changed, so it still holds the seeded Y.
        assertEquals("Y", again.getMsgFlag());
    }

    @Test
    public void settersKeepWhatTheyAreGiven() {
        PMS pms = PMS.getInstance(app, "p");
        pms.setRingMode(true);
        // The test only checks that these ids are stored and read back unchanged.
        pms.setNotiIcon(0x7f0d0000);
        pms.setLargeNotiIcon(0x7f0700a3);
        pms.setNotiSound(42);
        pms.setNotiReceiver("my.action");
        pms.setNotiReceiverClass("my.Receiver");
        pms.setPushPopupActivity("my.Popup");
        pms.setPushPopupShowingTime(2500);
        pms.setCustId("cust");
        pms.setOtnId("otn");
        // The test checks only that the same listener object comes back; it never calls it.
        OnReceivePushListener veto = (context, bundle) -> false;
        pms.setOnReceivePushListener(veto);

        assertEquals("Y", pf.getString("ring_flag"));
        assertEquals(0x7f0d0000, PMSUtils.getIconResId(app));
        assertEquals(0x7f0700a3, PMSUtils.getLargeIconResId(app));
        assertEquals(42, pf.getInt("noti_sound"));
        assertEquals("my.action", pf.getString("noti_receiver"));
        assertEquals("my.Receiver", pf.getString("noti_receiver_class"));
        assertEquals("my.Popup", pf.getString("pref_push_popup_activity"));
        assertEquals(2500, pf.getInt("pref_push_popup_showing_time"));
        assertEquals("cust", pms.getCustId());
        assertEquals("otn", pms.getOtnId());
        // None of the setters above touch the content or event flags, so both keep their seeded Y.
        assertEquals("Y", pms.getContentNotiFlag());
        assertEquals("Y", pms.getEventNotiFlag());
        assertSame(veto, pms.getOnReceivePushListener());
    }

    @Test
    public void readListGrowsByOneEntryPerMessage() throws Exception {
        // Each getReadParam result is appended to the JSON array stored under read_list, so two
        // calls give two entries in call order, with the second at index 1.
        PMSUtils.arrayToPrefs(app, "read_list", PMSUtils.getReadParam("11"));
        PMSUtils.arrayToPrefs(app, "read_list", PMSUtils.getReadParam("12"));
        org.json.JSONArray list = new org.json.JSONArray(pf.getString("read_list"));
        assertEquals(2, list.length());
        assertEquals("12", list.getJSONObject(1).getString("msgId"));
    }
}

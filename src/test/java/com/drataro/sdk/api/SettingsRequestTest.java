/*
 * Sends each settings request through the SDK's HTTP layer to a PushServer on a free local port,
 * waits for the callback, then checks both what the server recorded for the device and what the
 * SDK stored in its preferences. setUp resets the singletons, points the server url at the new
 * server, seeds PMS and fixes the device UUID, so the server's records can be looked up under
 * DEVICE. The callback writes code and reply, and awaitReply polls until code is set, so a test
 * that sends a second request must first set code back to null. The last test checks CipherUtil on
 * its own.
 */
package com.drataro.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.api.request.SetConfigContentsFlag;
import com.drataro.sdk.api.request.SetConfigEventsFlag;
import com.drataro.sdk.api.request.SetPushBlockTime;
import com.drataro.sdk.api.request.SetReadMsg;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.security.CipherUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import pushserver.PushServer;

/**
 * The settings requests against the push server stand-in (stubs/pushserver) on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRequestTest {
    /**
     * Requests identify the device by its stored UUID, and server.device files what it receives
     * under this value.
     */
    private static final String DEVICE = "dev-0001";
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private PMSPreferences pf;
    private String code;
    private JSONObject reply;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        // Port 0 lets the OS pick a free port; server.url() reports the port it chose.
        server = PushServer.start(0);
        // Set before PMS.getInstance, which keeps a url that is already stored rather than seeding
        // the default.
        PMSUtils.setServerUrl(app, server.url());
        PMS.getInstance(app, "p");
        PMSUtils.setUUID(app, DEVICE);
        pf = new PMSPreferences(app);
    }

    @After
    public void tearDown() {
        // Frees the port, since each test starts its own server.
        server.stop();
    }

    /**
     * Volley delivers results on the main looper, which SdkTestSupport.await drives; these
     * assignments are what awaitReply polls for.
     */
    private final APIManager.APICallback callback = (code, json) -> {
        this.code = code;
        this.reply = json;
    };

    private void awaitReply() throws InterruptedException {
        // Allows up to ten seconds; if no reply comes, the test fails with a timeout.
        SdkTestSupport.await(() -> code != null, 10);
    }

    @Test
    public void setConfigSendsAllFlagsAndStoresThemOnSuccess() throws Exception {
        // Set before the request so the encrypted otn id goes into the body.
        PMS.getInstance(app).setOtnId("otn-7");
        // The checks below show the second argument is the noti flag (agree 00), the third the
        // content flag (01) and the fourth the event flag (02).
        new SetConfig(app).request("Y", "N", "Y", "N", "N", callback);
        awaitReply();

        assertEquals("000", code);
        assertEquals("000", reply.getString("code"));
        JSONObject agree = server.device(DEVICE).getJSONObject("agree");
        assertEquals("N", agree.getString("00"));
        assertEquals("Y", agree.getString("01"));
        assertEquals("N", agree.getString("02"));
        // With code 000, the SDK copies the same flags into its preferences.
        assertEquals("N", pf.getString("noti_flag"));
        assertEquals("Y", pf.getString("content_noti_flag"));
        assertEquals("N", pf.getString("event_noti_flag"));

        // getParam builds the body without sending it, so its fields can be read directly.
        JSONObject body = new SetConfig(app).getParam("Y", "N", "Y", "N", "N");
        assertEquals("test-service-key", body.getString("svcKey"));
        assertEquals("test-app-key", body.getString("appKey"));
        // said carries the otn id encrypted with CipherUtil; decrypting it gives back the value
        // set above.
        assertEquals("otn-7", CipherUtil.decrypt(body.getString("said")));
        PMS.getInstance(app).setOtnId("");
        // An empty otn id is sent as an empty string, not as the encryption of one.
        assertEquals("", new SetConfig(app).getParam("Y", "N", "Y", "N", "N").getString("said"));
    }

    @Test
    public void errorCodeLeavesTheFlagsAsTheyWere() throws Exception {
        // A null content flag makes the server answer MISSING_KEY, and with that error code the
        // stored flags keep their seeded Y.
        new SetConfig(app).request("Y", "N", null, "N", "N", callback);
        awaitReply();
        assertEquals(PushServer.MISSING_KEY, code);
        assertEquals("missing cntntPushYn", reply.getString("msg"));
        assertEquals("Y", pf.getString("noti_flag"));
        assertEquals("Y", pf.getString("event_noti_flag"));
    }

    @Test
    public void contentsAndEventsFlagsGoByPushTypeUnderTheirOwnKeys() throws Exception {
        // Each single-flag request changes only its own flag, on the server and in preferences;
        // the noti flag stays Y.
        new SetConfigContentsFlag(app).request("N", callback);
        awaitReply();
        assertEquals("000", code);

        // Reset so that awaitReply waits for the second reply instead of returning at once on the
        // first.
        code = null;
        new SetConfigEventsFlag(app).request("N", callback);
        awaitReply();
        assertEquals("000", code);
        PMS pms = PMS.getInstance(app);
        assertEquals("N", pms.getContentNotiFlag());
        assertEquals("N", pms.getEventNotiFlag());
        assertEquals("Y", pms.getNotiFlag());
        JSONObject agree = server.device(DEVICE).getJSONObject("agree");
        assertEquals("N", agree.getString("01"));
        assertEquals("N", agree.getString("02"));
    }

    @Test
    public void blockTimeReachesTheServerOnly() throws Exception {
        // The server stores the block window, but push_block in preferences keeps its seeded N.
        new SetPushBlockTime(app).request("Y", "2200", "0700", callback);
        awaitReply();
        assertEquals("000", code);
        JSONObject block = server.device(DEVICE).getJSONObject("block");
        assertEquals("Y", block.getString("pushBlockYn"));
        assertEquals("2200", block.getString("pushBlockSrtHm"));
        assertEquals("0700", block.getString("pushBlockEndHm"));
        assertEquals("N", pf.getString("push_block"));
    }

    @Test
    public void readMessageSendsTheStoredTrackingId() throws Exception {
        // The message must be in the database, because SetReadMsg looks up its tracking id by
        // msgId and sends that.
        Msg m = new Msg();
        m.msgId = "801";
        m.trackingId = "trk-801";
        PMSDBHelper.getInstance(app).insertMsg(m);
        new SetReadMsg(app).request("801", callback);
        awaitReply();
        assertEquals("000", code);
        assertEquals("trk-801", server.device(DEVICE).getJSONArray("read").getString(0));

        // An unknown message has no body to send.
        code = null;
        // With no stored message the server answers NOT_JSON.
        new SetReadMsg(app).request("999", callback);
        awaitReply();
        assertEquals(PushServer.NOT_JSON, code);
    }

    @Test
    public void withoutAServerEveryRequestHearsAnErrorAndNothingIsStored() throws Exception {
        int closed;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so
        // every request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        PMSUtils.setServerUrl(app, "http://127.0.0.1:" + closed);
        Runnable[] requests = {
                () -> new SetConfig(app).request("N", "N", "N", "N", "N", callback),
                () -> new SetConfigContentsFlag(app).request("N", callback),
                () -> new SetConfigEventsFlag(app).request("N", callback),
                () -> new SetPushBlockTime(app).request("Y", "2200", "0700", callback),
                () -> new SetReadMsg(app).request("1", callback)};
        // Each request must still reach the callback with a non-000 code and a non-null reply,
        // even on a network error.
        for (Runnable request : requests) {
            code = null;
            request.run();
            awaitReply();
            assertNotEquals("000", code);
            assertNotNull(reply);
        }
        // The failed requests left the preferences at their seeded values.
        assertEquals("Y", pf.getString("noti_flag"));
        assertEquals("Y", pf.getString("content_noti_flag"));
    }

    @Test
    public void cipherRoundTripsAndRefusesAWrongKeyOrDamagedInput() throws Exception {
        // The cases include non-ASCII text and the empty string.
        for (String text : new String[]{"otn-7", "한글 아이디 123", ""}) {
            assertEquals(text, CipherUtil.decrypt(CipherUtil.encrypt(text)));
        }
        String sealed = CipherUtil.encrypt("a sixteen+ byte secret text");
        // Truncated ciphertext must make decrypt throw rather than return wrong text.
        assertThrows(() -> CipherUtil.decrypt(sealed.substring(0, sealed.length() / 2)));
        // enc_key is a writable static, so a different key is swapped in and the old one put back
        // in finally for the tests that follow.
        String key = CipherUtil.enc_key;
        CipherUtil.enc_key = "ANOTHER_KEY_0000";
        try {
            assertThrows(() -> CipherUtil.decrypt(sealed));
        } finally {
            CipherUtil.enc_key = key;
        }
    }

    private interface Call {
        Object run() throws Exception;
    }

    /**
     * Passes only if call throws an Exception; an Error is not caught.
     */
    private static void assertThrows(Call call) {
        boolean threw = false;
        try {
            call.run();
        } catch (Exception expected) {
            threw = true;
        }
        assertTrue(threw);
    }
}

/*
 * Integration tests that start a real mosquitto broker as a child process on a free loopback port
 * and let the SDK's MQTT client connect to it inside Robolectric. Each test writes the user id and
 * server URL into preferences, then starts the SDK by broadcast or by building MQTTService. It
 * then polls with SdkTestSupport.await, in real time, for the connection or the queued close.
 * Private MQTTBinder fields are read through ReflectionHelpers to reach the Paho client and the
 * close handler. Main-looper time is then advanced to fire that close.
 */
package com.drataro.sdk.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.DatabaseUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MQTT receive against a real mosquitto, started here on free loopback ports.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    /**
     * Topic the test publishes on; the SDK receives the push only through a subscription to this
     * topic.
     */
    private static final String TOPIC = "test-app-key";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PMSPreferences pf = new PMSPreferences(app);
    /**
     * Broker process, temp directory for its config, log and certificates, and the plain
     * listener's port, all set per test.
     */
    private Process broker;
    private File dir;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Called first because the tests below inspect static MQTTBinder fields.
        SdkTestSupport.resetSingletons();
        dir = Files.createTempDirectory("mosquitto").toFile();
        port = freePort();
    }

    @After
    public void tearDown() throws Exception {
        // The SDK client is forcibly disconnected before the broker it talks to is destroyed.
        MqttAsyncClient client = sdkClient();
        if (client != null && client.isConnected()) {
            client.disconnectForcibly(0, 100);
        }
        if (broker != null) {
            // The wait is capped at 5 s so a stuck broker cannot hang the run.
            broker.destroy();
            broker.waitFor(5, TimeUnit.SECONDS);
        }
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS choose a free port, and the socket is closed again so
        // mosquitto can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void startBroker(String... extra) throws Exception {
        // The base config has one loopback listener on port with anonymous access, and extra lines
        // such as a TLS listener are appended after it.
        StringBuilder conf = new StringBuilder("listener " + port + " 127.0.0.1\nallow_anonymous true\n");
        for (String line : extra) {
            conf.append(line).append('\n');
        }
        File file = new File(dir, "mosquitto.conf");
        Files.write(file.toPath(), conf.toString().getBytes(StandardCharsets.UTF_8));
        // Uses the absolute path when it exists, otherwise whatever mosquitto is on PATH.
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(exe, "-c", file.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "mosquitto.log")).start();
        // Polls every 50 ms for up to 10 s until a socket connects, and fails early if the broker
        // process has exited.
        long end = Instant.now().toEpochMilli() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                assertTrue("mosquitto did not start", Instant.now().toEpochMilli() < end && broker.isAlive());
                Thread.sleep(50);
            }
        }
    }

    private void settings(String userId, String url) {
        pf.setString(PMSUtils.APP_USER_ID, userId);
        pf.setString(PMSUtils.MQTT_SERVER_URL, url);
    }

    private static MqttAsyncClient sdkClient() {
        // Returns null when the binder singleton or its child is absent, which is how the tests
        // see a closed link.
        if (ReflectionHelpers.getStaticField(MQTTBinder.class, "instance") == null || MQTTBinder.getInstance().getChild() == null) {
            return null;
        }
        // The Paho client is a private field of the child.
        return ReflectionHelpers.getField(MQTTBinder.getInstance().getChild(), "client");
    }

    private static boolean connected() {
        MqttAsyncClient client = sdkClient();
        return client != null && client.isConnected();
    }

    /** The 60 s close is queued on the main looper by onConnect, after Paho reports the link. */
    private static boolean closeQueued() {
        // Both values are static on MQTTBinder; the check is false while no child exists or that
        // message id is not pending on its handler.
        MQTTBinder.ConnectInfo child = ReflectionHelpers.getStaticField(MQTTBinder.class, "child");
        int id = ReflectionHelpers.getStaticField(MQTTBinder.class, "handlerCloseId");
        return child != null && ReflectionHelpers.<Handler>getField(child, "closeMQTTHandler").hasMessages(id);
    }

    private void publish(String json) throws Exception {
        // A separate blocking client with in-memory persistence publishes, so the SDK's own client
        // plays no part in sending.
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        // QoS 1 and retained, so the broker keeps the message and a subscriber that arrives after
        // the publish still gets it.
        message.setRetained(true);
        publisher.publish(TOPIC, message);
        publisher.disconnect();
        publisher.close();
    }

    @Test
    public void forceStartConnectsReceivesAPushAndClosesAfterAMinute() throws Exception {
        startBroker();
        settings("user-1", "tcp://127.0.0.1:" + port);
        // FORCE_START is the entry point here; the client id must then equal the stored app user
        // id.
        app.sendBroadcast(new Intent("MQTT.FORCE_START").setPackage(app.getPackageName()));
        // Waits up to 10 s of real time for the close to be queued.
        SdkTestSupport.await(MqttTest::closeQueued, 10);
        assertEquals("user-1", sdkClient().getClientId());

        publish("{\"i\":\"901\",\"notiTitle\":\"Over MQTT\",\"notiMsg\":\"Hello broker\",\"t\":\"T\",\"pushTrckId\":\"trk-901\"}");
        // The message must first reach the database, then the notification shadow, each with its
        // own real-time timeout.
        SdkTestSupport.await(() -> PMSDBHelper.getInstance(app).selectMsgWhereMsgId("901") != null, 10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SdkTestSupport.await(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5);
        boolean titled = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Every notification is checked because this list is not filtered for group summaries.
            titled |= "Over MQTT".equals(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(titled);
        assertTrue(connected());

        // Advancing the main looper past 60 s runs the queued close, after which sdkClient()
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(sdkClient());
    }

    @Test
    public void withoutAnAppUserIdNothingConnects() throws Exception {
        startBroker();
        // With an empty user id, no MQTTBinder instance exists after the broadcast and an idle.
        settings("", "tcp://127.0.0.1:" + port);
        app.sendBroadcast(new Intent("MQTT.FORCE_START").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getStaticField(MQTTBinder.class, "instance"));
    }

    @Test
    public void serviceConnectsAndStopsWhenTheLinkCloses() throws Exception {
        startBroker();
        settings("user-2", "tcp://127.0.0.1:" + port);
        Intent start = new Intent(app, MQTTService.class).putExtra(MQTTService.INTENT_ACTION, "MQTT.START");
        // MQTTService is driven directly, with the start command carried in the INTENT_ACTION
        // extra rather than as the intent's action.
        Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        SdkTestSupport.await(MqttTest::closeQueued, 10);
        assertTrue(connected());
        // Connected and not yet stopped: the service stays up while the link is open.
        assertNull(shadowOf(app).getNextStoppedService());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Once the close runs, the service stops itself.
        assertEquals(MQTTService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceWithoutAnAppUserIdStopsAtOnce() throws Exception {
        settings("", "tcp://127.0.0.1:" + port);
        Intent start = new Intent(app, MQTTService.class).putExtra(MQTTService.INTENT_ACTION, "MQTT.START");
        // No broker is started; with an empty user id the service is stopped during startCommand,
        // before any connect.
        Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void secondStartWithTheScreenOffLeavesNoWakeLockHeld() {
        settings("", "tcp://127.0.0.1:" + port);
        // With the screen off the first start holds a wake lock. A second start must not leave it,
        // or a newer one, held.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        Intent start = new Intent(app, MQTTService.class).putExtra(MQTTService.INTENT_ACTION, "MQTT.START");
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        service.startCommand(0, 2);
        // Thirty seconds of looper time let any delayed release run before both locks are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void refusedConnectionIsRetriedOnceThenClosed() throws Exception {
        // No broker listens on port, so every connect is refused.
        settings("user-3", "tcp://127.0.0.1:" + port);
        // Both flags are set to "Y" for this case before the service starts.
        pf.setString(PMSUtils.PRIVATE_FLAG, "Y");
        pf.setString(PMSUtils.MQTT_FLAG, "Y");
        long begin = Instant.now().toEpochMilli();
        Intent start = new Intent(app, MQTTService.class).putExtra(MQTTService.INTENT_ACTION, "MQTT.START");
        Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        SdkTestSupport.await(() -> shadowOf(app).getNextStoppedService() != null, 20);
        // Each failure waits 2 s before it retries or closes.
        long took = Instant.now().toEpochMilli() - begin;
        // One first attempt plus one retry, each followed by a 2 s wait, gives at least 4000 ms
        // from start to stop.
        assertTrue(String.valueOf(took), took >= 4000);
    }

    @Test
    public void scheduleArmsOneRestartAlarmTenMinutesAhead() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        // Calling setSchedule twice still leaves a single alarm, so the second call does not add
        // another.
        MQTTScheduler.getInstance().setSchedule(app);
        MQTTScheduler.getInstance().setSchedule(app);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long ahead = alarm.getTriggerAtMs() - before;
        // The trigger must be 600000 ms (10 minutes) ahead, with under 5 s allowed for the calls
        // themselves.
        assertTrue(String.valueOf(ahead), ahead >= 600000 && ahead < 605000);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("MQTT.RESTART", restart.getAction());
        assertEquals(RestartReceiver.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void sslUrlTrustsTheSelfSignedCertificateStoredInTheDatabase() throws Exception {
        // The TLS port must differ from the plain listener's port.
        int tls = freePort();
        while (tls == port) {
            tls = freePort();
        }
        File cert = new File(dir, "cert.pem");
        File key = new File(dir, "key.pem");
        Process openssl = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1",
                "-keyout", key.getPath(), "-out", cert.getPath(), "-subj", "/CN=localhost",
                "-addext", "subjectAltName=IP:127.0.0.1,DNS:localhost").redirectErrorStream(true).start();
        assertEquals(0, openssl.waitFor());
        // mosquitto started as root reads them as its own user.
        for (File readable : new File[]{dir, cert, key}) {
            assertTrue(readable.setReadable(true, false) && readable.setExecutable(true, false));
        }
        // The broker gets a second, TLS listener beside the plain one, using the new certificate
        // and key.
        startBroker("listener " + tls + " 127.0.0.1", "certfile " + cert.getPath(), "keyfile " + key.getPath());

        DatabaseUtil.setDBData(app, "ssl_sign_key", new String(Files.readAllBytes(cert.toPath()), StandardCharsets.UTF_8));
        DatabaseUtil.setDBData(app, "ssl_sign_pass", "changeit");
        settings("user-4", "ssl://127.0.0.1:" + tls);
        app.sendBroadcast(new Intent("MQTT.FORCE_START").setPackage(app.getPackageName()));
        SdkTestSupport.await(MqttTest::connected, 10);
        // The current server URI shows the client is on the TLS listener, not the plain one.
        assertEquals("ssl://127.0.0.1:" + tls, sdkClient().getCurrentServerURI());
    }
}

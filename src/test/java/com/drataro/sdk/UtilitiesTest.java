/*
 * Runs the SDK's utility classes under Robolectric: the two date helpers side by side,
 * device-token creation from ANDROID_ID, network, version and screen facts from DeviceUtil, and
 * LogUtil's switch between silent and debug output. Robolectric shadows supply the secure setting,
 * the active network, the screen qualifiers and the log, so each test sets the device state it
 * needs before it calls the utility. Most date checks pass the same input to DateUtil and
 * DateTimeUtil, so any divergence between the two helpers fails the test.
 */
package com.drataro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.drataro.sdk.util.DateTimeUtil;
import com.drataro.sdk.util.DateUtil;
import com.drataro.sdk.util.DeviceUtil;
import com.drataro.sdk.util.LogUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bothDateUtilitiesFormatAndCompareAlike() throws Exception {
        // Date-and-time stamps are 14 digits and day-only values are 8.
        assertTrue(DateUtil.getNowDate().matches("\\d{14}") && DateTimeUtil.getNowDate().matches("\\d{14}"));
        assertTrue(DateUtil.getNowDateMo().matches("\\d{8}") && DateTimeUtil.getYesterdayDate().matches("\\d{8}"));
        // kkmmss writes midnight as 24: the current time is given as 00 instead.
        assertTrue(DateUtil.getNowTime().matches("(?!24)\\d{6}") && DateTimeUtil.getNowTime().matches("(?!24)\\d{6}"));

        // The next day may cross both a month end and a year end.
        assertEquals("20270101", DateUtil.getTomorrowDate("20261231"));
        assertEquals("20270101", DateTimeUtil.getTomorrowDate("20261231"));
        // The expected result is the next day, across the end of a 28-day February.
        assertEquals("20260301", DateUtil.getAfterOnMonth("20260228"));
        assertEquals("20260301", DateTimeUtil.getAfterOnMonth("20260228"));
        // diffOfDate counts days from the first argument to the second: the 1st to the 17th of one
        // month is 16, and swapping the arguments gives -16.
        assertEquals(16, DateUtil.diffOfDate("20261201", "20261217"));
        assertEquals(-16, DateTimeUtil.diffOfDate("20261217", "20261201"));
        // An unparseable date gives 0 rather than an exception.
        assertEquals(0, DateUtil.diffOfDate("bad", "20261201"));

        // 00 hours are read as 24, which kk takes as the start of the same day.
        assertEquals(5400, DateUtil.diffOfTime("000000", "013000", "20261217"));
        // 09:00:00 to 10:30:00 is 90 minutes, so 90 × 60 = 5400 seconds.
        assertEquals(5400, DateTimeUtil.diffOfTime("090000", "103000", "20261217"));
        // An unparseable time also gives 0.
        assertEquals(0, DateTimeUtil.diffOfTime("bad", "103000", "20261217"));

        // True only when the second argument is later; equal days give false.
        assertTrue(DateUtil.isDateAfter("20261217", "20261218"));
        assertFalse(DateTimeUtil.isDateAfter("20261218", "20261218"));
        // isTimeAfter compares down to the second, so a one-second lead counts.
        assertTrue(DateTimeUtil.isTimeAfter("20261217120000", "20261217120001"));
        assertFalse(DateUtil.isTimeAfter("20261217120001", "20261217120000"));
        // Both calls throw checked exceptions on bad input; rethrow wraps them in
        // IllegalStateException so that plain Runnables can hold them and a single catch can
        // expect them.
        for (Runnable bad : new Runnable[]{() -> rethrow(() -> DateUtil.isDateAfter("x", "20261218")),
                () -> rethrow(() -> DateTimeUtil.isTimeAfter("20261217120000", "y"))}) {
            try {
                bad.run();
                fail("accepted a bad date");
            } catch (IllegalStateException expected) {
            }
        }

        // The expected milliseconds come from the same pattern parsed in the default time zone, so
        // the check holds wherever the test runs.
        long noon = new SimpleDateFormat("yyyyMMddkkmmss").parse("20261217120000").getTime();
        assertEquals(noon, DateUtil.changeDateToMilliSecond("20261217120000"));
        assertEquals(noon, DateTimeUtil.changeDateToMilliSecond("20261217120000"));
        // A 10-digit or blank string does not parse and gives 0.
        assertEquals(0, DateUtil.changeDateToMilliSecond("2026121712"));
        assertEquals(0, DateTimeUtil.changeDateToMilliSecond(" "));

        assertEquals("2026-12-17", DateUtil.convertDate("20261217", "yyyyMMdd", "yyyy-MM-dd"));
        // Input that does not fit the source pattern gives null.
        assertNull(DateTimeUtil.convertDate("12/17", "yyyyMMdd", "yyyy-MM-dd"));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(noon);
        assertEquals("17.12.2026", DateTimeUtil.convertDate(day, "dd.MM.yyyy"));
        // convertChatDate keeps only the day; a string too short to parse gives an empty string,
        // as the DateUtil check below shows.
        assertEquals("2026년 12월 17일", DateTimeUtil.convertChatDate("20261217120000"));
        assertEquals("2026년 12월 17일", DateUtil.convertChatDate("20261217120000"));
        assertEquals("", DateUtil.convertChatDate("2026"));
        // Equal times give false.
        assertFalse(DateTimeUtil.getCompareDate("000000", "000000"));
    }

    /**
     * Like Callable but returning boolean, so date calls that throw checked exceptions can be
     * written as lambdas.
     */
    private interface Check {
        boolean run() throws Exception;
    }

    /**
     * Turns any checked exception into IllegalStateException, the one type the loop above catches.
     */
    private static void rethrow(Check check) {
        try {
            check.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void deviceTokenIsMadeFromAndroidIdStoredAndKept() {
        // Robolectric lets the test write ANDROID_ID through the secure settings provider.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        String token = DeviceUtil.getGlobalDeviceToken(app);
        // 36 characters is the hyphenated text form of a UUID.
        assertEquals(36, token.length());
        // The token is also stored, and PMSUtils.getUUID reads that stored copy back.
        assertEquals(token, PMSUtils.getUUID(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        // Once a token is stored, a changed ANDROID_ID no longer affects it.
        assertEquals(token, DeviceUtil.getGlobalDeviceToken(app));
        // createDeviceToken returns false when a token already exists.
        assertFalse(DeviceUtil.createDeviceToken(app));

        // An empty stored token counts as none, so createDeviceToken makes a new one that differs
        // from the first.
        PMSUtils.setUUID(app, "");
        assertTrue(DeviceUtil.createDeviceToken(app));
        assertTrue(!token.equals(PMSUtils.getUUID(app)) && PMSUtils.getUUID(app).length() == 36);
    }

    @Test
    public void noDeviceTokenWhenTheSdkMayNotMakeOne() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // With this flag set to N, no token is made or stored and the getter returns an empty
        // string.
        new PMSPreferences(app).setString(PMSUtils.ENABLE_UUID_FLAG, "N");
        assertEquals("", DeviceUtil.getGlobalDeviceToken(app));
        assertFalse(DeviceUtil.createDeviceToken(app));
        assertEquals("", PMSUtils.getUUID(app));
    }

    @Test
    public void deviceFacts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, so the Wi-Fi check is true and the mobile
        // check false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceUtil.getWifiNetworkState(app));
        assertFalse(DeviceUtil.get3GNetworkState(app));
        // With no active network the Wi-Fi check gives false rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DeviceUtil.getWifiNetworkState(app));

        assertEquals("06.07.01", DeviceUtil.getApplicationVersion(app));
        assertEquals(android.os.Build.MODEL, DeviceUtil.getDeviceName());
        assertEquals(android.os.Build.VERSION.RELEASE, DeviceUtil.getOsVersion());
        // Robolectric's default screen is a phone, reported as 320 wide.
        assertFalse(DeviceUtil.getTabletFlag(app));
        assertEquals(320, DeviceUtil.getDeviceSize(app)[0]);
        assertTrue(DeviceUtil.isAvailablePush());
    }

    @Test
    @Config(qualifiers = "w960dp-h720dp-xlarge-xhdpi")
    public void tabletFactsAreInDp() {
        // The 960dp-wide xlarge qualifiers turn the tablet flag on, and the width comes back in
        // dp, not the 1920 pixels that xhdpi's 2x density would give.
        assertTrue(DeviceUtil.getTabletFlag(app));
        assertEquals(960, DeviceUtil.getDeviceSize(app)[0]);
    }

    @Test
    public void logIsSilentUntilDebugModeThenNamesFileAndMethod() {
        // Cleared so that only this test's entries are counted.
        ShadowLog.clear();
        LogUtil.setDebugTAG("SDKTEST");
        // Debug mode starts off, so d writes nothing.
        LogUtil.d("quiet");
        assertTrue(ShadowLog.getLogsForTag("SDKTEST").isEmpty());

        // setDebugMode also stores the choice under debug_flag, which is checked below.
        LogUtil.setDebugMode(app, true);
        try {
            LogUtil.e("loud");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKTEST");
            assertEquals(1, logs.size());
            // The frame named is counted for Android's stack; the JVM's has other frames there.
            assertTrue(logs.get(0).msg, logs.get(0).msg.matches("\\[[^:\\]]+::[^\\]]+\\]loud"));
            assertTrue(new PMSPreferences(app).getBoolean("debug_flag"));
        } finally {
            // Restored in finally so that later tests see quiet logging and the default tag even
            // if a check fails.
            LogUtil.setDebugMode(app, false);
            LogUtil.setDebugTAG("PMS");
        }
    }
}

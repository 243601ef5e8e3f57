/*
 * Gathers device and environment details for the SDK: network type, app and OS versions, telephony
 * identifiers, screen size, local IP and a device token. getGlobalDeviceToken and
 * createDeviceToken read the stored UUID and an enable flag through PMSUtils. They call
 * generateUUID only when no usable value is stored and the flag is "Y" or empty, and they save a
 * changed result with PMSUtils.setUUID. generateUUID prefers a name-based UUID from ANDROID_ID and
 * falls back to hash-built UUIDs. SecurityException from telephony calls is caught and turned into
 * null or an empty string.
 */
package com.drataro.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {

    /**
     * 3G 네트워크 접속 상태 확인
     *
     * @param context 컨텍스트
     * @return boolean 3G 접속 상태
     */
    public static boolean get3GNetworkState(Context context) {
        // Checks only the active network, so having no connection also returns false, as does any
        // type other than TYPE_MOBILE.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * WIFI 네트워크 접속 상태 확인
     *
     * @param context 컨텍스트
     * @return boolean WIFI 접속 상태
     */
    public static boolean getWifiNetworkState(Context context) {
        // Same check against TYPE_WIFI.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 어플리케이션 버전 가져오기
     *
     * @param context 컨텍스트
     * @return 어플리케이션 버전
     */
    public static String getApplicationVersion(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returned when the package manager cannot find this app's own package.
            return "unknown";
        }
        return packageInfo.versionName;
    }

    /**
     * 단말기 모델명 반환
     */
    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * Android Version 반환 메소드
     *
     * @return (OS Version Name)
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * IMEI(또는 Device ID) 조회, 권한이 없으면 null 을 반환한다.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Device Token을 생성하는 메소드 Device Token이 있으면 있는 Token을 반환한다. Device Token이 없으면
     * 중복되지 않는 임의의 ID를 생성한다.
     *
     * @return deviceToken (기기 고유 번호)
     */
    public static String getGlobalDeviceToken(Context context) {
        String deviceToken = "";

        try {
            String uuid = PMSUtils.getUUID(context);

            if (uuid.trim().length() > 1) {
                return uuid;
            }

            String enableUuidFlag = PMSUtils.getEnableUUIDFlag(context);

            if (!enableUuidFlag.equals("Y") && !enableUuidFlag.isEmpty()) {
                return "";
            } else {
                String strOldUUID = uuid;
                String strNewUUID = generateUUID(context);
                if (!strOldUUID.equals(strNewUUID)) {
                    //UUID 변경
                    LogUtil.d("ChangeNewUUID : " + strNewUUID);
                    PMSUtils.setUUID(context, strNewUUID);
                }

                return strNewUUID;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceToken;
    }

    /**
     * Same gating as getGlobalDeviceToken, but reports whether a value was written: true only when
     * generateUUID returns something different from the stored value. If generation gives "" and
     * the stored value is "", nothing is written and false is returned.
     */
    public static boolean createDeviceToken(Context context) {

        String strOldUUID = PMSUtils.getUUID(context);

        if (strOldUUID.trim().length() > 1) {
            LogUtil.d("strOldUUID is exists, strOldUUID : " + strOldUUID);
            return false;
        }


        String enableUuidFlag = PMSUtils.getEnableUUIDFlag(context);

        String debugMsg = String.format("createDeviceToken enable_SDK_UUID : %s / %s", enableUuidFlag, "Y");
        LogUtil.d(debugMsg);
        if (enableUuidFlag.equals("Y") || enableUuidFlag.isEmpty()) //UUID 생성 허용 여부 체크
        {
            String strNewUUID = generateUUID(context);

            if (strOldUUID.equals(strNewUUID)) {
                return false;
            } else {
                LogUtil.d("ChangeNewUUID : " + strNewUUID);
                //UUID 변경
                PMSUtils.setUUID(context, strNewUUID);
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * 전화 정보(Device ID, SIM 시리얼)와 ANDROID_ID 로 UUID 를 생성한다.
     */
    private static String getStringUUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        String strUUID = "";
        UUID deviceUuid = null;
        try {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // Masking with 0xffffffffL stops a negative int hash from sign-extending over the
            // upper 32 bits that hold the device ID hash.
            deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            // Pads with '0' up to 36 characters. A UUID's standard text form already has 36, in
            // which case nothing is added.
            int appendLength = 36 - deviceUuid.toString().length();

            StringBuilder appendString = new StringBuilder();
            appendString.append(deviceUuid.toString());

            for (int i = 0; i < appendLength; i++) {
                appendString.append("0");
            }

            strUUID = appendString.toString();

        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return strUUID;
    }

    /**
     * Device Token을 생성하는 메소드. ANDROID_ID 를 이용하여 생성하며, 지원되지 않는 ANDROID_ID 인 경우
     * MODEL-SERIAL 또는 전화 정보를 이용한다.
     */
    private static String generateUUID(Context context) {
        final String androidID;
        final StringBuilder sb = new StringBuilder();

        String strUUID = "";
        UUID uuid = null;
        androidID = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        try {
            if (!"9774d56d682e549c".equals(androidID)) {
                uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8"));
            } else {
                LogUtil.w("Not Support Devices Create androidID");
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    final String tmDevice, tmSerial;

                    tmDevice = "" + getDeviceName();
                    tmSerial = "" + getDeviceSerialNumber();
                    // tmSerial's hash fills the upper 32 bits of the low half and tmDevice's hash
                    // the lower 32. The mask keeps a negative model hash from overwriting the
                    // serial bits.
                    uuid = new UUID(androidID.hashCode(), ((long) tmSerial.hashCode() << 32) | (tmDevice.hashCode() & 0xffffffffL));
                } else {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.i("PERMISSION_GRANTED");
                        return getStringUUID(context);
                    } else {
                        LogUtil.i("PERMISSION_DENIED");
                    }

                    // Reached only without the permission; uuid is still null, so the check below
                    // returns "".
                    LogUtil.e("Not Support Devices Create UUID");
                }
            }

            if (uuid == null) {
                return "";
            }

            int appendLength = 36 - uuid.toString().length();

            sb.append(uuid.toString());

            for (int i = 0; i < appendLength; i++) {
                sb.append("0");
            }

            strUUID = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
        }

        return strUUID;
    }

    /**
     * SERIAL 이 unknown 인 경우 빈값을 반환한다.
     */
    private static String getDeviceSerialNumber() {
        // Turns the literal value "unknown" into ""; any other serial passes through unchanged.
        return android.os.Build.SERIAL.equals("unknown") ? "" : android.os.Build.SERIAL;
    }

    /**
     * IP 조회
     */
    public static String getLocalIpAddress() throws SocketException {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface ni : interfaces) {
            List<InetAddress> addresses = Collections.list(ni.getInetAddresses());
            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

    /**
     * 전화번호 조회
     */
    public static String getPhoneNumber(Context ctx) {
        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            String phoneNumber = manager.getLine1Number();

            if (phoneNumber == null) {
                return "";
            }
            // String.replace changes every occurrence, and then hyphens are dropped. Example:
            // "+82-10-12-34" becomes "010-12-34" and then "0101234".
            phoneNumber = phoneNumber.replace("+82", "0");

            return phoneNumber.replace("-", "");
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Tablet 여부 반환
     */
    public static boolean getTabletFlag(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return xlarge || large;
    }

    /**
     * Get Device Size
     *
     * @param activity activity
     * @return 디바이스 사이즈.
     */
    @SuppressWarnings("deprecation")
    public static int[] getDeviceSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return new int[]{display.getWidth(), display.getHeight()};
    }

    /**
     * 단말기의 동적 사이즈 구하기 Density Pixel 에서의 width, height 조회
     *
     * @return 조회된 사이즈
     */
    public static int[] getDeviceSize(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int x = (int) (metrics.widthPixels / metrics.density);
        int y = (int) (metrics.heightPixels / metrics.density);
        return new int[]{x, y};
    }

    /**
     * 푸시 메세지 사용 가능 여부 조회
     *
     * @return 사용 여부
     */
    public static boolean isAvailablePush() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}

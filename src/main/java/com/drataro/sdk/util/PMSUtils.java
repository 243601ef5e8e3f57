package com.drataro.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drataro.sdk.PMSConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, kept in the "pref_pms" preferences through PMSPreferences. The service and
 * application keys come from the app's manifest meta-data.
 */
public class PMSUtils implements PMSConstant {
    public static final String SERVER_URL = "server_url";
    public static final String UUID = "uuid";
    public static final String ENABLE_UUID_FLAG = "enable_uuid_flag";
    public static final String APP_USER_ID = "app_user_id";
    public static final String PRIVATE_FLAG = "private_flag";
    public static final String MQTT_FLAG = "mqtt_flag";
    public static final String MQTT_SERVER_URL = "mqtt_server_url";
    public static final String NOTI_OR_POPUP = "noti_or_popup";
    public static final String META_SERVICE_KEY = "PMS_SERVICE_KEY";
    public static final String META_APP_KEY = "PMS_APP_KEY";

    private static String get(Context context, String key) {
        return new PMSPreferences(context).getString(key);
    }

    private static void set(Context context, String key, String value) {
        new PMSPreferences(context).setString(key, value);
    }

    public static void setProjectId(Context context, String projectId) {
        set(context, PROJECT_ID, projectId);
    }

    public static void setCustId(Context context, String custId) {
        set(context, CUST_ID, custId);
    }

    public static String getCustId(Context context) {
        return get(context, CUST_ID);
    }

    public static void setOtnId(Context context, String otnId) {
        set(context, OTN_ID, otnId);
    }

    public static String getOtnId(Context context) {
        return get(context, OTN_ID);
    }

    public static void setServerUrl(Context context, String url) {
        set(context, SERVER_URL, url);
    }

    public static String getServerUrl(Context context) {
        return get(context, SERVER_URL);
    }

    public static void setUUID(Context context, String uuid) {
        set(context, UUID, uuid);
    }

    public static String getUUID(Context context) {
        return get(context, UUID);
    }

    public static String getEnableUUIDFlag(Context context) {
        return get(context, ENABLE_UUID_FLAG);
    }

    public static String getServiceKey(Context context) {
        return getMetaData(context, META_SERVICE_KEY);
    }

    public static String getApplicationKey(Context context) {
        return getMetaData(context, META_APP_KEY);
    }

    public static String getAppUserId(Context context) {
        return get(context, APP_USER_ID);
    }

    public static String getPrivateFlag(Context context) {
        return get(context, PRIVATE_FLAG);
    }

    public static String getMQTTFlag(Context context) {
        return get(context, MQTT_FLAG);
    }

    public static String getMQTTServerUrl(Context context) {
        return get(context, MQTT_SERVER_URL);
    }

    public static boolean getNotiOrPopup(Context context) {
        return new PMSPreferences(context).getBoolean(NOTI_OR_POPUP);
    }

    public static int getIconResId(Context context) {
        return new PMSPreferences(context).getInt(NOTI_ICON);
    }

    public static int getLargeIconResId(Context context) {
        return new PMSPreferences(context).getInt(LARGE_ICON);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * One entry of a read list: the message id and when it was read.
     */
    public static JSONObject getReadParam(String msgId) {
        JSONObject read = new JSONObject();
        try {
            read.put("msgId", msgId);
            read.put("workday", DateUtil.getNowDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * Appends item to the JSON list kept under key; a value that is not a list starts a new one.
     */
    public static void arrayToPrefs(Context context, String key, JSONObject item) {
        JSONArray list;
        try {
            list = new JSONArray(get(context, key));
        } catch (JSONException e) {
            list = new JSONArray();
        }
        list.put(item);
        set(context, key, list.toString());
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

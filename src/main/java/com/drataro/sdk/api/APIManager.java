package com.drataro.sdk.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request body as JSON to the push server: the URL stored by PMSUtils.setServerUrl
 * followed by the path. The callback runs on the main thread with the reply's "code" and JSON.
 */
public class APIManager {
    /**
     * The code a call gets when no reply came at all: no server, a time-out, a reply that is not
     * JSON.
     */
    public static final String CODE_NETWORK_ERROR = "-1";

    public interface APICallback {
        void response(String code, JSONObject json);
    }

    private final Context mContext;

    public APIManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void call(String path, JSONObject body, final APICallback callback) {
        String url = PMSUtils.getServerUrl(mContext) + path;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                json -> callback.response(json.optString("code", CODE_NETWORK_ERROR), json),
                error -> {
                    // An HTTP error gives its status as the code, with the reply's message.
                    NetworkResponse response = error.networkResponse;
                    String code = response == null ? CODE_NETWORK_ERROR : String.valueOf(response.statusCode);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("msg", String.valueOf(error));
                    } catch (JSONException ignored) {
                    }
                    callback.response(code, json);
                });
        VolleyRequestQueue.getInstance(mContext).getRequestQueue().add(request);
    }
}

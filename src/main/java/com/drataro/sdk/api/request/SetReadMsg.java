/*
 * Reports a stored message as read to PUSH_SET_READ_MESSAGE_URL. getParam looks up the message by
 * messageId through a new PMSDBHelper to get its trackingId, and request sends the body. request
 * logs whatever JSON comes back and forwards the code and JSON to the callback without checking
 * the code.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.LogUtil;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONObject;

public class SetReadMsg extends BaseRequest {

	public SetReadMsg(Context context) {
		super(context);
	}

	public JSONObject getParam(String messageId) {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("svcKey", PMSUtils.getServiceKey(mContext));
			jo.put("appKey", PMSUtils.getApplicationKey(mContext));
			jo.put("devId", PMSUtils.getUUID(mContext));
			// If the lookup throws or returns null, the dereference throws, the catch below
			// handles it, and getParam returns null.
			jo.put("trackingId", new PMSDBHelper(mContext).selectMsgWhereMsgId(messageId).trackingId);
		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	public void request(final String messageId, final APIManager.APICallback apiCallback) {
		try {
			apiManager.call(PMSConstant.PUSH_SET_READ_MESSAGE_URL, getParam(messageId),
					new APIManager.APICallback() {
						@Override
						public void response(String code, JSONObject json) {
							// No "000" check here: every reply is logged and then forwarded.
							LogUtil.d("jsonObject = " + json.toString());
							if (apiCallback != null) {
								apiCallback.response(code, json);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

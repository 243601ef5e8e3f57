/*
 * Builds the push-consent request body and sends it to PUSH_SET_AGREE_URL through the inherited
 * apiManager. getParam collects the service, app and device keys, the OTN id (encrypted when
 * present) and the three consent flags. request posts that body. When the reply code is "000" it
 * copies the three flags into mPrefs, and then it hands the code and JSON on to the caller's
 * callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.security.CipherUtil;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONObject;

public class SetConfig extends BaseRequest {


	public SetConfig(Context context) {
		super(context);
	}

	/**
	 * Any exception from a lookup, the encryption or a put is printed and turns the result into
	 * null, which request then passes to apiManager.call as the body.
	 */
	public JSONObject getParam(String pushFlag, String notiFlag, String contentNotiFlag, String eventNotiFlag,String eventPushYn) {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("svcKey", PMSUtils.getServiceKey(mContext));
			jo.put("appKey", PMSUtils.getApplicationKey(mContext));
			jo.put("devId", PMSUtils.getUUID(mContext));
			// TextUtils.isEmpty treats null and "" alike, so a device without an OTN id sends said
			// as "" and CipherUtil.encrypt is never called on an empty value.
			if (TextUtils.isEmpty(PMSUtils.getOtnId(mContext))) {
				jo.put("said", "");
			} else {
				jo.put("said", CipherUtil.encrypt(PMSUtils.getOtnId(mContext)));
			}
			jo.put("pushYn", notiFlag); // 푸시전체수신 동의 여부
			jo.put("cntntPushYn", contentNotiFlag); // 일반 푸시 동의 여부
			jo.put("marktPushYn", eventNotiFlag); // 이벤트 푸시 동의 여부

		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	public void request(final String pushAllYn, final String notiFlag, final String contentNotiFlag, final String eventNotiFlag,final String eventPushYn, final APIManager.APICallback apiCallback) {
		try {
			apiManager.call(PMSConstant.PUSH_SET_AGREE_URL, getParam(pushAllYn, notiFlag, contentNotiFlag, eventNotiFlag,eventPushYn),
					new APIManager.APICallback() {
						@Override
						public void response(String code, JSONObject json) {
							// The three flags are stored only after code "000", so a failed call
							// leaves the saved flags as they were. The callback is still told
							// about every code.
							if ("000".equals(code)) {
								requiredResultProc(json);
								mPrefs.setString(PMSConstant.NOTI_FLAG, notiFlag);
								mPrefs.setString(PMSConstant.CONTENT_NOTI_FLAG, contentNotiFlag);
								mPrefs.setString(PMSConstant.EVENT_NOTI_FLAG, eventNotiFlag);
							}
							if (apiCallback != null) {
								apiCallback.response(code, json);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************************************
	 * 요구되는 리턴결과에 대한 처리부분은 아래에서 구현한다.
	 **************************************************************/

	private boolean requiredResultProc(JSONObject json) {
		// Ignores json and always returns true; request does not use the result.
		return true;
	}

}

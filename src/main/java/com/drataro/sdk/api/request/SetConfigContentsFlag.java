/*
 * Sends a single general-push consent flag to PUSH_SET_AGREE_EACH_URL, tagged with pushType "01".
 * getParam builds the body from the service, app and device keys plus the OTN id, which is
 * encrypted only when non-empty. request posts that body and, on success, stores the flag under
 * CONTENT_NOTI_FLAG before calling back.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.security.CipherUtil;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONObject;

public class SetConfigContentsFlag extends BaseRequest {


	public SetConfigContentsFlag(Context context) {
		super(context);
	}

	/**
	 * Returns null rather than throwing if building the body fails, and request passes that null
	 * on unchanged.
	 */
	public JSONObject getParam(String notiFlag) {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("svcKey", PMSUtils.getServiceKey(mContext));
			jo.put("appKey", PMSUtils.getApplicationKey(mContext));
			jo.put("devId", PMSUtils.getUUID(mContext));
			// A null or empty OTN id is sent as an empty said; only a non-empty id goes through
			// CipherUtil.encrypt.
			if (TextUtils.isEmpty(PMSUtils.getOtnId(mContext))) {
				jo.put("said", "");
			} else {
				jo.put("said", CipherUtil.encrypt(PMSUtils.getOtnId(mContext)));
			}
			jo.put("pushType", "01"); // 01-일반 푸시 02-이벤트 푸쉬
			jo.put("pushYn", notiFlag); // 일반 푸시 수신 동의 여부
		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	/**
	 * An exception thrown while starting the call is printed and not rethrown, so callers get no
	 * error from this method itself.
	 */
	public void request(final String notiFlag, final APIManager.APICallback apiCallback) {
		try {
			apiManager.call(PMSConstant.PUSH_SET_AGREE_EACH_URL, getParam(notiFlag),
					new APIManager.APICallback() {
						@Override
						public void response(String code, JSONObject json) {
							// Only code "000" updates the stored "content_noti_flag". The callback
							// still gets every code.
							if ("000".equals(code)) {
								requiredResultProc(json);
								mPrefs.setString(PMSConstant.CONTENT_NOTI_FLAG, notiFlag);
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
		return true;
	}

}

/*
 * Sends the push blocking setting and its start and end times to SET_PUSH_BLOCK_TIME and passes
 * the reply to the caller's callback. getParam builds the body from the usual service, app and
 * device keys and the OTN id. request posts it. Unlike the consent requests, a "000" reply writes
 * nothing to mPrefs.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.security.CipherUtil;
import com.drataro.sdk.util.PMSUtils;

import org.json.JSONObject;

public class SetPushBlockTime extends BaseRequest {


	public SetPushBlockTime(Context context) {
		super(context);
	}

	/**
	 * srtHm and endHm are put exactly as given, with no format or range check. With org.json a
	 * null value removes the key, so a null argument leaves that field out of the body.
	 */
	public JSONObject getParam(String blockYn, String srtHm, String endHm) {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("svcKey", PMSUtils.getServiceKey(mContext));
			jo.put("appKey", PMSUtils.getApplicationKey(mContext));
			jo.put("devId", PMSUtils.getUUID(mContext));
			if (TextUtils.isEmpty(PMSUtils.getOtnId(mContext))) {
				jo.put("said", "");
			} else {
				jo.put("said", CipherUtil.encrypt(PMSUtils.getOtnId(mContext)));
			}
			jo.put("pushBlockYn", blockYn); // 푸시 수신 제한 설정
			jo.put("pushBlockSrtHm", srtHm); // 설정 시작 시간
			jo.put("pushBlockEndHm", endHm); // 설정 종료 시간
		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	/**
	 * On "000" only requiredResultProc runs, and it returns true without reading json. Every code,
	 * success or not, then reaches apiCallback.
	 */
	public void request(String blockYn, String srtHm, String endHm, final APIManager.APICallback apiCallback) {
		try {
			apiManager.call(PMSConstant.SET_PUSH_BLOCK_TIME, getParam(blockYn, srtHm, endHm),
					new APIManager.APICallback() {
						@Override
						public void response(String code, JSONObject json) {
							if ("000".equals(code)) {
								requiredResultProc(json);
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
		// Placeholder hook: it always returns true and nothing reads the result.
		return true;
	}

}

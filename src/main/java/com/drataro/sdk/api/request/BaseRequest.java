package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.util.PMSPreferences;

/**
 * What every settings request shares: the context, the call to the push server and the SDK's
 * preferences.
 */
public class BaseRequest {
	protected Context mContext;
	protected APIManager apiManager;
	protected PMSPreferences mPrefs;

	public BaseRequest(Context context) {
		this.mContext = context;
		this.apiManager = new APIManager(context);
		this.mPrefs = new PMSPreferences(context);
	}
}

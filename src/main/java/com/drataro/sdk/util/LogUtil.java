package com.drataro.sdk.util;

import android.content.Context;
import android.util.Log;

import com.drataro.sdk.PMSConstant;

/**
 * Static logging front end. Output is off until setDebugMode(ctx, true) runs in this process.
 */
public class LogUtil
{
	// property
	/**
	 * TAG
	 */
	private static String TAG = "PMS";

	/**
	 * Log Print Check Flag
	 */
	private static boolean isPrintLog = false;

	public static void setDebugTAG(String tag) {
		TAG = tag;
	}

	/**
	 * 디버그 모드 설정.
	 * 
	 * @param context
	 * @param flag - 디버그 모드 설정 값 (true : 출력 , false : 출력하지않음)
	 */
	public static void setDebugMode(Context context, boolean flag)
	{
		PMSPreferences pref = new PMSPreferences(context);
		pref.setBoolean(PMSConstant.IS_DEBUG, flag);
		// Only this in-memory flag gates output. The stored debug_flag is not read back here, so a
		// new process logs nothing until this is called again.
		isPrintLog = flag;
	}

	/**
	 * Error 용 Log 메소드.
	 * 
	 * @param msg - Log 메세지 문자열.
	 */
	public static final void e(String msg)
	{
		if (isPrintLog) {
			Log.e(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * Warning 용 Log 메소드.
	 * 
	 * @param msg - Log 메세지 문자열
	 */
	public static final void w(String msg)
	{
		if (isPrintLog) {
			Log.w(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * Info 용 Log 메소드.
	 * 
	 * @param msg - Log 메세지 문자열
	 */
	public static final void i(String msg)
	{
		if (isPrintLog) {
			Log.i(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * Debug 용 Log 메소드.
	 * 
	 * @param msg - Log 메세지 문자열
	 */
	public static final void d(String msg)
	{
		if (isPrintLog) {
			Log.d(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * Verbose 용 Log 메소드.
	 * 
	 * @param msg - Log 메세지 문자열
	 */
	public static final void v(String msg)
	{
		if (isPrintLog) {
			Log.v(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * 로그 문자열 생성
	 * 
	 * @param message
	 * @return [클래스명::함수명]메시지
	 */
	public static String buildLogMsg(String message)
	{
		// Index 4 assumes exactly one wrapper (e, w, i, d or v) between the caller and here, so
		// the caller's file and method are named. A direct call names the caller's caller instead.
		StackTraceElement s = Thread.currentThread().getStackTrace()[4];
		return "[" + s.getFileName().replace(".java", "") + "::" + s.getMethodName() + "]" + message;
	}
}

/*
 * Copies the fields of an incoming push payload Bundle into public strings. Several values are
 * read under short keys: "i" for msgId, "t" for msgType, "d" for data and "pushTrckId" for
 * trackingId.
 */
package com.drataro.sdk.bean;

import android.os.Bundle;

public class PushMsg {

	public String msgId, notiTitle, notiMsg, notiImg, message, sound, msgType, ocmp, data, trackingId;
	public boolean showBigImage;

	/**
	 * Any key absent from the Bundle leaves its string field null; only badgeYn is read with a
	 * default.
	 */
	public PushMsg(Bundle data) {
		this.msgId = data.getString("i");
		this.notiTitle = data.getString("notiTitle");
		this.notiMsg = data.getString("notiMsg");
		this.notiImg = data.getString("notiImg");
		this.message = data.getString("message");
		this.sound = data.getString("sound");
		this.msgType = data.getString("t");
		this.data = data.getString("d");
		this.ocmp = data.getString("ocmp");
		this.trackingId = data.getString("pushTrckId");
		// showBigImage is true only when badgeYn is exactly "N". A missing key yields "", which
		// gives false, and so does "Y".
		String bigIconYn = data.getString("badgeYn", "");
		this.showBigImage = bigIconYn.equals("N");
	}

	@Override
	public String toString() {
		return "PushMsg{" +
				"msgId='" + msgId + '\'' +
				", notiTitle='" + notiTitle + '\'' +
				", notiMsg='" + notiMsg + '\'' +
				", notiImg='" + notiImg + '\'' +
				", message='" + message + '\'' +
				", sound='" + sound + '\'' +
				", msgType='" + msgType + '\'' +
				", ocmp='" + ocmp + '\'' +
				", data='" + data + '\'' +
				", trackingId='" + trackingId + '\'' +
				", showBigImage=" + showBigImage +
				'}';
	}

}

package com.drataro.sdk;

/**
 * Description : PMS 관련 상수 선언
 */
public interface PMSConstant {

    /**
     * Preference keys. Changing a string strands any value already saved under the old key.
     */
    String IS_DEBUG = "debug_flag";

    String PMS_PREF = "pref_pms";
    String PROJECT_ID = "project_id";
    String CUST_ID = "logined_cust_id";
    String OTN_ID = "otn_id";
    String OTN_ID_ENC = "otn_id_enc";
    String FCM_TOKEN = "fcm_token";

    String INBOX_ACTIVITY = "inbox_activity";

    // 메시지 수신
    String MSG_FLAG = "msg_flag";
    // 콘텐츠 알림
    String CONTENT_NOTI_FLAG = "content_noti_flag";
    // 마케팅 이벤트 알림
    String EVENT_NOTI_FLAG = "event_noti_flag";

    String NOTI_FLAG = "noti_flag";
    String NOTI_ICON = "noti_icon";
    String NOTI_IMG = "notiImg";
    String NOTI_SOUND = "noti_sound";
    String NOTI_RECEIVER = "noti_receiver";
    // PushReceiver puts the id of the notification it posts for a push into the push's extras.
    String NOTI_ID = "notiId";
    String NOTI_RECEIVER_CLASS = "noti_receiver_class";

    // 라잉
    String RING_FLAG = "ring_flag";
    // 바이브
    String VIBE_FLAG = "vibe_flag";
    // 푸시수신팝업창
    String ALERT_FLAG = "alert_flag";
    // 스크린 켜기
    String SCREEN_WAKE_UP = "screen_wakeup_flag";
    // Large icon 설정
    String LARGE_ICON = "large_icon";

    // user message id
    String MAX_USER_MSG_ID = "max_user_msg_id";

    String POPUP_ACTIVITY = "pref_push_popup_activity";
    String IS_POPUP_ACTIVITY = "ispopup_activity";
    String PUSH_POPUP_SHOWING_TIME = "pref_push_popup_showing_time";

    // 패킷 암호화
    boolean PACKET_ENC = true;

    /**
     * These are path fragments starting with "/", not full URLs.
     */
    String API_VERSION = "/v100";
    String DEVICE_SET_URL = "/device/set";
    String GET_ENC_KEY = "/auth/get/enckey";
    String PUSH_GET_AGREE_URL = "/push/get/agree";
    String PUSH_SET_AGREE_URL = "/push/set/agree";
    String PUSH_SET_AGREE_EACH_URL = "/push/set/agree/each";
    String SET_PUSH_BLOCK_TIME = "/push/set/block";
    String GET_PUSH_BLOCK_TIME = "/push/get/block";
    String LOGIN_URL = "/user/login";
    String LOGOUT_URL = "/user/logout";
    String PUSH_SET_READ_MESSAGE_URL = "/push/set/readmessage";

    /**
     * The result code is a String, so it must be compared with equals rather than as a number.
     */
    String RESULT_OK = "200";
}

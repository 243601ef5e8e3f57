package com.drataro.sdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.DeviceUtil;
import com.drataro.sdk.util.LogUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;
import com.drataro.sdk.view.Badge;

/**
 * PMS 기능 제공
 */
public class PMS {
    /**
     * This is a process-wide singleton. The Context given on the first getInstance call is the one
     * kept; later calls ignore theirs.
     */
    private static PMS instance;
    private PMSDBHelper mDB;
    private PMSPreferences pf;
    private Context mContext;
    private OnReceivePushListener onReceivePushListener;
	private static PMSPopup instancePmsPopup;

    /**
     * Each default is written only when its key is still empty, so values set through the setters
     * survive later initializations. The exceptions are the popup time, which is reset when below
     * 1, and packet_encryption, which is overwritten every time.
     */
    private void initOption(Context ctx) {

        // 푸시 수신
        if (TextUtils.isEmpty(pf.getString(PMSConstant.NOTI_FLAG))) {
            pf.setString(PMSConstant.NOTI_FLAG, "Y");
        }

        // 메시지 수신
        if (TextUtils.isEmpty(pf.getString(PMSConstant.MSG_FLAG))) {
            pf.setString(PMSConstant.MSG_FLAG, "Y");
        }

        // 콘텐츠 알림
        if (TextUtils.isEmpty(pf.getString(PMSConstant.CONTENT_NOTI_FLAG))) {
            pf.setString(PMSConstant.CONTENT_NOTI_FLAG, "Y");
        }

        // 마케팅 이벤트 알림
        if (TextUtils.isEmpty(pf.getString(PMSConstant.EVENT_NOTI_FLAG))) {
            pf.setString(PMSConstant.EVENT_NOTI_FLAG, "Y");
        }

        // 라잉
        if (TextUtils.isEmpty(pf.getString(PMSConstant.RING_FLAG))) {
            pf.setString(PMSConstant.RING_FLAG, "Y");
        }

        // 바이브
        if (TextUtils.isEmpty(pf.getString(PMSConstant.VIBE_FLAG))) {
            pf.setString(PMSConstant.VIBE_FLAG, "Y");
        }

        // 푸시수신팝업창
        if (TextUtils.isEmpty(pf.getString(PMSConstant.ALERT_FLAG))) {
            pf.setString(PMSConstant.ALERT_FLAG, "Y");
        }

        // user message id
        if (TextUtils.isEmpty(pf.getString(PMSConstant.MAX_USER_MSG_ID))) {
            pf.setString(PMSConstant.MAX_USER_MSG_ID, "-1");
        }

        // 스크린 켜기
        if (TextUtils.isEmpty(pf.getString(PMSConstant.SCREEN_WAKE_UP))) {
            pf.setString(PMSConstant.SCREEN_WAKE_UP, "Y");
        }

        // 디폴트 서버 셋팅
        if (TextUtils.isEmpty(PMSUtils.getServerUrl(ctx))) {
            // The default server URL is written only when none is stored. A URL set through
            // PMSUtils.setServerUrl beforehand is kept.
            PMSUtils.setServerUrl(ctx, "http://203.0.113.10:8080/pms/api");
        }

        // 팝업액티비티 셋팅
        if (TextUtils.isEmpty(pf.getString(PMSConstant.POPUP_ACTIVITY))) {
            pf.setString(PMSConstant.POPUP_ACTIVITY, "com.drataro.sdk.push.PushPopupActivity");
        }

        // 팝업 show 시간
        if (pf.getInt(PMSConstant.PUSH_POPUP_SHOWING_TIME) < 1) {
            pf.setInt(PMSConstant.PUSH_POPUP_SHOWING_TIME, 10000);
        }

        if (TextUtils.isEmpty(pf.getString("push_block"))) {
            pf.setString("push_block", "N");
        }

        // 최초 설정시에만 팝업 액티비티 사용으로 셋팅
        if (!pf.getBoolean("pref_setting_first")) {
            pf.setBoolean(PMSConstant.IS_POPUP_ACTIVITY, true);
            pf.setBoolean("pref_setting_first", true);
        }

        // 패킷암호화 (default : true)
        pf.setBoolean("packet_encryption", PMSConstant.PACKET_ENC);
    }

    private PMS(Context context) {
        // mDB and pf must be assigned before initOption, which reads and writes pf.
        this.mDB = PMSDBHelper.getInstance(context);
        pf = new PMSPreferences(context);
        initOption(context);
    }

	/**
	 * instance 생성
	 *
	 * @param context
	 *            context
	 * @param projectId
	 *            projectId
	 */
	public static PMS getInstance(Context context, String projectId) {
        // The project id is written on every call, including calls that return an existing
        // instance. It is stored before construction, so a new instance sees it.
        PMSUtils.setProjectId(context, projectId);
        return getInstance(context);
    }

	public static PMS getInstance(Context context) {
        if (instance == null) {
            instance = new PMS(context);
            // mContext is set only when the instance is created. initOption therefore uses its
            // parameter, because mContext is still null during construction.
            instance.setContext(context);
        }

        return instance;
    }

	/**
	 * instance 제거
	 */
	public static boolean clear() {
        // Assigning null cannot throw, so this always returns true. The next getInstance builds a
        // new instance and runs initOption again.
        try {
            instance = null;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

	private void setContext(Context context) {
        this.mContext = context;
    }

	/**
	 * 고객 ID 설정
	 *
	 * @param custId custId
	 */
	public void setCustId(String custId) {
        PMSUtils.setCustId(mContext, custId);
    }

	/**
	 * 고객 ID 반환
	 */
	public String getCustId() {
        return PMSUtils.getCustId(mContext);
    }

	/**
	 * OTN ID 설정
	 */
	public void setOtnId(String otnId) {
        PMSUtils.setOtnId(mContext, otnId);
    }

	/**
	 * OTN ID 반환
	 */
	public String getOtnId() {
        return PMSUtils.getOtnId(mContext);
    }

	/**
	 * 추가적인 로그 TAG 설정
	 *
	 * @param tag tag
	 */
	public void setDebugTAG(String tag) {
        LogUtil.setDebugTAG(tag);
    }

	/**
	 * 디버그 모드 설정
	 *
	 * @param isDebug isDebug
	 */
	public void setDebugMode(boolean isDebug) {
        LogUtil.setDebugMode(mContext, isDebug);
    }

	/**
	 * 푸시수신 listener 셋팅
	 *
	 * @param onReceivePushListener onReceivePushListener
	 */
	public void setOnReceivePushListener(OnReceivePushListener onReceivePushListener) {
        this.onReceivePushListener = onReceivePushListener;
    }

	/**
	 * 푸시수신 listener 반환
	 */
	public OnReceivePushListener getOnReceivePushListener() {
        return onReceivePushListener;
    }

	/**
	 * 메시지 수신여부 반환
	 *
	 * @return return 'Y' or 'N'
	 */
	public String getMsgFlag() {
        return pf.getString(PMSConstant.MSG_FLAG);
    }

	/**
	 * 푸시 수신여부 반환
	 *
	 * @return return 'Y' or 'N'
	 */
	public String getNotiFlag() {
        return pf.getString(PMSConstant.NOTI_FLAG);
    }

	/**
	 * 콘텐츠 알림 수신여부 반환
	 *
	 * @return 'Y' or 'N'
	 */
	public String getContentNotiFlag() {
        return pf.getString(PMSConstant.CONTENT_NOTI_FLAG);
    }

	/**
	 * 마케팅 이벤트 수신여부 반환
	 *
	 * @return return 'Y' or 'N'
	 */
	public String getEventNotiFlag() {
        return pf.getString(PMSConstant.EVENT_NOTI_FLAG);
    }

	/**
	 * 푸시 수신시 보여질 아이콘 설정
	 *
	 * @param resId resId
	 */
	public void setNotiIcon(int resId) {
        pf.setInt(PMSConstant.NOTI_ICON, resId);
    }

	/**
	 * 푸시 수신시 보여질 large 아이콘 설정
	 *
	 * @param resId resId
	 */
	public void setLargeNotiIcon(int resId) {
        pf.setInt(PMSConstant.LARGE_ICON, resId);
    }

	/**
	 * 푸시 수신시 소리 셋팅.
	 *
	 * @param rawResId rawResId
	 */
	public void setNotiSound(int rawResId) {
        pf.setInt(PMSConstant.NOTI_SOUND, rawResId);
    }

	/**
	 * 푸시 수신시 receiver의 action name 셋팅
	 *
	 * @param action action
	 */
	public void setNotiReceiver(String action) {
        pf.setString(PMSConstant.NOTI_RECEIVER, action);
    }

	/**
	 * 푸시 수신시 receiver의 class path 셋팅
	 *
	 * @param classPath 패키지 경로 포함된 전체 클래스명. ex. com.drataro.sdk.simple.PMSReceiver
	 */
	public void setNotiReceiverClass(String classPath) {
        pf.setString(PMSConstant.NOTI_RECEIVER_CLASS, classPath);
    }

	/**
	 * 푸시 수신시 Ringtone 수신 여부 설정
	 *
	 * @param ring true(on), false(off)
	 */
	public void setRingMode(boolean ring) {
        // Flags are stored as "Y"/"N" strings, the same form initOption seeds.
        pf.setString(PMSConstant.RING_FLAG, ring ? "Y" : "N");
    }

	/**
	 * 푸시 수신시 Vibration 수신 여부 설정
	 *
	 * @param vibration true(on), false(off)
	 */
	public void setVibeMode(boolean vibration) {
        pf.setString(PMSConstant.VIBE_FLAG, vibration ? "Y" : "N");
    }

	/**
	 * 푸시 수신시 POPUP 설정
	 *
	 * @param popup 푸시 수신시 팝업창을 띄울지 말지 설정
	 */
	public void setPopupNoti(boolean popup) {
        pf.setString(PMSConstant.ALERT_FLAG, popup ? "Y" : "N");
    }

	/**
	 * 푸시 수신시 화면 켜기 여부 설정
	 *
	 * @param wakeup wakeup
	 */
	public void setScreenWakeup(boolean wakeup) {
        pf.setString(PMSConstant.SCREEN_WAKE_UP, wakeup ? "Y" : "N");
    }

	/**
	 * 푸시 수신시 퍝업창 액티비티명 설정
	 *
	 * @param type type
	 */
	public void setPushPopupActivity(String type) {
        pf.setString(PMSConstant.POPUP_ACTIVITY, type);
    }

	/**
	 * 푸시 수시사 팝업창 보여지는 시간 설정
	 *
	 * @param time millisecond
	 */
	public void setPushPopupShowingTime(int time) {
        // The value is stored as given, in milliseconds.
        pf.setInt(PMSConstant.PUSH_POPUP_SHOWING_TIME, time);
    }

	/**
	 * 메시지 수신 카운트 표시할 영역 셋팅
	 *
	 * @param textViewResId textViewResId
	 */
	public void bindBadge(Context ctx, int textViewResId) {
        Badge.getInstance(ctx).addBadge(ctx, textViewResId);
    }

	/**
	 * 메시지 수신 카운트 표시할 영역 셋팅
	 *
	 * @param anchor anchor
	 */
	public void bindBadge(TextView anchor) {
        Badge.getInstance(anchor.getContext()).addBadge(anchor);
    }

	/**
	 * 메시지 수신함 실행
	 *
	 * @param activity activity
	 */
	public void showMsgBox(Context activity) {
        showMsgBox(activity, null);
    }

	/**
	 * 메시지 수신함 실행
	 *
	 * @param activity activity
	 * @param extras   inbox activity 에 전달할 extras
	 */
	public void showMsgBox(Context activity, Bundle extras) {
        // When DeviceUtil.isAvailablePush() is false, nothing happens and no error is raised.
        if (DeviceUtil.isAvailablePush()) {
            try {
                String inboxClass = pf.getString(PMSConstant.INBOX_ACTIVITY);
                // INBOX_ACTIVITY must hold a fully qualified class name. A class that cannot be
                // found is only printed, and no inbox opens.
                Class<?> cls = Class.forName(inboxClass);
                Intent intent = new Intent(mContext, cls);
                // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP
                // reuses an inbox already on top of its task instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (null != extras) {
                    intent.putExtras(extras);
                }

                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * 메시지 수신함 닫기: activity is the inbox that showMsgBox opened.
	 */
	public void closeMsgBox(Context activity) {
        if (activity instanceof Activity) {
            ((Activity) activity).finish();
        }
    }

	/**
	 * Inbox Activity 설정
	 */
	public void setInboxActivity(String path) {
        pf.setString(PMSConstant.INBOX_ACTIVITY, path);
    }

    /**
     * PMSPopup Instance 가져오기
     * @return
     */
    public static PMSPopup getPopUpInstance() {
        return PMSPopup.instance;
    }

	/**
	 * messageGroup table 정보 return
	 */
	public Cursor selectMsgGrpList() {
        return mDB.selectMsgGrpList();
    }

	/**
	 * MessageGroup Where grpId
	 * @param grpId grpId
	 *
	 */
	public MsgGrp selectMsGrp(String grpId) {
        return mDB.selectMsgGrp(grpId);
    }

	/**
	 * message table 새로운 메시지 읽지않은 수 return
	 */
	public int selectNewMsgCnt() {
        return mDB.selectNewMsgCnt();
    }

	public Cursor selectMsgList(int fromIndex, int size) {
        return mDB.selectMsgList(fromIndex, size);
    }

	/**
	 * messages list where grpId return
	 */
	public Cursor selectMsgList(String grpId) {
        return mDB.selectMsgList(grpId);
    }

	/**
	 * message table Where msg_id
	 *
	 */
	public Msg selectMsgWhereMsgId(String pushMsgId) {
        return mDB.selectMsgWhereMsgId(pushMsgId);
    }

	/**
	 * message table Where user_msg_id
	 *
	 */
	public Msg selectMsgWhereUserMsgId(String userMsgId) {
        return mDB.selectMsgWhereUserMsgId(userMsgId);
    }

	/**
	 * Query select return
	 */
	public Cursor selectQuery(String query) {
        return mDB.select(query);
    }

	public long updateMsgGrp(String grpId, ContentValues values) {
        return mDB.updateMsgGrp(grpId, values);
    }

	/**
	 * updateReadMsg
	 */
	public long updateReadMsg(String pushMsgId, String grpId, String userMsgId) {
        return mDB.updateReadMsg(pushMsgId, grpId, userMsgId);
    }

	public long updateReadMsgWhereUserMsgId(String userMsgId) {
        return mDB.updateReadMsgWhereUserMsgId(userMsgId);
    }

	public long updateReadMsgWhereMsgId(String msgId) {
        return mDB.updateReadMsgWhereMsgId(msgId);
    }

	/**
	 * deleteWhrUserMsgId
	 */
	public long deleteUserMsgId(String userMsgId) {
        return mDB.deleteUserMsgId(userMsgId);
    }

	/**
	 * deleteWhrMsgId
	 */
	public long deleteMsgId(String msgId) {
        return mDB.deleteMsgId(msgId);
    }

	/**
	 * 메시지 삭제
	 */
	public long deleteMsgGrp(String grpId) {
        return mDB.deleteMsgGrp(grpId);
    }

	/**
	 * 메시지 기간 만료시
	 */
	public long deleteExpireMsg() {
        return mDB.deleteExpireMsg();
    }

	/**
	 * 빈메세지 그룹삭제
	 *
	 */
	public void deleteEmptyMsgGrp() {
        mDB.deleteEmptyMsgGrp();
    }

	/**
	 * 모든 메시지 내용 삭제
	 */
	public void deleteAll() {
        mDB.deleteAll();
    }
}

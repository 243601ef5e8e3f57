package com.drataro.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drataro.sdk.util.PMSPopupUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import java.io.Serializable;

/**
 * PMS POPUP  클래스 
 */

public class PMSPopup implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Static state shared by every PMSPopup. The four-argument getInstance overwrites it on each
	 * call, but initSetting reads it only when an instance is constructed.
	 */
	static PMSPopup instance;

	private static Boolean mPopupState = false;
	private static String mstrTitleName = "";
	private static String mstrPackName = "";
	
	public PMSPopupUtil mPmsPopUtil = null;
	
	/**
	 * These listeners are Serializable anonymous inner classes, so each holds the enclosing
	 * PMSPopup. Serializing one also serializes PMSPopup, which must therefore stay Serializable.
	 */
	private PMSPopupUtil.btnEventListener btnEvent = new PMSPopupUtil.btnEventListener() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void response() {
			getActivity().finish();
		}
	};
	
	/**
	 * The broadcast is sent before finish(). startNotiReceiver reads the popup activity's intent
	 * extras and also cancels the notification.
	 */
	private PMSPopupUtil.btnEventListener btnEvent1 = new PMSPopupUtil.btnEventListener() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void response() {
			startNotiReceiver();
			getActivity().finish();
		}
	};


    /**
     * PMSPopup Instance 가져오기
     * @param ctx
     * @param ipackName
     * @param idefault
     * @param ititleName
     * @return
     */
    public static PMSPopup getInstance(Context ctx, String ipackName ,Boolean idefault,String ititleName) {
    	// The statics are assigned before construction so that a first-time initSetting sees these
    	// values. An existing instance is returned without reapplying them.
    	mPopupState = idefault;
    	mstrPackName = ipackName;
    	mstrTitleName = ititleName;
    	if(instance == null) {
    		instance = new PMSPopup(ctx); 
    	}
    	return instance;
    }

    /**
     * PMSPopup Instance 가져오기
     * @param ctx
     * @return
     */
    public static PMSPopup getInstance(Context ctx) {
    	// This leaves the statics alone. If it creates the instance first, initSetting sees the
    	// initial false and "" values, and no default popup is set up.
    	if(instance == null) {
    		instance = new PMSPopup(ctx); 
    	}
    	return instance;
    }

	/**
	 * This public constructor bypasses the singleton. Each call builds a new PMSPopupUtil and,
	 * when the shared state is true, commits the defaults again.
	 */
	public PMSPopup(Context ctx) {
		initSetting(ctx);
	}
	
    private void initSetting(Context ctx) {
    	mPmsPopUtil = new PMSPopupUtil();
    	mPmsPopUtil.setParmSetting(ctx);
		mPmsPopUtil.setPackageName(mstrPackName);

    	// When idefault is true, setXmlAndDefaultFlag receives false before the default layout is
    	// applied and committed.
    	if(mPopupState){
    		setXmlAndDefaultFlag(!mPopupState);
    		setDefaultPopup();
    	}
    }

	/**
	 * 팝업창 배경색 입력
	 * @param ipopupColorRed
	 * @param ipopupColorGreen
	 * @param ipopupColorBlue
	 * @param ipopupColorAlpha
	 */
	public void setPopUpBackColor(int ipopupColorRed,int ipopupColorGreen,int ipopupColorBlue,int ipopupColorAlpha){
		mPmsPopUtil.setPopUpBackColor(ipopupColorRed,ipopupColorGreen,ipopupColorBlue,ipopupColorAlpha);
    }

	/**
	 * 팝업창 배경이미지 입력
	 * @param iPopupBackImgResource
	 */
	public void setPopupBackImgResource(String iPopupBackImgResource){
		mPmsPopUtil.setPopupBackImgResource(iPopupBackImgResource);
    }

	/**
	 * 팝업창 Top 사용여부
	 * @param iTopLayoutFlag
	 */
	public void setTopLayoutFlag(Boolean iTopLayoutFlag){
		mPmsPopUtil.setTopLayoutFlag(iTopLayoutFlag);
    }

	/**
	 * 팝업창 Top 배경색 입력
	 * @param iTopBackColorRed
	 * @param iTopBackColorGreen
	 * @param iTopBackColorBlue
	 * @param iTopBackColorAlpha
	 */
	public void setTopBackColor(int iTopBackColorRed,int iTopBackColorGreen,int iTopBackColorBlue,int iTopBackColorAlpha){
		mPmsPopUtil.setTopBackColor(iTopBackColorRed,iTopBackColorGreen,iTopBackColorBlue,iTopBackColorAlpha);
    }

	/**
	 * 팝업창 Top 배경이미지 입력
	 * @param iTopBackImgResource
	 */
	public void setTopBackImgResource(String iTopBackImgResource){
		mPmsPopUtil.setTopBackImgResource(iTopBackImgResource);
    }
	
	/**
	 * 팝업창 Top 타이틀 타입 입력
	 * @param iTopTitleType
	 */
	public void setTopTitleType(String iTopTitleType){
		mPmsPopUtil.setTopTitleType(iTopTitleType);
    }

	/**
	 * 팝업창 Top 타이틀 이미지 입력
	 * @param iTopTitleImgResource
	 */
	public void setTopTitleImgResource(String iTopTitleImgResource){
		mPmsPopUtil.setTopTitleImgResource(iTopTitleImgResource);
    }

	/**
	 * 팝업창 Top 타이틀 이름 입력
	 * @param iTopTitleName
	 */
	public void setTopTitleName(String iTopTitleName){
		mPmsPopUtil.setTopTitleName(iTopTitleName);
    }

	/**
	 * 팝업창 Top 타이틀 텍스트색 입력
	 * @param iTopTitleTextColorRed
	 * @param iTopTitleTextColorGreen
	 * @param iTopTitleTextColorBlue
	 */
	public void setTopTitleTextColor(int iTopTitleTextColorRed,int iTopTitleTextColorGreen,int iTopTitleTextColorBlue){
		mPmsPopUtil.setTopTitleTextColor(iTopTitleTextColorRed,iTopTitleTextColorGreen,iTopTitleTextColorBlue);
    }	

	/**
	 * 팝업창 Top 타이틀 텍스트크기 입력
	 * @param iTopTitleTextSize
	 */
	public void setTopTitleTextSize(int iTopTitleTextSize){
		mPmsPopUtil.setTopTitleTextSize(iTopTitleTextSize);
    }
	
	/**
	 * 팝업창 본문 배경색 입력
	 * @param icontentBackColorRed
	 * @param icontentBackColorGreen
	 * @param icontentBackColorBlue
	 * @param icontentBackColorAlpha
	 */
	public void setContentBackColor(int icontentBackColorRed,int icontentBackColorGreen,int icontentBackColorBlue,int icontentBackColorAlpha){
		mPmsPopUtil.setContentBackColor(icontentBackColorRed,icontentBackColorGreen,icontentBackColorBlue,icontentBackColorAlpha);
    }

	/**
	 * 팝업창 본문 배경이미지 입력
	 * @param icontentBackImgResource
	 */
	public void setContentBackImgResource(String icontentBackImgResource){
		mPmsPopUtil.setContentBackImgResource(icontentBackImgResource);
    }

	/**
	 * 팝업창 본문 텍스트색 입력
	 * @param icontentTextColorRed
	 * @param icontentTextColorGreen
	 * @param icontentTextColorBlue
	 */
	public void setContentTextColor(int icontentTextColorRed,int icontentTextColorGreen,int icontentTextColorBlue){
		mPmsPopUtil.setContentTextColor(icontentTextColorRed,icontentTextColorGreen,icontentTextColorBlue);
    }	

	/**
	 * 팝업창 본문 텍스트크기 입력
	 * @param icontentTextSize
	 */
	public void setContentTextSize(int icontentTextSize){
		mPmsPopUtil.setContentTextSize(icontentTextSize);
    }
	
	/**
	 * 팝업창하단 배경이미지 입력
	 * @param iBottomBackImgResource
	 */
	public void setBottomBackImgResource(String iBottomBackImgResource){
		mPmsPopUtil.setBottomBackImgResource(iBottomBackImgResource);
    }

	/**
	 * 팝업창하단 배경색 입력
	 * @param iBottomBackColorRed
	 * @param iBottomBackColorGreen
	 * @param iBottomBackColorBlue
	 * @param iBottomBackColorAlpha
	 */
	public void setBottomBackColor(int iBottomBackColorRed,int iBottomBackColorGreen,int iBottomBackColorBlue,int iBottomBackColorAlpha){
		mPmsPopUtil.setBottomBackColor(iBottomBackColorRed,iBottomBackColorGreen,iBottomBackColorBlue,iBottomBackColorAlpha);
    }

	/**
	 * 팝업창하단 텍스트버튼 갯수 설정
	 * @param iBottomTextBtnCount
	 */
	public void setBottomTextBtnCount(int iBottomTextBtnCount){
		mPmsPopUtil.setBottomTextBtnCount(iBottomTextBtnCount);
    }

	/**
	 * 팝업창하단 리치버튼 갯수 설정
	 * @param iBottomRichBtnCount
	 */
	public void setBottomRichBtnCount(int iBottomRichBtnCount){
		mPmsPopUtil.setBottomRichBtnCount(iBottomRichBtnCount);
    }

	/**
	 * 팝업창하단 버튼 이미지 입력
	 * @param iBottomBtnImageResource
	 */
	public void setBottomBtnImageResource(String... iBottomBtnImageResource){
		mPmsPopUtil.setBottomBtnImageResource(iBottomBtnImageResource);
    }

	/**
	 * 팝업창하단 버튼 라벨 사용여부
	 * @param iBottomTextViewFlag
	 */
	public void setBottomTextViewFlag(Boolean iBottomTextViewFlag){
		mPmsPopUtil.setBottomTextViewFlag(iBottomTextViewFlag);
    }

	/**
	 * 팝업창하단 버튼 라벨 이름 설정
	 * @param iButtonName
	 */
	public void setBottomBtnTextName(String... iButtonName){
		mPmsPopUtil.setBottomBtnTextName(iButtonName);
    }

	/**
	 * 팝업창하단 버튼 라벨 색상 입력
	 * @param iBottomBtnTextColorRed
	 * @param iBottomBtnTextColorGreen
	 * @param iBottomBtnTextColorBlue
	 */
	public void setBottomBtnTextColor(int iBottomBtnTextColorRed,int iBottomBtnTextColorGreen,int iBottomBtnTextColorBlue){
		mPmsPopUtil.setBottomBtnTextColor(iBottomBtnTextColorRed,iBottomBtnTextColorGreen,iBottomBtnTextColorBlue);
    }	

	/**
	 * 팝업창하단 버튼 라벨 크기 입력
	 * @param iBottomBtnTextSize
	 */
	public void setBottomBtnTextSize(int iBottomBtnTextSize){
		mPmsPopUtil.setBottomBtnTextSize(iBottomBtnTextSize);
    }
	
	/**
	 * 팝업창하단 텍스트버튼 클릭시 이벤트 핸들링 
	 * @param btnClickListener
	 */
	public void setTextBottomBtnClickListener(PMSPopupUtil.btnEventListener... btnClickListener){
		mPmsPopUtil.setTextBottomBtnClickListener(btnClickListener);
    }

	/**
	 * 팝업창하단 리치느버튼 클릭시 이벤트 핸들링 
	 * @param btnClickListener
	 */
	public void setRichBottomBtnClickListener(PMSPopupUtil.btnEventListener... btnClickListener){
		mPmsPopUtil.setRichBottomBtnClickListener(btnClickListener);
    }
		
    /**
     * 팝업창의 Text 커스텀 레이아웃 XML 설정
     * @param inputText
     */
    public void setLayoutXMLTextResId(String inputText){
    	mPmsPopUtil.setLayoutXMLTextResId(inputText);
    }

    /**
     * 팝업창의 rish 커스텀 레이아웃 XML 설정
     * @param inputText
     */
    public void setLayoutXMLRichResId(String inputText){
    	mPmsPopUtil.setLayoutXMLRichResId(inputText);
    }
   
    /**
     * 팝업창의 Text 커스텀 레이아웃 의 컨트롤 버튼 설정
     * @param inputText
     */
    public void setXMLTextButtonType(String... inputText){
    	mPmsPopUtil.setXMLTextButtonType(inputText);
    }
    
    /**
     * 팝업창의 Text 커스텀 레이아웃 의 컨트롤 버튼 태그이름 설정
     * @param inputText
     */
    public void setXMLTextButtonTagName(String... inputText){
    	mPmsPopUtil.setXMLTextButtonTagName(inputText);
    }
    
    /**
     * 팝업창의 rich 커스텀 레이아웃 의 컨트롤 버튼 설정
     * @param inputText
     */
    public void setXMLRichButtonType(String... inputText){
    	mPmsPopUtil.setXMLRichButtonType(inputText);
    }
    
    /**
     * 팝업창의 rich 커스텀 레이아웃 의 컨트롤 버튼 태그이름 설정
     * @param inputText
     */
    public void setXMLRichButtonTagName(String... inputText){
    	mPmsPopUtil.setXMLRichButtonTagName(inputText);
    }
    
    /**
     * 팝업창 커스텀 XML, Default 팝업창 사용할지 여부
     * @param inputText
     */
    public void setXmlAndDefaultFlag(Boolean inputText){
    	mPmsPopUtil.setXmlAndDefaultFlag(inputText);
    }
    
    /**
     * Activity 반환
     */
    public Activity getActivity(){
    	return mPmsPopUtil.getActivity();
    }

	/**
	 * 팝업창 설정값 셋팅
	 */
	public void commit() {
    	mPmsPopUtil.saveMapData();
    }
    
	/**
	 * The colour is RGBA 128,128,128 with alpha 200. The two text buttons pair by position with
	 * btnEvent and btnEvent1, so the first closes the popup and the second also fires the
	 * receiver. The single rich button only closes.
	 */
	public void setDefaultPopup(){
    	// 백그라운트 투명테마의 기본 이미지색 색
    	setPopUpBackColor(128,128,128,200);

    	// 탑 레이아웃 사용여부
    	setTopLayoutFlag(true);

    	// 탑 레이아웃 타이틀 타입
    	setTopTitleType("text");

    	// 탑 레이아웃 타이틀 텍스트 색
    	setTopTitleTextColor(255,255,255);

    	// 탑 레이아웃 타이틀 텍스트 입력
    	setTopTitleName(mstrTitleName);

    	// 본문 텍스트 색
    	setContentTextColor(255,255,255);

    	// Text버튼 갯수 설정
    	setBottomTextBtnCount(2);

    	// Rich버튼 갯수 설정
    	setBottomRichBtnCount(1);

    	// 버튼라벨 사용여부
    	setBottomTextViewFlag(false);

    	// 버튼라벨 텍스트이름
    	setBottomBtnTextName("닫기","자세히 보기");

    	// Text 버튼 핸들러 설정
    	setTextBottomBtnClickListener(btnEvent,btnEvent1);

    	// Rich 버튼 핸들러 설정
    	setRichBottomBtnClickListener(btnEvent);

    	// The values set above reach saveMapData only through this call.
    	commit();
		
	}

	/* execute notification receiver */
	public void startNotiReceiver() {
		// set push pref
		PMSPreferences pf = new PMSPreferences(getActivity().getApplicationContext());

		// The message id is recorded under "read_list" before the broadcast goes out.
		PMSUtils.arrayToPrefs(getActivity(), "read_list", PMSUtils.getReadParam(mPmsPopUtil.getMsgId()));

		String broadcastName = "com.drataro.sdk.notification";

		String classname = pf.getString(PMSConstant.NOTI_RECEIVER_CLASS);
		String action = pf.getString(PMSConstant.NOTI_RECEIVER);

		// The action stays "com.drataro.sdk.notification" unless one was stored with setNotiReceiver.
		if (!TextUtils.isEmpty(action)) broadcastName = action;

		Intent intent = null;

		// When the stored class loads, the broadcast targets that class explicitly. An unknown
		// class name is ignored, and the code falls back to the action-only broadcast below.
		if (!TextUtils.isEmpty(classname)) {
			try {
				Class<?> cls = Class.forName(classname);
				intent = new Intent(getActivity().getApplicationContext(), cls)
						.putExtras(getActivity().getIntent().getExtras());
				intent.setAction(broadcastName);

			} catch (ClassNotFoundException e) {}
		}

		// The action-only broadcast is limited to this app's package, so other apps do not receive
		// the payload.
		if (intent == null) {
			intent = new Intent(broadcastName).putExtras(getActivity().getIntent().getExtras());
			intent.setPackage(getActivity().getPackageName());
		}

		// The same extras are added again. Keys that already exist are overwritten with identical
		// values.
		intent.putExtras(getActivity().getIntent().getExtras());

		getActivity().sendBroadcast(intent);
		// 노티 취소
		hideNotification(getActivity());
	}
	
	private void hideNotification(Context context) {
		// The id PushReceiver posted this push's notification under, handed on in its extras.
		int notiId = getActivity().getIntent().getIntExtra(PMSConstant.NOTI_ID, 0);
    	
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notiManager.cancel(notiId);
    }
}

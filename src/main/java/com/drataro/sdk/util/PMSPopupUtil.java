package com.drataro.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataro.sdk.PMSConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds popup settings in the mResData map. Externalizable needs the public no-arg constructor
 * below.
 */
public class PMSPopupUtil implements PMSConstant, Externalizable {

	private static final long serialVersionUID = 1L;
	public HashMap mResData = new HashMap();

	
	private Context context = null;
	private String packageName = "";
	/**
	 * Transient, so it is null after deserialization. setParmSetting must run before
	 * setPackageName or getPackageName, or they throw NullPointerException.
	 */
	private transient SharedPreferences sf = null;
	
	/**
	 * "popupUI" is a different file from the "pref_pms" file
	 * PMSPreferences uses.
	 */
	public void setParmSetting(Context ctx) {
		context = ctx;
		sf = ctx.getSharedPreferences("popupUI", Context.MODE_PRIVATE);
	}
	
	public void setPackageName(String pkgName) {
		SharedPreferences.Editor edit = sf.edit();
		// The field, not the stored copy, is what the getIdentifier lookups use. Set it before any
		// image or layout setter.
		packageName = pkgName;
		edit.putString("packagename", pkgName);
		edit.commit();
	}
	
	public String getPackageName() {
		return sf.getString("packagename", "");
	}

	// 객체 생성.
	public PMSPopupUtil() {
	}
	
	// Data 저장.
		public void saveMapData() {
			writeOnPreference();		
		}
		
		// Data 가져오기.
		public HashMap getSaveMapData() {
			readOnPreference();
			return mResData;
		}
		
		/**
		 * 리소스 데이터 복원 
		 */
		public void readOnPreference()
		{
			PMSPreferences pref = new PMSPreferences(context);
			// If the stored value is missing or cannot be read back as SerializableClass, the
			// exceptions are only printed and mResData keeps its current contents.
			byte[] bytes = Base64.decode(pref.getString("pref_popup_setting"), Base64.DEFAULT);
			ObjectInputStream ois = null;
			SerializableClass stored = null;
			try {
				ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
				stored = (SerializableClass) ois.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			// The whole map is replaced only after a successful read. Entries are never merged.
			if (stored != null) {
				mResData = stored.mResData;
			}
		}

		/**
		 * 리소스 데이터 저장
		 */
		public void writeOnPreference()
		{
			// stream to byte[]
			PMSPreferences pref = new PMSPreferences(context);
			ByteArrayOutputStream bao = null;
			ObjectOutputStream oos = null;
			// The Activity under popup_activity is not Serializable: it is kept out of what is
			// stored and put back after.
			Object activity = mResData.remove("popup_activity");
			try {
				bao = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(bao);
				// Every other value in the map must be Serializable. Otherwise writeObject throws
				// NotSerializableException, which is caught, and nothing is stored.
				oos.writeObject(new SerializableClass(mResData));
				oos.close();
				
				byte[] bytes = bao.toByteArray();
				// Base64.DEFAULT adds line breaks. readOnPreference decodes with the same flag.
				String strData = Base64.encodeToString(bytes, Base64.DEFAULT);
				pref.setString("pref_popup_setting", strData);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (activity != null) mResData.put("popup_activity", activity);
		}

		// popup default setting --------------------------------------------------------------

		/**
		 * PopUp Background Color 설정 (팝업 전체의 배경 색상 설정)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 * @param a : 0~255
		 */
		public void setPopUpBackColor(int r, int g, int b, int a) {
			// Builds #AARRGGBB, alpha first. For example r=255, g=0, b=128, a=16 gives
			// "#10ff0080".
			String colorString = "#" + intToHex(a) + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("popup_background_color", colorString);
		}

		public String getPopUpBackColor() {
			return (String)mResData.get("popup_background_color");
		}

		/**
		 * PopupBackImg 설정 (PopUp Background Image 설정)
		 * @param imgName : Image File Name
		 */
		public void setPopupBackImgResource(String imgName) {
			// getIdentifier returns 0 when no drawable of that name exists in packageName. The 0
			// is stored unchanged.
			int resId = context.getResources().getIdentifier(imgName, "drawable", packageName);
			mResData.put("popup_background_res_id", resId);
		}

		public int getPopupBackImgResource() {
			// If the key was never set, the cast unboxes null and throws NullPointerException.
			// This holds for every int getter without a default.
			return (Integer)mResData.get("popup_background_res_id");
		}


		// Input String Values : Top area ------------------------------------------------------------

		/**
		 * TopLayOutUseFlag 설정 (TOP 영역 사용 유무)
		 * @param flag : true(사용), false(사용안함)
		 */
		public void setTopLayoutFlag(Boolean flag) 
		{
			mResData.put("top_layout_flag", flag);
		}
		
		public Boolean getTopLayoutFlag() 
		{
			return (Boolean)mResData.get("top_layout_flag");
		}

		/**
		 * TopBackColor 설정 (상단 TOP 배경 색 설정)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 * @param a : 0~255
		 */
		public void setTopBackColor(int r, int g, int b, int a) 
		{ 
			String colorString = "#" + intToHex(a) + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("top_background_color", colorString);
		}

		public String getTopBackColor() 
		{
			return (String)mResData.get("top_background_color");
		}

		/**
		 * TopBackImg 설정 (상단 TOP 배경 이미지 설정)
		 * @param imgName : Image File Name
		 */
		public void setTopBackImgResource(String imgName) {
			int resId = context.getResources().getIdentifier(imgName, "drawable", packageName);
			mResData.put("top_background_res_id", resId);
		}

		public int getTopBackImgResource() {
			return (Integer)mResData.get("top_background_res_id");
		}

		/**
		 * TopTitleType 설정 (상단 TOP Title type 설정)
		 * @param type : text, image
		 */
		public void setTopTitleType(String type) {
			mResData.put("top_title_type", type);
		}

		public String getTopTitleType() {
			return (String)mResData.get("top_title_type");
		}

		/**
		 * TopTitleImg 설정 (상단 TOP Title 이미지 설정)
		 * @param imgName : Image File Name
		 */
		public void setTopTitleImgResource(String imgName) {
			int resId = context.getResources().getIdentifier(imgName, "drawable", packageName);
			mResData.put("top_title_res_id", resId);
		}

		public int getTopTitleImgResource() {
			return (Integer)mResData.get("top_title_res_id");
		}

		/**
		 * TopTitleName 설정 (상단 TOP Title 문자열 설정)
		 * @param title :
		 */
		public void setTopTitleName(String title) {
			mResData.put("top_title_text_data", title);
		}

		public String getTopTitleName() {
			return (String)mResData.get("top_title_text_data");
		}

		/** 
		 * TopTitleTextColor 설정 (TopTitle에 Text 일 경우 글에 색 설정)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 */
		public void setTopTitleTextColor(int r, int g, int b)
		{
			// Three-component colors carry no alpha (#RRGGBB). For example (0,128,255) gives
			// "#0080ff".
			String colorString = "#" + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("top_text_color", colorString);
		}

		public String getTopTitleTextColor() {
			return (String)mResData.get("top_text_color");
		}

		/**
		 * TopTextSize 설정 (TopTitle에 Text 일 경우 글에 크기 설정)
		 * @param size : 글자 크기 (설정하지 않으면 25)
		 */
		public void setTopTitleTextSize(int size) {
			mResData.put("top_text_size", size);
		}
		
		public int getTopTitleTextSize() {
			// Falls back to 25 when the size was never set. The content and button text sizes fall
			// back to 15.
			if(mResData.containsKey("top_text_size")) {
				return (Integer)mResData.get("top_text_size");
			} else {
				return 25;
			}
			
		}

		// Top Finish.

		// Input String Values : Content area ------------------------------------------------------------

		/**
		 * ContentBackColor 설정 (내용 부분 배경 색 설정)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 * @param a : 0~255
		 */
		public void setContentBackColor(int r, int g, int b, int a) 
		{
			String colorStr = "#" + intToHex(a) + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("content_background_color", colorStr);
		}

		public String getContentBackColor()
		{
			return (String)mResData.get("content_background_color");
		}

		/**
		 * ContentBackImg 설정 (내용 부분 배경 Image 설정)
		 * @param imgName : Image File Name
		 */
		public void setContentBackImgResource(String imgName) {
			int resId = context.getResources().getIdentifier(imgName, "drawable", packageName);
			mResData.put("content_background_res_id", resId);
		}

		public int getContentBackImgResource() {
			return (Integer)mResData.get("content_background_res_id");
		}

		/** 
		 *  ContentTextColor 설정 (내용 부분 글자 색 설정)
		 */
		public void setContentTextColor(int r, int g, int b) 
		{
			String colorStr = "#" + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("content_text_color", colorStr);
		}

		public String getContentTextColor()
		{
			return (String)mResData.get("content_text_color");
		}

		/**
		 * ContentTextSize 설정 (내용 부분 글자 크기 설정)
		 * @param size : 글자 크기 (설정하지 않으면 15)
		 */
		public void setContentTextSize(int size) {
			mResData.put("content_text_size", size);
		}

		public int getContentTextSize() {
			if(mResData.containsKey("content_text_size")) {
				return (Integer)mResData.get("content_text_size");
			} else {
				return 15;
			}
		}

		// Content Finish

		// set String Values : Bottom Area
		
		/**
		 * setBottomBackImgResource 설정 (하단 영역 배경 이미지)
		 * @param imgName : Image File Name
		 */
		public void setBottomBackImgResource(String imgName) {
			int resId = context.getResources().getIdentifier(imgName, "drawable", packageName);
			// Keys are case-sensitive, and this one is spelled with a capital B. The getter must
			// use the exact same spelling.
			mResData.put("bottom_Background_res_id", resId);
		}

		public int getBottomBackImgResource() {
			return (Integer)mResData.get("bottom_Background_res_id");
		}
		
		/**
		 * setBottomBackColor 설정 (하단 영역 배경 색상)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 * @param a : 0~255
		 */
		public void setBottomBackColor(int r, int g, int b, int a) 
		{
			String colorStr = "#" + intToHex(a) + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("bottom_Background_color", colorStr);
		}

		public String getBottomBackColor()
		{
			return (String)mResData.get("bottom_Background_color");
		}
		
		/**
		 * setBottomTextBtnCount 설정 (텍스트 버튼 개수)
		 * @param resCount : 설정해주는 버튼의 갯수
		 */
		public void setBottomTextBtnCount(int resCount) {
			mResData.put("bottom_text_btn_count", resCount);
		}
		
		public int getBottomTextBtnCount() {
			return (Integer)mResData.get("bottom_text_btn_count");
		}
		
		/**
		 * setBottomRichBtnCount 설정 (리치 버튼 개수)
		 * @param resCount : 설정해주는 버튼의 갯수
		 */
		public void setBottomRichBtnCount(int resCount) {
			mResData.put("bottom_rich_btn_count", resCount);
		}
		
		public int getBottomRichBtnCount() {
			return (Integer)mResData.get("bottom_rich_btn_count");
		}
		
		
		/**
		 * setBottomBtnImageResource 설정 (하단 버튼 이미지 리소스 설정)
		 * @param imgName : Image File Name 배열
		 */
		public void setBottomBtnImageResource(String[] imgName) {
			// An empty array leaves any earlier value in place rather than storing an empty one.
			if(imgName.length != 0) {
				int[] resIds = new int[imgName.length];
				for(int i = 0; i < imgName.length; i++) {
					resIds[i] = context.getResources().getIdentifier(imgName[i], "drawable", packageName);
				}
				mResData.put("bottom_btn_res_id", resIds);
			}
		}
		
		public int[] getBottomBtnImageResource() {
			return (int[]) mResData.get("bottom_btn_res_id");
		}
		
		/**
		 * setBottomTextViewFlag 설정 (Button 하단 안내 문구 사용여부 설정)
		 * @param flag : 안내 문구 (text) 사용 유무 설정 (true : 사용, false : 사용하지 않음)
		 */
		public void setBottomTextViewFlag(Boolean flag) {
			mResData.put("bottom_btn_text_state", flag);
		}
		
		public Boolean getBottomTextViewFlag() {
			return (Boolean)mResData.get("bottom_btn_text_state");
		}
		
		/**
		 * setBottomBtnTextName 설정 (하단 버튼 문자열 설정)
		 * @param ments : 버튼 문자열 배열
		 */
		public void setBottomBtnTextName(String[] ments) {
			mResData.put("bottom_btn_text_name", ments);
		}
		
		public String[] getBottomBtnTextName() {
			return (String[])mResData.get("bottom_btn_text_name");
		}
		
		/**
		 * setBottomBtnTextColor 설정 (버튼 내부 글자 색)
		 * @param r : 0~255
		 * @param g : 0~255
		 * @param b : 0~255
		 */
		public void setBottomBtnTextColor(int r, int g, int b) {
			String colorStr = "#" + intToHex(r) + intToHex(g) + intToHex(b);
			mResData.put("bottom_btn_text_color", colorStr);
		}
		
		public String getBottomBtnTextColor() {
			return (String)mResData.get("bottom_btn_text_color");
		}
		
		/**
		 * setBottomBtnTextSize 설정 (버튼 내부 글자 사이즈)
		 * @param size : 글자 크기 (설정하지 않으면 15)
		 */
		public void setBottomBtnTextSize(int size) {
			mResData.put("bottom_btn_text_size", size);
		}
		
		public int getBottomBtnTextSize() {
			if(mResData.containsKey("bottom_btn_text_size")) {
				return (Integer)mResData.get("bottom_btn_text_size");
			} else {
				return 15;
			}
			
		}

		/**
		 * 텍스트  Bottom Button Click 이벤트 리스너 설정
		 * @param listener 클릭 리스너 배열 (PMSPopupUtil.btnEventListener)
		 */
		public void setTextBottomBtnClickListener(Object[] listener)
		{
			mResData.put("bottom_btn_text_clickListener", listener);
		}

		/**
		 * Bottom Button Click 이벤트 리스너 가져오기
		 * @param index : 버튼 인덱스
		 * @return 이벤트 리스너 오브젝트
		 */
		public btnEventListener getTextBottomBtnClickListener(int index) {
			btnEventListener clickListener = null;
			if(mResData.containsKey("bottom_btn_text_clickListener")) {
				// The array passed to the setter must have been created as btnEventListener[]. A
				// plain Object[] holding listeners throws ClassCastException here. index must be
				// within the array's length.
				btnEventListener[] listeners = (btnEventListener[])mResData.get("bottom_btn_text_clickListener");
				clickListener = listeners[index];
			}
			return clickListener;
		}

		/**
		 * 리치 bottom 버튼 클릭 이벤트 리스너 설정
		 * @param listener : 이벤트 리스너 배열
		 */
		public void setRichBottomBtnClickListener(Object[] listener)
		{
			mResData.put("bottom_btn_rich_clickListener", listener);
		}

		/**
		 * 리치 bottom 버튼 클릭 이벤트 리스너 가져오기
		 * @param index : 버튼 인덱스
		 * @return 이벤트 리스너 오브젝트
		 */
		public PMSPopupUtil.btnEventListener getRichBottomBtnClickListener(int index) {
			btnEventListener clickListener = null;
			if(mResData.containsKey("bottom_btn_rich_clickListener")) {
				btnEventListener[] listeners = (btnEventListener[])mResData.get("bottom_btn_rich_clickListener");
				clickListener = listeners[index];
			}

			return clickListener;
		}

		/**
		 * 사용자 레이아웃 XML resource Name 설정 (String 형태)
		 * @param name : 문자열 레이아웃 XML 파일 이름
		 */
		public void setLayoutXMLTextResId(String name) {
			int layoutId = context.getResources().getIdentifier(name, "layout", packageName);
			mResData.put("layout_text_res_id", layoutId);
		}

		public int getLayoutXMLTextResId() {
			return (Integer)mResData.get("layout_text_res_id");
		}
		
		/**
		 * 사용자 레이아웃 XML resource Name 설정 (Rich 형태)
		 * @param name :  리치 레이아웃 XML 파일 이름
		 */
		public void setLayoutXMLRichResId(String name) {
			int layoutId = context.getResources().getIdentifier(name, "layout", packageName);
			mResData.put("layout_rich_res_id", layoutId);
		}

		public int getLayoutXMLRichResId() {
			return (Integer)mResData.get("layout_rich_res_id");
		}
		
		/**
		 * 사용자 레이아웃 Text Button Type 설정 : xml 데이터에 해당하는 버튼의 타입 설정
		 * @param type : 버튼 종류 이름 설정 (String 배열)
		 */
		public void setXMLTextButtonType(String[] type) {
			mResData.put("xml_text_button_type", type);
		}

		public String[] getXMLTextButtonType() {
			return (String[])mResData.get("xml_text_button_type");
		}
		
		/**
		 * 사용자 레이아웃 Text Button Type 설정 : xml 데이터에 해당하는 버튼의 Tag name 설정
		 * @param type : 버튼 Tag name 설정 (String 배열)
		 */
		public void setXMLTextButtonTagName(String[] type) {
			mResData.put("xml_text_button_tag_name", type);
		}
		
		public String[] getXMLTextButtonTagName() {
			return (String[])mResData.get("xml_text_button_tag_name");
		}
		
		/**
		 * 사용자 레이아웃 Rich Button Type 설정 : xml 데이터에 해당하는 버튼의 타입 설정
		 * @param type : 버튼 종류 이름 설정 (String 배열)
		 */
		public void setXMLRichButtonType(String[] type) {
			mResData.put("xml_rich_button_type", type);
		}

		public String[] getXMLRichButtonType() {
			return (String[])mResData.get("xml_rich_button_type");
		}
		
		/**
		 * 사용자 레이아웃 Rich Button Type 설정 : xml 데이터에 해당하는 버튼의 Tag name 설정
		 * @param type : 버튼 Tag name 설정 (String 배열)
		 */
		public void setXMLRichButtonTagName(String[] type) {
			mResData.put("xml_rich_button_tag_name", type);
		}
		
		public String[] getXMLRichButtonTagName() {
			return (String[])mResData.get("xml_rich_button_tag_name");
		}
		
		public void setXmlAndDefaultFlag(Boolean flag) {
			mResData.put("xml_and_default_flag", flag);
		}

		public Boolean getXmlAndDefaultFlag() {
			return (Boolean)mResData.get("xml_and_default_flag");
		}
		
		/**
		 * 팝업 노출을 위한 액티비티 설정
		 * @param ac : 팝업을 노출하고자하는 액티비티 설정
		 */
		public void setActivity(Activity ac) {
			mResData.put("popup_activity", ac);
		}

		public Activity getActivity() {
			return (Activity)mResData.get("popup_activity");
		}
		
		public void setMsgId(String msgId) {
			mResData.put("read_list", msgId);
		}

		public String getMsgId() {
			return (String)mResData.get("read_list");
		}
		
		// viewType: 1 TextView, 2 LinearLayout, 3 WebView, 4 ProgressBar, 5 ImageView, 6 Button, 7 ImageButton, 8 RelativeLayout
		public View getSerachView(View v, int viewType, String tagName) {

			boolean find = false;

			// Search order is breadth-first from v, and v itself is checked first.
			List<View> children = getAllChildrenBFS(v);
			int index = 0;
			for (View view : children) {
				// Button is a TextView and ImageButton is an ImageView. Type 1 can therefore hit a
				// Button and type 5 an ImageButton; whichever comes first in BFS order wins.
				switch (viewType) {
				case 1:
					if(view instanceof TextView) {
						find = getMatchString(view, tagName);
					}
					break;
				case 2:
					if(view instanceof LinearLayout) {
						find = getMatchString(view, tagName);
					}
					break;
				case 3:
					if(view instanceof WebView) {
						find = getMatchString(view, tagName);
					}
					break;
				case 4:
					if(view instanceof ProgressBar) {
						find = getMatchString(view, tagName);
					}
					break;
				case 5:
					if(view instanceof ImageView) {
						find = getMatchString(view, tagName);
					}
					break;
				case 6:
					if(view instanceof Button) {
						find = getMatchString(view, tagName);
					}
					break;
				case 7:
					if(view instanceof ImageButton) {
						find = getMatchString(view, tagName);
					}
					break;
				case 8:
					if(view instanceof RelativeLayout) {
						find = getMatchString(view, tagName);
					}

				default:
					break;
				}

				if(find) {
					break;
				} else {
					index++;
				}
			}

			// index counts the non-matching views before the hit. With no match it equals the list
			// size, and get throws IndexOutOfBoundsException.
			return children.get(index);

		}
		
		public int getViewType(String viewTypeStr) {
			int viewType = 0;
			// Matching ignores case. Unknown names give 0, which getSerachView matches against no
			// view. A null name throws NullPointerException.
			if(viewTypeStr.toLowerCase().equals("textview")) {
				viewType = 1;
			} else if(viewTypeStr.toLowerCase().equals("linearlayout")) {
				viewType = 2;
			} else if(viewTypeStr.toLowerCase().equals("webview")) {
				viewType = 3;
			} else if(viewTypeStr.toLowerCase().equals("progressbar")) {
				viewType = 4;
			} else if(viewTypeStr.toLowerCase().equals("imageview")) {
				viewType = 5;
			} else if(viewTypeStr.toLowerCase().equals("button")) {
				viewType = 6;
			} else if(viewTypeStr.toLowerCase().equals("imagebutton")) {
				viewType = 7;
			} else if(viewTypeStr.toLowerCase().equals("relativelayout")) {
				viewType = 8;
			}
			
			return viewType;
		}

		/**
		 * Extends Serializable so listener arrays stored in mResData can pass through writeObject.
		 */
		public interface btnEventListener extends Serializable {
			void response();
		}



		// private
		private List<View> getAllChildrenBFS(View v) {
			List<View> visited = new ArrayList<View>();
			List<View> unvisited = new ArrayList<View>();
			unvisited.add(v);

			while (!unvisited.isEmpty()) {
				// Taking from the front makes this a FIFO queue, so views come out level by level.
				View child = unvisited.remove(0);
				visited.add(child);
				if (!(child instanceof ViewGroup)) {
					continue;
				}
				ViewGroup group = (ViewGroup) child;
				final int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i++) {
					unvisited.add(group.getChildAt(i));
				}
			}
			return visited;
		}
		
		private Boolean getMatchString(View view, String tagName) {
			Boolean state = false;
			// A view without a tag never matches, and neither does a null tagName.
			if(view.getTag() != null) {

				if(view.getTag().toString().equals(tagName)) {
					state = true;
				}
			}

			return state;
		}

		/**
		 *  이진화 실제 사용 부분.
		 * @param stream
		 * @throws IOException
		 */

		@Override
		public void writeExternal(ObjectOutput stream) throws IOException {
			// Only the map is written. context, packageName and sf come back as their defaults
			// after deserialization.
			SerializableClass obj = new SerializableClass(mResData);
			stream.writeObject(obj);
		}

		/**
		 * 이진화  파일 읽어오는 부분
		 * @param stream
		 * @throws IOException
		 */
		@Override
		public void readExternal(ObjectInput stream) throws IOException,
				ClassNotFoundException {
			SerializableClass obj = (SerializableClass)stream.readObject();
			mResData = obj.mResData;
		}

		/**
		 * Pads single hex digits so each component is two characters, e.g. 10 gives "0a". Values
		 * outside 0..255 break the layout: 256 gives "100" and -1 gives "ffffffff".
		 */
		public String intToHex(int code) 
		{
			if ((code >= 0) && (code < 16)) {
				return "0" + Integer.toHexString(code);
			}
			return Integer.toHexString(code);
		}
}

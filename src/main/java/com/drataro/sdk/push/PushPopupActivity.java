package com.drataro.sdk.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.util.PMSPopupUtil;
import com.drataro.sdk.util.PMSPreferences;

import java.util.concurrent.Callable;

/**
 * The popup PushReceiver.showPopup starts for a push (its extras). It shows the push with the
 * settings PMSPopup.commit saved, hands each button's click to the listener at that index, and
 * closes itself after PUSH_POPUP_SHOWING_TIME ms.
 */
public class PushPopupActivity extends Activity {
    private final Handler closeHandler = new Handler(Looper.getMainLooper());
    private final Runnable closer = this::finish;
    private PMSPopupUtil popupUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushMsg push = new PushMsg(getIntent().getExtras());

        // The saved listeners come back sharing this map, so setActivity and setMsgId reach them.
        popupUtil = new PMSPopupUtil();
        popupUtil.setParmSetting(this);
        popupUtil.getSaveMapData();
        popupUtil.setActivity(this);
        popupUtil.setMsgId(push.msgId);

        boolean text = "T".equals(push.msgType);
        setContentView(Boolean.TRUE.equals(popupUtil.getXmlAndDefaultFlag()) ? customView(text) : defaultView(push, text));

        closeHandler.postDelayed(closer, new PMSPreferences(this).getInt(PMSConstant.PUSH_POPUP_SHOWING_TIME));
    }

    @Override
    protected void onDestroy() {
        closeHandler.removeCallbacks(closer);
        super.onDestroy();
    }

    /**
     * The app's own layout; its buttons are found by view type and tag.
     */
    private View customView(boolean text) {
        View root = getLayoutInflater().inflate(intSetting(text ? popupUtil::getLayoutXMLTextResId : popupUtil::getLayoutXMLRichResId), null);
        String[] types = text ? popupUtil.getXMLTextButtonType() : popupUtil.getXMLRichButtonType();
        String[] tags = text ? popupUtil.getXMLTextButtonTagName() : popupUtil.getXMLRichButtonTagName();
        for (int i = 0; types != null && i < types.length; i++) {
            bindButton(popupUtil.getSerachView(root, popupUtil.getViewType(types[i]), tags[i]), text, i);
        }
        return root;
    }

    private View defaultView(PushMsg push, boolean text) {
        LinearLayout root = box(LinearLayout.VERTICAL, popupUtil.getPopUpBackColor(), popupUtil::getPopupBackImgResource);

        if (Boolean.TRUE.equals(popupUtil.getTopLayoutFlag())) {
            LinearLayout top = box(LinearLayout.HORIZONTAL, popupUtil.getTopBackColor(), popupUtil::getTopBackImgResource);
            if ("image".equals(popupUtil.getTopTitleType())) {
                ImageView title = new ImageView(this);
                title.setImageResource(intSetting(popupUtil::getTopTitleImgResource));
                top.addView(title);
            } else {
                top.addView(text(popupUtil.getTopTitleName(), popupUtil.getTopTitleTextColor(), popupUtil.getTopTitleTextSize()));
            }
            root.addView(top);
        }

        LinearLayout content = box(LinearLayout.VERTICAL, popupUtil.getContentBackColor(), popupUtil::getContentBackImgResource);
        TextView title = text(push.notiTitle, popupUtil.getContentTextColor(), popupUtil.getContentTextSize());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(title);
        if (text) {
            content.addView(text(push.notiMsg, popupUtil.getContentTextColor(), popupUtil.getContentTextSize()));
        } else {
            WebView rich = new WebView(this);
            rich.loadDataWithBaseURL(null, push.message, "text/html", "UTF-8", null);
            content.addView(rich);
        }
        root.addView(content);

        LinearLayout bottom = box(LinearLayout.HORIZONTAL, popupUtil.getBottomBackColor(), popupUtil::getBottomBackImgResource);
        int count = intSetting(text ? popupUtil::getBottomTextBtnCount : popupUtil::getBottomRichBtnCount);
        String[] names = popupUtil.getBottomBtnTextName();
        int[] images = popupUtil.getBottomBtnImageResource();
        for (int i = 0; i < count; i++) {
            String name = names != null && i < names.length ? names[i] : null;
            Button button = new Button(this);
            button.setText(name);
            colorText(button, popupUtil.getBottomBtnTextColor());
            button.setTextSize(popupUtil.getBottomBtnTextSize());
            if (images != null && i < images.length && images[i] != 0) {
                button.setBackgroundResource(images[i]);
            }
            bindButton(button, text, i);

            LinearLayout cell = box(LinearLayout.VERTICAL, null, () -> 0);
            cell.addView(button);
            // The label under the button, when asked for.
            if (Boolean.TRUE.equals(popupUtil.getBottomTextViewFlag())) {
                cell.addView(text(name, popupUtil.getBottomBtnTextColor(), popupUtil.getBottomBtnTextSize()));
            }
            bottom.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bottom);
        return root;
    }

    private void bindButton(View button, boolean text, int index) {
        button.setOnClickListener(v -> {
            PMSPopupUtil.btnEventListener listener;
            try {
                listener = text ? popupUtil.getTextBottomBtnClickListener(index) : popupUtil.getRichBottomBtnClickListener(index);
            } catch (RuntimeException noListener) {
                listener = null;
            }
            if (listener != null) {
                listener.response();
            }
        });
    }

    private LinearLayout box(int orientation, String color, Callable<Integer> image) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(orientation);
        if (color != null) {
            box.setBackgroundColor(Color.parseColor(color));
        }
        int imageId = intSetting(image);
        if (imageId != 0) {
            box.setBackgroundResource(imageId);
        }
        return box;
    }

    private TextView text(String value, String color, int size) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        colorText(view, color);
        return view;
    }

    private static void colorText(TextView view, String color) {
        if (!TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * PMSPopupUtil's int getters throw for a setting never set: that setting gives 0.
     */
    private static int intSetting(Callable<Integer> getter) {
        try {
            return getter.call();
        } catch (Exception unset) {
            return 0;
        }
    }
}

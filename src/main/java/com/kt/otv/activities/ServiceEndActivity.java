/*
 * Shows a service-closing notice screen. On create it picks one of two layouts, styles a long
 * description with two alternating fonts, and wires link views that open fixed web addresses in an
 * outside app. The layout choice combines a device-model check with a window-size test from the
 * window metrics library. Only when the model matches and the size test returns false does the
 * screen switch to the wide layout and sensor-driven orientation. The two setup methods repeat the
 * same span and listener steps; initView also resizes one view on phones first. No fields are
 * kept, so every decision is recomputed on each onCreate.
 */
package com.kt.otv.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;

import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.kt.otv.R;
import com.kt.otv.utilities.CustomTypefaceSpan;
import com.kt.otv.utilities.Util;
import com.kt.otv.views.SDKTTextView;

public class ServiceEndActivity extends Activity {

    /**
     * Phones are locked to portrait first. The wide branch below replaces that request with sensor
     * orientation, so only tablets and that branch can rotate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_service_end);

        // The standard layout is set again here, so whichever layout is set last is the one whose
        // ids the setup method looks up. Both layouts must therefore contain every id used in both
        // setup methods.
        if (isSupportFoldSDK() && !isFoldClose()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setContentView(R.layout.activity_service_end_fold);

            initViewFold();
        }
        else {
            setContentView(R.layout.activity_service_end);

            initView();
        }

    }

    /**
     * Does the same text styling and link wiring as initView, without the phone width adjustment.
     */
    private void initViewFold() {

        String infoText = getString(R.string.service_end_description2);
        SpannableString spannableString = new SpannableString(infoText);

        // Span offsets are fixed character indices into the string resource. The ranges 0-11,
        // 14-34 and 45-57 get the first face; 11-14, 34-45 and 57 to the end get the second. The
        // text must be at least 57 characters long in every locale, or setSpan throws
        // IndexOutOfBoundsException. Wording that differs in length moves where the fonts change.
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 14, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 45, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 57, infoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((SDKTTextView)findViewById(R.id.info_text)).setText(spannableString);

        // Each link builds an ACTION_VIEW intent for a fixed address. If no installed app can
        // handle it, startActivity throws ActivityNotFoundException, and nothing here catches it.
        findViewById(R.id.tv_kt_user_tving_conversion_info).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.kt.com/html/notice/notice_detail.html?searchCtg=ALL&rows=10&page=1&bno=11915"));
            startActivity(intent);
        });

        findViewById(R.id.tv_tving_shortcut).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tving.com"));
            startActivity(intent);
        });

        findViewById(R.id.tv_genie_mobile_use).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.seezntv.com/serviceClose/usageGuide"));
            startActivity(intent);
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tving.com/policy/privacy"));
            startActivity(intent);
        });

        findViewById(R.id.tv_faq).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.myseezn.com/record_gw/webview/my/faq"));
            startActivity(intent);
        });

        findViewById(R.id.tv_refund_request).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.seezntv.com/cash/refund"));
            startActivity(intent);
        });
    }

    /**
     * Sets up the standard layout. On phones it first shrinks the v_text view so that it fits in
     * the device width next to v_white.
     */
    private void initView() {
        if (!Util.isTablet(this)) {
            View vText = findViewById(R.id.v_text);
            View vWhite = findViewById(R.id.v_white);
            LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams)vText.getLayoutParams();
            LinearLayout.LayoutParams whiteViewParams = (LinearLayout.LayoutParams)vWhite.getLayoutParams();
            // Reserves 0.203 of the text view's width plus the side view's width as margin. For
            // example, with a text width of 400, a side width of 100 and a device width of 480:
            // round(81.2) = 81, and endWidth = 480 - (81 + 100) = 299.
            float textViewWidth = Math.round(textViewParams.width * 0.203f);
            float endWidth = Util.getDeviceWidth(this) - (textViewWidth + whiteViewParams.width);

            // The view only ever shrinks. In the example, 299 < 400, so it becomes 299 wide and
            // round(299 * 1.305) = 390 tall, which keeps that ratio. When enough space is left,
            // the layout values stay unchanged.
            if (endWidth < textViewParams.width) {
                float endHeight = Math.round(endWidth * 1.305f);
                textViewParams.width = (int)endWidth;
                textViewParams.height = (int)endHeight;
                vText.setLayoutParams(textViewParams);
            }
        }

        String infoText = getString(R.string.service_end_description2);
        SpannableString spannableString = new SpannableString(infoText);

        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 14, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-hEb.otf")), 45, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(SDKTTextView.getTypeFace(this, "SDKTGothicNeoaUni-bUl.otf")), 57, infoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((SDKTTextView)findViewById(R.id.info_text)).setText(spannableString);

        findViewById(R.id.tv_kt_user_tving_conversion_info).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.kt.com/html/notice/notice_detail.html?searchCtg=ALL&rows=10&page=1&bno=11915"));
            startActivity(intent);
        });

        findViewById(R.id.tv_tving_shortcut).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tving.com"));
            startActivity(intent);
        });

        findViewById(R.id.tv_genie_mobile_use).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.seezntv.com/serviceClose/usageGuide"));
            startActivity(intent);
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tving.com/policy/privacy"));
            startActivity(intent);
        });

        findViewById(R.id.tv_faq).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.myseezn.com/record_gw/webview/my/faq"));
            startActivity(intent);
        });

        findViewById(R.id.tv_refund_request).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.seezntv.com/cash/refund"));
            startActivity(intent);
        });
    }

    /**
     * Decides from the model string alone; it queries no window state or hardware feature.
     */
    public boolean isSupportFoldSDK() {
        String deviceModel = Build.MODEL;

        // Any model beginning with either prefix passes, whatever follows it.
        return deviceModel.startsWith("SM-F9") || deviceModel.startsWith("SM-F7");
    }

    /**
     * Compares the current window bounds' right and bottom edges in pixels and returns true when
     * they differ by more than 1000.
     */
    public boolean isFoldClose() {
        WindowMetrics currentMetrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this);

        // androidx's WindowMetrics has its bounds on every API level, not only from R on.
        Rect bounds = currentMetrics.getBounds();

        // Bounds of 0,0,1080,2340 give 1260, so the result is true; 0,0,1800,2000 give 200, so
        // false. Math.abs makes portrait and landscape of the same window give the same answer.
        if (Math.abs(bounds.right - bounds.bottom) > 1000) {
            return true;
        }

        return false;
    }

}

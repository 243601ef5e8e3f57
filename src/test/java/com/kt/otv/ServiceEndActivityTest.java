/*
 * Tests ServiceEndActivity across form factors. On a phone it locks portrait, shows the notice
 * with alternating bold and light typeface spans, and shrinks v_text to the window. A sw600dp
 * tablet keeps the unspecified orientation. Some model strings get a fold layout without
 * layout_red and with sensor orientation, unless the window is tall and narrow. MODEL and SDK_INT
 * are overwritten by reflection and restored after each test, and every link must open an https
 * VIEW intent on both layouts.
 */
package com.kt.otv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;

import com.kt.otv.activities.ServiceEndActivity;
import com.kt.otv.utilities.CustomTypefaceSpan;
import com.kt.otv.views.SDKTTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceEndActivityTest {
    private static final String BOLD = "SDKTGothicNeoaUni-hEb.otf";
    private static final String LIGHT = "SDKTGothicNeoaUni-bUl.otf";
    /**
     * LINKS and ADDRESSES are parallel arrays: the link at index i must open an address ending in
     * ADDRESSES[i], so reorder both together.
     */
    private static final int[] LINKS = {R.id.tv_kt_user_tving_conversion_info, R.id.tv_tving_shortcut,
            R.id.tv_genie_mobile_use, R.id.tv_privacy_policy, R.id.tv_faq, R.id.tv_refund_request};
    // How each link's address ends.
    private static final String[] ADDRESSES = {"&bno=11915", "www.tving.com", "/serviceClose/usageGuide",
            "/policy/privacy", "/webview/my/faq", "/cash/refund"};

    /**
     * Captured when the test instance is built, before a test overwrites them, so restoreModel can
     * put back the runner's own values.
     */
    private final String model = Build.MODEL;
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreModel() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static ServiceEndActivity start() {
        return Robolectric.buildActivity(ServiceEndActivity.class).setup().get();
    }

    @Test
    public void phoneShowsTheNoticeWithSixAlternatingTypefacesAndShrinksTheTitle() {
        ServiceEndActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Spanned text = (Spanned) ((SDKTTextView) activity.findViewById(R.id.info_text)).getText();
        assertEquals(activity.getString(R.string.service_end_description2), text.toString());
        CustomTypefaceSpan[] spans = text.getSpans(0, text.length(), CustomTypefaceSpan.class);
        // Six spans cover the text end to end without gaps, span i running from bounds[i] to
        // bounds[i + 1]; editing service_end_description2 means updating these offsets.
        int[] bounds = {0, 11, 14, 34, 45, 57, text.length()};
        assertEquals(6, spans.length);
        for (int i = 0; i < 6; i++) {
            assertEquals(bounds[i], text.getSpanStart(spans[i]));
            assertEquals(bounds[i + 1], text.getSpanEnd(spans[i]));
            // A fresh TextPaint shows which typeface the span applies: even indexes must give the
            // bold file, odd ones the light file.
            TextPaint paint = new TextPaint();
            spans[i].updateMeasureState(paint);
            assertEquals(SDKTTextView.getTypeFace(activity, i % 2 == 0 ? BOLD : LIGHT), paint.getTypeface());
        }

        // 320 px wide: round(300 * 0.203) = 61, 320 - (61 + 40) = 219 < 300, height round(219 * 1.305).
        View vText = activity.findViewById(R.id.v_text);
        assertEquals(219, vText.getLayoutParams().width);
        assertEquals(286, vText.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void titleThatAlreadyFitsIsLeftAsItIs() {
        // A 480dp-wide window leaves enough room, so v_text keeps its layout size of 300 by 60.
        View vText = start().findViewById(R.id.v_text);
        assertEquals(300, vText.getLayoutParams().width);
        assertEquals(60, vText.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletKeepsTheDefaultOrientationAndTheStandardLayout() {
        ServiceEndActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(300, activity.findViewById(R.id.v_text).getLayoutParams().width);
    }

    @Test
    public void unfoldedFoldGetsTheFoldLayoutAndSensorOrientation() {
        // With this model string the activity inflates the fold layout, which still has info_text
        // but no layout_red, and asks for sensor orientation.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-F946N");
        ServiceEndActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertNull(activity.findViewById(R.id.layout_red));
        assertNotNull(activity.findViewById(R.id.info_text));
    }

    @Test
    public void foldBeforeROpensTheFoldLayoutToo() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-F946N");
        // Q is below R, so this checks that the fold layout is chosen on older releases too.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        assertNull(start().findViewById(R.id.layout_red));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void foldedFoldWithATallWindowGetsTheStandardLayout() {
        // A fold model still gets portrait and the standard layout in a 360 by 800 dp window, so
        // the choice also depends on window shape.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-F731N");
        ServiceEndActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(activity.findViewById(R.id.layout_red));
    }

    @Test
    public void eachLinkOpensItsAddressOnTheStandardLayout() {
        assertLinks(start());
    }

    @Test
    public void eachLinkOpensItsAddressOnTheFoldLayout() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-F711N");
        ServiceEndActivity activity = start();
        assertNull(activity.findViewById(R.id.layout_red));
        assertLinks(activity);
    }

    private static void assertLinks(ServiceEndActivity activity) {
        for (int i = 0; i < LINKS.length; i++) {
            activity.findViewById(LINKS[i]).performClick();
            // getNextStartedActivity consumes the intent, so each iteration sees only the one its
            // own click started.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://")
                    && opened.getDataString().endsWith(ADDRESSES[i]));
        }
    }
}

/*
 * Covers the popup shown for a push while the app is in front: the Intent that starts
 * PushPopupActivity, the views it builds, what each button does, its auto-close timer, and the
 * cases where no popup appears. appInFront runs before each test: it makes the ActivityManager
 * shadow report this process as foreground, then creates PMSPopup with the title text Notice.
 * popupFor pushes a payload and takes the Intent that was started, which the tests then run
 * through Robolectric.buildActivity.
 */
package com.drataro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drataro.sdk.PMS;
import com.drataro.sdk.PMSPopup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest extends PushTestBase {

    @Before
    public void appInFront() {
        // The SDK reads the running processes to tell whether the app is in front, as the last
        // test shows by emptying the list.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // processState is not public, so reflection sets it alongside importance.
        ReflectionHelpers.setField(process, "processState", 2);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        PMSPopup.getInstance(app, app.getPackageName(), true, "Notice");
    }

    private Intent popupFor(String id, String type) throws Exception {
        push(payload(id, type));
        // getNextStartedActivity removes the Intent from the shadow's queue, so a later null means
        // no new popup was started.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        return popup;
    }

    /**
     * Depth-first walk that collects every view of the given type in tree order, so index 0 is the
     * first one met from the root.
     */
    private static List<View> views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void popupOpensWithThePushAndTheDefaultSettings() throws Exception {
        Intent popup = popupFor("701", "T");
        assertEquals("Body 701", popup.getStringExtra("notiMsg"));
        assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        View root = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        for (View text : views(root, TextView.class, new ArrayList<>())) {
            texts.add(((TextView) text).getText().toString());
        }
        // The popup shows the PMSPopup title, the push title and body, and the two button labels.
        assertTrue(texts.toString(), texts.containsAll(List.of("Notice", "Title 701", "Body 701", "닫기", "자세히 보기")));
        // The first TextView in tree order is drawn in opaque white.
        assertEquals(0xffffffff, ((TextView) views(root, TextView.class, new ArrayList<>()).get(0)).getCurrentTextColor());
        assertEquals(2, views(root, Button.class, new ArrayList<>()).size());
    }

    @Test
    public void richPushShowsItsContentInAWebViewWithTheRichButton() throws Exception {
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupFor("702", "H")).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // A rich push of type H shows its content in a WebView and has a single button, which
        // closes the popup.
        assertEquals(1, views(root, WebView.class, new ArrayList<>()).size());
        List<View> buttons = views(root, Button.class, new ArrayList<>());
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstButtonCloses() throws Exception {
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupFor("703", "T")).setup().get();
        // The broadcast count is taken before the click, so the check can show that closing sends
        // nothing.
        int sent = shadowOf(app).getBroadcastIntents().size();
        views(activity.findViewById(android.R.id.content), Button.class, new ArrayList<>()).get(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void secondButtonOpensTheNotificationRecordsTheReadAndCancelsItsNotification() throws Exception {
        Intent popup = popupFor("704", "T");
        // A second push lets the test show that only the opened message's notification is
        // cancelled.
        push(payload("709", "T"));
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        views(activity.findViewById(android.R.id.content), Button.class, new ArrayList<>()).get(1).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one sent by the click.
        Intent open = sent.get(sent.size() - 1);
        assertEquals("com.drataro.sdk.notification", open.getAction());
        assertEquals(app.getPackageName(), open.getPackage());
        assertEquals("704", open.getStringExtra("i"));
        // The read is queued under read_list.
        assertEquals("704", new JSONArray(pf.getString("read_list")).getJSONObject(0).getString("msgId"));
        assertNull(postedFor("704"));
        assertNotNull(postedFor("709"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNoLookCommittedThePushReadsOnTheCard() throws Exception {
        // An empty popup style setting; each text must still stand out from whatever is drawn
        // behind it.
        pf.setString("pref_popup_setting", "");
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupFor("710", "T")).setup().get();
        for (View text : views(activity.findViewById(android.R.id.content), TextView.class, new ArrayList<>())) {
            View behind = text;
            // Climb to the nearest ancestor that has a background, which is what the text is drawn
            // on.
            while (behind.getBackground() == null) {
                behind = (View) behind.getParent();
            }
            // Native graphics mode makes this draw real pixels; the centre pixel is taken as the
            // colour behind the text.
            Bitmap card = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            behind.getBackground().setBounds(0, 0, 100, 100);
            behind.getBackground().draw(new Canvas(card));
            int back = card.getPixel(50, 50);
            int fore = ((TextView) text).getCurrentTextColor();
            // Blends the text over the background by its alpha: white at alpha 0.5 over black
            // gives 0.5 × 1 + 0.5 × 0 = 0.5, a difference of exactly 0.5, which fails the strict >
            // 0.5.
            double alpha = Color.alpha(fore) / 255.0;
            double drawn = alpha * luminance(fore) + (1 - alpha) * luminance(back);
            assertTrue(((TextView) text).getText() + " on " + Integer.toHexString(back), Math.abs(drawn - luminance(back)) > 0.5);
        }
    }

    /**
     * Rec. 709 luminance weights applied to the raw 0–255 channels with no gamma linearisation,
     * scaled to 0..1.
     */
    private static double luminance(int color) {
        return (0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)) / 255;
    }

    @Test
    public void popupClosesAfterTheShowingTime() throws Exception {
        // The showing time is in milliseconds: at 1900 ms the popup is still open, and 100 ms
        // later it finishes.
        PMS.getInstance(app, "p").setPushPopupShowingTime(2000);
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupFor("705", "T")).setup().get();
        // idleFor moves the main looper's clock on, running delayed posts as their time arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textPushIsAToastWhenNotiOrPopupIsSet() throws Exception {
        // With noti_or_popup set, a text push shows its body as a Toast and starts no popup.
        pf.setBoolean("noti_or_popup", true);
        push(payload("706", "T"));
        assertEquals("Body 706", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noPopupWhenAlertIsOffOrTheAppIsBehind() throws Exception {
        // With alert off, the push still posts its notification but starts no popup.
        PMS.getInstance(app, "p").setPopupNoti(false);
        push(payload("707", "T"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(postedFor("707"));

        PMS.getInstance(app).setPopupNoti(true);
        // An empty process list means the app is not in front, so no popup is started even with
        // alert on.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        push(payload("708", "T"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

package com.drataro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.PMSPopupUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeInboxPopupTest {
    private static final String INBOX = "com.kt.otv.activities.ServiceEndActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private PMS pms;

    @Before
    public void setUp() {
        SdkTestSupport.resetSingletons();
        pms = PMS.getInstance(app, "p");
    }

    @Test
    public void badgeShowsTheUnreadCount() {
        for (String id : new String[]{"1", "2"}) {
            Msg m = new Msg();
            m.msgId = id;
            m.readYn = "N";
            PMSDBHelper.getInstance(app).insertMsg(m);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView badge = new TextView(activity);
        badge.setId(4242);
        activity.setContentView(badge);

        pms.bindBadge(activity, 4242);
        assertEquals("2", badge.getText().toString());
        pms.updateReadMsgWhereMsgId("1");
        TextView other = new TextView(activity);
        pms.bindBadge(other);
        assertEquals("1", other.getText().toString());
    }

    @Test
    public void inboxOpensWithTheExtrasAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        pms.setInboxActivity(INBOX);
        Bundle extras = new Bundle();
        extras.putString("grp", "A");
        pms.showMsgBox(caller, extras);

        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(INBOX, opened.getComponent().getClassName());
        assertEquals("A", opened.getStringExtra("grp"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.getFlags());

        Activity inbox = Robolectric.buildActivity(Activity.class, opened).setup().get();
        pms.closeMsgBox(inbox);
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void unknownInboxOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        pms.setInboxActivity("no.such.Inbox");
        pms.showMsgBox(caller);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void defaultPopupIsCommittedAndReadBackByAnotherUtil() {
        PMSPopup popup = PMSPopup.getInstance(app, app.getPackageName(), true, "Notice");
        assertSame(popup, PMS.getPopUpInstance());

        PMSPopupUtil reader = new PMSPopupUtil();
        reader.setParmSetting(app);
        reader.getSaveMapData();
        assertEquals("#c8808080", reader.getPopUpBackColor());
        assertEquals(true, reader.getTopLayoutFlag());
        assertEquals("text", reader.getTopTitleType());
        assertEquals("#ffffff", reader.getTopTitleTextColor());
        assertEquals("Notice", reader.getTopTitleName());
        assertEquals("#ffffff", reader.getContentTextColor());
        assertEquals(2, reader.getBottomTextBtnCount());
        assertEquals(1, reader.getBottomRichBtnCount());
        assertEquals(false, reader.getBottomTextViewFlag());
        assertEquals(false, reader.getXmlAndDefaultFlag());
        assertArrayEquals(new String[]{"닫기", "자세히 보기"}, reader.getBottomBtnTextName());
        assertNotNull(reader.getTextBottomBtnClickListener(0));
        assertNotNull(reader.getTextBottomBtnClickListener(1));
        assertNotNull(reader.getRichBottomBtnClickListener(0));
        assertEquals(25, reader.getTopTitleTextSize());
        assertEquals(15, reader.getContentTextSize());
    }

    @Test
    public void changedSettingsAndImagesAreCommittedToo() {
        PMSPopup popup = new PMSPopup(app);
        popup.mPmsPopUtil.setPackageName(app.getPackageName());
        popup.setPopUpBackColor(255, 0, 128, 16);
        popup.setTopBackImgResource("ic_splash");
        popup.setBottomBtnImageResource("ic_splash", "missing_image");
        popup.setTopTitleTextSize(30);
        Activity shown = Robolectric.buildActivity(Activity.class).get();
        popup.mPmsPopUtil.setActivity(shown);
        popup.commit();
        assertSame(shown, popup.getActivity());

        PMSPopupUtil reader = new PMSPopupUtil();
        reader.setParmSetting(app);
        reader.getSaveMapData();
        assertEquals("#10ff0080", reader.getPopUpBackColor());
        assertEquals(com.drataro.sdk.R.drawable.ic_splash, reader.getTopBackImgResource());
        assertArrayEquals(new int[]{com.drataro.sdk.R.drawable.ic_splash, 0}, reader.getBottomBtnImageResource());
        assertEquals(30, reader.getTopTitleTextSize());
        assertFalse(reader.mResData.containsKey("bottom_text_btn_count"));
    }

    @Test
    public void customLayoutButtonsAreFoundByTypeAndTagBreadthFirst() {
        LinearLayout root = new LinearLayout(app);
        LinearLayout nested = new LinearLayout(app);
        TextView label = new TextView(app);
        label.setTag("b");
        ImageButton image = new ImageButton(app);
        image.setTag("c");
        nested.addView(label);
        nested.addView(image);
        Button button = new Button(app);
        button.setTag("b");
        root.addView(nested);
        root.addView(button);

        PMSPopupUtil util = new PMSPopupUtil();
        assertSame(button, util.getSerachView(root, util.getViewType("Button"), "b"));
        // A Button is a TextView, and the shallower one is found first.
        assertSame(button, util.getSerachView(root, util.getViewType("textview"), "b"));
        assertSame(image, util.getSerachView(root, util.getViewType("IMAGEVIEW"), "c"));
        assertEquals(0, util.getViewType("Spinner"));
        try {
            util.getSerachView(root, util.getViewType("button"), "c");
            fail("found an untagged button");
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}

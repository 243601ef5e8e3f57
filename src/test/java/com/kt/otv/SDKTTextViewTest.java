/*
 * Exercises SDKTTextView in two ways. The first is the font each style attribute picks in an
 * inflated layout and in a view built with no attributes. The second is setText with a search
 * term, which puts a ForegroundColorSpan on each case-insensitive literal match, coloured point_1
 * or a given colour. Null text leaves the earlier text in place, and an empty term gives no spans.
 */
package com.kt.otv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.kt.otv.views.SDKTTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKTTextViewTest {
    /**
     * One set-up activity serves as the context for inflation, colour lookup and font loading in
     * every test.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fontStylesSelectTheirFonts() {
        // In the layout info_text is ui (0), the links md (1) and dot eb (2).
        View root = LayoutInflater.from(context).inflate(R.layout.activity_service_end, null);
        // assertSame, not assertEquals, so getTypeFace must return the same Typeface instance each
        // time for a given file name.
        assertSame(font("bUl"), ((SDKTTextView) root.findViewById(R.id.info_text)).getTypeface());
        assertSame(font("eMd"), ((SDKTTextView) root.findViewById(R.id.tv_faq)).getTypeface());
        assertSame(font("hEb"), ((SDKTTextView) root.findViewById(R.id.dot)).getTypeface());
        assertSame(font("eMd"), new SDKTTextView(context).getTypeface());
    }

    @Test
    public void everyCaseInsensitiveMatchIsColouredWithPointOne() {
        SDKTTextView view = new SDKTTextView(context);
        view.setText("Hello hello HELLO", "hello");
        // Spans start at 0, 6 and 12, so "Hello", "hello" and "HELLO" each match despite differing
        // case.
        assertSpans(view, ContextCompat.getColor(context, R.color.point_1), 0, 6, 12);
    }

    @Test
    public void searchIsLiteralAndTakesTheGivenColour() {
        SDKTTextView view = new SDKTTextView(context);
        view.setText("a.b.c", ".", 0xff00ff00);
        assertSpans(view, 0xff00ff00, 1, 3);
        // "(y" would be an unbalanced group as a regular expression; the single span at 1 shows
        // the term is matched as plain text, just as "." matched only the dots at 1 and 3.
        view.setText("x(y)", "(y", 0xff00ff00);
        assertSpans(view, 0xff00ff00, 1);
    }

    @Test
    public void nullTextKeepsTheViewAndEmptySearchGivesNoSpans() {
        SDKTTextView view = new SDKTTextView(context);
        view.setText("before", "e");
        // Both overloads get null, and neither may replace "before".
        view.setText(null, "e");
        view.setText(null, "e", 0);
        assertEquals("before", view.getText().toString());

        view.setText("plain", "");
        assertEquals("plain", view.getText().toString());
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, 5, ForegroundColorSpan.class).length);
        view.setText("", "x");
        assertEquals("", view.getText().toString());
    }

    private Object font(String weight) {
        return SDKTTextView.getTypeFace(context, "SDKTGothicNeoaUni-" + weight + ".otf");
    }

    /**
     * Pairs spans with starts in the order getSpans returns them, so this relies on that order
     * following the text.
     */
    private static void assertSpans(SDKTTextView view, int color, int... starts) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(starts.length, spans.length);
        for (int i = 0; i < starts.length; i++) {
            assertEquals(starts[i], text.getSpanStart(spans[i]));
            assertEquals(color, spans[i].getForegroundColor());
        }
    }
}

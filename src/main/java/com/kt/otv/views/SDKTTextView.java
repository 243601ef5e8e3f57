package com.kt.otv.views;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kt.otv.R;
import com.kt.otv.utilities.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 커스텀 폰트 텍스트뷰
 */
public class SDKTTextView extends AppCompatTextView {
    /**
     * Typeface cache keyed by asset file name and shared by every instance, so each font file is
     * loaded from assets once per process. Hashtable methods are synchronized. The capacity of 3
     * matches the three font files used here.
     */
    private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<>(3);

    public SDKTTextView(Context context) {
        super(context);

        // No attributes exist here, so this always uses the eMd font, the same as type 1.
        setType(context);
    }

    public SDKTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setType(context, attrs);
    }

    public SDKTTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setType(context, attrs);
    }

    public void setType(Context context) {
        setTypeface(getTypeFace(context, "SDKTGothicNeoaUni-eMd.otf"));
    }

    /**
     * Sets the font chosen by the styled attribute (0, 1 or 2)
     *
     * @param context
     * @param attrs
     */
    private void setType(Context context, AttributeSet attrs) {
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.SDKTTextView, 0, 0);
        // When the fontStyles attribute is absent the value defaults to 0, which selects the bUl
        // font.
        int type = typedArray.getInteger(R.styleable.SDKTTextView_fontStyles, 0);
        typedArray.recycle();

        switch (type) {
            case 0:
                setTypeface(getTypeFace(context, "SDKTGothicNeoaUni-bUl.otf"));
                break;
            case 1:
                setTypeface(getTypeFace(context, "SDKTGothicNeoaUni-eMd.otf"));
                break;
            case 2:
                setTypeface(getTypeFace(context, "SDKTGothicNeoaUni-hEb.otf"));
                break;
            // Any other value keeps the typeface that AppCompatTextView already applied.
            default:
                break;
        }
    }

    /**
     * Highlight the searchString within the given resource
     *
     * @param resource string
     * @param searchString string
     */
    public void setText(String resource, String searchString) {
        // A null resource leaves the current text untouched, whereas an empty string clears it
        // through the empty builder below.
        if(resource == null) {
            return;
        }

        setText(setTextHighlight(resource, searchString));
    }

    /**
     * Highlight the searchString within the given resource with color
     *
     * @param resource string
     * @param searchString string
     * @param color color
     */
    public void setText(String resource, String searchString, int color) {
        if(resource == null) {
            return;
        }
        setText(setTextHighlight(resource, searchString, color));
    }

    /**
     * Highlight the searchString within the given resource from color resource
     *
     * @param resource string
     * @param searchString string
     * @return SpannableString
     */
    private SpannableStringBuilder setTextHighlight(String resource, String searchString) {
        // The default highlight colour comes from R.color.point_1.
        return setTextHighlight(resource, searchString, ContextCompat.getColor(getContext(), R.color.point_1));
    }

    /**
     * Highlight the searchString within the given resource from color resource
     *
     * @param resource string
     * @param searchString string
     * @param color color
     * @return SpannableString
     */
    private SpannableStringBuilder setTextHighlight(String resource, String searchString, int color) {
        if(Util.isNullorEmpty(resource)) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder(resource);

        // With no search term the text comes back with no spans.
        if(Util.isNullorEmpty(searchString)) {
            return spannableString;
        }

        // Any failure is only printed, and the text is returned as far as it was highlighted.
        try {
            // LITERAL makes characters such as "." or "(" match themselves rather than act as
            // regex syntax. CASE_INSENSITIVE makes "abc" also highlight "ABC".
            Pattern pattern = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
            Matcher matcher = pattern.matcher(resource);
            spannableString = new SpannableStringBuilder(resource);
            ArrayList<Integer> startIndexes = new ArrayList<>();

            // find() resumes after the previous match, so matches never overlap. Searching "aa" in
            // "aaaa" yields starts 0 and 2, not 0, 1 and 2.
            while (matcher.find()) {
                startIndexes.add(matcher.start());
            }

            if(startIndexes.size() > 0) {
                for (int i = 0; i < startIndexes.size(); i++) {
                    try {
                        // The span length is the search term's length. For "hello" in "Hello
                        // hello" this gives [0,5) and [6,11). EXCLUSIVE_EXCLUSIVE keeps text later
                        // inserted at either edge uncoloured.
                        spannableString.setSpan(new ForegroundColorSpan(color), startIndexes.get(i), startIndexes.get(i) + searchString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Loads a cached Typeface or creates it if needed.
     *
     * @param context
     * @param fontName
     * @return Typeface
     */
    public static Typeface getTypeFace(Context context, String fontName) {
        // The first call for a font name creates it from assets with whichever Context is passed.
        // Later calls reuse the cached object and ignore their Context.
        Typeface typeface = sTypeFaces.get(fontName);

        if (typeface == null) {  // check if font is requested previously
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            sTypeFaces.put(fontName, typeface);
        }

        return typeface;
    }
}

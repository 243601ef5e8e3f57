package com.drataro.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.drataro.sdk.db.PMSDBHelper;

/**
 * Shows the count of unread messages in a TextView.
 */
public class Badge {
    private static Badge instance;
    private final Context mContext;

    private Badge(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static Badge getInstance(Context context) {
        if (instance == null) {
            instance = new Badge(context);
        }
        return instance;
    }

    /**
     * ctx is the Activity that holds the TextView with this id.
     */
    public void addBadge(Context ctx, int textViewResId) {
        addBadge((TextView) ((Activity) ctx).findViewById(textViewResId));
    }

    public void addBadge(TextView anchor) {
        anchor.setText(String.valueOf(PMSDBHelper.getInstance(mContext).selectNewMsgCnt()));
    }
}

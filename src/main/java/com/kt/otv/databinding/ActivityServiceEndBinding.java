/*
 * Binds the standard closing notice layout to typed fields. bind looks up each view by id under
 * the given root. If a required view is absent, it throws with that view's resource name;
 * otherwise it builds an instance holding every reference. The inflate overloads create the layout
 * and then call bind, so the same checks run whether the caller inflates or passes an existing
 * view. Three views may be null, so one class can serve layout variants that lack them. The
 * activity shown does not use this class; it sets the layout and finds views by id itself.
 */
package com.kt.otv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kt.otv.R;
import com.kt.otv.views.SDKTTextView;

public final class ActivityServiceEndBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SDKTTextView dot;

    @NonNull
    public final SDKTTextView infoText;

    /**
     * Null when the inflated variant of the layout has no layout_red view, so callers must check
     * it before use.
     */
    @Nullable
    public final LinearLayout layoutRed;

    @NonNull
    public final SDKTTextView tvFaq;

    @NonNull
    public final SDKTTextView tvGenieMobileUse;

    @NonNull
    public final SDKTTextView tvKtUserTvingConversionInfo;

    @NonNull
    public final SDKTTextView tvPrivacyPolicy;

    @NonNull
    public final SDKTTextView tvRefundRequest;

    @NonNull
    public final SDKTTextView tvTvingShortcut;

    /**
     * Like layoutRed, this and vWhite are null when the inflated variant lacks them.
     */
    @Nullable
    public final View vText;

    @Nullable
    public final View vWhite;

    private ActivityServiceEndBinding(@NonNull ConstraintLayout rootView, @NonNull SDKTTextView dot,
            @NonNull SDKTTextView infoText, @Nullable LinearLayout layoutRed,
            @NonNull SDKTTextView tvFaq, @NonNull SDKTTextView tvGenieMobileUse,
            @NonNull SDKTTextView tvKtUserTvingConversionInfo, @NonNull SDKTTextView tvPrivacyPolicy,
            @NonNull SDKTTextView tvRefundRequest, @NonNull SDKTTextView tvTvingShortcut,
            @Nullable View vText, @Nullable View vWhite) {
        this.rootView = rootView;
        this.dot = dot;
        this.infoText = infoText;
        this.layoutRed = layoutRed;
        this.tvFaq = tvFaq;
        this.tvGenieMobileUse = tvGenieMobileUse;
        this.tvKtUserTvingConversionInfo = tvKtUserTvingConversionInfo;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvRefundRequest = tvRefundRequest;
        this.tvTvingShortcut = tvTvingShortcut;
        this.vText = vText;
        this.vWhite = vWhite;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the root's layout parameters are not
     * resolved against any container.
     */
    @NonNull
    public static ActivityServiceEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityServiceEndBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root afterwards, so bind receives the layout
        // root rather than the parent. Passing true with a null parent throws NullPointerException
        // at addView.
        View root = inflater.inflate(R.layout.activity_service_end, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityServiceEndBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block and its ID is reported.
        int id;
        // Required views are checked in a fixed order, and id always holds the one just tried.
        // After a break, only the first missing id is reported; for example, dot is reported
        // before info_text.
        missingId: {
            id = R.id.dot;
            SDKTTextView dot = ViewBindings.findChildViewById(rootView, id);
            if (dot == null) {
                break missingId;
            }

            id = R.id.info_text;
            SDKTTextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            // Optional lookups leave id untouched and have no null check, so they never trigger
            // the error.
            LinearLayout layoutRed = ViewBindings.findChildViewById(rootView, R.id.layout_red);

            id = R.id.tv_faq;
            SDKTTextView tvFaq = ViewBindings.findChildViewById(rootView, id);
            if (tvFaq == null) {
                break missingId;
            }

            id = R.id.tv_genie_mobile_use;
            SDKTTextView tvGenieMobileUse = ViewBindings.findChildViewById(rootView, id);
            if (tvGenieMobileUse == null) {
                break missingId;
            }

            id = R.id.tv_kt_user_tving_conversion_info;
            SDKTTextView tvKtUserTvingConversionInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvKtUserTvingConversionInfo == null) {
                break missingId;
            }

            id = R.id.tv_privacy_policy;
            SDKTTextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.tv_refund_request;
            SDKTTextView tvRefundRequest = ViewBindings.findChildViewById(rootView, id);
            if (tvRefundRequest == null) {
                break missingId;
            }

            id = R.id.tv_tving_shortcut;
            SDKTTextView tvTvingShortcut = ViewBindings.findChildViewById(rootView, id);
            if (tvTvingShortcut == null) {
                break missingId;
            }

            View vText = ViewBindings.findChildViewById(rootView, R.id.v_text);

            View vWhite = ViewBindings.findChildViewById(rootView, R.id.v_white);

            // The cast requires the layout's top view to be a ConstraintLayout; any other root
            // type throws ClassCastException even when every id resolves.
            return new ActivityServiceEndBinding((ConstraintLayout) rootView, dot, infoText,
                    layoutRed, tvFaq, tvGenieMobileUse, tvKtUserTvingConversionInfo,
                    tvPrivacyPolicy, tvRefundRequest, tvTvingShortcut, vText, vWhite);
        }
        // getResourceName gives the package:type/name form, so the message names the view rather
        // than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

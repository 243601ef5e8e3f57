/*
 * Binds the wide closing notice layout in the same way as the standard binding, but all eight of
 * its views are required. It therefore has no nullable fields, and bind either returns every
 * reference or throws. The inflate overloads create the layout and pass the root to bind. The
 * activity shown sets this layout directly and finds its views by id, so it does not use this
 * class.
 */
package com.kt.otv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kt.otv.R;
import com.kt.otv.views.SDKTTextView;

public final class ActivityServiceEndFoldBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SDKTTextView dot;

    @NonNull
    public final SDKTTextView infoText;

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

    private ActivityServiceEndFoldBinding(@NonNull ConstraintLayout rootView,
            @NonNull SDKTTextView dot, @NonNull SDKTTextView infoText, @NonNull SDKTTextView tvFaq,
            @NonNull SDKTTextView tvGenieMobileUse, @NonNull SDKTTextView tvKtUserTvingConversionInfo,
            @NonNull SDKTTextView tvPrivacyPolicy, @NonNull SDKTTextView tvRefundRequest,
            @NonNull SDKTTextView tvTvingShortcut) {
        this.rootView = rootView;
        this.dot = dot;
        this.infoText = infoText;
        this.tvFaq = tvFaq;
        this.tvGenieMobileUse = tvGenieMobileUse;
        this.tvKtUserTvingConversionInfo = tvKtUserTvingConversionInfo;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvRefundRequest = tvRefundRequest;
        this.tvTvingShortcut = tvTvingShortcut;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityServiceEndFoldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityServiceEndFoldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by adding the inflated root afterwards. A null parent with
        // true fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.activity_service_end_fold, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityServiceEndFoldBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block and its ID is reported.
        int id;
        // Each lookup sets id before searching, so after a break id holds the view that failed.
        // The first missing view in this order is the one reported.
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

            // Reached only when all eight lookups succeed; the cast still needs a ConstraintLayout
            // root.
            return new ActivityServiceEndFoldBinding((ConstraintLayout) rootView, dot, infoText,
                    tvFaq, tvGenieMobileUse, tvKtUserTvingConversionInfo, tvPrivacyPolicy,
                    tvRefundRequest, tvTvingShortcut);
        }
        // Turns the numeric id into its resource name for the message. Callers that want to handle
        // a missing view must catch NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

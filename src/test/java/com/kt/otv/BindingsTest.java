/*
 * Checks the generated view bindings for the two service-end layouts. Inflating must bind each
 * listed view to the right id, and inflating into a parent must attach the root. bind() on a tree
 * lacking a required view must throw a NullPointerException whose message names that view's full
 * resource id, as assertMissing checks.
 */
package com.kt.otv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kt.otv.databinding.ActivityServiceEndBinding;
import com.kt.otv.databinding.ActivityServiceEndFoldBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void inflateBindsEveryViewOfBothLayouts() {
        ActivityServiceEndBinding standard = ActivityServiceEndBinding.inflate(inflater);
        for (View view : new View[]{standard.dot, standard.infoText, standard.layoutRed, standard.tvFaq,
                standard.tvGenieMobileUse, standard.tvKtUserTvingConversionInfo, standard.tvPrivacyPolicy,
                standard.tvRefundRequest, standard.tvTvingShortcut, standard.vText, standard.vWhite}) {
            assertNotNull(view);
        }
        // Checks that the field maps to the right id, not only that it is non-null.
        assertEquals(R.id.v_white, standard.vWhite.getId());

        ActivityServiceEndFoldBinding fold = ActivityServiceEndFoldBinding.inflate(inflater);
        for (View view : new View[]{fold.dot, fold.infoText, fold.tvFaq, fold.tvGenieMobileUse,
                fold.tvKtUserTvingConversionInfo, fold.tvPrivacyPolicy, fold.tvRefundRequest, fold.tvTvingShortcut}) {
            assertNotNull(view);
        }
        // The fold layout has fewer views than the standard one, so its list omits layoutRed,
        // vText and vWhite.
        assertEquals(R.id.tv_tving_shortcut, fold.tvTvingShortcut.getId());
    }

    @Test
    public void inflateIntoAParentAttachesTheRoot() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // attachToParent true adds the binding's root as the parent's first child.
        ActivityServiceEndFoldBinding fold = ActivityServiceEndFoldBinding.inflate(inflater, parent, true);
        assertEquals(fold.getRoot(), parent.getChildAt(0));
    }

    @Test
    public void bindNamesTheFirstMissingRequiredView() {
        View root = inflater.inflate(R.layout.activity_service_end, null);
        // Removing one required view from the inflated tree makes bind() fail on it.
        View link = root.findViewById(R.id.tv_privacy_policy);
        ((ViewGroup) link.getParent()).removeView(link);
        assertMissing(() -> ActivityServiceEndBinding.bind(root), "com.kt.otv:id/tv_privacy_policy");
        // The fold binding also reports tv_privacy_policy on the standard layout; on an empty
        // FrameLayout it reports dot.
        assertMissing(() -> ActivityServiceEndFoldBinding.bind(root), "com.kt.otv:id/tv_privacy_policy");
        assertMissing(() -> ActivityServiceEndFoldBinding.bind(new FrameLayout(root.getContext())), "com.kt.otv:id/dot");
    }

    /**
     * Passes only when bind throws a NullPointerException with this exact message; any other
     * exception type propagates and fails the test.
     */
    private static void assertMissing(Runnable bind, String id) {
        try {
            bind.run();
            fail("bound without " + id);
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: " + id, e.getMessage());
        }
    }
}

/*
 * Checks ThemeOverlays.createThemedContext against an activity set up by Robolectric. An overlay
 * attribute wraps the context in an AppCompat ContextThemeWrapper, and a theme attribute given
 * with it wins over the overlay. A repeated or absent overlay gives the passed context back
 * unchanged.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {

    /**
     * JUnit makes a new test instance for each method, so each test starts from a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Either argument may be null to leave that attribute out, so a test can give an overlay, a
     * theme or both.
     */
    private AttributeSet attrs(String overlay, String theme) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        if (overlay != null) {
            builder.addAttribute(com.javanhawkeagle.ceramahustadadihidayatmp3.R.attr.themeOverlay, overlay);
        }
        if (theme != null) {
            builder.addAttribute(R.attr.theme, theme);
        }
        return builder.build();
    }

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        // If the attribute does not resolve, value.data stays 0 and the theme reads as dark.
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void overlayWrapsAndThemeAttributeGoesOnTop() {
        Context dark = ThemeOverlays.createThemedContext(
                activity, attrs("@style/ThemeOverlay.AppCompat.Dark", null), 0, 0);
        assertTrue(dark instanceof ContextThemeWrapper);
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) dark).getThemeResId());
        assertEquals(false, isLightTheme(dark));

        // The two attributes name opposite overlays, and the result reads light, so the theme
        // attribute is applied after the overlay.
        Context light = ThemeOverlays.createThemedContext(activity,
                attrs("@style/ThemeOverlay.AppCompat.Dark", "@style/ThemeOverlay.AppCompat.Light"), 0, 0);
        assertEquals(true, isLightTheme(light));
    }

    @Test
    public void sameOverlayOrNoOverlayGivesTheContextBack() {
        Context dark = ThemeOverlays.createThemedContext(
                activity, attrs("@style/ThemeOverlay.AppCompat.Dark", null), 0, 0);
        // Wrapping a context that already carries the same overlay returns that context instead of
        // nesting a second wrapper.
        assertSame(dark, ThemeOverlays.createThemedContext(
                dark, attrs("@style/ThemeOverlay.AppCompat.Dark", null), 0, 0));
        // With no overlay, a theme attribute on its own does not wrap the activity.
        assertSame(activity, ThemeOverlays.createThemedContext(
                activity, attrs(null, "@style/ThemeOverlay.AppCompat.Light"), 0, 0));
    }
}

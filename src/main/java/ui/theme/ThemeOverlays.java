package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.javanhawkeagle.ceramahustadadihidayatmp3.R;

public class ThemeOverlays {

  private static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
  private static final int[] STYLE_ATTRS = new int[] {R.attr.themeOverlay};

  /**
   * The platform theme attribute wins over the app one. The result is 0 when neither is set.
   */
  private static int readThemeAttr(Context context, AttributeSet attributeSet) {
    TypedArray a = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
    int resourceId = a.getResourceId(0, 0);
    resourceId = resourceId != 0 ? resourceId : a.getResourceId(1, 0);
    a.recycle();
    return resourceId;
  }

  private static int readStyleAttr(
          Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    TypedArray a =
            context.obtainStyledAttributes(attributeSet, STYLE_ATTRS, defStyleAttr, defStyleRes);
    int resourceId = a.getResourceId(0, 0);
    a.recycle();
    return resourceId;
  }

  /**
   * Creates a themed context with optional overlays.
   *
   * <p>The overlay set through the style attribute wraps '{@code context}' unless it is already
   * applied to it; the theme attribute read from '{@code context}' is then applied on top.
   *
   * @param context The context.
   * @param attributeSet The attribute set to read the theme and styled attributes from.
   * @param defStyleAttr As passed to contextual view constructor.
   * @param defStyleRes As passed to contextual view constructor.
   * @return The wrapped context if an overlay is applied, otherwise the original context.
   */
  public static Context createThemedContext(
          Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    int themeResourceId = readStyleAttr(context, attributeSet, defStyleAttr, defStyleRes);

    // A context that is already a ContextThemeWrapper with this overlay is not wrapped again, so
    // nested inflation does not stack the same overlay.
    boolean needsWrapper =
            !(context instanceof ContextThemeWrapper
                    && ((ContextThemeWrapper) context).getThemeResId() == themeResourceId);

    // With no style overlay, the theme attribute is ignored and the original context is returned
    // unchanged.
    if (themeResourceId != 0 && needsWrapper) {
      Context themedContext = new ContextThemeWrapper(context, themeResourceId);
      int themeId = readThemeAttr(context, attributeSet);
      if (themeId != 0) {
        // Forced, so the theme attribute overrides values from the style overlay.
        themedContext.getTheme().applyStyle(themeId, true);
      }
      return themedContext;
    }

    return context;
  }
}

package res;

import com.javanhawkeagle.ceramahustadadihidayatmp3.R;

/** Attribute ids read by {@code ui.theme.ThemeOverlays}. */
public final class Attrs {

    public static final int theme = androidx.appcompat.R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;

    private Attrs() {
    }
}

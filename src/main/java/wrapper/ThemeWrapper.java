package wrapper;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/** A context themed with one style resource, which {@code getThemeResId()} reports. */
public class ThemeWrapper extends ContextThemeWrapper {

    public ThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}

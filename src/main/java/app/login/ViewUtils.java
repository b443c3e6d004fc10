/*
 * Sets each given view's foreground to the drawable that the current theme resolves for
 * selectableItemBackground, giving it a ripple.
 */
package app.login;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Gives views the theme's ripple as press feedback. */
public class ViewUtils {

    public static void applyClickEffect(View... views) {
        for (View view : views) {
            // View.setForeground exists only from API 23 (M), so on older devices every view is
            // left unchanged; null entries are always skipped.
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TypedValue value = new TypedValue();
                view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                view.setForeground(ContextCompat.getDrawable(view.getContext(), value.resourceId));
            }
        }
    }
}

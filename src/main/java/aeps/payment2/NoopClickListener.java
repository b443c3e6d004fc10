/*
 * One shared click listener, INSTANCE, that does nothing when a view is tapped.
 */
package aeps.payment2;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    public static final NoopClickListener INSTANCE = new NoopClickListener();

    @Override
    public final void onClick(View view) {
    }
}

/*
 * When the search menu item collapses, runs the activity's reveal animation on the search toolbar
 * and shows the main toolbar again; expanding does nothing extra.
 */
package aeps.payment2;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;

import com.prisavan.fragment.SearchBankActivity;
import com.fennotro.sr_plus.R;

public final class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    public final SearchBankActivity activity;

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.activity.animateSearchReveal(R.id.searchtoolbar, 1, true, false);
        ViewGroup toolbar = activity.getToolbar();
        toolbar.setVisibility(View.VISIBLE);
        // Returning true from both methods lets the item collapse and expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    public SearchCollapseListener(SearchBankActivity activity) {
        this.activity = activity;
    }
}

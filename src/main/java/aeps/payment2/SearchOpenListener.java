/*
 * On click, runs the same steps as SearchCollapseListener's collapse: the reveal animation on the
 * search toolbar with the same arguments, then makes the activity's toolbar visible.
 */
package aeps.payment2;

import android.view.View;
import android.view.ViewGroup;

import com.prisavan.fragment.SearchBankActivity;
import com.fennotro.sr_plus.R;

public final class SearchOpenListener implements View.OnClickListener {
    public final SearchBankActivity activity;

    @Override
    public final void onClick(View it) {
        this.activity.animateSearchReveal(R.id.searchtoolbar, 1, true, false);
        ViewGroup toolbar = activity.getToolbar();
        toolbar.setVisibility(View.VISIBLE);
    }

    public SearchOpenListener(SearchBankActivity activity) {
        this.activity = activity;
    }
}

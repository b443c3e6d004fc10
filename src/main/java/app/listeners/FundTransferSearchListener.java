/*
 * Filters the fund transfer customer list as the search text changes. The adapter's filter is
 * created on the first change and then reused. Submitting does nothing extra, and both callbacks
 * return false.
 */
package app.listeners;

import android.widget.SearchView;

import com.fennotro.other_services.FundTransfer;

public class FundTransferSearchListener implements SearchView.OnQueryTextListener {
    public final FundTransfer.CustomerAdapter owner;

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (owner.customerFilter == null) {
            owner.customerFilter = owner.new CustomerFilter();
        }
        owner.customerFilter.filter(newText);

        return false;
    }

    public FundTransferSearchListener(FundTransfer fundTransfer, FundTransfer.CustomerAdapter customerAdapter) {
        this.owner = customerAdapter;
    }
}

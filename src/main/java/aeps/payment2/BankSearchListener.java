/*
 * Filters the bank list in SearchBankActivity's adapter as the search text changes. Each change
 * clears the adapter's visible list. It then refills that list from the full list with every bank
 * whose name or code contains the query, ignoring case, and redraws the rows.
 */
package aeps.payment2;

import androidx.appcompat.widget.SearchView;

import com.prisavan.fragment.SearchBankActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class BankSearchListener implements SearchView.OnQueryTextListener {
    public final SearchBankActivity activity;

    @Override
    public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; filtering happens only as
            // the text changes.
            return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
            BankAdapter allAdapter = activity.getAllAdapter();
            String query = newText.toLowerCase(Locale.getDefault());
            ArrayList<BankDetail> originalData = allAdapter.originalData;
            // Clearing first keeps matches from piling up across keystrokes; an empty query
            // restores every bank.
            originalData.clear();
            if (query.length() == 0) {
                allAdapter.originalData.addAll(allAdapter.allData);
            } else {
                // Keeps the order of allData; for example, the query "sb" keeps a bank whose code
                // contains "sb" even when its name does not.
                for (BankDetail bank : allAdapter.allData) {
                    String bankName = bank.getBankName().toLowerCase(Locale.getDefault());
                    if (!bankName.contains(query)) {
                        String bankCode = bank.getBankCode().toLowerCase(Locale.getDefault());
                        if (!bankCode.contains(query)) {
                            continue;
                        }
                    }
                    allAdapter.originalData.add(bank);
                }
            }
            // Notify observers that the filtered list changed.
            allAdapter.notifyDataSetChanged();
            return true;
    }

    public BankSearchListener(SearchBankActivity activity) {
        this.activity = activity;
    }
}

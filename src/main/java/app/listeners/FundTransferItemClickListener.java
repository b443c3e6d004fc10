/*
 * Opens the fund transfer request screen for the customer tapped in the list. The customer is
 * taken from the list's adapter at the tapped position. Its id, names, balance and display id
 * travel as intent extras, together with the list screen's credit, debit and DMT wallet flags.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.other_services.FundTransfer;
import com.fennotro.other_services.FundTransferRequest;

public class FundTransferItemClickListener implements AdapterView.OnItemClickListener {
    public final FundTransfer transfer;

    public FundTransferItemClickListener(FundTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        FundTransfer.Customer customer = (FundTransfer.Customer) transfer.listView.getAdapter().getItem(index);

        Intent fundTransfer = new Intent(transfer, FundTransferRequest.class);
        fundTransfer.putExtra("ID", customer.id);
        fundTransfer.putExtra("FirstName", customer.firstName);
        fundTransfer.putExtra("LastName", customer.lastName);
        fundTransfer.putExtra("Balance", customer.balance);
        fundTransfer.putExtra("DisplayID", customer.displayId);
        fundTransfer.putExtra("is_credit", transfer.isCredit);
        fundTransfer.putExtra("is_debit", transfer.isDebit);
        fundTransfer.putExtra("is_dmt_wallet", transfer.isDmtWallet);
        // The request screen is started for a result, so the list screen's result handler sees
        // request code 555 when it returns.
        transfer.startActivityForResult(fundTransfer, 555);
    }
}

/*
 * Renders each TransactionItem as one list row. getView inflates the row layout, writes the date
 * and balance, shows the credit in green with a plus sign or the debit in red with a minus sign,
 * and then picks a label, color and icon by comparing the item's type text with each
 * TransactionType constant in turn. The constructor hands the list to ArrayAdapter and keeps the
 * same reference in listItems, which getView indexes by position.
 */
package app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennotro.sr_plus.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<TransactionItem> {

    /**
     * Used to inflate rows and to look up colors and strings; the constructor sets it.
     */
    public Context context;
    /**
     * The layout must hold view, imageView, tvTransactionType, tvAmount, tvDate and tvBalance; a
     * missing id gives null from findViewById and the first call on it throws.
     */
    public int listLayoutResourceId;
    public ArrayList<TransactionItem> listItems;

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so every row starts
        // from the layout's defaults and carries no color or icon from another item.
        View listItem = LayoutInflater.from(context).inflate(listLayoutResourceId, null);

        // view only receives a background color, and imageView a tint and icon, from the type
        // branch below.
        View view = listItem.findViewById(R.id.view);
        ImageView imageView = listItem.findViewById(R.id.imageView);
        TextView tvTransactionType = listItem.findViewById(R.id.tvTransactionType);
        TextView tvAmount = listItem.findViewById(R.id.tvAmount);
        TextView tvDate = listItem.findViewById(R.id.tvDate);
        TextView tvBalance = listItem.findViewById(R.id.tvBalance);

        // Every field read below must be non-null, or the call throws NullPointerException.
        TransactionItem item = listItems.get(position);

        tvDate.setText(item.date);
        // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so == 1 means strictly above
        // zero and 0.00 counts as zero. Credit is checked first: credit 10 with debit 5 shows "+ ₹
        // 10" in green and the debit is not shown.
        if(item.creditAmount.compareTo(BigDecimal.ZERO) == 1) {
            tvAmount.setTextColor(context.getResources().getColor(R.color.green));
            tvAmount.setText("+ ₹ " + item.creditAmount.toPlainString());
        }
        else if(item.debitAmount.compareTo(BigDecimal.ZERO) == 1) {
            tvAmount.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            tvAmount.setText("- ₹ " + item.debitAmount.toPlainString());
        } else {
            tvAmount.setTextColor(context.getResources().getColor(R.color.green));
            tvAmount.setText("+ ₹ " + item.creditAmount.toPlainString());
        }
        // toPlainString never uses exponent notation: a balance held as 1E+3 prints as "₹ 1000".
        tvBalance.setText("₹ " + item.balance.toPlainString());

        // item.type must equal the text TransactionType gives for one constant; the first equal
        // branch wins, and since equals is case sensitive a differently cased type matches
        // nothing.
        if(item.type.equals(TransactionType.RECHARGE.toString())) {
            tvTransactionType.setText(R.string.recharge);
            // Each branch uses one color for both the view background and the icon tint, so the
            // two match.
            int color = ContextCompat.getColor(context, android.R.color.holo_blue_dark);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_rupee);
        } else if(item.type.equals(TransactionType.COMMISSION.toString())) {
            tvTransactionType.setText(R.string.commission);
            int color = ContextCompat.getColor(context, android.R.color.holo_purple);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_discount);
        } else if(item.type.equals(TransactionType.FUND_REQUEST.toString())) {
            tvTransactionType.setText(R.string.fund_request);
            int color = ContextCompat.getColor(context, android.R.color.holo_orange_dark);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_add_circle_24);
        } else if(item.type.equals(TransactionType.FUND_TRANSFER.toString())) {
            tvTransactionType.setText(R.string.fund_transfer);
            int color = ContextCompat.getColor(context, R.color.colorPink);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_swap_horizontal_circle_24);
        } else if(item.type.equals(TransactionType.MANUAL.toString())) {
            tvTransactionType.setText(R.string.manual);
            int color = ContextCompat.getColor(context, R.color.colorPurple);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_supervised_user_circle_24);
        } else if(item.type.equals(TransactionType.SURCHARGE.toString())) {
            tvTransactionType.setText(R.string.surcharge);
            int color = ContextCompat.getColor(context, R.color.colorViolet);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_surcharge);
        } else if(item.type.equals(TransactionType.REFUND.toString())) {
            tvTransactionType.setText(R.string.refund);
            int color = ContextCompat.getColor(context, R.color.colorDarkGreen);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_refund);
        } else if(item.type.equals(TransactionType.CASHBACK.toString())) {
            tvTransactionType.setText(R.string.cashback);
            int color = ContextCompat.getColor(context, R.color.brown);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_gift);
        } else if(item.type.equals(TransactionType.REFUND_COMMISSION.toString())) {
            tvTransactionType.setText(R.string.refund_commission);
            int color = ContextCompat.getColor(context, R.color.yellow);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_assignment_return_24);
        } else if(item.type.equals(TransactionType.REFUND_SURCHARGE.toString())) {
            tvTransactionType.setText(R.string.refund_surcharge);
            int color = ContextCompat.getColor(context, R.color.indigo);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_assignment_returned_24);
        } else if(item.type.equals(TransactionType.DMT.toString())) {
            tvTransactionType.setText(R.string.dmt);
            int color = ContextCompat.getColor(context, R.color.colorPink);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_swap_horizontal_circle_24);
        } else if(item.type.equals(TransactionType.DMT_COMMISSION.toString())) {
            tvTransactionType.setText(R.string.commission);
            int color = ContextCompat.getColor(context, android.R.color.holo_purple);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_discount);
        }  else if(item.type.equals(TransactionType.DMT_ACTIVATION.toString())) {
            tvTransactionType.setText(R.string.dmt_activation);
            int color = ContextCompat.getColor(context, R.color.colorPurple);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_supervised_user_circle_24);
        } else if(item.type.equals(TransactionType.DMT_REFUND.toString())) {
            tvTransactionType.setText(R.string.refund);
            int color = ContextCompat.getColor(context, R.color.colorDarkGreen);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_refund);
        } else if(item.type.equals(TransactionType.DMT_REFUND_COMMISSION.toString())) {
            tvTransactionType.setText(R.string.refund_commission);
            int color = ContextCompat.getColor(context, R.color.yellow);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_assignment_return_24);
        } else if(item.type.equals(TransactionType.ACCOUNT_ACTIVATION.toString())) {
            tvTransactionType.setText(R.string.account_activation);
            int color = ContextCompat.getColor(context, R.color.olive);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_how_to_reg_24);
        } else if(item.type.equals(TransactionType.BALANCE_CHECK.toString())) {
            tvTransactionType.setText(R.string.balance_check);
            int color = ContextCompat.getColor(context, R.color.red);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_account_balance_24);
        } else if(item.type.equals(TransactionType.BANKING_COMMISSION.toString())) {
            tvTransactionType.setText(R.string.commission);
            int color = ContextCompat.getColor(context, android.R.color.holo_purple);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_discount);
        } else if(item.type.equals(TransactionType.BANKING_SURCHARGE.toString())) {
            tvTransactionType.setText(R.string.surcharge);
            int color = ContextCompat.getColor(context, R.color.colorViolet);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_surcharge);
        } else if(item.type.equals(TransactionType.CASH_WITHDRAWAL.toString())) {
            tvTransactionType.setText(R.string.cash_withdrawal);
            int color = ContextCompat.getColor(context, R.color.lime);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_forward_24);
        } else if(item.type.equals(TransactionType.MINI_STATEMENT.toString())) {
            tvTransactionType.setText(R.string.mini_statement);
            int color = ContextCompat.getColor(context, R.color.colorGreen1);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_baseline_list_alt_24);
        } else if(item.type.equals(TransactionType.SETTLEMENT.toString())) {
            tvTransactionType.setText(R.string.settlement);
            int color = ContextCompat.getColor(context, R.color.aqua);
            view.setBackgroundColor(color);
            imageView.setColorFilter(color);
            imageView.setImageResource(R.drawable.ic_outline_swap_vertical_circle_24);
        }
        // An unmatched type reaches here with the label, background and icon left as the layout
        // defines them; amount, date and balance are still filled.
        return listItem;
    }

    /**
     * The same list object goes to super and to listItems; replacing listItems alone would make
     * getView read a list the adapter no longer counts.
     */
    public TransactionAdapter(@NonNull Context context, int listLayoutResourceId, @NonNull ArrayList<TransactionItem> objects) {
        super(context, listLayoutResourceId, objects);
        this.context = context;
        this.listLayoutResourceId = listLayoutResourceId;
        this.listItems = objects;
    }
}

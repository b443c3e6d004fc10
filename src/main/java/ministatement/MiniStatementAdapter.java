/*
 * Binds mini-statement entries to list rows in a RecyclerView. Each row shows the date and an
 * amount colored and prefixed by debit or credit. It also shows the mode and reference number,
 * hidden when they hold the text "null", and the transaction type. View holders look their views
 * up once, and binding only fills them from dataList by position.
 */
package ministatement;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.sr_plus.R;

import aeps.payment2.MiniStatementEntry;

import java.util.ArrayList;

/**
 * Shows one row per MiniStatementEntry. dataList has no setter or constructor, so it must be
 * assigned before the adapter is attached, because getItemCount() reads its size directly.
 */
public final class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MiniStatementViewHolder> {

   public ArrayList<MiniStatementEntry> dataList;


    @Override
    public void onBindViewHolder(MiniStatementViewHolder holder, int listPosition) {
        // Every field is read again from dataList on each access, so the list must not change size
        // while a bind is running.
        TextView dateText = holder.dateView;

        StringBuilder sb = new StringBuilder("Date : ");
        // For example, a date of "01/02" is shown as "Date : 01/02".
        dateText.setText(sb.append(this.dataList.get(listPosition).date.toString()).toString());

        // "D" marks a debit, "C" a credit
        if (this.dataList.get(listPosition).debitCredit.equals("D")) {
            // Debits are shown in red as "Dr ₹" plus the amount, for example "Dr ₹500".
            holder.amountView.setTextColor(Color.parseColor("#d32f2f"));
            TextView debitText = holder.amountView;
            StringBuilder debitBuilder = new StringBuilder("Dr ₹");
            debitText.setText(debitBuilder.append(this.dataList.get(listPosition).amount.toString()).toString());
        } else {
            // Any value other than "D" or "C" leaves the amount view untouched, so a reused holder
            // keeps the previous row's text and color.
            if (this.dataList.get(listPosition).debitCredit.equals("C")) {
                // Credits are shown in green as "Cr ₹" plus the amount.
                holder.amountView.setTextColor(Color.parseColor("#008000"));
                TextView creditText = holder.amountView;
                StringBuilder creditBuilder = new StringBuilder("Cr ₹");
                creditText.setText(creditBuilder.append(this.dataList.get(listPosition).amount.toString()).toString());
            }
        }
        // The literal text "null" marks a missing value
        if (this.dataList.get(listPosition).modeOfTxn.equals("null")) {
            holder.modeView.setVisibility(View.GONE);
        } else {
            TextView modeText = holder.modeView;
            // The view is made visible again here because a reused holder may have been hidden by
            // an earlier row.
            modeText.setVisibility(View.VISIBLE);
            modeText.setText(this.dataList.get(listPosition).modeOfTxn.toString());
        }
        if (this.dataList.get(listPosition).refNo.equals("null")) {
            // GONE removes the reference line from the layout instead of leaving blank space.
            holder.refNoView.setVisibility(View.GONE);
        } else {
            TextView refNoText = holder.refNoView;
            refNoText.setVisibility(View.VISIBLE);
            refNoText.setText(this.dataList.get(listPosition).refNo.toString());
        }
        TextView typeText = holder.typeView;

        // The type is set without a null-text check, so every entry shows it.
        typeText.setText(this.dataList.get(listPosition).type);
    }

    @Override
    public MiniStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here (false), because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_ministatement,parent,false);
        return new MiniStatementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list's size is the row count, so an empty list shows no rows.
        return this.dataList.size();
    }

    public static final class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView amountView;
        public TextView modeView;
        public TextView refNoView;
        public TextView typeView;

        public MiniStatementViewHolder(View itemView) {
            super(itemView);
            // The views are found once per holder and reused for every row bound to it.
            this.dateView = itemView.findViewById(R.id.payDate);
            this.amountView = itemView.findViewById(R.id.amtTxt);
            TextView statusView = itemView.findViewById(R.id.statustxt);
            this.modeView = itemView.findViewById(R.id.mode_of_txn);
            this.refNoView = itemView.findViewById(R.id.ref_no);
            this.typeView = itemView.findViewById(R.id.trns_Type);
        }
    }
}

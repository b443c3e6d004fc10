/*
 * Shows bank names in a RecyclerView with one item_bank row per entry of originalData.
 * originalData is the visible list and allData the full set; BankSearchListener refills
 * originalData from allData and then notifies this adapter. The constructor sets neither list, so
 * both must be assigned before the view asks for the item count.
 */
package aeps.payment2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aeps.payment.NetworkDefaults;

import com.fennotro.sr_plus.R;

import java.util.ArrayList;

public final class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The rows are built from this list: its size is the item count and its order is the row
     * order.
     */
    public ArrayList<BankDetail> originalData;
    /**
     * Holds the full list that each search copies its matches from.
     */
    public ArrayList<BankDetail> allData;

    public BankAdapter(Context context) {

    }

    @Override
    public int getItemCount() {
        return this.originalData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
            return new BankAdapter.BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
            BankAdapter.BankViewHolder myHolder = (BankAdapter.BankViewHolder)holder;
            TextView nameText = myHolder.nameText;
            int initialValue = NetworkDefaults.initialValue;
            BankDetail bank = this.originalData.get(listPosition);
            nameText.setText(bank.getBankName());
            // At bind time each row's click listener is set to the shared
            // NoopClickListener.INSTANCE.
            myHolder.itemView.setOnClickListener(NoopClickListener.INSTANCE);
    }

    public static final class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        /**
         * Caches the name TextView so that binding does not have to search the row each time.
         */
        public BankViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.textFishName);
        }
    }
}

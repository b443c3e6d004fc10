/*
 * Turns the report's TransactionRecord list into rows of the item_trans_report layout.
 * populateReport assigns originalData and filteredData and then notifies the adapter. getItemCount
 * and onBindViewHolder read only originalData, so row count and contents follow that list. Each
 * bind shows a title built from the recharge type and operator, the operator reference number, the
 * amount to two decimals after a rupee sign, the netAmount text, the date, and a status label
 * whose background and amount color depend on the status text.
 */
package aeps.payment2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.sr_plus.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;

public final class TransactionReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. The fragment's dataList is this same list, so row taps there use the
     * same positions.
     */
    public ArrayList<TransactionRecord> originalData;
    public ArrayList<TransactionRecord> filteredData;

    /**
     * Looks up a row's views once per inflated row, so each bind only sets text and colors.
     */
    public static final class ReportViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the formatted amount and also takes the status color.
         */
        public final TextView amountView;
        /**
         * Shows netAmount, not the record's Balance field.
         */
        public final TextView balanceView;
        public final TextView dateView;
        public final TextView fishNameView;
        public final TextView refNoView;
        /**
         * Status label; its text and background, and the amount's color, follow the status.
         */
        public final TextView statusView;


        /**
         * A null row view throws before any lookup.
         */
        public ReportViewHolder(View itemView) {
            super(itemView);
            if (itemView==null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Each lookup is checked, so the layout must contain all seven ids, ivFish included,
            // or the holder constructor throws.
            View findViewById = itemView.findViewById(R.id.textFishName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView!!.findViewById(R.id.textFishName)");
            this.fishNameView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.ivFish);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView!!.findViewById(R.id.ivFish)");
            ImageView fishImageView = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.textView11);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView!!.findViewById(R.id.textView11)");
            this.refNoView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.pricetxt);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView!!.findViewById(R.id.pricetxt)");
            this.amountView = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.datetime);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView!!.findViewById(R.id.datetime)");
            this.dateView = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.statustxt);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView!!.findViewById(R.id.statustxt)");
            this.statusView = (TextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.availableBalance);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView!!.findViewById(R.id.availableBalance)");
            this.balanceView = (TextView) findViewById7;
        }
    }

    public TransactionReportAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        // Throws if the RecyclerView asks for a count before populateReport sets originalData.
        ArrayList<TransactionRecord> arrayList = this.originalData;
        if (arrayList == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ReportViewHolder.
        ReportViewHolder holder = (ReportViewHolder) viewHolder;
        if (holder==null) {
            Intrinsics.throwNpe("holder");
            throw null;
        }
        TextView textView = holder.fishNameView;
        StringBuilder sb = new StringBuilder();
        ArrayList<TransactionRecord> arrayList = this.originalData;
        if (arrayList == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // position comes from the RecyclerView and lies in 0..getItemCount()-1, which is
        // originalData's size, so get stays in range while the list is unchanged.
        TransactionRecord obj = arrayList.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "originalData!!.get(position)");
        // The title reads type(operator); for example, type A and operator B give A(B).
        sb.append(obj.rechType);
        sb.append("(");
        ArrayList<TransactionRecord> arrayList2 = this.originalData;
        if (arrayList2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj2 = arrayList2.get(position);
        Intrinsics.checkNotNullExpressionValue(obj2, "originalData!![position]");
        sb.append(obj2.operator);
        sb.append(")");
        textView.setText(sb.toString());
        TextView textView2 = holder.refNoView;
        StringBuilder t = new StringBuilder("Ref No : ");
        ArrayList<TransactionRecord> arrayList3 = this.originalData;
        if (arrayList3 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj3 = arrayList3.get(position);
        Intrinsics.checkNotNullExpressionValue(obj3, "originalData!![position]");
        // The reference line is the fixed prefix followed by opRefNo, so reference R1 shows as Ref
        // No : R1.
        textView2.setText(t.append(obj3.opRefNo).toString());
        ArrayList<TransactionRecord> arrayList4 = this.originalData;
        if (arrayList4 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj4 = arrayList4.get(position);
        Intrinsics.checkNotNullExpressionValue(obj4, "originalData!![position]");
        String str = obj4.amount;
        Intrinsics.checkNotNullExpressionValue(str, "originalData!![position].amount");
        ArrayList<TransactionRecord> arrayList5 = this.originalData;
        if (arrayList5 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj5 = arrayList5.get(position);
        Intrinsics.checkNotNullExpressionValue(obj5, "originalData!![position]");
        String str2 = obj5.amount;
        Intrinsics.checkNotNullExpressionValue(str2, "originalData!![position].amount");
        Intrinsics.checkNotNullExpressionValue(str.substring(0, str2.indexOf(".") < 0 ? str.length() : str2.indexOf(".")), "(this as java.lang.Strin…ing(startIndex, endIndex)");
        TextView textView3 = holder.amountView;
        StringBuilder t2 = new StringBuilder("₹");
        ArrayList<TransactionRecord> arrayList6 = this.originalData;
        if (arrayList6 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj6 = arrayList6.get(position);
        Intrinsics.checkNotNullExpressionValue(obj6, "originalData!![position]");
        String str3 = obj6.amount;
        Intrinsics.checkNotNullExpressionValue(str3, "originalData!![position].amount");
        // Amount must parse as a double or the bind throws NumberFormatException. It is then
        // rounded to two places, so 150 shows as ₹150.00 and 99.5 as ₹99.50. String.format uses
        // the default locale, so the decimal separator can be a comma.
        String format = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(Double.parseDouble(str3))}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        textView3.setText(t2.append(format).toString());
        TextView textView4 = holder.balanceView;
        ArrayList<TransactionRecord> arrayList7 = this.originalData;
        if (arrayList7 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj7 = arrayList7.get(position);
        Intrinsics.checkNotNullExpressionValue(obj7, "originalData!![position]");
        // netAmount, which the fragment fills from the Bankname key, is set as plain text with no
        // currency sign or formatting, unlike the amount.
        textView4.setText(obj7.netAmount);
        ArrayList<TransactionRecord> arrayList8 = this.originalData;
        if (arrayList8 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj8 = arrayList8.get(position);
        Intrinsics.checkNotNullExpressionValue(obj8, "originalData!![position]");
        ArrayList<TransactionRecord> arrayList9 = this.originalData;
        if (arrayList9 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj9 = arrayList9.get(position);
        Intrinsics.checkNotNullExpressionValue(obj9, "originalData!![position]");
        // Status matching is exact and case-sensitive. Success, Pending and Refund each get their
        // own drawable and amount color, and any other text, including lower-case success, falls
        // to the last branch. Every branch sets the status text, its background and the amount
        // color, so a recycled row never keeps the previous row's styling.
        if (obj9.status.equals("Success")) {
            TextView textView5 = holder.statusView;
            ArrayList<TransactionRecord> arrayList10 = this.originalData;
            if (arrayList10 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            TransactionRecord obj10 = arrayList10.get(position);
            Intrinsics.checkNotNullExpressionValue(obj10, "originalData!![position]");
            textView5.setText(obj10.status);
            holder.statusView.setBackgroundResource(R.drawable.rect_greens);
            holder.amountView.setTextColor(Color.parseColor("#008000"));
        } else {
            ArrayList<TransactionRecord> arrayList11 = this.originalData;
            if (arrayList11 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            TransactionRecord obj11 = arrayList11.get(position);
            Intrinsics.checkNotNullExpressionValue(obj11, "originalData!![position]");
            if (obj11.status.equals("Pending")) {
                TextView textView6 = holder.statusView;
                ArrayList<TransactionRecord> arrayList12 = this.originalData;
                if (arrayList12 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TransactionRecord obj12 = arrayList12.get(position);
                Intrinsics.checkNotNullExpressionValue(obj12, "originalData!![position]");
                textView6.setText(obj12.status);
                holder.statusView.setBackgroundResource(R.drawable.rect_yellow_w_p);
                holder.amountView.setTextColor(Color.parseColor("#FF9800"));
            } else {
                ArrayList<TransactionRecord> arrayList13 = this.originalData;
                if (arrayList13 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                TransactionRecord obj13 = arrayList13.get(position);
                Intrinsics.checkNotNullExpressionValue(obj13, "originalData!![position]");
                // Refund rows get the rect_refund drawable and their own amount color.
                if (obj13.status.equals("Refund")) {
                    TextView textView7 = holder.statusView;
                    ArrayList<TransactionRecord> arrayList14 = this.originalData;
                    if (arrayList14 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    TransactionRecord obj14 = arrayList14.get(position);
                    Intrinsics.checkNotNullExpressionValue(obj14, "originalData!![position]");
                    textView7.setText(obj14.status);
                    holder.statusView.setBackgroundResource(R.drawable.rect_refund);
                    holder.amountView.setTextColor(Color.parseColor("#3F4757"));
                } else {
                    // Any status not matched above, including a new value from the server, lands
                    // here with the rect_red_w_p drawable and color.
                    TextView textView8 = holder.statusView;
                    ArrayList<TransactionRecord> arrayList15 = this.originalData;
                    if (arrayList15 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    TransactionRecord obj15 = arrayList15.get(position);
                    Intrinsics.checkNotNullExpressionValue(obj15, "originalData!![position]");
                    textView8.setText(obj15.status);
                    holder.statusView.setBackgroundResource(R.drawable.rect_red_w_p);
                    holder.amountView.setTextColor(Color.parseColor("#C92E2E"));
                }
            }
        }
        TextView textView9 = holder.dateView;
        ArrayList<TransactionRecord> arrayList16 = this.originalData;
        if (arrayList16 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        TransactionRecord obj16 = arrayList16.get(position);
        Intrinsics.checkNotNullExpressionValue(obj16, "originalData!![position]");
        // The date is shown exactly as the service sent it, with no parsing or reformatting.
        textView9.setText(obj16.transDate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent throws before inflation.
        if (parent==null) {
            Intrinsics.throwNpe("parent");
            throw null;
        }
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_report, parent, false);
        return new ReportViewHolder(view);
    }

}

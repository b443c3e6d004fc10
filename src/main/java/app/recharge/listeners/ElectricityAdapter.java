/*
 * ArrayAdapter for Electricity option items whose rows show two texts. The base class fills the
 * main text view, and this class then fills R.id.txt2 with the item's subText.
 */
package app.recharge.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennotro.recharge.Electricity;
import com.fennotro.sr_plus.R;

import java.util.List;

public class ElectricityAdapter extends ArrayAdapter<Electricity.OptionItem> {

    public final Electricity electricity;

    public ElectricityAdapter(Electricity electricity, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.electricity = electricity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView txt2 = view.findViewById(R.id.txt2);
        // The item comes from the adapter currently attached to electricity.optionList at the same
        // position, so that list must hold OptionItem objects or the cast fails.
        Electricity.OptionItem item = (Electricity.OptionItem) electricity.optionList.getAdapter().getItem(position);
        txt2.setText(item.subText);
        return view;
    }
}

/*
 * Adapts RechargeActivity for electricity boards: the number field becomes the consumer number,
 * the operator field is hidden, and the shared option spinner lists boards from resources.
 * addFields adds the chosen board's name, encrypted, as "operator"; with nothing selected it shows
 * a dialog and returns false. showError replaces the base error display with a non-cancellable
 * MaterialDialog.
 */
package com.fennotro.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.login.AppUtils;
import app.recharge.listeners.ElectricityAdapter;
import app.recharge.listeners.ElectricityCancelListener;
import app.recharge.listeners.ElectricityHistoryClickListener;
import app.recharge.listeners.ElectricityErrorOkListener;
import app.recharge.listeners.ElectricityBoardMissingOkListener;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;

/**
 * Electricity bill payment. The board is picked from optionList (name and its state); a missing
 * board and a failed request are explained in a MaterialDialog closed by its OK button.
 */
public class Electricity extends RechargeActivity {

    public Spinner optionList;

    /** One electricity board: its name and, below it, the state it serves. */
    public static class OptionItem {
        public String name;
        public String subText;

        public OptionItem(String name, String subText) {
            this.name = name;
            this.subText = subText;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberInput.setHint(R.string.consumer_number);
        operatorInput.setVisibility(View.GONE);
        // optionList is only another name for the base's optionSpinner, made visible here.
        optionList = optionSpinner;
        optionList.setVisibility(View.VISIBLE);

        String[] boards = getResources().getStringArray(R.array.electricity_boards);
        String[] states = getResources().getStringArray(R.array.electricity_board_states);
        ArrayList<OptionItem> items = new ArrayList<>();
        // Boards and states are paired by index. A board with no matching state gets an empty
        // subtitle, so three boards and two states give the third board "".
        for (int i = 0; i < boards.length; i++) {
            items.add(new OptionItem(boards[i], i < states.length ? states[i] : ""));
        }
        optionList.setAdapter(new ElectricityAdapter(this, this, R.layout.electricity_option_item, R.id.txt1, items));
    }

    @Override
    public boolean addFields(HashMap<String, String> params) {
        // getSelectedItem returns null when the spinner has no items, for instance if the boards
        // array is empty.
        OptionItem board = (OptionItem) optionList.getSelectedItem();
        if (board == null) {
            new MaterialDialog.Builder(this).setTitle(getResources().getString(R.string.electricity))
                    .setMessage(getResources().getString(R.string.please_select_board)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new ElectricityBoardMissingOkListener(this)).build().show();
            // false reports that the board is missing; nothing has been put into params.
            return false;
        }
        // Only the board name is sent; its state is for display only.
        params.put("operator", AppUtils.encrypt(board.name));
        return true;
    }

    @Override
    public void showError(String message) {
        // The dialog cannot be cancelled, so it closes only through the OK button's
        // ElectricityErrorOkListener.
        new MaterialDialog.Builder(this).setTitle(getResources().getString(R.string.electricity)).setMessage(message)
                .setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new ElectricityErrorOkListener(this)).build().show();
    }

    @Override
    public String screenTitle() {
        return getResources().getString(R.string.electricity);
    }

    @Override
    public String serviceName() {
        return "Electricity";
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new ElectricityCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new ElectricityHistoryClickListener(this, type, rechargeId);
    }
}

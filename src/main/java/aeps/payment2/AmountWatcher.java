package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows an error if the entered amount is empty or out of range
 * and records whether the amount is valid.
 */
public final class AmountWatcher implements TextWatcher {
    public final CashWithdrawalFragment fragment;

    public AmountWatcher(CashWithdrawalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            double enteredAmount;
            try {
                enteredAmount = Double.parseDouble(fragment.amountInput.getText().toString());
            } catch (NumberFormatException e) {
                // A partial entry such as "." is no number yet, so it counts as too small.
                enteredAmount = 0;
            }
            // Accepted range is above 99 up to 10000 inclusive: 99 fails, while 99.5 and 10000
            // pass and 10000.01 fails.
            if (enteredAmount <= 99) {
                fragment.getErrorAmtError().setText("Amount should be greater then 99");
                // Every branch sets amountValid to "Y" or "N", so it always matches the latest
                // text.
                fragment.amountValid = "N";
            } else if (enteredAmount > 10000.00) {
                fragment.getErrorAmtError().setText("Amount should not be greater then 10000");
                fragment.amountValid = "N";
            } else {
                fragment.getErrorAmtError().setText("");
                fragment.amountValid = "Y";
            }
        } else {
            fragment.getErrorAmtError().setText("Please Enter Amount");
            fragment.amountValid = "N";
            // Only the empty case also calls setupAmountOptions with rGAmount.
            fragment.setupAmountOptions(fragment.rGAmount);
        }
    }
}

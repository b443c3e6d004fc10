/*
 * Applies the same mobile-number check to CashWithdrawalFragment, writing to its customer-number
 * error view after each edit and keeping no state.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows an error while the entered mobile number has fewer than 10 digits.
 */
public final class MobileNumberWatcher implements TextWatcher {
    public final CashWithdrawalFragment fragment;

    public MobileNumberWatcher(CashWithdrawalFragment fragment) {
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
            // The length comes from mobileInput with spaces removed. So 98765 4321 has 9 digits
            // and gets the error, while an empty field clears it.
            String digits = String.valueOf(fragment.mobileInput.getText()).replace(" ", "");
            if (digits.length() <= 9) {
                fragment.getErrorCusNoError().setText("Please enter valid Mobile Number");
            } else
                fragment.getErrorCusNoError().setText("");
        } else
            fragment.getErrorCusNoError().setText("");
    }
}

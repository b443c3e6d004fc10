/*
 * Shows or clears the mobile number error on the fragment after each edit of the mobile field.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

public final class MobileTextWatcher implements TextWatcher {
    public final BalanceInquiryFragment fragment;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                // Reads the fragment's field rather than s, and removes spaces before counting.
                String digits = String.valueOf(fragment.getMobileEditText().getText()).replace(" ", "");
                // Nine or fewer characters show the error, so "98765 4321", with ten characters,
                // passes; an empty field also clears the error.
                if (digits.length() <= 9) {
                    fragment.getCusNoError().setText("Please enter valid Mobile Number");
                    return;
                }
            }

            fragment.getCusNoError().setText("");
    }

    public MobileTextWatcher(BalanceInquiryFragment fragment) {
        this.fragment = fragment;
    }
}

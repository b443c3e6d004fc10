/*
 * Shows or clears the Aadhaar error text on the fragment after each edit of the number field; only
 * afterTextChanged does any work.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

public final class AadhaarTextWatcher implements TextWatcher {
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
                // Reads the fragment's field rather than s, and drops spaces so that a grouped
                // entry like "1234 5678 9012" counts as 12 characters.
                String digits = String.valueOf(fragment.getAadharEditText().getText()).replace(" ", "");
                // Eleven or fewer characters show the error and 12 or more clear it; an empty
                // field also clears it.
                if (digits.length() <= 11) {
                    fragment.getAadharError().setText("Please enter your 12-Digit Aadhaar Number");
                    return;
                }
            }

            fragment.getAadharError().setText("");
    }

    public AadhaarTextWatcher(BalanceInquiryFragment fragment) {
        this.fragment = fragment;
    }
}

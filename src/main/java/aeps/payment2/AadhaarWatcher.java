/*
 * Validates the Aadhaar field of MiniStatementFragment after each edit by setting or clearing the
 * text of its error view. It keeps no state of its own.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows an error while the entered Aadhaar number has fewer than 12 digits.
 */
public final class AadhaarWatcher implements TextWatcher {
    public final MiniStatementFragment fragment;

    public AadhaarWatcher(MiniStatementFragment fragment) {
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
            // The length is read from the fragment's aadharEdit, not from s. Spaces are dropped,
            // so a grouped entry such as 1234 5678 9012 counts as 12 digits.
            String digits = String.valueOf(fragment.aadharEdit.getText()).replace(" ", "");
            if (digits.length() <= 11) {
                fragment.getAadharErrorView().setText("Please enter your 12-Digit Aadhaar Number");
            } else {
                fragment.getAadharErrorView().setText("");
            }
        } else {
            fragment.getAadharErrorView().setText("");
        }
    }
}

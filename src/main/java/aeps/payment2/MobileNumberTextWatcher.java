/*
 * Checks MiniStatementFragment's customer mobile field after each edit and sets or clears its
 * error view. An empty field clears the error rather than flagging it.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows an error while the entered mobile number has fewer than 10 digits.
 */
public final class MobileNumberTextWatcher implements TextWatcher {
    public final MiniStatementFragment fragment;

    public MobileNumberTextWatcher(MiniStatementFragment fragment) {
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
            // The length is read from cusNoEdit, not from s, with spaces dropped. So 98765 43210
            // counts as 10 digits and passes, while nine digits or fewer show the error.
            String digits = String.valueOf(fragment.cusNoEdit.getText()).replace(" ", "");
            if (digits.length() <= 9) {
                fragment.getCusNoErrorView().setText("Please enter valid Mobile Number");
            } else {
                fragment.getCusNoErrorView().setText("");
            }
        } else {
            fragment.getCusNoErrorView().setText("");
        }
    }
}

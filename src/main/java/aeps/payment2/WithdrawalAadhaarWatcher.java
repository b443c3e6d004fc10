/*
 * Validates the Aadhaar field of the cash-withdrawal screen as the user types. After each edit it
 * reads the fragment's input and drops spaces. It clears the error when at least twelve characters
 * remain or the field is empty, and otherwise shows a prompt for the 12-digit number.
 */
package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

public final class WithdrawalAadhaarWatcher implements TextWatcher {
    public final CashWithdrawalFragment fragment;

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            Intrinsics.throwNpe("s");
            throw null;
        }
        boolean isNotEmpty = editable.length() > 0;
        if (isNotEmpty) {
            // The text comes from the fragment's field rather than from editable, so that field
            // must be bound.
            if (this.fragment.aadhaarInput == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String digits = String.valueOf(this.fragment.aadhaarInput.getText()).replace(" ", "");
            // Lengths above 11 pass: "1234 5678 9012" leaves 12 characters and clears the error,
            // while "1234 5678" leaves 8 and shows the prompt. Only the length is checked.
            if (digits.length() > 11) {
                this.fragment.getErrorAadharError().setText("");
                return;
            }
            this.fragment.getErrorAadharError().setText("Please enter your 12-Digit Aadhaar Number");
            return;
        }
        this.fragment.getErrorAadharError().setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s == null) {
            Intrinsics.throwNpe("s");
            throw null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            Intrinsics.throwNpe("s");
            throw null;
        }
    }

    public WithdrawalAadhaarWatcher(CashWithdrawalFragment fragment) {
        this.fragment = fragment;
    }
}

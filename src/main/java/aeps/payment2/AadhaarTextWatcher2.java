package aeps.payment2;

import android.text.Editable;
import android.text.TextWatcher;

import h.k.c.g_2;

/**
 * Shows or clears the Aadhaar length error as the user types.
 */
public final class AadhaarTextWatcher2 implements TextWatcher {
    public final AepsPaymentFragment2 fragment;

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            g_2.e("s");
            throw null;
        }
        boolean isNotEmpty = editable.length() > 0;
        if (isNotEmpty) {
            if (this.fragment.aadhaarInput == null) {
                g_2.d();
                throw null;
            }
            // Reads the field's text with spaces removed, so "1234 5678 9012" counts 12 characters
            // and clears the error. Any length over 11 clears it.
            String aadhaarDigitCount = e.t.a.a.k_2.P(String.valueOf(this.fragment.aadhaarInput.getText()), " ", "", false, 4);
            if (aadhaarDigitCount.length() > 11) {
                this.fragment.getErrorAadharError().setText("");
                return;
            }
            this.fragment.getErrorAadharError().setText("Please enter your 12-Digit Aadhaar Number");
            return;
        }
        // An empty field clears the error rather than showing it.
        this.fragment.getErrorAadharError().setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        if (charSequence == null) {
            g_2.e("s");
            throw null;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        if (charSequence == null) {
            g_2.e("s");
            throw null;
        }
    }

    public AadhaarTextWatcher2(AepsPaymentFragment2 fragment2) {
        this.fragment = fragment2;
    }
}

/*
 * After each edit, clears Landline.detailsText and shows or hides extraFieldLayout, depending on
 * whether the current selectionInput text appears in operatorsWithAccount. The text checked is
 * always selectionInput, whichever field this watcher is attached to.
 */
package app.recharge.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fennotro.recharge.Landline;

import app.util.StringBuilderUtil;

public class LandlineTextWatcher implements TextWatcher {

    public final Landline landline;

    public LandlineTextWatcher(Landline landline) {
        this.landline = landline;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Cleared on every change so details shown for an earlier selection do not stay next to a
        // new one.
        landline.detailsText.setText("");
        String operatorText = StringBuilderUtil.getText(landline.selectionInput);
        // show the extra field only for operators that need an account number
        if (landline.operatorsWithAccount.contains(operatorText)) {
            landline.extraFieldLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden field takes no layout space.
            landline.extraFieldLayout.setVisibility(View.GONE);
        }
    }
}

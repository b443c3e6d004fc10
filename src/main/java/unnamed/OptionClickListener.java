/*
 * Click handler that saves a mini-statement through MiniStatementFragment.storeStatement, passing
 * a code chosen by kind. The fragment, rows, bank name, aadhaarNo and balance are captured at
 * construction and passed through unchanged.
 */
package unnamed;

import android.view.View;

import aeps.payment2.MiniStatementFragment;

import java.util.ArrayList;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final int mode;
    public final MiniStatementFragment fragment;
    public final ArrayList<?> rows;
    public final String bankName;
    public final String aadhaarNo;
    public final String balance;
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Kind 0 passes code "1" and kind 1 passes code "2".
        if (kind != 0) {
            if (kind != 1) {
                // Any other kind throws NullPointerException on click.
                throw null;
            }
            // For both kinds, a mode other than 0 makes the click do nothing.
            if (this.mode == 0) {
                MiniStatementFragment.storeStatement(this.fragment, this.rows, this.bankName, this.aadhaarNo, this.balance, "2");
            }
        } else if (this.mode == 0) {
            MiniStatementFragment.storeStatement(this.fragment, this.rows, this.bankName, this.aadhaarNo, this.balance, "1");
        }
    }
    public OptionClickListener(int kind, int mode, MiniStatementFragment fragment, ArrayList<?> rows, String bankName, String aadhaarNo, String balance) {
        this.kind = kind;
        this.mode = mode;
        this.fragment = fragment;
        this.rows = rows;
        this.bankName = bankName;
        this.aadhaarNo = aadhaarNo;
        this.balance = balance;
    }
}

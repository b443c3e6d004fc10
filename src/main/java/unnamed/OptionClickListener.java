package unnamed;

import android.view.View;

import aeps.payment2.MiniStatementFragment;

import java.util.ArrayList;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final int mode;
    public final Object fragment;
    public final Object rows;
    public final Object bankName;
    public final Object aadhaarNo;
    public final Object balance;
    @Override
    public final void onClick(View view) {
        // Kind 0 passes "1" and kind 1 passes "2" to storeStatement. A mode other than 0 does
        // nothing, and any other kind throws NullPointerException.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            if (this.mode == 0) {
                MiniStatementFragment.storeStatement((MiniStatementFragment)this.fragment, (ArrayList)this.rows, (String)this.bankName, (String)this.aadhaarNo, (String)this.balance, "2");
            }
        } else if (this.mode == 0) {
            MiniStatementFragment.storeStatement((MiniStatementFragment)this.fragment, (ArrayList)this.rows, (String)this.bankName, (String)this.aadhaarNo, (String)this.balance, "1");
        }
    }
    /**
     * Any non-null fragment, rows, bankName, aadhaarNo and balance must be a MiniStatementFragment,
     * an ArrayList and Strings, or the click throws ClassCastException.
     */
    public OptionClickListener(int kind, int mode, Object fragment, Object rows, Object bankName, Object aadhaarNo, Object balance) {
        this.kind = kind;
        this.mode = mode;
        this.fragment = fragment;
        this.rows = rows;
        this.bankName = bankName;
        this.aadhaarNo = aadhaarNo;
        this.balance = balance;
    }
}

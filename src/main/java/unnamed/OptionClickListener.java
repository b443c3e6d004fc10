package unnamed;

import android.view.View;

import aeps.payment2.MiniStatementFragment;

import java.util.ArrayList;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final int mode;
    public final Object helper;
    public final Object list;
    public final Object first;
    public final Object second;
    public final Object third;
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
                MiniStatementFragment.storeStatement((MiniStatementFragment)this.helper, (ArrayList)this.list, (String)this.first, (String)this.second, (String)this.third, "2");
            }
        } else if (this.mode == 0) {
            MiniStatementFragment.storeStatement((MiniStatementFragment)this.helper, (ArrayList)this.list, (String)this.first, (String)this.second, (String)this.third, "1");
        }
    }
    /**
     * Any non-null helper, list and first to third must be a MiniStatementFragment, an ArrayList
     * and Strings, or the click throws ClassCastException.
     */
    public OptionClickListener(int kind, int mode, Object helper, Object list, Object first, Object second, Object third) {
        this.kind = kind;
        this.mode = mode;
        this.helper = helper;
        this.list = list;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}

package app.recharge.listeners;

import com.fennotro.recharge.Electricity;

/**
 * The cast below throws ClassCastException if the dialog is not an e.r.a.c_2.
 */
public class ElectricityItemListener implements e.r.a.c_2.a {

    public ElectricityItemListener(Electricity electricity) {
    }

    @Override
    public void a(e.r.a.g.a dialog, int i) {
        ((e.r.a.c_2) dialog).a();
    }
}

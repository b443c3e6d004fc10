/*
 * Applies a choice from the package list dialog to the member registration screen. The tapped
 * row's package id goes into the id view and its name into the visible selector, after which the
 * dialog closes.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.other_services.MemberRegistration;

public class MemberRegistrationItemClickListener implements AdapterView.OnItemClickListener {
    public final MemberRegistration registration;
    public final ListView listView;
    public final AlertDialog dialog;

    public MemberRegistrationItemClickListener(MemberRegistration memberRegistration, ListView listView, AlertDialog dialog) {
        this.registration = memberRegistration;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The list must hold MemberRegistration.PackageItem objects, or this cast fails.
        MemberRegistration.PackageItem item = (MemberRegistration.PackageItem) listView.getItemAtPosition(index);
        registration.packageIdView.setText(item.packageId);
        registration.selectPackage.setText(item.packageName);

        dialog.dismiss();
    }
}

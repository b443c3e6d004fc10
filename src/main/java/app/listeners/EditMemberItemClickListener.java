/*
 * Applies a choice from the package list dialog to the edit-member screen. The tapped row's
 * package id goes into the id view that the upload request sends as package_id, and its name goes
 * into the visible selector. The dialog is then closed.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.other_services.EditMember;

public class EditMemberItemClickListener implements AdapterView.OnItemClickListener {
    public final EditMember member;
    public final ListView listView;
    public final AlertDialog dialog;

    public EditMemberItemClickListener(EditMember editMember, ListView listView, AlertDialog dialog) {
        this.member = editMember;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The list must hold PackageItem objects, or this cast fails.
        EditMember.PackageItem item = (EditMember.PackageItem) listView.getItemAtPosition(index);
        member.packageIdView.setText(item.packageId);
        member.selectPackage.setText(item.packageName);

        dialog.dismiss();
    }
}

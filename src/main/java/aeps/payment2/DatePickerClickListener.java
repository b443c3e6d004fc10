/*
 * Opens a date picker when the report's floating button is tapped. Each tap builds a fresh
 * DatePickerDialog from the fragment's year, month and day fields, passes the chosen date to a
 * DateSetListener bound to the same fragment, and limits the picker to dates up to the current
 * moment.
 */
package aeps.payment2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import kotlin.jvm.internal.Intrinsics;

public final class DatePickerClickListener implements View.OnClickListener {
    public final ReportFragment fragment;

    public DatePickerClickListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ReportFragment fragment = this.fragment;
        // The dialog is stored on the fragment and rebuilt on every tap, so it opens on whatever
        // year, month and day the fragment holds at that moment.
        fragment.datePickerDialog = new DatePickerDialog(fragment.requireContext(), new DateSetListener(this.fragment), this.fragment.year, this.fragment.month, this.fragment.day);
        DatePickerDialog datePickerDialog = this.fragment.datePickerDialog;
        if (datePickerDialog != null) {
            DatePicker datePicker = datePickerDialog.getDatePicker();
            Intrinsics.checkNotNullExpressionValue(datePicker, "datePickerDialog.datePicker");
            datePicker.setMaxDate(System.currentTimeMillis());
            DatePickerDialog datePickerDialog2 = this.fragment.datePickerDialog;
            if (datePickerDialog2 != null) {
                datePickerDialog2.show();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("datePickerDialog");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("datePickerDialog");
        throw null;
    }
}

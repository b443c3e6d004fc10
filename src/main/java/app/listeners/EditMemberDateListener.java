/*
 * Takes the date chosen in a date picker and writes it as day/month/year text into the edit
 * screen's birth date field. The upload request later parses that field with the same dd/MM/yyyy
 * pattern.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.other_services.EditMember;

import common.util.StringBuilderUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditMemberDateListener implements DatePickerDialog.OnDateSetListener {
    public final EditMember member;

    public EditMemberDateListener(EditMember editMember) {
        this.member = editMember;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Date date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // The picker's month is zero-based, so one is added. January arrives as 0 and is
            // written as 1.
            date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
        } catch (ParseException e) {
            date = StringBuilderUtil.handleParseException(e);
        }

        String dateStr = StringBuilderUtil.formatDate("dd/MM/yyyy", date);
        member.birthDate.setText(dateStr);
    }
}

/*
 * Date-picker callback that writes the chosen date into Insurance.dateText. It joins the picked
 * day, month and year into text and parses that with the dd-MM-yyyy pattern. It then passes the
 * resulting Date, with the same pattern, to StringBuilderUtil.formatDate for display.
 */
package app.recharge.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.recharge.Insurance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import common.util.text.helpers.StringBuilderUtil;

public class InsuranceDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final Insurance insurance;

    public InsuranceDateSetListener(Insurance insurance) {
        this.insurance = insurance;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Date date;
        try {
            // DatePicker months are zero-based, hence month + 1. Picking day 5 of the third month
            // gives month = 2 and the text "5-3-" followed by the year.
            date = new SimpleDateFormat("dd-MM-yyyy").parse(dayOfMonth + "-" + (month + 1) + "-" + year);
        } catch (ParseException e) {
            // If parsing fails, StringBuilderUtil.dateOnError supplies the Date, so the text field
            // is still set rather than the callback ending with an exception.
            date = StringBuilderUtil.dateOnError(e);
        }
        String formattedDate = StringBuilderUtil.formatDate("dd-MM-yyyy", date);
        insurance.dateText.setText(formattedDate);
    }
}

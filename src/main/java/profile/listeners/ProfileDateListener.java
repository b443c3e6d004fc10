/*
 * Takes the date chosen in a date picker and writes it into the Profile activity's birth-date
 * field as dd/MM/yyyy text.
 */
package profile.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.profile.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileDateListener implements DatePickerDialog.OnDateSetListener {

    public final Profile profile;

    public ProfileDateListener(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Date date;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // DatePicker months start at zero, so 1 is added: picking 5 March 2000 arrives as
            // month 2 and is parsed from "5/3/2000". Formatting then gives "05/03/2000". If
            // parsing fails, today's date is used instead.
            date = dateFormat.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String selectedDate = dateFormat.format(date);
        profile.birthDateField.setText(selectedDate);
    }
}

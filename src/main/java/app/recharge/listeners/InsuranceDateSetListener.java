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
    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
        Date date;
        try {
            // DatePicker months are zero-based, hence m + 1. Picking day 5 of the third month
            // gives m = 2 and the text "5-3-" followed by the year.
            date = new SimpleDateFormat("dd-MM-yyyy").parse(d + "-" + (m + 1) + "-" + y);
        } catch (ParseException e) {
            // A parse failure takes its date from dateOnError instead of leaving it unset.
            date = StringBuilderUtil.dateOnError(e);
        }
        String frm_date = StringBuilderUtil.formatDate("dd-MM-yyyy", date);
        insurance.dateText.setText(frm_date);
    }
}

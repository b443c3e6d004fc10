package e.b.a.a;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

/**
 * Small shared helpers of the profile screen: trimmed-text checks, the date picker's parse
 * fallback and opening, the wizard's line backgrounds and string joining.
 */
public class ProfileFormHelpers {

    /** Whether the view's trimmed text equals the given text. */
    public static boolean trimmedTextEquals(TextView view, String text) {
        return view.getText().toString().trim().equals(text);
    }

    /** Length of the view's trimmed text. */
    public static int trimmedLength(TextView view) {
        return view.getText().toString().trim().length();
    }

    /** Fallback for an unparseable date: logs the error and answers today. */
    public static Date todayOnParseError(ParseException e) {
        e.printStackTrace();
        return new Date();
    }

    /** Opens the date picker with future dates blocked. */
    public static void showPastDatePicker(DatePicker picker, DatePickerDialog dialog) {
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** Sets a drawable resource as the view's background. */
    public static void setBackgroundDrawable(Context context, int drawableId, Resources.Theme theme, View view) {
        view.setBackground(context.getResources().getDrawable(drawableId, theme));
    }

    /** Joins two strings. */
    public static String join(String first, String second) {
        return first + second;
    }
}

package common.util.text.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date helpers of the recharge screens' date pickers. */
public class StringBuilderUtil {

    /** The date to use when a picked date cannot be parsed: today. */
    public static Date dateOnError(ParseException e) {
        e.printStackTrace();
        return new Date();
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}

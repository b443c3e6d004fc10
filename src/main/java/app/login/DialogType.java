package app.login;

/** Kind of message passed to AppUtils.showToast. */
public class DialogType {
    public static final Integer SUCCESS = 1;
    public static final Integer ERROR = 2;
    public static final Integer WARNING = 3;
    public static final Integer INFO = 4;
    public static final Integer FAILURE = 5;
}

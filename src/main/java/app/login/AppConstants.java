package app.login;

public class AppConstants {
    public static final Integer MAX_RETRY_COUNT = 2;
}

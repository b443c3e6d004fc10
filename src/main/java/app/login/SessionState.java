package app.login;

/**
 * The last push data message: its title, body, image URL and sent time. This is process-wide
 * static state; sentTime stays 0 until something assigns it.
 */
public class SessionState {

    public static String messageBody = "";
    public static String messageTitle = "";
    public static String imageUrl = "";
    public static long sentTime;
}

package app.login;

/**
 * This is process-wide static state; lastActiveTime stays 0 until something assigns it.
 */
public class SessionState {

    public static String sessionKey = "";
    public static String sessionId = "";
    public static String sessionName = "";
    public static long lastActiveTime;
}

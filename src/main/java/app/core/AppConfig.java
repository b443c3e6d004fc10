package app.core;

/**
 * Server addresses and the keys shared with the server. BASE_URL is a setting: the system property
 * "sr_plus.base_url" points the app at another server (the start example and the tests use it).
 * The AEPS screens' SOAP transport addresses are settings too, each its own system property.
 */
public class AppConfig {
    public static String BASE_URL = System.getProperty("sr_plus.base_url", "https://api.example.com/");
    public static String UPLOADS_URL = BASE_URL + "uploads/";
    public static String IMAGE_BASE_URL = UPLOADS_URL + "images/";
    public static String PROFILE_IMAGE_URL = UPLOADS_URL + "profile/";
    public static String SLIDER_IMAGE_URL = UPLOADS_URL + "slider/";
    public static String TERMS_URL = BASE_URL + "terms";
    public static String AEPS_SESSION_URL = System.getProperty("sr_plus.aeps_session_url", "https://soap.gateway.example/AndroidSdk.asmx");
    public static String AEPS_BANK_URL = System.getProperty("sr_plus.aeps_bank_url", "https://bankapi.example/AndroidSdk.asmx");
    public static String AEPS_TXN_URL = System.getProperty("sr_plus.aeps_txn_url", "https://service.example/AndroidSdk.asmx");
    public static String AEPS_REPORT_URL = System.getProperty("sr_plus.aeps_report_url", "https://report-service.example/AndroidSdk.asmx");
    // AES key of the request/response payloads: 16, 24 or 32 bytes.
    public static String secretKey = "Sr8PlusPayloadKey2020AesCbc#256!";
    public static String SECURITY_TOKEN = "sr-plus-app";
}

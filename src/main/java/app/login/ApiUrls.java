/*
 * Holds the server endpoint URLs as static strings. Each one is built once, when the class
 * initialises, by appending a path segment to AppConfig.BASE_URL. Screens and listeners pass these
 * fields to LoginTask as the request URL.
 */
package app.login;

import app.core.AppConfig;

/** The server's endpoints, all under AppConfig.BASE_URL. */
public class ApiUrls {
    /**
     * The log tag is the only final field here; every URL field below can be reassigned at
     * runtime.
     */
    public static final String LOG_TAG = "SR_PLUS";
    /**
     * Each segment is appended with no separator, so BASE_URL must end with a slash for the paths
     * to form correctly. Values are fixed at class load, so a later change to BASE_URL does not
     * alter them.
     */
    public static String LOGIN = AppConfig.BASE_URL + "login";
    public static String defaultTokenUrl = AppConfig.BASE_URL + "default_token";
    public static String RESET_PASSWORD = AppConfig.BASE_URL + "reset_password";
    /**
     * EnterPIN posts the encrypted pin here and finishes itself only when the reply string equals
     * ServiceCodes.CODE_1.
     */
    public static String VERIFY_PIN = AppConfig.BASE_URL + "verify_pin";
    public static String HOME_URL = AppConfig.BASE_URL + "wallet_balance";
    public static String DASHBOARD_URL = AppConfig.BASE_URL + "dashboard";
    public static String ONBOARDING_URL = AppConfig.BASE_URL + "onboarding";
    public static String MONEY_TRANSFER_URL = AppConfig.BASE_URL + "money_transfer_status";
    public static String MONEY_TRANSFER_SERVICE_REQUEST = AppConfig.BASE_URL + "money_transfer_service_request";
    public static String MONEY_TRANSFER_CHARGES = AppConfig.BASE_URL + "money_transfer_charges";
    public static String CUSTOMER_PROFILE = AppConfig.BASE_URL + "customer_profile";
    public static String SUPPORT = AppConfig.BASE_URL + "support";
    public static String appBackgroundUrl = AppConfig.BASE_URL + "app_background";
    public static String appForegroundUrl = AppConfig.BASE_URL + "app_foreground";
    public static String ADD_MONEY = AppConfig.BASE_URL + "add_money";
    public static String AEPS_SETTLEMENT_REGISTER = AppConfig.BASE_URL + "aeps_settlement_register";
    /**
     * AepsSettlementClickListener sets the banking screen's requestState to its settlement-check
     * state before posting here, so the reply goes to that branch.
     */
    public static String AEPS_SETTLEMENT_STATUS = AppConfig.BASE_URL + "aeps_settlement_status";
    /**
     * AepsClickListener posts an empty map here and reads merchant_id, retailer_id, auth_code and
     * mpin from the JSON reply.
     */
    public static String AEPS_CREDENTIALS = AppConfig.BASE_URL + "aeps_credentials";
    public static String FEATURE_FLAGS = AppConfig.BASE_URL + "feature_flags";
    public static String RECHARGE = AppConfig.BASE_URL + "recharge";
    public static String TRANSACTION_HISTORY = AppConfig.BASE_URL + "transaction_history";
    public static String FUND_REQUEST_LOCK = AppConfig.BASE_URL + "fund_request_lock";
    public static String FUND_REQUEST_REMARK = AppConfig.BASE_URL + "fund_request_remark";
    public static String MEMBER_DETAILS = AppConfig.BASE_URL + "member_details";
    public static String UPDATE_MEMBER = AppConfig.BASE_URL + "update_member";
    public static String PACKAGE_LIST = AppConfig.BASE_URL + "package_list";
    public static String MEMBER_LIST = AppConfig.BASE_URL + "member_list";
    public static String PAYEE_DETAILS = AppConfig.BASE_URL + "payee_details";
    public static String PINCODE_DETAILS = AppConfig.BASE_URL + "pincode_details";
    public static String PROFILE_UPDATE_URL = AppConfig.BASE_URL + "profile_update";
    public static String numberInfo = AppConfig.BASE_URL + "number_info";
}

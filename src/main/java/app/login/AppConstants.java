package app.login;

public class AppConstants {
    public static final Integer MAX_RETRY_COUNT = 2;
    // kyc_status value of a customer whose KYC documents are verified (EditMember compares the same 2).
    public static final Integer KYC_VERIFIED = 2;
}

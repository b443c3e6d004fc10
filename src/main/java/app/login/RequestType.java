package app.login;

/** The request_type values the money-transfer and profile calls send. */
public enum RequestType {
    WALLET, MONEY_TRANSFER, PROFILE_UPDATE
}

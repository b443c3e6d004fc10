package app.login;

/**
 * Transaction types the server gives a recharge or wallet transaction. Wallet top-ups and wallet
 * transfers are listed in the wallet's transaction history; the others in the transaction report.
 */
public enum ServiceType {
    WALLET_TOPUP, WALLET_TRANSFER, MOBILE, DTH, ELECTRICITY, GAS, INSURANCE, LANDLINE
}

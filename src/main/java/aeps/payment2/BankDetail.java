package aeps.payment2;

import com.google.gson.annotations.SerializedName;

/**
 * One bank of the server's BankDetails list (read with Gson, cached as JSON): its name and its
 * bank code (the IIN sent with a transaction).
 */
public class BankDetail {
    @SerializedName("BankName")
    public String bankName;

    @SerializedName("BankCode")
    public String bankCode;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}

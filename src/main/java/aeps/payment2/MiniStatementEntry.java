package aeps.payment2;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one mini statement row; each SerializedName key must match the JSON field name
 * exactly.
 */
public class MiniStatementEntry {

    @SerializedName("Date")

    public String date;
    /**
     * Typed Object, so Gson accepts any JSON type here.
     */
    @SerializedName("ModeOfTxn")

    public Object modeOfTxn;
    @SerializedName("RefNo")

    public Object refNo;
    @SerializedName("Type")

    public String type;
    @SerializedName("Amount")

    public String amount;
    @SerializedName("DebitCredit")

    public String debitCredit;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getDebitCredit() {
        return debitCredit;
    }


}

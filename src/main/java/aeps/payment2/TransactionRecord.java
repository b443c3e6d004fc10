/*
 * Holds one transaction row parsed by Gson, with each field filled from the JSON key named in its
 * SerializedName. Every value, amounts and balance included, stays a String, so callers must parse
 * numbers themselves; a missing key leaves its field null.
 */
package aeps.payment2;

import com.google.gson.annotations.SerializedName;

public class TransactionRecord {


    @SerializedName("OpRefno")
    public String opRefNo;

    @SerializedName("Amount")
    public String amount;

    @SerializedName("Status")
    public String status;

    @SerializedName("TransDate")
    public String transDate;

    @SerializedName("NetAmount")
    public String netAmount;

    @SerializedName("RechType")
    public String rechType;

    @SerializedName("Operator")
    public String operator;

    @SerializedName("Subscriber")
    public String subscriber;

    @SerializedName("TransID")
    public String transId;

    @SerializedName("ReqID")
    public String reqId;

    @SerializedName("Balance")
    public String balance;

    @SerializedName("NetDis")
    public String netDis;

    @SerializedName("NetAmt")
    public String netAmt;

    @SerializedName("TDS")
    public String tds;
}

package aeps.payment2;

public class TransactionRecord {


    @e.j.e.d0.b_2("OpRefno")
    public String opRefNo;

    @e.j.e.d0.b_2("Amount")
    public String amount;

    @e.j.e.d0.b_2("Status")
    public String status;

    @e.j.e.d0.b_2("TransDate")
    public String transDate;

    @e.j.e.d0.b_2("NetAmount")
    public String netAmount;

    @e.j.e.d0.b_2("RechType")
    public String rechType;

    @e.j.e.d0.b_2("Operator")
    public String operator;
}

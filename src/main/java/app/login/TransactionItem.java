/*
 * One wallet transaction row. Amounts start at BigDecimal.ZERO and strings start empty, so an
 * unfilled row still formats without null checks.
 */
package app.login;

import java.math.BigDecimal;

/** One wallet transaction row. */
public class TransactionItem {
    public String date = "";
    public BigDecimal creditAmount = BigDecimal.ZERO;
    public BigDecimal debitAmount = BigDecimal.ZERO;
    public BigDecimal balance = BigDecimal.ZERO;
    public String type = "";
}

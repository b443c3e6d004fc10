package app.core.login;

import java.io.Serializable;

/** A downline member handed to the edit screen as the "Details" extra. */
public class MemberDetails implements Serializable {
    public String customerId = "";

    public MemberDetails() {
    }

    public MemberDetails(String customerId) {
        this.customerId = customerId;
    }
}

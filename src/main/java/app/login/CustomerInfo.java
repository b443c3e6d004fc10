/*
 * Serializable profile record of the logged-in customer, so it can travel in an Intent extra or a
 * Bundle. Every field is a String that starts empty rather than null, so readers can call string
 * methods on it unless a field is later set to null.
 */
package app.login;

import java.io.Serializable;

/** The logged-in customer's profile, as the dashboard and the profile call return it. */
public class CustomerInfo implements Serializable {
    public String customerDisplayId = "";
    public String customerType = "";
    public String firstName = "";
    public String lastName = "";
    public String address = "";
    public String dateOfBirth = "";
    public String pincode = "";
    public String village = "";
    public String district = "";
    public String state = "";
    public String email = "";
    public String mobile = "";
    public String aadhaarNumber = "";
    public String panNumber = "";
    public String taluka = "";
    public String businessName = "";
    public String gstNumber = "";
    public String aadhaarFile = "";
    public String panFile = "";
    public String photoFile = "";
    public String kycStatus = "";
    public String aadhaarBackFile = "";
}

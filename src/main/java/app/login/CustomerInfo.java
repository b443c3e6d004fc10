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
    // Names that other screens read; joined with the fields above in the customer-profile work.
    public String displayId = "";
    public String photoPath = "";
    public String photo = "";
    public String photoImageUrl = "";
    public String aadhaarImageUrl = "";
    public String aadhaarBackImageUrl = "";
    public String panImageUrl = "";
    public String birthDate = "";
    public String city = "";
    public String userType = "";
    public String mobileNumber = "";
    public String role = "";
    public String userId = "";
}

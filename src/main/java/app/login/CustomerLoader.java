/*
 * Loads the customer profile: fetchCustomers starts a LoginTask for the profile URL with an empty
 * parameter map and this object as listener, so the reply arrives in onResponse. A good reply is
 * parsed into a new CustomerInfo, stored in the static AppUtils.session, and then reported to the
 * ActionCallback as true.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLoader implements LoginListener {

    public Context context;
    /**
     * Called once on each path through onResponse, so it must be non-null before fetchCustomers
     * runs.
     */
    public ActionCallback callback;
    /**
     * Forwarded unchanged to LoginTask.
     */
    public Boolean showProgress;
    public Activity activity;

    @Override
    public void onResponse(String response, boolean isError) {
        // The callback gets true on success, and false when isError is set or parsing throws.
        if (!isError) {
            try {
                // getString throws JSONException for any missing key, so every field is required.
                // One missing key skips the session assignment and reports a failure.
                JSONObject jsonObject = new JSONObject(response);
                CustomerInfo customerInfo = new CustomerInfo();
                customerInfo.customerDisplayId = jsonObject.getString("customer_display_id");
                customerInfo.customerType = jsonObject.getString("customer_type");
                customerInfo.firstName = jsonObject.getString("first_name");
                customerInfo.lastName = jsonObject.getString("last_name");
                customerInfo.address = jsonObject.getString("address");
                // The date is read as yyyy-MM-dd and rewritten as dd/MM/yyyy. This inner catch
                // takes any Exception, including a missing date_of_birth key, so a bad or absent
                // date only leaves dateOfBirth unset by this code and loading goes on.
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("date_of_birth"));
                    customerInfo.dateOfBirth = new SimpleDateFormat("dd/MM/yyyy").format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                customerInfo.pincode = jsonObject.getString("pincode");
                customerInfo.village = jsonObject.getString("village");
                customerInfo.district = jsonObject.getString("district");
                customerInfo.state = jsonObject.getString("state");
                customerInfo.email = jsonObject.getString("email");
                customerInfo.mobile = jsonObject.getString("mobile");
                customerInfo.aadhaarNumber = jsonObject.getString("aadhaar_number");
                customerInfo.panNumber = jsonObject.getString("pan_number");
                customerInfo.taluka = jsonObject.getString("taluka");
                customerInfo.businessName = jsonObject.getString("business_name");
                customerInfo.gstNumber = jsonObject.getString("gst_number");
                customerInfo.aadhaarFile = jsonObject.getString("aadhaar_file");
                customerInfo.panFile = jsonObject.getString("pan_file");
                customerInfo.photoFile = jsonObject.getString("photo_file");
                customerInfo.kycStatus = jsonObject.getString("kyc_status");
                customerInfo.aadhaarBackFile = jsonObject.getString("aadhaar_back_file");

                // Set before the callback fires, so code run from onComplete(true) already reads
                // the new profile.
                AppUtils.session = customerInfo;
                callback.onComplete(true);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onComplete(false);
            }
        } else {
            callback.onComplete(false);
        }
    }

    /**
     * Only stores its arguments; nothing is requested until fetchCustomers is called.
     */
    public CustomerLoader(Context context, Activity activity, ActionCallback callback, Boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        this.activity = activity;
    }

    public void fetchCustomers() {
        // Left empty: the profile request carries no parameters of its own.
        HashMap<String, String> params = new HashMap<>();
        // Each call starts a new LoginTask, so repeated calls send repeated requests and each
        // reply runs onResponse and the callback again.
        new LoginTask(context, activity, ApiUrls.CUSTOMER_PROFILE, params, CustomerLoader.this, showProgress).execute();
    }
}

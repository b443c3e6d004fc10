/*
 * Submits a money-transfer service request: submitRequest starts a LoginTask with the caller's
 * parameters and this object as listener, and onResponse turns the reply body into a
 * StatusCallback result.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import com.fennotro.sr_plus.R;

import java.util.HashMap;

public class ServiceRequestHandler implements LoginListener {

    public Context context;
    public StatusCallback listener;
    public Activity activity;
    /**
     * Holds the caller's map itself, not a copy, so entries changed before submitRequest are what
     * LoginTask receives.
     */
    public HashMap<String, String> params;

    public ServiceRequestHandler(Context context, Activity activity, HashMap<String, String> params, StatusCallback listener, Boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
        this.params = params;
    }

    public void submitRequest() {
        new LoginTask(context, activity, ApiUrls.MONEY_TRANSFER_SERVICE_REQUEST, params, ServiceRequestHandler.this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // With isError set, or a body matching none of the three codes, no toast is shown and the
        // listener is not called.
        if(!isError) {
            // Codes are compared as text, so the body must be exactly "1" here, with no
            // whitespace. FAILURE is "2", which shows an error message, and
            // REQUEST_ALREADY_SUBMITTED is "3", which fails silently.
            if(response.equals(ServiceCodes.SUCCESS.toString()))
                listener.onResult(true, response);
            else if (response.equals(ServiceCodes.FAILURE.toString())) {
                // The toast comes before the listener hears false, and its text is read through
                // context.
                AppUtils.showToast(context, DialogType.ERROR, context.getResources().getString(R.string.failed_to_submit_money_transfer_service_request));
                listener.onResult(false, response);
            }
            else if(response.equals(ServiceCodes.REQUEST_ALREADY_SUBMITTED.toString()))
                listener.onResult(false, response);
        }
    }
}

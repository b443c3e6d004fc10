/*
 * LoginListener that turns a successful response into a call to HomeFragment.openMoneyTransfer:
 * the ENABLED code passes true and the DISABLED code passes false. Errors and any other response
 * text are ignored. callbackTarget must be a HomeFragment whenever one of the two codes arrives,
 * or the cast throws ClassCastException.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import com.fennotro.ui.HomeFragment;

import java.util.HashMap;

public class LoginStatusHandler implements LoginListener {
    public Context context;
    public Activity activity;
    public CallbackTarget callbackTarget;
    public HashMap<String, String> params;

    public LoginStatusHandler(Context context, Activity activity, HashMap<String,
            String> params, CallbackTarget callbackTarget, Boolean showProgress) {
        this.context = context;
        this.callbackTarget = callbackTarget;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            HomeFragment fragment;
            boolean apiStatus;
            if(response.equals(ServiceCodes.CODE_ENABLED.toString())) {
                fragment = (HomeFragment) callbackTarget;
                apiStatus = true;
            } else if(response.equals(ServiceCodes.CODE_DISABLED.toString())) {
                fragment = (HomeFragment) callbackTarget;
                apiStatus = false;
            } else {
                return;
            }
            fragment.openMoneyTransfer(apiStatus);
        }
    }
}

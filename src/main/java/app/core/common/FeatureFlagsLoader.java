package app.core.common;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

import app.login.ApiUrls;
import app.login.LoginListener;
import app.login.LoginTask;

/**
 * Fetches the member's feature flags from the server and hands them to the listener. A flag is on
 * when the server sends "1" or true; a missing flag, an error or an unreadable reply turns it off.
 */
public class FeatureFlagsLoader implements LoginListener {

    public final Context context;
    public final Activity activity;
    public final FeatureFlagsListener listener;

    public FeatureFlagsLoader(Context context, Activity activity, FeatureFlagsListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        new LoginTask(context, activity, ApiUrls.FEATURE_FLAGS, new HashMap<String, String>(), this, false).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        JSONObject flags = new JSONObject();
        if (!isError) {
            try {
                flags = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener.onFeatureFlagsLoaded(isOn(flags, "fund_transfer"), isOn(flags, "bank_to_prepaid_wallet"),
                isOn(flags, "prepaid_wallet_to_bank"), isOn(flags, "bbps"), isOn(flags, "allow_dmt"), isOn(flags, "allow_aeps"));
    }

    static Boolean isOn(JSONObject flags, String name) {
        String value = flags.optString(name, "0").trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}

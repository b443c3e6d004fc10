/*
 * Volley string request whose POST body comes from a LoginTask's params plus security fields, with
 * every field name and each added value passed through AppUtils.encrypt. The extra fields depend
 * on the request URL. Login sends the security token, the default token and an empty customer id.
 * Every other URL also sends the customer id and the stored password, and every URL except
 * defaultTokenUrl sends the shared commonToken as the token.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginParamsRequest extends com.android.volley.toolbox.StringRequest {
    public final LoginTask task;

    public LoginParamsRequest(LoginTask loginTask, int method, String url,
                            com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.task = loginTask;
    }

    /**
     * Volley calls this to build the body. Keys taken from task.params are encrypted, but their
     * values go in exactly as the caller supplied them.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<>();

        Iterator<String> iterator = task.params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = task.params.get(key);
            hashMap.put(AppUtils.encrypt(key), value);
        }

        String token = "2020";
        String customer = "";

        hashMap.put(AppUtils.encrypt("securityToken"), AppUtils.encrypt(AppConfig.SECURITY_TOKEN));

        // URLs are compared as exact strings against the ApiUrls constants. The stored password is
        // decrypted from login_pref and encrypted again for the request; when none is stored, an
        // encrypted empty string is sent.
        if(!getUrl().equals(ApiUrls.LOGIN)) {
            if (!getUrl().equals(ApiUrls.defaultTokenUrl)) {
                token = AppUtils.commonToken;
            }

            customer = AppUtils.customerId;
            SharedPreferences preferences = task.context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);

            String password = "";
            if (preferences.contains("password")) {
                password = AppUtils.decrypt(preferences.getString("password", ""));
            }

            hashMap.put(AppUtils.encrypt("password"), AppUtils.encrypt(password));
        }

        hashMap.put(AppUtils.encrypt("comman_token"), AppUtils.encrypt(token));
        hashMap.put(AppUtils.encrypt("customer_id"), AppUtils.encrypt(customer));
        return hashMap;
    }
}

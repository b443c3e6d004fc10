/*
 * AsyncTask that sends one POST request through the shared Volley queue. LoginParamsRequest builds
 * the encrypted body, LoginResponseHandler handles a reply and LoginErrorListener handles a
 * failure. All three read this task's public fields for the context, url, params, listener and
 * progress dialog. When showProgress is true, onPreExecute shows a non-cancelable progress dialog,
 * which both handlers close through dismissProgress. showProgress must not be null, since it is
 * unboxed.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.fennotro.sr_plus.R;

import java.util.HashMap;

public class LoginTask extends AsyncTask<String, String, String> {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public LoginListener listener;
    public Dialog progressDialog;
    public Boolean showProgress;
    public Activity activity;

    public LoginTask(Context context, Activity activity, String url, HashMap<String, String> params,
                     LoginListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.showProgress = showProgress;
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if(showProgress) {
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when progress was requested and the dialog is still showing, so repeated
     * calls, or calls when no dialog was made, do nothing.
     */
    public static void dismissProgress(LoginTask task) {
        if(task.showProgress) {
            if(task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        }
    }

    @Override
    public String doInBackground(String... strings) {
        com.android.volley.RequestQueue queue = VolleyQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        com.android.volley.Request<String> request = new LoginParamsRequest(this, 1, url, new LoginResponseHandler(this),
                new LoginErrorListener(this));
        // A 60000 ms timeout with 0 retries and backoff 1 means one attempt that fails after 60
        // seconds without a reply. doInBackground only queues the request and returns null;
        // results arrive later through the handlers.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1f));
        queue.add(request);
        return null;
    }
}

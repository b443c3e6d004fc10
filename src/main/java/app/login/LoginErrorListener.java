/*
 * Volley failure handler for a LoginTask. It hides the task's progress dialog, passes the error
 * and URL to NetworkUtils.handleVolleyError, then reports an empty error result to the task's
 * listener.
 */
package app.login;

public class LoginErrorListener implements com.android.volley.Response.ErrorListener {
    public final LoginTask task;

    public LoginErrorListener(LoginTask loginTask) {
        this.task = loginTask;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        LoginTask.dismissProgress(task);
        e.j.h.s.a.NetworkUtils.handleVolleyError(task.context, error, task.url);
        task.listener.onResponse("", true);
    }
}

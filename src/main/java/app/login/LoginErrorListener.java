package app.login;

public class LoginErrorListener implements e.b.b.p.a {
    public final LoginTask task;

    public LoginErrorListener(LoginTask loginTask) {
        this.task = loginTask;
    }
    @Override
    public void a(e.b.b.t error) {
        LoginTask.dismissProgress(task);
        e.j.h.s.a.g_2.f(task.context, error, task.url);
        task.listener.onResponse("", true);
    }
}

package app.login;

/** The screen that VersionCheckTask reports to. */
public interface HomeCallback {
    void showUpdateDialog(boolean updateAvailable);
}

/*
 * Handles a tap by asking the activity's update manager to finish installing the downloaded
 * update.
 */
package app;

import android.view.View;

import com.fennotro.HomeActivity;

/** "RESTART" of the downloaded-update snackbar: installs the update. */
public class RestartListener implements View.OnClickListener {
    public final HomeActivity activity;

    public RestartListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The manager is read from the activity when the tap happens.
        activity.appUpdateManager.completeUpdate();
    }
}

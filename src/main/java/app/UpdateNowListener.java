package app;

import com.fennotro.HomeActivity;

import app.login.AppUtils;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/** "Update now" of the update prompt: closes it and opens the app's store page. */
public class UpdateNowListener implements AbstractDialog.OnClickListener {
    public final HomeActivity activity;

    public UpdateNowListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.openPlayStore(activity);
    }
}

/*
 * Starts HomeActivity with an IsNotification extra taken from the constructor flag. It then
 * finishes the calling activity when finishCaller is true.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennotro.HomeActivity;

/** Opens the home screen as a new task, optionally closing the caller and opening the notifications. */
public class HomeLauncher {
    public final boolean finishCaller;
    public final boolean isNotification;

    public HomeLauncher(boolean finishCaller, boolean isNotification) {
        this.finishCaller = finishCaller;
        this.isNotification = isNotification;
    }

    public void launch(Activity activity, Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("IsNotification", isNotification);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so pressing Back on
        // the home screen does not return to earlier screens. NEW_TASK also lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }
}

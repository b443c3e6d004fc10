/*
 * Receives the result of building a Firebase short dynamic link for the ReferAndEarn screen, and
 * dismisses the progress dialog in both cases. On success, the referral image URL is loaded with
 * Picasso, and a ShareImageTarget holding the short link opens the share sheet. On failure a
 * failure toast is shown.
 */
package profile.listeners;

import android.app.Dialog;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.sr_plus.R;
import com.squareup.picasso.Picasso;

import app.core.AppConfig;
import app.login.AppUtils;
import app.login.DialogType;

public class ReferralLinkListener implements OnCompleteListener<ShortDynamicLink> {

    public final ReferAndEarn activity;
    public final Dialog progressDialog;

    public ReferralLinkListener(ReferAndEarn activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(Task<ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            progressDialog.dismiss();
            // On success the short link becomes the share text.
            Uri shortLink = task.getResult().getShortLink();
            String link = shortLink.toString();
            try {
                // The image URL is the configured base URL joined to the activity's referralImage
                // path. Any exception while building or starting the load is printed, and nothing
                // is shared.
                String imageUrl = AppConfig.IMAGE_BASE_URL + activity.referralImage;
                Picasso.get().load(imageUrl).into(new ShareImageTarget(activity, link));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressDialog.dismiss();
            AppUtils.showToast(activity, DialogType.FAILURE, activity.getResources().getString(R.string.failed_to_create_referral_link));
        }
    }
}

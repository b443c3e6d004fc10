/*
 * Picasso target that turns the loaded referral image into a share. It builds an ACTION_SEND
 * intent with the app name as subject and the referral message plus link as text. The image is
 * saved to a temporary PNG, and its FileProvider URI is attached before the system chooser opens.
 * If the image cannot be loaded, a failure toast is shown and nothing is shared.
 */
package profile.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.fennotro.sr_plus.R;
import com.fennotro.profile.ReferAndEarn;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.login.AppUtils;
import app.login.DialogType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageTarget implements Target {
    public final ReferAndEarn activity;
    public final String shareText;

    public ShareImageTarget(ReferAndEarn activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        StringBuilder sb = new StringBuilder();
        // trim removes the leading newline, so message "Join now" and link L give "Join now\n\nL".
        sb.append("\n").append(activity.referralMessage).append("\n\n").append(shareText);
        String shareMessage = sb.toString().trim();
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Save the bitmap to a temporary file so it can be shared through the FileProvider
        Uri imageUri;
        try {
            File picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The file is created in the app's external Pictures directory, named from the current
            // time plus the random suffix that createTempFile adds. Nothing here deletes it. PNG
            // is lossless, so the quality value 100 has no effect.
            File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", picturesDir);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(activity, "com.fennotro.sr_plus.fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the intent still goes out with a null stream extra, so only the
            // text carries content.
            imageUri = null;
        }
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The read grant lets the app picked in the chooser open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share using"));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        AppUtils.showToast(activity, DialogType.FAILURE, activity.getResources().getString(com.fennotro.sr_plus.R.string.failed_to_fetch_image));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

/*
 * Checks for a newer app build. doInBackground fetches the app's store page with Jsoup when a
 * network is available and reads one element's text as the published version. onPostExecute
 * compares that text with the installed versionName and tells HomeActivity whether to offer an
 * update. fetchSucceeded carries the outcome from the background thread to onPostExecute, and any
 * failure leads to showUpdateDialog(false). callback must be a HomeActivity, since it is cast to
 * one.
 */
package app.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.fennotro.HomeActivity;

import e.j.h.s.a.NetworkUtils;

import java.util.ArrayList;

public class VersionCheckTask extends AsyncTask<String, String, String> {
    public String playStoreVersion = "", currentVersion = "", lastVersion = "";
    public boolean updateAvailable, fetchSucceeded;
    public HomeCallback callback;
    public Context context;

    public VersionCheckTask(Context context, HomeCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            fetchSucceeded = NetworkUtils.isNetworkAvailable(context);
            if (fetchSucceeded) {
                ArrayList<org.jsoup.nodes.Element> list = org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=com.fennotro.sr_plus").timeout(60000)
                        .get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                // If the selector matches nothing, text() is called on null and throws. The catch
                // below then clears fetchSucceeded, so no update is offered.
                lastVersion = (list.isEmpty() ? null : list.get(0)).text();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fetchSucceeded = false;
        } catch (Throwable throwable) {
            fetchSucceeded = false;
        }
        return lastVersion;
    }

    @Override
    public void onPostExecute(String onlineVersion) {
        if (fetchSucceeded) {
            playStoreVersion = onlineVersion;

            PackageInfo pInfo = null;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            currentVersion = pInfo.versionName;

            // Any difference counts as an update, not just a higher store version: installed "2.1"
            // against a store "2.0" also gives true. Only a case-insensitive match gives false.
            if (currentVersion.equalsIgnoreCase(playStoreVersion)) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }

            ((HomeActivity) callback).showUpdateDialog(updateAvailable);
        } else {
            ((HomeActivity) callback).showUpdateDialog(false);
        }
    }
}

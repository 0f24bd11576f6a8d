package net.hockeyapp.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for HockeySDK's update check task (not served by any registry), with the members the
 * app calls. It fetches the app's versions from the update server (GET
 * {@code <url>apps/<app id or package>}, a JSON array of {"version": code, "shortversion": name,
 * "download_url": url}) and, when one is newer than the installed version, offers it in a dialog
 * on the activity.
 */
public class CheckUpdateTask extends AsyncTask<String, String, JSONArray> {
    public Activity activity;
    protected final String urlString;
    protected final String appIdentifier;
    protected final boolean mandatory;

    public CheckUpdateTask(Activity activity, String urlString, String appIdentifier, boolean mandatory) {
        this.activity = activity;
        this.urlString = urlString;
        this.appIdentifier = appIdentifier;
        this.mandatory = mandatory;
        Constants.loadFromContext(activity);
    }

    @Override
    protected JSONArray doInBackground(String... args) {
        HttpURLConnection c = null;
        try {
            String app = appIdentifier != null ? appIdentifier : Constants.APP_PACKAGE;
            c = (HttpURLConnection) new URL(urlString + "apps/" + app + "?version=" + Constants.APP_VERSION).openConnection();
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new JSONArray(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** Offers the newest version above the installed one, if any. */
    @Override
    protected void onPostExecute(JSONArray versions) {
        if (versions == null || activity == null || activity.isFinishing()) {
            return;
        }
        JSONObject newest = null;
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.optJSONObject(i);
            if (v != null && v.optInt("version") > Constants.APP_VERSION
                    && (newest == null || v.optInt("version") > newest.optInt("version"))) {
                newest = v;
            }
        }
        if (newest == null) {
            return;
        }
        final String download = newest.optString("download_url", urlString + "apps/" + Constants.APP_PACKAGE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("Version " + newest.optString("shortversion", newest.optString("version")) + " is available.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download)));
                    }
                });
        if (!mandatory) {
            dialog.setNegativeButton("Later", null);
        }
        dialog.setCancelable(!mandatory).show();
    }
}

package com.yahoo.mobile.client.share.android.appgraph.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profiles the device against the fetched list (blocking): which of the listed packages are
 * installed, with their versions. The result's data is the profile for the list's guid; status 2
 * means the list was empty (nothing to post), -1 a failure.
 */
public class DeviceProfilerTask implements ITask {
    private final AppGraphContext context;
    private final String listGuid;
    private final JSONArray apps;

    public DeviceProfilerTask(AppGraphContext context, String listGuid, JSONArray apps) {
        this.context = context;
        this.listGuid = listGuid;
        this.apps = apps;
    }

    public final Result profileApps() {
        if (apps.length() == 0) {
            return new Result(2, "empty list", null);
        }
        PackageManager pm = context.appContext.getPackageManager();
        JSONArray installed = new JSONArray();
        try {
            for (int i = 0; i < apps.length(); i++) {
                String pkg = apps.getString(i);
                try {
                    PackageInfo info = pm.getPackageInfo(pkg, 0);
                    installed.put(new JSONObject().put("id", pkg).put("version", info.versionName)
                            .put("first_install", info.firstInstallTime));
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    // not on this device
                }
            }
            JSONObject profile = new JSONObject();
            profile.put("list_guid", listGuid);
            profile.put("checked", apps.length());
            profile.put("installed", installed);
            return new Result(200, null, profile);
        } catch (JSONException e) {
            context.logger.log("agraph-profile", "profile failed: " + e);
            return new Result(-1, e.toString(), null);
        }
    }
}

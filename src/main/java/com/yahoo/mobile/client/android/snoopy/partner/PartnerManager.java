package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

/**
 * How the app was installed, read from the package manager: preinstalled with the system image,
 * or by an installer (installType is then the installer's package).
 */
public final class PartnerManager {
    private static PartnerManager instance;

    public String installType;
    public boolean isPreinstalled;
    public PartnerManager$PartnerInfo partnerInfo;
    public String installReferrer;

    private PartnerManager() {
    }

    public static synchronized PartnerManager getInstance(Context context, YSNSnoopy.YSNLogLevel logLevel) {
        if (instance == null) {
            PartnerManager pm = new PartnerManager();
            ApplicationInfo info = context.getApplicationInfo();
            pm.isPreinstalled = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            pm.installType = pm.isPreinstalled ? "preinstalled"
                    : context.getPackageManager().getInstallerPackageName(context.getPackageName());
            instance = pm;
        }
        return instance;
    }
}

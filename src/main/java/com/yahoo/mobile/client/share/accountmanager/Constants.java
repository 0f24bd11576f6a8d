package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R$string;

public class Constants {
    
    /** Key for the application ids */
    public static String appIdsKey;

    /** Key for the yc value */
    public static String ycKey;

    /** Key for the tc value */
    public static String tcKey;
    
    /** Key for the tce value */
    public static String tceKey;
    
    /** Key for the sslc value */
    public static String sslcKey;
    
    /** Key for the ac value */
    public static String acKey;

    /** Key for the tcr value */
    public static String tcrKey;
    
    /** Key for the cr value */
    public static String crKey;
    
    /** Key for the scr value */
    public static String scrKey;

    /** The account type for the Android AccountManager */
    private static final int accountTypeRes = R$string.ACCOUNT_TYPE_FOR_AUTHENTICATOR;

    /** The separator */
    public static final Character separator = ';';

    private static final int permissionRes = R$string.AMONG_YAHOO_APP_PERMISSION;

    /**
     * Initializes all of the keys
     *
     * @param pContext App context
     */
    public static final void initKeys(Context pContext) {
        String packageName = pContext.getPackageName();
        // This key has no underscore after "v2", unlike the others. For package "a.b" it gives
        // "v2a.b_appids", while the other keys look like "v2_a.b_yc".
        appIdsKey = "v2" + packageName + "_appids";
        // Each key embeds the package name, so the keys differ from app to app.
        ycKey = "v2_" + packageName + "_yc";
        tcKey = "v2_" + packageName + "_tc";
        tceKey = "v2_" + packageName + "_tce";
        sslcKey = "v2_" + packageName + "_sslc";
        acKey = "v2_" + packageName + "_ac";
        tcrKey = "v2_" + packageName + "_tcr";
        crKey = "v2_" + packageName + "_cr";
        scrKey = "v2_" + packageName + "_scr";

    }

    public static String getAccountType(Context pContext) {
        return pContext.getString(accountTypeRes);
    }

    public static String getPermissionText(Context pContext) {
        return pContext.getString(permissionRes);
    }
}

/*
 * Collects device, app and network descriptors into static fields when getInstance first builds
 * the singleton, taking app settings from Yi13nClient config and screen size from the window
 * manager. The plain getters return those cached values. The network getters query the stored
 * TelephonyManager or ConnectivityManager on each call, and return defaults while those are still
 * null. Persistent values ("bcookie", "aid", "aocookie", "sampling") live in private app files
 * through readFile and writeFile, where a missing file reads as "".
 */
package com.yahoo.uda.yi13n;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class MetaData {
    /**
     * Built lazily by getInstance. The constructor is public and rewrites every static field, so
     * each new MetaData() refreshes the cached values.
     */
    private static MetaData instance = null;
    private static String appName = "";
    private static String appVersion = "";
    private static String appId = "";
    private static String appType = "prod";
    private static String manufacturer = "";
    private static String model = "";
    private static String deviceId = "";
    private static String screenSize = "";
    private static TelephonyManager telephonyManager = null;
    private static ConnectivityManager connectivityManager = null;

    // client sampling rate percent
    // it will be initialazed by stored sampling value
    // if failed, it will be initialized by random number
    private static int samplingRate = -1;
    /**
     * Shared generator for the sampling numbers 0 to 99 in getSamplingRate.
     */
    private static Random random = new Random();

    /**
     * Needs the Yi13nClient singleton to hold a context, because every system service and file
     * here comes from it.
     */
    public MetaData() {
        Yi13nClient client = Yi13nClient.getInstance();
        Context context = client.context;

        // get resource
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // get screen size
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Fills dm with the default display size in pixels; a width of 1080 and a height of 1920
        // become "1080x1920".
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        StringBuffer sb = new StringBuffer();
        sb.append(width).append('x').append(height);
        screenSize = sb.toString();

        // get appVersion, appId, appName, appType
        String configStr = null;
        configStr = client.getConfig("appvers");
        // The "appvers" config value wins, and the package version is used only when that config
        // is null.
        appVersion = (configStr == null ? StringUtils.getAppVersion(context) : configStr );
        appId = StringUtils.getAppId(context);
        configStr = client.getConfig("appname");
        // A missing "appname" config is stored as the literal "not set", not as "".
        appName = (configStr == null ? "not set" : configStr );
        configStr = client.getConfig("apptype");
        appType = (configStr == null ? "prod" : configStr );

        // get manufacturer
        String str = Build.MANUFACTURER;
        if(str != null)
        {
            manufacturer = (str == null ? "" : str);
        }

        // get model
        model = Build.MODEL;

        // get device id
        Yi13nClient.getInstance();
        // The device id comes from Tracker.getDeviceId, not from the advertising id path in
        // requestDeviceId.
        deviceId = Tracker.getDeviceId();
    }

    /**
     * Synchronized so that concurrent first callers build only one instance.
     */
    public synchronized static MetaData getInstance() {
        if (instance == null) {
            instance = new MetaData();
        }
        return instance;
    }

    /**
     * Reads the whole private file into a buffer sized by available(). A missing file or an I/O
     * error leaves the result as "", which callers treat as "never stored".
     */
    private static String readFile(String filename) {
        String str = "";
        try {
            Yi13nClient client = Yi13nClient.getInstance();
            FileInputStream fis = client.context.openFileInput(filename);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer, 0, buffer.length);
            fis.close();
            str = new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return str;
    }

    /**
     * MODE_PRIVATE replaces any earlier contents. Errors are swallowed, so a failed write is
     * silent.
     */
    private static void writeFile(String filename, String content) {
        Yi13nClient client = Yi13nClient.getInstance();
        try {
            FileOutputStream fos = client.context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getModel() {
        return model;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppType() {
        return appType;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    /**
     * Returns "" before getInstance has set telephonyManager, and also when the system reports no
     * operator name.
     */
    public static String getNetworkOperatorName() {
        String nwOperatorName = "";
        if (telephonyManager != null) {
            nwOperatorName = telephonyManager.getNetworkOperatorName();
            nwOperatorName = (nwOperatorName == null ? "" : nwOperatorName);
        }
        return nwOperatorName;
    }

    // Network operator: mcc + mnc
    public static String getNetworkOperator() {
        // An IllegalArgumentException from getNetworkOperator is swallowed, leaving "".
        String nw = "";
        if (telephonyManager != null) {
            try {
                nw = telephonyManager.getNetworkOperator();
                nw = (nw == null ? "" : nw);
            } catch (IllegalArgumentException e) {

            }
        }

        return nw;
    }

    /**
     * Reduces the radio type to a coarse label. HSDPA, HSUPA, HSPA and HSPAP all give "HSPA";
     * EVDO_0, EVDO_A, EVDO_B and EHRPD give "EVDO"; UMTS gives "CDMA"; 1xRTT gives "OTHER". Any
     * unlisted type, or a missing manager, gives "UNKNOWN".
     */
    public static String getNetworkTypeName() {
        String nwTypeName = "UNKNOWN";
        if (telephonyManager != null) {
            int nwType = telephonyManager.getNetworkType();
            switch (nwType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    nwTypeName ="GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    nwTypeName ="EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    nwTypeName ="OTHER";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    nwTypeName ="CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    nwTypeName ="EVDO";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    nwTypeName ="EVDO";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    nwTypeName ="HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    nwTypeName ="HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    nwTypeName ="HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    nwTypeName ="CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    nwTypeName ="IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    nwTypeName ="EVDO";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    nwTypeName ="LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    nwTypeName ="EVDO";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    nwTypeName ="HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    nwTypeName ="UNKNOWN";
                    break;
                default:
                    nwTypeName ="UNKNOWN";
                    break;
            }
        }
        return nwTypeName;
    }

    /**
     * Gives "MOBILE" when no manager is set. With no active network the type is taken as
     * TYPE_MOBILE, so an offline device also reports "MOBILE". WIMAX and every mobile subtype map
     * to "MOBILE", TYPE_DUMMY maps to "OTHER", and unlisted types map to "UNKNOWN".
     */
    public static String getConnectionType() {
        String connType = "MOBILE";
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            int connTypeId = (networkInfo != null ? networkInfo.getType() :
                    ConnectivityManager.TYPE_MOBILE);
            switch (connTypeId) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    connType = "BLUETOOTH";
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                    connType = "OTHER";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    connType = "ETHERNET";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connType = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    connType = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    connType = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    connType = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    connType = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connType = "WIFI";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    connType = "MOBILE";
                    break;
                default:
                    connType = "UNKNOWN";
                    break;
            }
        }
        return connType;
    }

    /**
     * Synchronized on the class, like getBcookie, setAid and getAid, so reads and writes of these
     * files don't interleave with each other.
     */
    protected static synchronized void setBcookie(String bcookie) {
        writeFile("bcookie", bcookie);
    }

    /**
     * Reads the file on every call, with no caching; returns "" if nothing was stored.
     */
    public synchronized static String getBcookie() {
        String bcookieStr;
        bcookieStr = readFile("bcookie");
        return bcookieStr;
    }

    /**
     * Computed once per process and then served from samplingRate; the file keeps it across
     * restarts. With no file, a random 37 is written as "37" and parsed to 37. If the file holds
     * text that is not a number, a fresh random number is written and returned instead.
     */
    public synchronized static int getSamplingRate() {
        if (MetaData.samplingRate < 0) {
            String samplingRateStr = readFile("sampling");

            if (samplingRateStr.length() == 0) {
                // if failed in reading, generate a new number and write to file.
                int sampleNumber = random.nextInt(100);
                samplingRateStr = Integer.toString(sampleNumber);
                writeFile("sampling", samplingRateStr);
            }

            try {
                MetaData.samplingRate = Integer.parseInt(samplingRateStr);
            } catch (NumberFormatException e) {
                // regenerate a new number
                int sampleNumber = random.nextInt(100);
                writeFile("sampling", Integer.toString(sampleNumber));
                MetaData.samplingRate = sampleNumber;
            }
        }
        return MetaData.samplingRate;
    }

    private static synchronized void setAid(String aid) {
        writeFile("aid", aid);
    }

    // Stores the v4 bcookie if it starts with the same 13 characters as the cached bcookie.
    // If no bcookie is cached yet, one is fetched first and the check runs in the callback.
    protected final void setV4Bcookie(final String v4Bcookie, final ErrorListener errorListener) {
        // step 0: check if the v4 bcookie is valid
        if (!StringUtils.isValidCookie(v4Bcookie)) {
            // An invalid v4Bcookie is rejected before any file read or network fetch.
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N","YI13N: The v4 bcookie passed in is invalid. "
                        + "Refuse to set v4 bcookie. Bcookie :" + v4Bcookie);
            }
            // errorListener is optional. Every branch reports through onError, with a null code
            // meaning success.
            if (null != errorListener) {
                errorListener.onError(ErrorCode.ERR_BC_INVALID_FORMAT);
            }
            return;
        }

        // step 1: get the cached v3 bcookie
        String cachedBc = getBcookie();
        if ( cachedBc == null || cachedBc.length() == 0) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N: cached bcookie is empty. Try to contact YQL to get a new one");
            }
            final Yi13nClient client = Yi13nClient.getInstance();
            // Asynchronous: the method returns before the check, and the outcome reaches
            // errorListener only when onCookieReady runs.
            client.fetchBCookie( new CookieCallback() {
                @Override
                public final void onCookieReady(String cookie, ErrorCode error) {
                    if (StringUtils.isEmpty(cookie)) {
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N", "YI13N Error : bcookie not able to be retrieved. setPromotedV4Bcooie failed");
                    }
                        if(null != errorListener) {
                            errorListener.onError(ErrorCode.ERR_BC_NOT_AVAILABLE);
                        }
                    } else if ( !v4Bcookie.startsWith(cookie.substring(0, 13)) ) {
                        if (Yi13nClient.getInstance().debugLogging) {
                            Log.d("YI13N","YI13N: The v4 bcookie passed in doesn't match the "
                                    + "cookie we have cached. Cached bcookie :" + cookie
                                    + ". Passed in bcookie :" + v4Bcookie);
                        }
                        if(null != errorListener) {
                            errorListener.onError(ErrorCode.ERR_BC_MATCH_NOTFOUND);
                        }
                    } else {
                        // On success the "bcookie" file is overwritten, so later getBcookie calls
                        // return the v4 value.
                        setBcookie(v4Bcookie);
                        if (Yi13nClient.getInstance().debugLogging) {
                            Log.d("YI13N","YI13N: The v4 bcookie passed in has been successfully set");
                        }
                        if (null != errorListener) {
                            errorListener.onError(null);
                        }
                    }

                }
            });
        } else if (!v4Bcookie.startsWith(cachedBc.substring(0, 13))) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N","YI13N: The v4 bcookie passed in doesn't match the cookie we have cached. "
                        + "Cached bcookie :" + cachedBc + ". Passed in bcookie :" + v4Bcookie);
            }
            if(null != errorListener) {
                errorListener.onError(ErrorCode.ERR_BC_MATCH_NOTFOUND);
            }
        } else {
            setBcookie(v4Bcookie);
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N","YI13N: The v4 bcookie passed in has been successfully set");
            }
            if (null != errorListener) {
                errorListener.onError(null);
            }
        }
    }

    /**
     * Null and "" are both stored as "", which every reader treats as empty. This method locks the
     * instance, not the class.
     */
    protected final synchronized void setAocookie(String aocookie) {
        if(aocookie == null || aocookie.equals("")) {
            //cookie is empty, store an empty string
            writeFile("aocookie", "");
        } else {
            writeFile("aocookie", aocookie);
        }

    }

    /*
  * tracking is disabled if optout_on is configured or limit ad tracking is enabled
  * if aocookie is empty: return "o=1&pm=1" when tracking is disabled, else ""
  * if aocookie is set: return "o=1&pm=1" when tracking is disabled and aocookie
  * does not contain "o=1", else the stored aocookie
  * */
    protected static String getEffectiveAocookie(){
        String effectiveAocookie;
        //check init
        if(Yi13nClient.getInstance() != null && Yi13nClient.getInstance().isInitialized()){
            boolean optoutOn = Yi13nClient.getInstance().getBooleanConfig("optout_on");
            boolean limitAdTrackingEnabled = AdIdProvider.isLimitAdTrackingEnabled();
            boolean trackingDisabled = optoutOn || limitAdTrackingEnabled;

            String aocookie = readFile("aocookie");
            if(StringUtils.isEmpty(aocookie)){
                //if aocookie is empty,
                effectiveAocookie = (trackingDisabled) ? "o=1&pm=1" : "";
            } else {
                // For example, a stored "o=0" with optout_on set gives "o=1&pm=1", while a stored
                // "o=1" is kept whatever the config says.
                effectiveAocookie = ( aocookie.contains("o=1") || !trackingDisabled) ? aocookie : "o=1&pm=1";
            }
        } else {
            effectiveAocookie = "";
            if(Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N MetaDta Error: not initialized."
                        + " getEffectiveAOCookie() return an empty string");
            }
        }
        return effectiveAocookie;
    }

    /*
  * this function return adOptout value "0" or "1"
  * */
    protected static String getAdsOptoutValue(){
        // Reads the raw stored aocookie, so optout_on and limit ad tracking have no effect here,
        // unlike getEffectiveAocookie.
        String ao = "0";

        String aocookie = readFile("aocookie");
        if(StringUtils.isEmpty(aocookie)){
            //if aocookie is empty, means it is not opt out
            ao = "0";
        } else {
            //check first occurrence of "o="
            int i = aocookie.indexOf("o=");
            //a cookie containing "pm=1" gives "0"
            if(i != -1 && aocookie.indexOf("pm=1") == -1 && aocookie.length() - i >=3){
                // Returns the single character after the first "o=": "o=1" gives "1" and "o=0"
                // gives "0". If nothing follows "o=", or no "o=" is present, the default "0" is
                // kept.
                ao = aocookie.substring(i + 2, i + 3);
            }
        }
        return ao;
    }


    /**
     * A previously retrieved advertising id is delivered synchronously. Otherwise a request is
     * made, and an empty result falls back to Tracker.getHashedDeviceId. A null callback means
     * nothing is delivered.
     */
    protected final void requestDeviceId(final DeviceIdCallback callback) {
        String adId = AdIdProvider.getAdId();
        if (!StringUtils.isEmpty(adId)) {  //AdvertisingId was retrieved previously, reuse that
            if (callback != null) {
                callback.onDeviceIdReady(adId);
            }
        } else { //request AdvertisingId, always request if previously AdvertisingId was not gotten properly for whatever reason
            AdIdProvider.requestAdId(new AdIdCallback() {
                @Override
                public void onResult(String adId) {
                    if (!StringUtils.isEmpty(adId)) {
                        if (callback != null) {
                            callback.onDeviceIdReady(adId);
                        }
                    } else { //unexpected case that AdvertisingId not gotten properly
                        if (callback != null) {
                            callback.onDeviceIdReady(Tracker.getHashedDeviceId());
                        }
                    }
                }
            });
        }
    }

    protected static boolean getEffectiveAdsOptout(){
        // optout is true if the effective aocookie contains "o=1"
        boolean optout = false;
        // True only when initialized and the effective aocookie contains "o=1". For example,
        // tracking disabled with nothing stored gives "o=1&pm=1", and so true.
        if(Yi13nClient.getInstance() != null && Yi13nClient.getInstance().isInitialized()){
            String finalOptoutStr = getEffectiveAocookie();
            optout = (!StringUtils.isEmpty(finalOptoutStr)) && (finalOptoutStr.contains("o=1"));
        } else {
            if(Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N MetaData Error: not initialized."
                        + " getEffectiveAdsOptout() return default value false");
            }
        }
        return optout;
    }

    protected static synchronized String getAid() {
        String aidStr;
        aidStr = readFile("aid");
        return aidStr;
    }

    /**
     * A non-empty aid is stored as its Tracker.sha1Hex hash, and a null or empty aid as "".
     * bcookie is stored as given. Both writes happen under one class lock.
     */
    protected static synchronized void setCookies(String aid, String bcookie){
        if ((aid != null) && (!"".equals(aid))) {
            aid = Tracker.sha1Hex(aid);
        } else {
            aid = "";
        }
        setAid(aid);
        setBcookie(bcookie);
    }
}

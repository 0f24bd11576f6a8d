/*
 * Sends tracking data to the collector along two paths. sendToYql builds a batch message of events
 * plus the shared payload, gzips and Base64-encodes it, and POSTs it as a YQL INSERT through a
 * lazily built Apache HttpClient, caching any B cookie the response sets. sendToYqlAsync runs that
 * on a thread pool through YqlSendTask. logDirect sends one event as GET query parameters through
 * HttpURLConnection, and logDirectAsync runs it through LogDirectTask. Both paths fill the static
 * payload the same way: initPayload on first use, then addAdvertiserParams on every call, with
 * payload access guarded by jsonLock.
 */
package com.yahoo.uda.yi13n;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker
{
    /**
     * Guards access to payload, which caller threads (through putParam) and executor threads
     * (through the send methods) share.
     */
    private static Object jsonLock = new Object();
    
    /**
     * Set by sendToYqlAsync before queuing a batch and cleared when its YqlSendTask finishes or
     * the executor rejects it; both accessors go through flagLock.
     */
    protected static volatile boolean sending = false;
    private static Object flagLock = new Object();
    
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * Built once by initHttpClient while clientReady is false; sendToYql also locks on it so that
     * clearing its cookie store and executing a request happen as one step.
     */
    private static HttpClient httpClient = null;
    private static ClientConnectionManager connManager = null;

    // common attributes sent with every batch, ie: app id, app version, os version, etc...
    private static volatile JSONObject payload = null;
    
    private static String userAgent = null;

    // GZIP compression level, set from the "complev" setting
    private static int compressionLevel = 0;

    /**
     * Set after the first initPayload call from sendToYql or logDirect, so locale, app, OS, user
     * agent and compression level are computed once per process.
     */
    private static boolean initialized = false;

    /**
     * Holds the bcookie generated locally by BcookieCallback, from the hashed advertiser id or the
     * hashed device id.
     */
    static String bcookie = "";
    private static boolean clientReady = false;
    private static boolean sslReady = false;

    /**
     * Records which identifier getDeviceId hashed most recently; addAdvertiserParams replaces it
     * with ADVERTISER_ID when an ad id exists and sends it as _uuidsrc.
     */
    private static int uuidSource = UuidSource.MAC_ADDRESS;

    /**
     * Process-wide instance returned by getInstance; its executor serves both the batch and the
     * direct-event tasks.
     */
    private static Tracker instance = new Tracker();
    private ThreadPoolExecutor executor = null;
    private LinkedBlockingQueue<Runnable> queue = null;
    private Yi13nClient core = null;

    /**
     * Filled by initHttpClient with the https and http schemes that the pooled connection manager
     * uses.
     */
    private static SchemeRegistry schemeRegistry = null;

    /**
     * The tracking servers (batch upload and direct events) as a base URL: the system property
     * ecstore.collector, the local collector by default. Its scheme decides https or http.
     */
    static final Uri server = Uri.parse(System.getProperty("ecstore.collector", "http://127.0.0.1:8091"));

    /**
     * Because the LinkedBlockingQueue is unbounded, tasks beyond the three core threads wait in
     * the queue rather than starting extra threads.
     */
    public Tracker()
    {
        queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(
                3, // core pool size
                8, // max pool size
                90, // keep alive time
                TimeUnit.SECONDS,
                queue
                );
    }
    
    /**
     * Locking on flagLock serializes this write with getSending and with other writers.
     */
    protected static void setSending(boolean shouldSend)
    {
        synchronized (flagLock) 
        {
            sending = shouldSend;
        }
    }
    
    protected static boolean getSending()
    {
        synchronized (flagLock) 
        {
            return sending;
        }
    }

    /**
     * Treats null, "" and "unknown" in any letter case as missing; Build.SERIAL reports "unknown"
     * when the serial is unavailable.
     */
    private static boolean isUnknown(String deviceId)
    {
        return deviceId == null || deviceId.equals("") || deviceId.equalsIgnoreCase("unknown");
    }
    
    /**
     * Returns the 40-character lowercase hex SHA-1 of the string, or "no_sha_1" when anything
     * throws, which includes a null input.
     */
    public static String sha1Hex(String toHash)
    {
        String hash = "no_sha_1";
    
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(toHash.getBytes("UTF-8"), 0, toHash.length());
    
            byte[] sha1hash = digest.digest();
            StringBuilder sb = new StringBuilder();
    
            for (byte b : sha1hash) 
            {
                // Each byte becomes two hex digits, high nibble first; the mask drops sign
                // extension, so byte 0xAB (-85) gives (-85 >> 4) & 0x0f = 10 -> 'a', then 11 ->
                // 'b', i.e. "ab".
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
    
            hash = sb.toString();
        }
        catch (Exception exception)
        {
            // keep the "no_sha_1" marker
        }
    
        return hash;
    }

    /**
     * Needs Yi13nClient to already hold a context; callers in initPayload guard this read with a
     * catch.
     */
    private static String getAndroidId()
    {
        return Settings.Secure.getString(Yi13nClient.getInstance().context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Uses the first usable identifier in this order: Wi-Fi MAC, Build.SERIAL, Android ID, stored
     * random UUID. It records the choice in uuidSource and returns the identifier's SHA-1 hex.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getDeviceId()
    {
        WifiManager wifiManager = (WifiManager) Yi13nClient.getInstance().context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null)
        {
           wifiInfo = wifiManager.getConnectionInfo();
        }
        // A missing Wi-Fi service or connection info yields "", which isUnknown treats as missing
        // and so falls through to the next source.
        String key = (wifiInfo != null) ? wifiInfo.getMacAddress() : "";
        
        // Reset on each call so uuidSource names the identifier actually chosen this time.
        uuidSource = UuidSource.MAC_ADDRESS;
        
        if (isUnknown(key))
        {
            // Build.SERIAL exists only from Gingerbread on, so older devices go straight to the
            // Android ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                key = Build.SERIAL;
                uuidSource = UuidSource.SERIAL;
            }
            if (isUnknown(key))
            {
                key = getAndroidId();
                uuidSource = UuidSource.ANDROID_ID;
            }
            if (isUnknown(key))
            {
                // so both serial number and android id doesnt exist. We need to
                // generate random key
                key = getOrCreateUuid();
                uuidSource = UuidSource.GENERATED_UUID;
            }
        }
        
        return sha1Hex(key);
    }

    /**
     * Reads the UUID from private shared preferences, creating and storing one on first use. The
     * same value therefore comes back on every later call until the app's data is cleared.
     */
    private static String getOrCreateUuid()
    {
        
        SharedPreferences sharedPrefs = Yi13nClient.getInstance().context.getSharedPreferences("com.yahoo.uda.yi13n.uuid_file", Context.MODE_PRIVATE);
        String appUuid = sharedPrefs.getString("com.yahoo.uda.yi13n.uuid_key", "");
        if (isUnknown(appUuid))
        {
            appUuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("com.yahoo.uda.yi13n.uuid_key", appUuid);
            // commit writes synchronously, so the new UUID is persisted before it is returned and
            // hashed.
            editor.commit();
        }
        return appUuid;
    }
    
    // check if android id exists or generate uuid. store it and return back hashed deviceId
    protected static String getHashedDeviceId()
    {
        // Stays "" only when no usable identifier was found; otherwise it becomes a SHA-1 hex
        // string.
        String hashedDeviceId = "";
        String deviceId = getAndroidId();
        // This fixed value is treated the same as a missing Android ID, so such devices fall back
        // to the stored UUID.
        if (isUnknown(deviceId) || deviceId.equals("9774d56d682e549c"))
        {
            deviceId = getOrCreateUuid();
        }
        if (!isUnknown(deviceId))
        {
            hashedDeviceId = sha1Hex(deviceId);
        }
        return hashedDeviceId;
    }

    /**
     * Fills the payload fields that stay fixed for the process: locale, fixed markers, optional
     * project id, app and screen details, OS name and version, device model, opt-out flag and
     * hashed Android ID. It also builds userAgent and chooses compressionLevel. The callers run it
     * only while initialized is false.
     */
    private synchronized void initPayload()
    {
        // putParam may have created the payload already, so its caller entries are kept and the
        // fixed fields are added beside them.
        if (payload == null)
        {
            synchronized (jsonLock) 
            {
                payload = new JSONObject();
            }
        }
        
        try
        {
            core = Yi13nClient.getInstance();

            String lang = Locale.getDefault().getLanguage();
            if (lang == null)
            {
               lang = "";
            }
            
            String country = Locale.getDefault().getCountry();
            if (country == null)
            {
               country = "";
            }
            
            MetaData.getInstance();
            
            synchronized (jsonLock) 
            {
                payload.put("_lo", lang);
                payload.put("_dc", country);
                payload.put("_v", "5.0.0");
                payload.put("_pl", "5");
                String ywaId = core.getConfig("ywaprjid");
                // _ywa is added only when StringUtils.isValidProjectId accepts the configured
                // value; otherwise the key stays absent.
                if(ywaId != null && StringUtils.isValidProjectId(ywaId)) 
                {
                    payload.put("_ywa", ywaId);
                }
                String app_name = MetaData.getAppName();
                String app_version = MetaData.getAppVersion();
                String app_id = MetaData.getAppId();
                String app_type = MetaData.getAppType();
                payload.put("_av", app_version);
                payload.put("_an", app_name);
                payload.put("_at", app_type);
                payload.put("_bn", app_id);
                payload.put("_sr", MetaData.getScreenSize());

                String os_name = null;
                // API levels newer than the listed cases are reported as "Unknown".
                switch(Build.VERSION.SDK_INT)
                {
                case Build.VERSION_CODES.LOLLIPOP_MR1:
                    os_name = "Lollipop_MR1";
                    break;
                case Build.VERSION_CODES.LOLLIPOP:
                    os_name = "Lollipop";
                    break;
                case Build.VERSION_CODES.KITKAT_WATCH:
                	os_name = "KITKAT_WATCH";
                	break;
                case Build.VERSION_CODES.KITKAT:
                    os_name = "KITKAT";
                    break;
                case Build.VERSION_CODES.JELLY_BEAN_MR2:
                    os_name = "JELLY_BEAN_MR2";
                    break;
                case Build.VERSION_CODES.JELLY_BEAN_MR1:
                    os_name = "JELLY_BEAN_MR1";
                    break;
                case Build.VERSION_CODES.JELLY_BEAN:
                    os_name = "JELLY_BEAN";
                    break;
                case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                    os_name = "ICE_CREAM_SANDWICH_MR1";
                    break;
                case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                    os_name = "ICE_CREAM_SANDWICH";
                    break;
                case Build.VERSION_CODES.HONEYCOMB_MR2:
                    os_name = "HONEYCOMB_MR2";
                    break;
                case Build.VERSION_CODES.HONEYCOMB_MR1:
                    os_name = "HONEYCOMB_MR1";
                    break;
                case Build.VERSION_CODES.HONEYCOMB:
                    os_name = "HONEYCOMB";
                    break;
                case Build.VERSION_CODES.GINGERBREAD_MR1:
                    os_name = "GINGERBREAD_MR1";
                    break;
                case Build.VERSION_CODES.GINGERBREAD:
                    os_name = "GINGERBREAD";
                    break;
                case Build.VERSION_CODES.FROYO:
                    os_name = "FROYO";
                    break;
                case Build.VERSION_CODES.ECLAIR_MR1:
                    os_name = "ECLAIR_MR1";
                    break;
                case Build.VERSION_CODES.ECLAIR_0_1:
                    os_name = "ECLAIR_0_1";
                    break;
                case Build.VERSION_CODES.ECLAIR:
                    os_name = "ECLAIR";
                    break;
                case Build.VERSION_CODES.DONUT:
                    os_name = "DONUT";
                    break;
                case Build.VERSION_CODES.CUPCAKE:
                    os_name = "CUPCAKE";
                    break;
                case Build.VERSION_CODES.BASE_1_1:
                    os_name = "BASE_1_1";
                    break;
                case Build.VERSION_CODES.BASE:
                    os_name = "BASE";
                    break;
                case Build.VERSION_CODES.CUR_DEVELOPMENT:
                    os_name = "CUR_DEVELOPMENT";
                    break;
                default:
                    os_name = "Unknown";
                }

                payload.put("_os", "Android");
                payload.put("_osvn", os_name);
                payload.put("_osv", Build.VERSION.RELEASE);

                payload.put("_dm", MetaData.getManufacturer());
                payload.put("_dl", MetaData.getModel());
                payload.put("_dv", Build.DEVICE);

                boolean optOutOn = Yi13nClient.getInstance().getBooleanConfig("optout_on");
                // _yoo is present only when opt-out is on; when it is off the key is simply
                // missing rather than "0".
                if (optOutOn)
                {
                    payload.put("_yoo","1");
                }
                String androidID = "";
                // A failure reading the Android ID leaves _andid as "" instead of aborting the
                // rest of the payload.
                try
                {
                    androidID =  getAndroidId();
                }
                catch(Exception e)
                {
                    
                }
                // The Android ID goes into the payload as its SHA-1 hex rather than the raw value.
                if(!StringUtils.isEmpty(androidID))
                {
                    androidID =  sha1Hex(androidID);
                }
                payload.put("_andid", androidID);
                
                // The OS name from the switch fills the Build/ slot, e.g. "... Build/KITKAT);" on
                // API 19; logDirect prefixes this string with "SMPL ".
                userAgent = "SampleMobile/1.0 (" + app_name + "; " + app_version + "); (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.PRODUCT + " Build/" + os_name + ");";
                
                // The default is Deflater.DEFAULT_COMPRESSION (-1). "comp_best" selects
                // BEST_COMPRESSION (9), "comp_fast" selects BEST_SPEED (1), and any other value
                // keeps the default.
                int compLevel = Deflater.DEFAULT_COMPRESSION;
                String userCompLevel = Yi13nClient.getInstance().getConfig("complev");
                if (userCompLevel != null)
                {
                    if (userCompLevel.equals("comp_best"))
                    {
                        compLevel = Deflater.BEST_COMPRESSION;
                    }
                    else if (userCompLevel.equals("comp_fast"))
                    {
                        compLevel = Deflater.BEST_SPEED;
                    }
                }
                
                // CompressingStream reads this level on each send, so it must be set before the
                // first compression in sendToYql.
                compressionLevel = compLevel;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the payload fields that can change between sends: carrier, network and connection
     * type, raw and hashed advertiser id, limit-ad-tracking flag, ads opt-out value, and the
     * hashed device id with its source. It runs before every send so each request carries current
     * values.
     */
    private static void addAdvertiserParams()
    {
        boolean debug = Yi13nClient.getInstance().debugLogging;

        try
        {
            MetaData.getInstance();

            // carrier info
            String carrier = MetaData.getNetworkOperatorName();
            String mccMnc =  MetaData.getNetworkOperator();

            // network info
            String networkType = MetaData.getNetworkTypeName();
            String connType =  MetaData.getConnectionType();
            
            String advertiserId = AdIdProvider.getAdId();

            String advertiserHashedId = "";
            // Without an ad id, _diaid is sent as "", which makes the X-YDI header fall back to
            // _di.
            if ( advertiserId != null && advertiserId.length() > 0 ) 
            {
                // hash the advertiser id
                advertiserHashedId = sha1Hex(advertiserId);
            }
            

            if ( debug )
            {
                Log.d("YI13N", "YI13N: got advertiser ID " + advertiserId + " from GP");
            }
            
            Yi13nClient.getInstance();
            // getDeviceId sets uuidSource as a side effect, so it must run before uuidSource is
            // read below.
            String deviceId = getDeviceId();

            synchronized (jsonLock) 
            {
                payload.put("_cr", carrier);
                payload.put("_mccmnc", mccMnc);
                payload.put("_nt", networkType);
                payload.put("_ct", connType);
                payload.put("_diaid", advertiserHashedId);
                payload.put("_diaidu", advertiserId);
                payload.put("_lat", AdIdProvider.isLimitAdTrackingEnabled() ? "1" : "0");
                MetaData.getInstance();
                payload.put("_aim", MetaData.getAdsOptoutValue());
                payload.put("_bcv0", "");
                if (deviceId != null)
                {
                    payload.put("_di", deviceId);
                    
                    if (!StringUtils.isEmpty(advertiserId))
                    {
                        // An available ad id changes only the reported source; _di still holds the
                        // hashed device identifier chosen above.
                        uuidSource = UuidSource.ADVERTISER_ID;
                    }
                    
                    payload.put("_uuidsrc", uuidSource - 1); // sent shifted down by one
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the shared HttpClient with HTTP/1.1, UTF-8, 60-second connect and read timeouts, a 16
     * KB socket buffer and Expect: 100-continue off. It registers https on 443 with strict
     * hostname checking and plain http on 80, pooled by a thread-safe connection manager.
     * clientReady is set last.
     */
    private static synchronized void initHttpClient()
    {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setSocketBufferSize(params, 16384);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        params.setIntParameter("http.connection.max-line-length", 8192);
        params.setBooleanParameter("http.protocol.expect-continue", false);
        
        schemeRegistry = new SchemeRegistry();

        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
        
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(hostnameVerifier);
        schemeRegistry.register(new Scheme("https", sslSocketFactory , 443));
        // This also makes strict hostname checking the process-wide default for
        // HttpsURLConnection, which is what logDirect uses.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(connManager, params);
        
        clientReady = true;
    }

    /**
     * Installs a TLS context with the platform's default key and trust managers as the
     * HttpsURLConnection socket factory; failures are only printed and the previous default stays.
     */
    private static synchronized void initSsl()
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends one batch synchronously and returns true only when the server answers 200. The message
     * is {"r": events, "bp": payload}, gzipped and Base64-encoded inside a YQL INSERT query. A
     * request exception is logged and yields false, and a JSONException before the request skips
     * sending and also returns false.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public final boolean sendToYql(JSONArray events)
    {
        boolean success = false;
        boolean debug = Yi13nClient.getInstance().debugLogging;
        boolean compressFlag = true;

        Yi13nClient yi13n = Yi13nClient.getInstance();
        if (yi13n == null || !yi13n.isInitialized())
        {
           if (debug)
           {
              Log.d("YI13N", "YI13N Error : dosend() is called before YI13N is initialized");
           }
           return success;
        }
        
        // Payload setup happens here instead of at construction because it needs the initialized
        // Yi13nClient for config, context and metadata.
        if (!initialized)
        {
            initPayload();
            initialized = true;
        }
        
        // Runs on every send, after initPayload, so changes in network or advertiser id reach each
        // batch.
        addAdvertiserParams();

        // fill out the message with events and other params
        JSONObject message = new JSONObject();
        try
        {
            message.put("r", events);
            String advertiserId = "";
            synchronized (jsonLock) 
            {
                message.put("bp", payload);
                // The raw advertiser id is captured now, so the B cookie cached at the end is
                // paired with the id that was current for this request.
                advertiserId = payload.getString("_diaidu");
            }

            String resultJsonStr = null;
            synchronized (jsonLock) 
            {
                try
                {
                    resultJsonStr = new String(message.toString().getBytes("UTF-8"), "UTF-8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    resultJsonStr = message.toString();
                }
            }

            if (debug) 
            {
                Log.d("YI13N", resultJsonStr);
            }

            // log the full payload
            if (debug)
            {
                try
                {
                    synchronized (jsonLock) 
                    {
                        Log.d("YI13N", "YI13N PAYLOAD: " + message.toString(3));
                    }
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
            }

            // gzip the data and encode it
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The JSON is gzipped at compressionLevel through a 4 KB buffer; closing the
                // buffered stream also finishes the gzip trailer, and only then are the bytes
                // Base64-encoded.
                BufferedOutputStream bufferedOut = new BufferedOutputStream(new CompressingStream(this, out, compressionLevel), 4096);
                bufferedOut.write(resultJsonStr.getBytes("UTF-8"));
                bufferedOut.close();
                resultJsonStr = Base64Encoder.encode(out.toByteArray());

                if (resultJsonStr.length() > 0)
                {
                    compressFlag = true;
                    if (debug)
                    {
                        Log.d("YI13N", "payload is now " + resultJsonStr);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If compression throws before the encoded text is assigned, the plain JSON is
                // sent and the yhlCompressed flag is left off the URL.
                compressFlag = false;
            }

            // one time init of HttpClient
            if (!clientReady)
            {
                initHttpClient();
            }
            
            // check to see if user has a devmode setting and update the host accordingly
            Yi13nClient yi13nClient = Yi13nClient.getInstance();
            String host = server.getEncodedAuthority();
            boolean yqlDiagnostics = yi13nClient.yqlDiagnostics;
            String devMode = yi13nClient.getConfig("devmode");
            
            if (devMode != null)
            {
                if (devMode.equals(DevMode.STAGING.toString()))
                {
                    host = server.getEncodedAuthority();
                }
                else if (devMode.equals(DevMode.DEBUG.toString()))
                {
                    host = server.getEncodedAuthority();
                }
                else if (devMode.equals(DevMode.MANUAL.toString()))
                {
                    host = yi13nClient.getConfig("__overridable_yql_server");
                    if (host == null || host.equals(""))
                    {
                        Log.d("YI13N", "Invalid setting for YI13N.OVERRIDABLE_YQL_SERVER.  Must be non-null and non-empty string.  Setting YQL destination as production.");
                        host = server.getEncodedAuthority();
                    }
                }
            }
            else
            {
                // Without a devmode config, yhlEnv reports the PROD name.
                devMode = DevMode.PROD.toString();
            }
            
            StringBuilder urlstr = new StringBuilder(256);
            // The useHttps flag alone decides between https and http.
            urlstr.append(Yi13nClient.getInstance().useHttps ? "https://" : "http://")
                  .append(host)
                  .append("/v1/public/yql?format=json");
                  
            if (yqlDiagnostics)
            {
                urlstr.append("&debug=true&diagnostics=true");
            }
            
            if (compressFlag)
            {
                urlstr.append("&yhlCompressed=true");
            }
            
            // yhlBTMS is the current time in milliseconds, taken when the URL is built rather than
            // when the batch was collected.
            urlstr.append("&yhlClient=app&yhlBTMS=")
                  .append(System.currentTimeMillis())
                  .append("&yhlURLEncoded=0");
            
            if (yi13nClient.debugLogging)
            {
                Log.d("YI13N", "yhlEnv: " + devMode);
            }
            
            urlstr.append("&yhlEnv=")
                  .append(devMode)
                  .append("&yhlVer=1")
                  .append("&cacheAsyncByDefault=true");
            
            String url = urlstr.toString();
            
            if (debug)
            {
                Log.d("YI13N", "YI13N sending to " + url);
            }
            
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("User-Agent", userAgent);
            
            String di;
            synchronized (jsonLock)
            {
                // X-YDI carries the hashed advertiser id when present and the hashed device id
                // otherwise.
                di = StringUtils.isEmpty(payload.optString("_diaid")) ? payload.optString("_di") : payload.optString("_diaid");
            }
            
            post.setHeader("X-YDI", di);
            
            // cookies
            List<String> cookieList = new ArrayList<String>();
            ConcurrentHashMap<String, String> curCookies = Yi13nClient.getInstance().cookies;
            if (curCookies != null)
            {
                for (Map.Entry<String, String> curCookie : curCookies.entrySet())
                {
                  cookieList.add(curCookie.getKey() + "=" + curCookie.getValue());
                }
            }
            
            String bcookieLocal = MetaData.getBcookie();
            if(StringUtils.isValidCookie(bcookieLocal))
            {
                cookieList.add("B=" + bcookieLocal);
            }
            
            MetaData.getInstance();
            String aoCookieToUse = MetaData.getEffectiveAocookie();
            
            if (!StringUtils.isEmpty(aoCookieToUse))
            {
                cookieList.add("AO=" + aoCookieToUse);
            }
            
            String cookieStr = StringUtils.join(cookieList, ';');
            
            if (!cookieStr.equals(""))
            {
                post.setHeader("Cookie", cookieStr);
                if (Yi13nClient.getInstance().debugLogging)
                {
                    Log.d("YI13N", "Set cookie header: " + cookieStr);
                }
            }
            
            // build the YQL insert query
            List<NameValuePair> postvars = new ArrayList<NameValuePair>(3);
            StringBuilder qstr = new StringBuilder(8192);
            // The encoded payload sits between the single quotes of an INSERT statement, and the
            // whole statement is sent as the form field q.
            qstr.append("INSERT INTO data.track2 (trackdata) VALUES ('").append(resultJsonStr).append("')");
            if (debug)
            {
                Log.d("YI13N", "QUERY: " + qstr.toString());
            }
            postvars.add(new BasicNameValuePair("q", qstr.toString()));
            
            String responseString = null;
            String newBCookie = "";
            try 
            {
                post.setEntity(new UrlEncodedFormEntity(postvars));
            
                // clear all stored cookies before this request
                HttpResponse response = null;
                // Holding the client's monitor makes clearing the cookie store and executing one
                // step, so cookies stored from earlier responses never ride along; this request's
                // cookies come only from the Cookie header built above.
                synchronized (httpClient)
                {
                    if (((DefaultHttpClient) httpClient).getCookieStore() != null)
                    {
                        ((DefaultHttpClient) httpClient).getCookieStore().clear();
                    }
                    response = httpClient.execute(post);
                }

                HttpEntity resEntity = response.getEntity();
            
                if (resEntity != null)
                {
                    responseString = EntityUtils.toString(resEntity);
                    if(debug) 
                    { 
                        Log.d("YI13N", responseString);
                    }
                }
            
                // determine a successfully response given the http status line
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
                {
                    success = true;
                }
                else
                {
                    success = false;
                }

                // cookies
                Header[] cookies = response.getAllHeaders();
                // If several Set-Cookie values name B, the last one read wins.
                for (Header cookieStruct : cookies)
                {
                    if(cookieStruct.getName().equals("Set-Cookie"))
                    {
                        List<HttpCookie> parsedCookies = HttpCookie.parse(cookieStruct.getValue());
                        for(HttpCookie curCookie : parsedCookies)
                        {
                            if(curCookie.getName().equals("B")) 
                            {
                                newBCookie = curCookie.getValue();
                                if(debug)
                                {
                                    Log.d("YI13N", "YI13N: found bcookie " + newBCookie);
                                }
                            }
                        }
                    }
                }
            } 
            catch (Exception exc)
            {
                Log.d("YI13N", "YI13N ERROR: Send to YQL Failed.  Dumping stack.");
                Log.d("YI13N", exc.toString());
            }
            
            
            // Diagnostics are reported only when a body was received. The results object under
            // query is forwarded with the request URL; a body without that shape is reported with
            // just the uri.
            if (yi13n.yqlDiagnostics && responseString != null)
            {
                JSONObject diagnostics = new JSONObject();
                try
                {
                    diagnostics.put("uri", url);
                    diagnostics.put("results", ((JSONObject) new JSONObject(responseString).get("query")).get("results"));
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                yi13n.diagnosticsNotifier.notifyChange(diagnostics.toString());
            }
            
            if (newBCookie != null && !isUnknown(newBCookie))
            {
                String cachedBcookie = MetaData.getBcookie();
                // A new B cookie whose first 13 characters match the cached one counts as the
                // same, and the cache is kept. Otherwise it replaces the cache together with the
                // advertiser id captured earlier.
                if (cachedBcookie != null && !isUnknown(cachedBcookie) && newBCookie.startsWith(cachedBcookie.substring(0, 13)))
                {
                   if (Yi13nClient.getInstance().debugLogging)
                   {
                       Log.d("YI13N", "The bcookie returned by YQL matches the one in cache. The cached one will be preserved");
                   }
                }
                else
                {
                    if (Yi13nClient.getInstance().debugLogging)
                    {
                        Log.d("YI13N", "YQLProxy: bcookie cached in file at the end of flush call. Bcookie : " + newBCookie + " Advertiser ID : " + advertiserId);
                    }
                    MetaData.setCookies(advertiserId, newBCookie);
                    
                    if (cachedBcookie != null && !isUnknown(cachedBcookie) && !newBCookie.startsWith(cachedBcookie.substring(0, 13)))
                    {
                       if (Yi13nClient.getInstance().debugLogging)
                       {
                           Log.d("YI13N", "YQLProxy Warning: bcookie generated locally and remotely are different. Locally generated Bcookie : " + cachedBcookie + " Remotely generated Bcookie :" + newBCookie);
                       }
                    }
                }
            }

        } // try
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return success;
    }
    
    /**
     * The flag is set before queuing so callers see a send in progress right away; the task clears
     * it when done, and a rejection clears it here. Returns true either way, so the result does
     * not report delivery.
     */
    public final boolean sendToYqlAsync(JSONArray events, ArrayList<Integer> ids)
    {
        setSending(true);
        
        try
        {
            executor.execute(new YqlSendTask(this, events, ids));
        }
        catch (RejectedExecutionException e)
        {
            if (Yi13nClient.getInstance().debugLogging)
            {
                Log.d("YI13N", "YI13N Error: sendToYQL is rejected because of RejectedExecutionException " + e.getMessage());
            }
            
            setSending(false);
        }
        return true;
    }
        
    /**
     * Adds a caller parameter to the shared payload, which every later batch and direct event
     * carries. Keys rejected by StringUtils.isValidKey are dropped without a message, and "outcm"
     * is refused with a log line.
     */
    public static void addParam(String key, String value)
    {
        if (StringUtils.isValidKey(key))
        {
            if (key != null && key.equals("outcm"))
            {
                Log.d("YI13N", "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
            }
            else
            {
                putParam(key, value);
            }
        }
    }
    
    public static void addIntParam(String key, Integer value)
    {
        if (StringUtils.isValidKey(key))
        {
            putParam(key, value);
        }
    }
    
    /**
     * Creates the payload if no send has done so yet; initPayload later keeps these entries. A key
     * that initPayload or addAdvertiserParams also writes is overwritten by them.
     */
    public static void putParam(String key, Object value)
    {
        if (payload == null)
        {

            synchronized (jsonLock) 
            {
                payload = new JSONObject();
            }
        }
        try
        {
            synchronized (jsonLock) 
            {
                payload.put(key, value);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike sendToYqlAsync, a RejectedExecutionException from execute is not caught and reaches
     * the caller.
     */
    public final void logDirectAsync(long siteId, EventPayload eP, int samplingPercentage, String bcookie, String host)
    {
        executor.execute(new LogDirectTask(this, siteId, eP, samplingPercentage, bcookie, host));
    }
    
    /**
     * Sends one event immediately as a GET to the /p path, with payload fields and the event's
     * page parameters as query parameters. Returns "" when sent with status 200 or skipped by
     * sampling, and an error text otherwise, which LogDirectTask uses to decide on retries.
     */
    public final String logDirect(long siteId, EventPayload eP, int samplingPercentage, String bCookie, String geoPrimaryHost)
    {
        StringBuilder errSt = new StringBuilder();
        long appsid = 0;
        core = Yi13nClient.getInstance();
        if (!core.isInitialized())
        {
            return "ERROR : YI13N NOT INITIALIZED";
        }

        if (!sslReady)
        {
           initSsl();
        }
        
        boolean debug = core.debugLogging;
        
        if(debug)
        {
            Log.d("YI13N", "logDirect: bcookie=" + bCookie);
        }
        
        // A missing bcookie returns an error without any request, which LogDirectTask counts as a
        // failed attempt.
        if(isUnknown(bCookie))
        {
            return "ERROR : BCOOKIE IS EMPTY";
        }
        
        int sampling = MetaData.getSamplingRate();
        if (debug)
        {
           Log.d("YI13N", "logDirect: sampling value=" + sampling );
        }
        // The event is sent only when the stored sampling value is below samplingPercentage. E.g.
        // with a stored value of 40, a rate of 30 skips and returns "", while a rate of 50 sends.
        if(sampling >= samplingPercentage)
        {
            return "";
        }

                
        // The payload is built only after the sampling check, so skipped events do no payload
        // work.
        if(!initialized)
        {
            initPayload();
            initialized = true;
        }
        
        addAdvertiserParams();

        long timeNow = System.currentTimeMillis();
        // t and _ts both carry seconds since the epoch, truncated to int.
        int epoch = (int)(timeNow / 1000);

        String geoHost = core.getConfig("__overridable_geo_server");
        if (geoHost == null || geoHost.equals(""))
        {
            geoHost = server.getEncodedAuthority();
        }

        Uri.Builder builder = new Uri.Builder();

        String httpScheme = core.useHttps ? "https" : "http";

        // A caller-given primary host wins over the __overridable_geo_server config, which in turn
        // wins over server's authority.
        if (!StringUtils.isEmpty(geoPrimaryHost))
        {
            builder.scheme(httpScheme).encodedAuthority(geoPrimaryHost).appendPath("p");
        }
        else
        {
            builder.scheme(httpScheme).encodedAuthority(geoHost).appendPath("p");
        }

        appsid = core.spaceId;
        
        // Site id 0 puts the app's space id in s; any other id goes in s, and the app's space id
        // goes in _appsid.
        if (siteId == 0)
        {
            builder.appendQueryParameter("s", Long.toString(appsid));
        }
        else
        {
            builder.appendQueryParameter("s", Long.toString(siteId));
            builder.appendQueryParameter("_appsid", Long.toString(appsid));
        }
        
        builder.appendQueryParameter("t", Integer.toString(epoch))
               .appendQueryParameter("_ts", Integer.toString(epoch));
        
        synchronized (jsonLock) 
        {
            // Every payload field becomes a query parameter except "outcm", which is logged and
            // skipped.
            Iterator<String> iter = payload.keys();
            
            while (iter.hasNext())
            {
                 String key = iter.next();
                 
                 if (key != null && key.equals("outcm"))
                 {
                     Log.d("YI13N", "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
                 }
                 else
                 {
                     try
                     {
                         builder.appendQueryParameter(key, payload.getString(key));
                     }
                     catch (JSONException e)
                     {
                         e.printStackTrace();
                     }
                 }
            }
        }
        
        // Event parameters come after the payload ones, so a key present in both appears twice in
        // the query.
        for(String key : eP.pageParams.params.keySet())
        {
            builder.appendQueryParameter(key, eP.pageParams.params.get(key).toString());
        }
         
        if(debug)
        {
            Log.d("YI13N", "logDirect: URL " + builder.build().toString());
        }
        
        // cookies
        List<String> cookieList = new ArrayList<String>();
        ConcurrentHashMap<String, String> curCookies = Yi13nClient.getInstance().cookies;
        if (curCookies != null)
        {
            for (Map.Entry<String, String> curCookie : curCookies.entrySet())
            {
              cookieList.add(curCookie.getKey() + "=" + curCookie.getValue());
            }
        }
        
        if (StringUtils.isValidCookie(bCookie))
        {
            cookieList.add("B=" + bCookie);
        }
        
        MetaData.getInstance();
        String aoCookieToUse = MetaData.getEffectiveAocookie();
        
        if (!StringUtils.isEmpty(aoCookieToUse))
        {
            cookieList.add("AO=" + aoCookieToUse);
        }
       
        HttpURLConnection urlConnection = null;
        Scanner scanner = null;
        
        try 
        {
            URL url =  new URL(builder.build().toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // userAgent was set by initPayload above; direct events add an "SMPL " prefix to it.
            urlConnection.setRequestProperty("User-Agent", "SMPL " + userAgent);
            
            // Same choice as in sendToYql: the hashed advertiser id when present, else the hashed
            // device id.
            String di = StringUtils.isEmpty(payload.optString("_diaid")) ? payload.optString("_di") : payload.optString("_diaid");
            
            urlConnection.setRequestProperty("X-YDI", di);
            
            String cookieStr = StringUtils.join(cookieList, ';');
            if (!cookieStr.equals(""))
            {
                urlConnection.setRequestProperty("Cookie", cookieStr);
                if (Yi13nClient.getInstance().debugLogging)
                {
                    Log.d("YI13N", "YI13N : logDirectEvent Set cookie header: " + cookieStr);
                }
            }
            
            // Starts the query
            urlConnection.connect();

            StringBuilder sb = new StringBuilder();
            // The body is read fully before the status is checked; for error statuses
            // getInputStream throws, so those end in the exception branch instead.
            scanner = new Scanner(urlConnection.getInputStream());
            
            while (scanner.hasNextLine()) 
            {
                sb.append(scanner.nextLine());
            }
            
            int response = urlConnection.getResponseCode();
            if(debug)
            {
                Log.d("YI13N", "logDirect response:" + sb);
            }
            if (response != HttpURLConnection.HTTP_OK)
            {
                // Failure - put it in error bucket
                errSt.append(" STATUS CODE : " + response);
            }
        }
        catch (Exception e) 
        {
            Log.d("YI13N", "YI13N ERROR: Send to geo.tracker.example Failed.  Dumping stack.");
            Log.d("YI13N", e.toString());
            // The exception text makes the result non-empty, so LogDirectTask retries.
            errSt.append(" EXCEPTION : " + e.toString());
        }
        finally 
        {
            // The connection and scanner are released whether the request succeeded or threw.
            if (urlConnection != null) 
            {
                urlConnection.disconnect();
            }
            if (scanner != null) 
            {
               scanner.close();
            }
            
        }

        return errSt.toString();
    }
    
    public static Tracker getInstance()
    {
        return instance;
    }

}

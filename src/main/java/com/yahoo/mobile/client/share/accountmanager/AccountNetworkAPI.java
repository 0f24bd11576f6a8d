/*
 * Sends account HTTP requests and gathers hashed device signals for login. collectSignals runs on
 * a background thread and publishes a JSON object of salted SHA-256 hashes, which getSignals
 * returns. Both lock the same instance, so a reader waits while a collection runs and sees null
 * until the first one finishes. httpGet and httpPostJson check the URL, read the whole response as
 * UTF-8, and turn transport failures into HttpConnException values whose status and sub-codes
 * match AccountErrors.mapErrorCode. requestGlobalSalt gets the salt through an ordered broadcast
 * that AccountDataReceiver answers. When no receiver supplies a salt, it generates a new one and
 * broadcasts it.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnInputStream;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.network.IHTTPConnector;
import com.yahoo.mobile.client.share.network.INetworkApi;
import com.yahoo.mobile.client.share.util.Base64;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Sends account HTTP requests and collects login signals.
 *
 * @hide
 */
public class AccountNetworkAPI {

    private static final String TAG = "AccountNetworkAPI";
    public Context context;

    /**
     * Holds request headers keyed by name. The ConcurrentHashMap allows access from several
     * threads at once but rejects null keys and values.
     */
    public static class LoginHeaders {
        public final AccountNetworkAPI owner;

        public Map<String, String> headers;

        LoginHeaders(final AccountNetworkAPI owner) {
            this.owner = owner;
            headers = new ConcurrentHashMap<String, String>();
        }
    }

    /**
     * Created once in the constructor, so it is never null on a constructed instance.
     */
    public LoginHeaders loginHeaders;

    public String sdkName;
    public String sdkVersion;
    public String appId;
    public String appVersion;

    /**
     * Passed into each HttpConnector. The constructor does not set it, so it is null until a
     * caller assigns it.
     */
    public INetworkApi networkApi;

    /**
     * Written only by the collectSignals thread while it holds this instance's lock. It stays null
     * until the first collection completes.
     */
    JSONObject signals;
    public final JSONObject getSignals() {
        synchronized (this) {
            return signals;
        }
    }

    public AccountNetworkAPI(Context appContext, String sdkName, String sdkVersion, String appId, String appVersion) {

        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for as long as this object lives.
        context = appContext.getApplicationContext();

        loginHeaders = new LoginHeaders(this);

        // Null identifiers become empty strings, so later code can use these fields without null
        // checks.
        this.sdkName = sdkName == null ? "" : sdkName;
        this.sdkVersion = sdkVersion == null ? "" : sdkVersion;
        this.appId = appId == null ? "" : appId;
        this.appVersion = appVersion == null ? "" : appVersion;
    }

    /**
     * Collect login signals.
     *
     * @param globalSalt Global salt.
     */
    public final void collectSignals(final String globalSalt) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as getSignals, so a reader sees the whole collection as one
                // step. Overlapping calls run one after another.
                synchronized (AccountNetworkAPI.this) {
                    final SignalsProducer prod = new SignalsProducer();
                    prod.context = context;

                    final WifiManager wifiManager = (WifiManager) prod.context.getSystemService(Context.WIFI_SERVICE);
                    final String macAddress = wifiManager != null ? wifiManager.getConnectionInfo().getMacAddress() : "";
                    // Each signal is built the same way: raw value plus globalSalt, then SHA-256,
                    // then Base64. The same device and salt always give the same strings, while a
                    // different salt gives unrelated ones.
                    final String mac = SignalsProducer.base64Encode(SignalsProducer.sha256(macAddress + globalSalt));
                    final String model = SignalsProducer.base64Encode(SignalsProducer.sha256(SignalsProducer.getDeviceDescriptor() + globalSalt));

                    final String androidId = Settings.Secure.getString(prod.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    final String serialNumber = SignalsProducer.getSerialNumber();
                    String deviceId = "";
                    // The telephony device id is read only when READ_PHONE_STATE is granted.
                    // Otherwise it stays empty, and the id hash rests on the Android id and serial
                    // alone.
                    if (prod.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        final TelephonyManager telephonyManager = (TelephonyManager) prod.context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            deviceId = telephonyManager.getDeviceId();
                        }
                    }
                    final String uniqueMobileId = SignalsProducer.base64Encode(SignalsProducer.sha256(androidId + serialNumber + deviceId + globalSalt));

                    // 13-byte device state: first byte is 1, bytes 9-12 hold the display width and height
                    byte[] deviceState = new byte[13];
                    deviceState[0] = 1;
                    final WindowManager windowManager = (WindowManager) prod.context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        final Display display = windowManager.getDefaultDisplay();
                        final int width = display.getWidth();
                        final int height = display.getHeight();
                        // Width and height are stored big-endian, two bytes each. Example: a
                        // 1080×1920 display gives bytes 9–12 of 0x04, 0x38, 0x07, 0x80, and bytes
                        // 1–8 stay zero.
                        deviceState[9] = (byte) (width >> 8);
                        deviceState[10] = (byte) width;
                        deviceState[11] = (byte) (height >> 8);
                        deviceState[12] = (byte) height;
                    } else {
                        // Without a window manager the whole state array is dropped, rather than
                        // sent with zero dimensions.
                        deviceState = null;
                    }
                    final String devstate = SignalsProducer.base64Encode(deviceState);

                    final JSONObject sdata = new JSONObject();
                    JSONHelper.put(sdata, "mac", mac);
                    JSONHelper.put(sdata, "uniqmobid", uniqueMobileId);
                    JSONHelper.put(sdata, "model", model);
                    JSONHelper.put(sdata, "devstate", devstate);

                    // The finished object replaces any earlier signals in one assignment, so
                    // readers never see a half-filled object.
                    signals = sdata;
                }
            }
        })).start();
    }

    private static class SignalsProducer {
        Context context;

        /**
         * Logs and returns null instead of throwing when SHA-256 or UTF-8 is unavailable.
         */
        static byte[] sha256(String rawData) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(rawData.getBytes("UTF-8"));
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.error(TAG, "Problems with MessageDigest.getInstance");
                }
            } catch (UnsupportedEncodingException e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.error(TAG, "Problems with rawData.getBytes");
                }
            }
            return null;
        }
        /**
         * On an encoding IOException, the error is logged and an empty string is returned.
         */
        static String base64Encode(byte[] data) {
            String emptyResult = "";
            try {
                return Base64.encode(data, 64);
            } catch (IOException e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.error(TAG, "Problems with generating y64-encoded string.");
                }
            }
            return emptyResult;
        }
        static String getSerialNumber() {
            String serialNumber = "";
            try {
                // SystemProperties is reached by reflection. Any failure, including a missing
                // class or method, leaves the serial as an empty string.
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialNumber = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.errorWithMessageAndStackTrace(TAG, "Error building serial", e);
                }
            }
            return serialNumber;
        }
        static String getDeviceDescriptor() {
            final String manufacturer = Build.MANUFACTURER;
            final String model = Build.MODEL;
            final String version = Build.VERSION.RELEASE;
            String value;
            // Avoids repeating the maker when the model name already starts with it. Example:
            // maker "Foo", model "Foo One" and release "9" give "Foo One9", while model "One"
            // gives "FooOne9".
            if (model != null && model.startsWith(manufacturer)) {
                value = model + version;
            } else {
                value = manufacturer + model + version;
            }
            return value;
        }
    }

    /* sending http requests */
    public final String httpGet(final String url, final String[] headers) throws HttpConnException {
        // The URL check runs before any connection is opened, and a failure surfaces as status
        // 2400.
        if (URLValidator.isTrustedUrl(url) == false)
            throw new HttpConnException(2400, "Input url is invalid.", null);

        InputStream is = null;
        try {
            String result = "";
            try {
                IHTTPConnector connector = new HttpConnector(context, networkApi, 30000, 30000);
                connector.enableErrorBodyLogging();
                is = connector.get(url, headers);
                Header slccHeader = connector.getHeader("X-Yahoo-SLCC");
                if (slccHeader != null) {
                    slccHeader.getValue();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads in 1 KB chunks until end of stream, with no size limit, then decodes the
                // whole body as UTF-8.
                for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
                    baos.write(buffer, 0, len);
                }

                result = new String(baos.toByteArray(), "UTF-8");
            } catch (HttpConnException e) {
                // Status 503 and 400 are not rethrown. The exception's response message becomes
                // the return value, so callers receive the error body as if the call had
                // succeeded. A 500 with sub-code 2 is rethrown with sub-code 4 and the
                // airplane-mode text; any other 500 gets sub-code 3.
                if (!(e.statusCode == 503 || e.statusCode == 400))
                    if (500 == e.statusCode) {
                        if (e.errorCode == 2) {
                            throw new HttpConnException(e.statusCode, context.getString(R$string.account_login_airplane_mode), 4);
                        }
                        else {
                            throw new HttpConnException(e.statusCode, context.getString(R$string.network_unavailable_error), 3);
                        }
                    } else {
                        throw e;
                    }
                result = e.responseMessage;
            } catch (ConnectTimeoutException e) {
                // Connect, read and socket failures all become status 500 with sub-code 2, which
                // mapErrorCode turns into the timeout code 2302. Other I/O errors get sub-code 6,
                // which maps to 2304.
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (SocketTimeoutException e) {
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (SocketException e) {
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (IOException e) {
                throw new HttpConnException(500, context.getString(R$string.account_login_general_error), 6);
            }
            return result;

        } finally {
            // The stream is closed on every path, including the rethrows above. A failing close is
            // ignored, so it cannot hide the real result or exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing, can't do anything, just continue.
                }
            }
        }
    }

    public final String httpPostJson(final String url, final String[] headers, final String postData) throws HttpConnException {
        if (URLValidator.isTrustedUrl(url) == false) {
            throw new HttpConnException(2400, "Input url is invalid.", null);
        }
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            String result = "";
            try {
                IHTTPConnector connector = new HttpConnector(context, networkApi, 30000, 30000);
                connector.enableErrorBodyLogging();
                // The body is sent as UTF-8 JSON, so postData must not be null.
                HttpConnInputStream cis = connector.post(url, headers,
                        "application/json", postData.getBytes("UTF-8"));
                is = cis;
                Header slccHeader = connector.getHeader("X-Yahoo-SLCC");
                if (slccHeader != null) {
                    slccHeader.getValue();
                }

                // A response whose Content-Type, in lower case, does not begin with
                // application/json is rejected as 2200. A missing header is accepted.
                Header contentTypeHeader = connector.getHeader("Content-Type");
                if (contentTypeHeader != null) {
                    String contentType = contentTypeHeader.getValue().toLowerCase();
                    if (contentType == null || contentType.indexOf("application/json") != 0) {
                        throw new HttpConnException(2200, null, 0);
                    }
                }

                bos = new ByteArrayOutputStream();
                is = new BufferedInputStream(cis);
                for (int len = is.read(); len != -1; len = is.read()) {
                    // Bytes are read one at a time, and the size is checked before each write. A
                    // response that grows past 262144 buffered bytes aborts with 2200 instead of
                    // filling memory.
                    if (bos.size() > 262144) {
                        throw new HttpConnException(2200, null, 0);
                    }
                    bos.write(len);
                }
                result = new String(bos.toByteArray(), "UTF-8");
            } catch (HttpConnException e) {
                // Same mapping as httpGet, with two additions. A 500 with sub-code 5 keeps
                // sub-code 5, which mapErrorCode maps to 2303. A non-500 failure caused by an SSL
                // handshake exception becomes status 2308, the date/time mismatch code.
                if (!(e.statusCode == 503 || e.statusCode == 400))
                    if (500 == e.statusCode) {
                        if (e.errorCode == 2) {
                            throw new HttpConnException(e.statusCode, context.getString(R$string.account_login_airplane_mode), 4);
                        }
                        else if (e.errorCode == 5) {
                            throw new HttpConnException(e.statusCode, context.getString(R$string.account_login_airplane_mode), 5);
                        }
                        else {
                            throw new HttpConnException(e.statusCode, context.getString(R$string.network_unavailable_error), 3);
                        }
                    } else if (e.getCause() instanceof SSLHandshakeException){
                        throw new HttpConnException(2308, null, 0);
                    } else {
                        throw e;
                    }
                result = e.responseMessage;
            } catch (ConnectTimeoutException e) {
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (SocketTimeoutException e) {
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (SocketException e) {
                throw new HttpConnException(500, context.getString(R$string.account_network_timeout), 2);
            } catch (IOException e) {
                throw new HttpConnException(500, context.getString(R$string.account_login_general_error), 6);
            }
            return result;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing. Can't do anything, just continue.
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // Do nothing. Can't do anything, just continue.
                }
            }
        }
    }

    /**
     * Starts an ordered broadcast asking other receivers for the global salt. AccountDataReceiver
     * adds its stored v2_salt when the request carries none, and stores the carried salt when it
     * differs from its own. The return value is null; the real work happens later in the result
     * receiver.
     */
    public final String requestGlobalSalt(final String globalSalt){// Receiver for result of request

        BroadcastReceiver resultReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // The result receiver runs after all other receivers. It acts only on a request
                // sent without a salt and does nothing for a request that carried one.
                if (Util.isEmpty(globalSalt)) { // if globalSalt is null or empty - it must mean we requested a new salt
                    // Retrieve extra data included in the intent
                    Bundle bundle = this.getResultExtras(true);
                    String global_salt = bundle.getString("global_salt");	
                    // No receiver knew a salt, so a random int is hashed and encoded into a new
                    // salt. Signals are collected with it, and it is broadcast again so other
                    // receivers store it. That second broadcast carries a salt, so it cannot
                    // recurse further.
                    if (Util.isEmpty(global_salt)) { // salt is still empty, generate a new one
                        String newGlobalSalt = SignalsProducer.base64Encode(SignalsProducer.sha256(Integer.toString(new SecureRandom().nextInt())));
                        AccountNetworkAPI.this.collectSignals(newGlobalSalt);
                        requestGlobalSalt(newGlobalSalt);
                    } else { // remote already knows the global salt, store it locally
                        final SharedPreferences prefs = AccountNetworkAPI.this.context.getSharedPreferences(Util.getPreferencesName(context), Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        // The salt from a receiver overwrites the local v2_salt, the same key
                        // AccountDataReceiver reads and writes.
                        editor.putString("v2_salt", global_salt); // store and overwrite the salt in cache
                        editor.commit();
                    }
                }
            }
        };	

        // send request
        Bundle bundle = new Bundle();
        if (!Util.isEmpty(globalSalt)) {  // if globalSalt is null or empty - it must mean we requested a new salt
            bundle.putString("global_salt", globalSalt);
        }
        Intent intent = new Intent("com.yahoo.android.account.globalsalt");
        // Only receivers holding the permission from Constants.getPermissionText can answer. The
        // bundle is the initial result extras, which each receiver may extend.
        context.sendOrderedBroadcast(intent, Constants.getPermissionText(context), resultReceiver, null, Activity.RESULT_OK, null, bundle);
        return null;
    }

}

package com.yahoo.mobile.client.share.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.util.AccountImageLoader;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicHeader;

/**
 * Common utils to share amongst classes.
 */
public class AccountUtils {

        private static Account[] getAccounts(AccountManager pAccountManager, Context pContext) {
            String accountType = Constants.getAccountType(pContext);
            return pAccountManager.getAccountsByType(accountType);
        }

        /**
         * Finds an account can go from YID to android account details
         * @param pContext Context
         * @param pIdentifier @NonNull YID, username or an Android Account name
         * @return Android Account object
         */
        public static Account findAccount(Context pContext, final String pIdentifier) {
            AccountManager accountManager = AccountManager.get(pContext);
            Account[] accounts = getAccounts(accountManager, pContext);
            // Returns null for no accounts of this type, or for a null or empty identifier.
            if(Util.isEmpty(accounts)
            || Util.isEmpty(pIdentifier)) {
                return null;
            }
            // For each account, yid is tried first, then username, then the account name. The
            // first account that matches on any of them is returned.
            for (Account account : accounts) {
                if(pIdentifier.equals(accountManager.getUserData(account, "yid"))
                || pIdentifier.equals(accountManager.getUserData(account, "username"))
                || pIdentifier.equals(account.name)) {
                    return account;
                }
            }
            
            return null;
        }

        /**
         * Finds an account by searching all accounts for the given id or username.
         * @param pContext {@link Context}
         * @param pYid YID
         * @param pUsername Username
         * @return {@link Account} the Android account
         */
        public static Account findAccountByIdOrUsername(Context pContext,
                                                        final String pYid,
                                                        final String pUsername) {
            AccountManager accountManager = AccountManager.get(pContext);
            Account[] accounts = getAccounts(accountManager, pContext);
            if(Util.isEmpty(accounts)) {
                return null;
            }
            for (Account account : accounts) {
                // Within each account, the username is checked before the yid. An empty pUsername
                // or pYid is ignored, so with both empty nothing matches and null is returned.
                if ((!Util.isEmpty(pUsername) && (pUsername.equals(account.name) || pUsername.equals(accountManager.getUserData(account, "username"))))
                || (!Util.isEmpty(pYid) && (pYid.equals(account.name) || pYid.equals(accountManager.getUserData(account, "yid"))))) {
                    return account;
                }
            }
            
            return null;
        }

        public static boolean isNetworkAvailable(Context pContext) {
            boolean connected = false;
            ConnectivityManager connectivity = (ConnectivityManager)
                    pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // A network that is still connecting also counts as available.
                if (info != null && info.isConnectedOrConnecting()) {
                    connected = true;
                }
            }

            return connected;
        }

        /**
         * Simple util to check if airplane mode is on.
         * @param pContext Context
         * @return True if in airplane mode
         * @return False otherwise
         */
        public static boolean isAirplaneModeOn(Context pContext) {
            return Settings.System.getInt(pContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }

        /**
         *
         * Rounds the corners for a given {@link Bitmap}
         * @param pBitmap The bitmap to round the corners of
         * @param pPixels The number of pixels in radius
         * @return The modified Bitmap
         */
        public static Bitmap roundCorners(Bitmap pBitmap, float pPixels) {
            Bitmap output = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(),
                                                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(rectF, pPixels, pPixels, paint);

            // SRC_IN keeps source pixels only where the white round rect was drawn, and leaves the
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pBitmap, rect, rect, paint);

            return output;
        }

        /**
         *
         * Crops an image to create a circular bitmap
         * @param pBitmap The bitmap to crop
         * @return The modified bitmap
         */
        public static Bitmap cropToCircle(Bitmap pBitmap) {
            Bitmap output = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(),
                                                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFFFFFFFF);
            // The centre and radius use integer division, and the radius comes from the width
            // only. For a 100x60 bitmap the circle has radius 50 at (50,30), so its top and bottom
            // are cut off.
            canvas.drawCircle(pBitmap.getWidth() / 2, pBitmap.getHeight() / 2,
                    pBitmap.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pBitmap, rect, rect, paint);

            return output;
        }

        /**
         *
         * Generates a {@link Bitmap} from a {@link Drawable}
         * @param pDrawable The {@link Drawable} to convert
         * @return The {@link Bitmap}
         */
        public static Bitmap drawableToBitmap(Drawable pDrawable) {
            Bitmap bitmap;

            if (pDrawable instanceof BitmapDrawable) {
                // Returns the drawable's own bitmap, not a copy.
                bitmap = ((BitmapDrawable)pDrawable).getBitmap();
            } else {
                // Handle other Drawables if necessary
                bitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(),
                                             pDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                pDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                pDrawable.draw(canvas);
            }

            return bitmap;
        }



        /**
         * Builds a human readable name from the properties available within this IAccount.
         *
         * - If both values are non empty -> "<Value1> <Value2>", each capitalized
         * - else if the second value is non empty -> the second value
         * - else if the first value is non empty -> the first value
         * - else username
         *
         * @return Returns a human readable name based on data loaded into the instance of IAccount
         */
        public static String getDisplayName(IAccount account) {
            // The two values come from getFirstName() and getLastName(), as the code reads them. If
            // only getLastName() is non-empty, it is returned unchanged, without capitalizing.
            String firstName = account.getFirstName();
            String displayName = account.getLastName();
            if (!Util.isEmpty(firstName) && !Util.isEmpty(displayName)) {
                displayName = String.format("%s %s", capitalizeName(firstName), capitalizeName(displayName));
            } else if (Util.isEmpty(displayName)) {
                if (!Util.isEmpty(firstName)) {
                    displayName = firstName;
                } else { //Last ditch default to username
                    displayName = account.getUsername();
                }
            }
            return displayName;
        }

        private static String capitalizeName(String pName) {
            if (!Util.isEmpty(pName)) {
                // Capitalizes the first char and lowercases the rest, e.g. "jOHN" -> "John".
                pName = pName.substring(0, 1).toUpperCase() + pName.substring(1).toLowerCase();
            }

            return pName;
        }
        
        /**
         * For an app, get it's app name.
         * @param pContext
         * @return the app's label, or null if its label resource is not found
         */
        public static CharSequence getAppLabel(Context pContext) {
            ApplicationInfo applicationInfo = pContext.getApplicationInfo();
            CharSequence result = null;
            
            final int labelRes = applicationInfo.labelRes;
            // A labelRes of 0 means the label is not a resource, so PackageManager supplies it.
            if (labelRes != 0) {
                try {
                    result = pContext.getString(labelRes);
                } catch (Resources.NotFoundException e) {
                    //do nothing
                }
            } else {
                result = pContext.getPackageManager().getApplicationLabel(applicationInfo);
            }
            
            return result;
        }

        // Do not append to eventName, treat it as read-only.
        public static void logEvent(final String eventName, boolean isCustomArea, EventParams pParams) {
            logEventWithLevel(eventName, isCustomArea, pParams, 0);
        }

        public static void logEventWithLevel(final String eventName,
                                             boolean isCustomArea,
                                             EventParams pParams,
                                             int logLevel) {

            try {
                // A non-null pParams is modified: the caller's object gains sdk_name and sdk_ver.
                if(pParams == null) {
                    pParams = new EventParams();
                }
                pParams.put("sdk_name", "asdk_android");
                pParams.put("sdk_ver", "4.0.0");
                YSNSnoopy.getInstance().trackEvent(eventName,isCustomArea,pParams,logLevel);
            } catch (Exception e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.errorWithMessageAndStackTrace("AccountUtils", "error logging event", e);
                }
            }
        }

        // Do not append to eventName, treat it as read-only.
        public static void logEventSimple(final String eventName) {
            logEventWithParams(eventName, new EventParams(),
                    2
            );
        }

        public static void logEventWithParams(final String eventName,
                EventParams pParams, int logDetailLevel) {
            // A null pParams throws NullPointerException here, which is caught and logged below.
            try {
                pParams.put("sdk_name", "asdk_android");
                pParams.put("sdk_ver", "4.0.0");
                YSNSnoopy.getInstance().trackScreenView(eventName, pParams, logDetailLevel);
            } catch (Exception e) {
                if (Log.level <= android.util.Log.ERROR) {
                    Log.errorWithMessageAndStackTrace("AccountUtils", "error logging event", e);
                }
            }
        }

        /**
         * Validates a cookie header
         * @param pCookie formatted like Set-Cookie header
         * @return true if cookie header is formatted correctly
         */
        public static boolean isValidCookieHeader(String pCookie) {
            if (!Util.isEmpty(pCookie)) {
                List<String> cookiesList = new ArrayList<String>();
                cookiesList.add(pCookie);

                URI uri;
                try {
                    // The cookie is validated against this fixed origin, so domain and path
                    // attributes must fit this host and path.
                    uri = new URI("https://login.example/auth/2.0/credentials");
                } catch (URISyntaxException e) {
                    return false;
                }

                int port = uri.getPort();
                // CookieOrigin needs a non-negative port. The URI has no explicit port, so
                // getPort() is -1 and 80 is used.
                if (port < 0) {
                    port = 80;
                }
                boolean uriIsSecure = URLUtil.isHttpsUrl(uri.toString());
                CookieOrigin origin = new CookieOrigin(uri.getHost(), port,
                        uri.getPath(), uriIsSecure);

                for (String cString : cookiesList) {
                    BasicHeader cHeader = new BasicHeader("Set-Cookie", cString);

                    CookieSpec cookieSpec = new BrowserCompatSpec();
                    
                    try {
                        List<Cookie> cookies = cookieSpec.parse(cHeader, origin);
                        // Only the first cookie in the header is checked. An empty parse result
                        // makes get(0) throw IndexOutOfBoundsException, which is not caught here.
                        Cookie cookie = cookies.get(0);

                        cookieSpec.validate(cookie, origin);

                        // A cookie that parses but has an empty value is rejected.
                        if (Util.isEmpty(cookie.getValue())) {
                            return false;
                        }
                    } catch (MalformedCookieException e) {
                        return false;
                    }
                }
                
                return true;
            } else {
                return false;
            }
        }
        
        /**
         * Executes an AsyncTask, correctly handling platform versions lower than 11
         * @param pTask {@link AsyncTask} to run
         * @param pParams Parameters for the task
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> pTask, T... pParams) {
            // From API 11, execute() runs tasks one at a time. The thread pool lets this task run
            // alongside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //API 11
                pTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pParams);
            } else {
                pTask.execute(pParams);
            }
        }

        public static Cookie parseCookie(String pName, String pCookie) {
            BasicClientCookie cookie = null;
            // Returns null when either argument is null or empty.
            if ((!Util.isEmpty(pName)) && (!Util.isEmpty(pCookie))) {
                // The first segment is the value. Attribute names keep their leading space, hence
                // contains() instead of equals(). Example: "abc; path=/; secure" gives value
                // "abc", path "/" and secure true.
                String[] cookieComponents = pCookie.split(";");
                String cookieValue = cookieComponents[0];
                cookie = new BasicClientCookie(pName, cookieValue);
                String[] avPair;
                for (int ii = 1; ii < cookieComponents.length; ii++) {
                    avPair = cookieComponents[ii].split("=", 2);
                    if (avPair[0].contains("expires")) {
                        try {
                            // An unparsable expiry date is logged and the cookie keeps no expiry.
                            cookie.setExpiryDate(DateUtils.parseDate(avPair[1]));
                        }
                        catch (DateParseException e) {
                            if (Log.level <= android.util.Log.ERROR) {
                                Log.errorWithMessageAndStackTrace("AccountUtils", "Error while parsing expiry date.", e);
                            }
                        }
                    }
                    if (avPair[0].contains("path")) {
                        cookie.setPath(avPair[1]);
                    }
                    if (avPair[0].contains("domain")) {
                        cookie.setDomain(avPair[1]);
                    }
                    if (avPair[0].contains("secure")) {
                        cookie.setSecure(true);
                    }
                }
            }
            return cookie;
        }

        public static void loadAccountImage(Context pContext, final String pAvatarUrl) {
            if(pAvatarUrl != null) {
                AccountImageLoader.getInstance(pContext).loadImage(Uri.parse(pAvatarUrl),
                        new ImageLoadOptions().modOptions);
            }
        }

        /**
         * Deletes an account's image when it is a file on the device.
         * @param pImageUri the image's uri; nothing happens without one
         */
        public static void deleteAccountImage(Context pContext, final String pImageUri) {
            // only an image the device holds as a file can be deleted
            if (!Util.isEmpty(pImageUri) && "file".equals(Uri.parse(pImageUri).getScheme())) {
                new java.io.File(Uri.parse(pImageUri).getPath()).delete();
            }
        }

        /**
         * Converts milliseconds to seconds.
         * @param pTimeInMilliseconds
         * @return time in seconds
         */
        public static long millisToSeconds(final long pTimeInMilliseconds) {
            // Truncates, e.g. 1999 ms -> 1 s.
            return pTimeInMilliseconds/1000;
        }

        /**
         * To identify a device across various accounts signed in on the same device
         * @param pContext
         * @return device identifier
         */
        public static String getDeviceId(Context pContext) {
            final StringBuilder deviceId = new StringBuilder();
            String serial = null;
            // The serial is left out when it is empty or "unknown". The id is then built from the
            // Android id alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD 
                    && !TextUtils.isEmpty(Build.SERIAL)) { // API 9
                if (!Build.SERIAL.equals("unknown")) {
                    serial = Build.SERIAL;
                }
            }

            if (Log.level <= android.util.Log.DEBUG) {
                Log.debug("AccountUtils", "Serial is " + serial);
            }
            if (serial != null) {
                deviceId.append(serial);
            }

            String androidId = Settings.Secure.getString(pContext.getContentResolver(),
                              Settings.Secure.ANDROID_ID);
            if (Log.level <= android.util.Log.DEBUG) {
                Log.debug("AccountUtils", "Android id is " + androidId);
            }
            // StringBuilder appends a null Android id as the text "null".
            deviceId.append(androidId);

            // sha1
            return sha1Hex(deviceId.toString());
        }

        /**
         * On any digest or encoding failure, the input is returned unhashed.
         */
        private static String sha1Hex(final String pData) {
            String result = pData;
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("SHA-1");
                md.update(pData.getBytes("UTF-8")); // Change this to "UTF-16" if needed
            } catch (Exception e) {
                if (Log.level <= android.util.Log.WARN) {
                    Log.warning("AccountUtils", e.getMessage());
                }
                return result;
            }
            byte[] digest = md.digest();
            Formatter formatter = new Formatter();
            for (byte b : digest) {
                // Each of the 20 SHA-1 bytes becomes two lowercase hex digits, giving 40 chars.
                formatter.format("%02x", b);
            }

            result = formatter.toString();
            formatter.close();
            return result;
        }

        /**
         * Util for gettting formatted device name.
         * @return the formatted device name
         */
        public static String getDeviceName() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Case-sensitive prefix check. Manufacturer "maker" with model "maker X1" gives "Maker
            // X1". With model "X1", the result is "Maker X1" built from both parts.
            if (model.startsWith(manufacturer)) {
                return capitalizeFirstChar(model);
            } else {
                return capitalizeFirstChar(manufacturer) + " " + model;
            }
        }
        
        /**
         * Util for capitalizing the first char of the given string
         * @param pHeading String
         * @return the capitalized String
         */
        private static String capitalizeFirstChar(final String pHeading) {
            if (pHeading == null || pHeading.length() == 0) {
                return "";
            }
            char first = pHeading.charAt(0);
            if (Character.isUpperCase(first)) {
                return pHeading;
            } else {
                return Character.toUpperCase(first) + pHeading.substring(1);
            }
        }

        /**
         * Utility to build cookie header combining the B cookie and synced cookies
         * @param pIdentifier An optional account identifier Android account Name or YID
         * @return Returns a cookie header with the AccountManager cookies and, if an
         *         identifier is given, the account's cookies
         */
        public static String getCookieHeader(Context c, final String pIdentifier) {
            com.yahoo.mobile.client.share.account.AccountManager acctMgr =
                    com.yahoo.mobile.client.share.account.AccountManager.getInstance(c);
            StringBuilder cookieHeader = new StringBuilder();
            // Each non-empty part is followed by the separator, in this order: B cookie, F cookie,
            // fsc, then the account cookies. Example: "a;b;".
            String bCookie = acctMgr.getBCookie();
            if (!Util.isEmpty(bCookie)) {
                cookieHeader.append(bCookie).append(Constants.separator);
            }

            String fcCookie = acctMgr.getFcCookie();
            if (!Util.isEmpty(fcCookie)) {
                cookieHeader.append(fcCookie).append(Constants.separator);
            }
            
            String fsc = acctMgr.getFscCookie();
            if (!Util.isEmpty(fsc)) {
                cookieHeader.append(fsc).append(Constants.separator);
            }

            if (!Util.isEmpty(pIdentifier)) {
                // Hands getAccount's result straight to buildAccountCookies, which dereferences
                // it.
                cookieHeader.append(buildAccountCookies(acctMgr.getAccount(pIdentifier)));
            }

            return cookieHeader.toString();
        }


        /**
         * Util to extract set-cookie header values
         * @param pAccount
         * @return formatted cookies
         */
        private static String buildAccountCookies(final IAccount pAccount) {
            StringBuilder authCookieHeader = new StringBuilder();

            // Y cookie
            String yCookie = pAccount.getYCookie();
            if (!Util.isEmpty(yCookie)) {
                yCookie = yCookie.substring(yCookie.indexOf("Y="), yCookie.indexOf(Constants.separator));
                authCookieHeader.append(yCookie.trim()).append(Constants.separator);
            }

            // T cookie
            String tCookie = pAccount.getTCookie();
            if (!Util.isEmpty(tCookie)) {
                tCookie = tCookie.substring(tCookie.indexOf("T="), tCookie.indexOf(Constants.separator));
                authCookieHeader.append(tCookie.trim()).append(Constants.separator);
            }

            // SSL cookie
            String sslCookie = pAccount.getSslCookie();
            int sslStart = Util.isEmpty(sslCookie) ? -1 : sslCookie.indexOf("SSL=");
            int sslEnd = sslStart < 0 ? -1 : sslCookie.indexOf(Constants.separator, sslStart);
            if (sslEnd >= 0) {
                sslCookie = sslCookie.substring(sslStart, sslEnd);
                authCookieHeader.append(sslCookie.trim()).append(Constants.separator);
            }

            return authCookieHeader.toString();
        }

        /**
         * Utility to build cookie header combining the B cookie and the account's cookies
         * @return Returns a cookie header with the account manager's B cookie and the
         *         account's cookies
         */
        public static String buildCookieHeader(
                IAccountManager iAccountManager, IAccount iAccount) {
            StringBuilder cookieHeader = new StringBuilder();
            String bCookie = iAccountManager.getBCookie();
            if (!Util.isEmpty(bCookie)) {
                cookieHeader.append(bCookie).append(Constants.separator);
            }
           
            // Unlike getCookieHeader, fc and fsc cookies are not included here.
            cookieHeader.append(buildAccountCookies(iAccount));
            return cookieHeader.toString();
        }

        /**
         * Collects the query parameters of a Uri into a map
         * @param pUri Uri
         * @return Map of parameter names to values
         */
        public static Map<String, String> getQueryParams(Uri pUri) {
            Map<String,String> result = new HashMap<String,String>();

            // Get all parameter names
            Set<String> params = pUri.getQueryParameterNames();
            //loop through the set to populate the map
            for (String paramName:params) {
                result.put(paramName,pUri.getQueryParameter(paramName));
            }
            return result;
        }

        public static boolean isMainThread() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        /**
         * Utility that builds a string array of key-value pairs from a map.
         * Any key-value pairs from the map that contain an empty or null key or value are ignored in the string array
         * @param pMap Map<key, value>
         * @return String array with keys followed by values
         */
        public static String[] toKeyValueArray(final Map<String, String> pMap) {
            String[] stringArray = null;
            if(Util.isEmpty(pMap)) {
                // A null or empty map gives an empty array, never null.
                stringArray = new String[] {};
            } else {
                List<String> keyValueList = new ArrayList<String>();
                String key;
                String value;

                Set<Map.Entry<String, String>> mapEntries = pMap.entrySet();
                // Pairs keep the map's iteration order. {"a":"1","b":""} -> ["a","1"].
                for(Map.Entry<String, String> mapEntry : mapEntries) {
                    key = mapEntry.getKey();
                    value = mapEntry.getValue();
                    if(Util.isEmpty(key) ||
                            Util.isEmpty(value)) {
                        continue;
                    }

                    keyValueList.add(key);
                    keyValueList.add(value);
                }

                stringArray = keyValueList.toArray(new String[keyValueList.size()]);
            }

            return stringArray;
        }
}

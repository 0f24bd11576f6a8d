package com.yahoo.mobile.client.android.oauth.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthException;
import net.oauth.OAuthProblemException;

import org.apache.http.impl.cookie.DateUtils;

/**
 * Keeps a millisecond offset between the server clock and the local clock, so OAuth timestamps can
 * be corrected when the local clock is wrong.
 */
public class OAuthTimeAdjuster {
    private static final String TAG = "OAuthTimeAdjuster";

    private static final String OAUTH_TIMESTAMP = "oauth_timestamp";
    private static final String TIMESTAMP_REFUSED = "timestamp_refused";

    private volatile long timeOffset;

    /**
     * The offset starts at zero, so timestamps use the raw local clock until an adjustment
     * succeeds.
     */
    private OAuthTimeAdjuster() {
        setTimeOffset(0);
    }

    public static OAuthTimeAdjuster create() {
        return new OAuthTimeAdjuster();
    }

    private void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

     /**
      * client use the serverTime as the departing point, to adjust the time offset.
      */
     private synchronized void adjustToServerTime(long serverTime) {
         long localTime = System.currentTimeMillis();

         // The offset is the server time minus the local time. For example, server 10,000 ms and
         // local 12,000 ms give -2,000, meaning the local clock runs 2 s ahead.
         long diff = serverTime - localTime;
         //update the offset
         setTimeOffset(diff);
     }

     /**
      * Adjust the time offset according to the Date provide by http header.
      * The formats accepted are those parsed by Apache HttpClient DateUtils.
      *
      * @param httpHeaderDate the value of the http Date header
      * @return whether we actually adjust the time offset
      */
     private synchronized boolean adjustAccordingToHttpHeaderDate(String httpHeaderDate) {
         boolean resp = false;

         if (null != httpHeaderDate) {
             Date d = null;
             // Any parse failure returns false and leaves the previous offset in place.
             try {
                 d = DateUtils.parseDate(httpHeaderDate);
             } catch (Throwable t) {
                 t.printStackTrace();
                 if (Log.level <= android.util.Log.ERROR) {
                     Log.e(TAG, "adjustAccordingToHttpHeaderDate  parsing string threw an exception. httpHeaderDate:" + httpHeaderDate);
                 }

                 return false;
             }
             // A null parse result also leaves the offset unchanged and returns false.
             if (null == d) {
                 if (Log.level <= android.util.Log.ERROR) {
                     Log.e(TAG, "adjustAccordingToHttpHeaderDate  parsing String returns a null. httpHeaderDate:" + httpHeaderDate);
                 }
             } else {
                 long serverDate = d.getTime();

                 //will update the time offset according to the server time
                 adjustToServerTime(serverDate);
                 resp = true;
             }

         } else {
             if (Log.level <= android.util.Log.ERROR) {
                 Log.e(TAG, "adjustAccordingToHttpHeaderDate  httpHeaderDate is null. httpHeaderDate:" + httpHeaderDate);
             }
         }

         return resp;
     }

     /**
      * Adjust the time offset according to the timestamp_refused oauth exception,
      * using the Date parameter carried by the exception.
      *
      * @param e the oauth exception
      * @return whether we actual adjusted the time
      */
     public final synchronized boolean adjustAccordingToOAuthException(OAuthException e) {
         boolean resp = false;
         // Only problem exceptions can carry the server's Date, so any other exception type is
         // ignored.
         if (!(e instanceof OAuthProblemException)) {
             if (Log.level <= android.util.Log.ERROR) {
                 Log.e(TAG, "adjustAccoridngToOAuthException  e is not an instance of OAuthProblemException, just return");
             }

             return resp;
         }

         OAuthProblemException oe = (OAuthProblemException) e;
         String msg = oe.getMessage();
         // The match is exact and case-sensitive; any other problem text leaves the offset alone.
         if (null == msg || !msg.equals(TIMESTAMP_REFUSED)) {
             if (Log.level <= android.util.Log.ERROR) {
                 Log.e(TAG, "adjustAccoridngToOAuthException  msg is not TIMESTAMP_REFUSED, just return.  msg:" + msg);
             }

             return resp;
         }

         Map<String, Object> paras = oe.getParameters();
         if (null == paras) {
             if (Log.level <= android.util.Log.ERROR) {
                 Log.e(TAG, "adjustAccoridngToOAuthException  paras is null, just return");
             }
             return resp;
         }

         // The server time is read from the "Date" parameter; it must be a String in an HTTP date
         // format.
         Object obj = paras.get("Date");
         if (null == obj || !(obj instanceof String)) {
             if (Log.level <= android.util.Log.ERROR) {
                 Log.e(TAG, "adjustAccoridngToOAuthException  cannot find Date in paras, or Date is not a String, just return");
             }

             return resp;
         }

         String httpHeaderDate = (String) obj;

         // The nested synchronized call is fine because Java monitors are reentrant on the same
         // instance.
         resp = adjustAccordingToHttpHeaderDate(httpHeaderDate);

         return resp;
     }

     /**
      * Add the oauth_timestamp parameter, in seconds since 00:00:00, 01/01/1970 UTC,
      * corrected by the time offset.
      *
      * @param paras the parameters to add to
      */
     public final void addTimestampParameter(Collection<Map.Entry<String, String>> paras) {
         long local = System.currentTimeMillis();

         // For example, local 1,000,000 ms plus an offset of -2,500 gives 997,500 ms.
         long calculated = local + timeOffset;

         // Integer division truncates, so 997,500 ms becomes 997 s.
         long oauth_timestamp = calculated / 1000;

         String oauth_timestamp_value = String.valueOf(oauth_timestamp);

         // paras must be modifiable, because the parameter is appended rather than replaced.
         paras.add(new OAuth.Parameter(OAUTH_TIMESTAMP, oauth_timestamp_value));
     }
}

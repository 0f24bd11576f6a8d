/*
 * Resolves the bcookie once the advertiser id is known and hands it to the callback. A cached
 * bcookie is reused only when the SHA-1 of the new id equals the saved hash. Otherwise a bcookie
 * is generated from the hashed id, or from the hashed device id when there is none, and passed to
 * the callback. It is then stored with the raw id through MetaData.
 */
package com.yahoo.uda.yi13n;

import android.util.Log;

final class BcookieCallback implements AdIdCallback
{
    final Tracker        outer;
    final CookieCallback callback;

    BcookieCallback(Tracker outer, CookieCallback callback)
    {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onResult(String aid)
    {
        String savedAid = MetaData.getAid();
        String hashedAid = "";
        // A null or empty id leaves hashedAid as "", so the cache check below matches only a saved
        // value that is also "".
        if (!StringUtils.isEmpty(aid))
        {
            hashedAid = Tracker.sha1Hex(aid);
        }
        
        if (hashedAid.equals(savedAid))
        {
            String tmpCookie = MetaData.getBcookie();
            if (tmpCookie != null && tmpCookie.length() > 0)
            {
                if (Yi13nClient.getInstance().debugLogging)
                {
                    Log.d("YI13N", "YQLProxy: getbcookie with callback called. Found cached bcookie " + tmpCookie);
                }
                
                if (callback != null)
                {
                    callback.onCookieReady(tmpCookie, null);
                }
                
                return;
            }
        }
        
        if (Yi13nClient.getInstance().debugLogging)
        {
           Log.d("YI13N", "YQLProxy: getbcookie with callback called. Advertiser id has changed");
        }
        
        // "no_sha_1" is what sha1Hex returns when hashing throws, so it takes the device-id path
        // just like an empty id.
        if (!StringUtils.isEmpty(hashedAid) && !"no_sha_1".equals(hashedAid))
        {
            Tracker.bcookie = StringUtils.generateBcookie(hashedAid);
        }
        else
        {
            Yi13nClient.getInstance();
            Tracker.bcookie = StringUtils.generateBcookie(Tracker.getDeviceId());
        }
        
        // The callback receives the generated value before the validity check, so it can get a
        // bcookie that is then not cached.
        if (callback != null)
        {
            callback.onCookieReady(Tracker.bcookie, null);
        }
        
        if (StringUtils.isValidCookie(Tracker.bcookie))
        {
            if (Yi13nClient.getInstance().debugLogging)
            {
                Log.d("YI13N", "YQLProxy: bcookie cached in file at the end of getBcookie call. Bcookie : " + Tracker.bcookie + " Advertiser ID : " + aid);
            }
                
            MetaData.setCookies(aid, Tracker.bcookie);
        }
    }
}

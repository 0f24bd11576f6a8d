/*
 * Stores a coupon id with a long timestamp and converts that pair to and from the text form
 * "couponId/timeStamp". The toString output is the format the nested parser reads back, so the two
 * must stay in step. parse runs the shared parser base, which hands the text to doParse.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.StringTokenizer;

public class ECOfflineCouponUsedInfo {

    private long timeStamp;
    private String couponId;

    public ECOfflineCouponUsedInfo(String couponId, long timeStamp) {
        this.couponId = couponId;
        this.timeStamp = timeStamp;
    }

    public static ECOfflineCouponUsedInfo parse(String jsonStr) {
        return (ECOfflineCouponUsedInfo) new ECOfflineCouponUsedInfo.Parser().parse(jsonStr);
    }

    public String getCouponId() {
        // A null id is replaced by the empty string and stored, so later calls and callers never
        // see null.
        if (couponId == null) {
            couponId = "";
        }
        return couponId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        // For example, id "A12" and time 1500 give "A12/1500".
        return couponId + "/" + timeStamp;
    }

    private static class Parser extends ECDataModelParser {
        // Reads the "couponId/timeStamp" form written by toString()
        @Override
        protected Object doParse(String jsonStr) {
            // The text is split on "/", and only the first two tokens are read; for example
            // "A12/1500" gives id "A12" and time 1500. Text with fewer than two tokens makes
            // nextToken throw NoSuchElementException.
            StringTokenizer st = new StringTokenizer(jsonStr, "/");
            ECOfflineCouponUsedInfo usedInfo = null;
            String couponId = st.nextToken();
            String timeStampStr = st.nextToken();
            if (couponId != null && timeStampStr != null) {
                usedInfo = new ECOfflineCouponUsedInfo(couponId,
                        Long.decode(timeStampStr).longValue());
            }
            return usedInfo;
        }

    }

}

/*
 * Holds one coupon's data: its validity period, the branch it belongs to, its notice window, and
 * whether it has been used. Validity and notice times are stored as epoch seconds. The calendar
 * accessors turn these seconds into Calendar objects. The notice accessors keep only the time of
 * day, placed on the current date. The validity accessors return the full instant, or null when
 * the stored value is 0.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ECO2OCoupon extends ECDataModel {

    public String couponId;
    public String couponNumber;
    public String couponTitle;
    public String barCode;
    public String imgSrc;
    public int couponUsage;
    public String discount;
    public String desc;
    public List<String> custData;
    public String custType;
    public long validStartTime;
    public long validEndTime;
    public String branchId;
    public String branchName;
    public double branchLatitude;
    public double branchLongitude;

    // notify time, in seconds
    public long noticeStartTime;
    public long noticeEndTime;
    public int noticeRadius;
    public String noticeMsg;
    public float distance;
    public String storeName;
    public String storeicon;

    public long usedTimestamp;
    public boolean isUsed;
    public String barFormat;

    public String storeId;
    public List<String> branchIds;

    public String contactPhone;

    /**
     * Builds today's date with the time of day taken from noticeStartTime, in the default time
     * zone. A value of 0 means midnight. For example, 3600 is 01:00 UTC, which shows as 09:00 in a
     * UTC+8 zone.
     */
    @JsonIgnore
    public Calendar getNotifyStartCalendar() {
        Calendar time;
        Calendar tCalendar = Calendar.getInstance();
        if (noticeStartTime == 0) {
            tCalendar.set(Calendar.HOUR_OF_DAY, 0);
            tCalendar.set(Calendar.MINUTE, 0);
            tCalendar.set(Calendar.SECOND, 0);
        }else{
            long millis = Long.valueOf(noticeStartTime) * 1000;
            time = Calendar.getInstance();
            time.setTimeInMillis(millis);
            tCalendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            tCalendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            tCalendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
        }

        return tCalendar;
    }

    /**
     * Same approach as the start calendar, but a value of 0 means 23:59:59 today, so an unset
     * window covers the whole day.
     */
    @JsonIgnore
    public Calendar getNotifyEndCalendar() {
        Calendar time;
        Calendar tCalendar = Calendar.getInstance();
        if (noticeEndTime == 0) {
            tCalendar.set(Calendar.HOUR_OF_DAY, 23);
            tCalendar.set(Calendar.MINUTE, 59);
            tCalendar.set(Calendar.SECOND, 59);
        }else{
            long millis = Long.valueOf(noticeEndTime) * 1000;
            time = Calendar.getInstance();
            time.setTimeInMillis(millis);
            tCalendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            tCalendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            tCalendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
        }
        return tCalendar;
    }

    /**
     * A value of 0 means no start and returns null. Any other value is converted from seconds to
     * milliseconds, so 1000 becomes the instant 1,000,000 ms after the epoch.
     */
    @JsonIgnore
    public Calendar getValidStartCalendar() {
        Calendar tCalendar;
        if(validStartTime == 0){
            tCalendar = null;
        }else{
            long millis = validStartTime * 1000;
            tCalendar = Calendar.getInstance();
            tCalendar.setTimeInMillis(millis);
        }
        return tCalendar;
    }

    /**
     * Mirrors getValidStartCalendar. Callers must handle null when validEndTime is 0.
     */
    @JsonIgnore
    public Calendar getValidEndCalendar() {
        Calendar tCalendar;
        if(validEndTime == 0){
            tCalendar = null;
        }else{
            long millis = validEndTime * 1000;
            tCalendar = Calendar.getInstance();
            tCalendar.setTimeInMillis(millis);
        }
        return tCalendar;
    }

}

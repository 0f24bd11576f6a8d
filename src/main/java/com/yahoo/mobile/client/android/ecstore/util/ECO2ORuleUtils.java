/*
 * Turns the fields of a shared ECO2ORule, which are held as strings, into numbers with units:
 * minutes become milliseconds, kilometres become meters, and epoch seconds become an hour and
 * minute of the local day. Each getter reads the static rule at call time. If no rule is set or
 * its field fails to parse, the getter falls back to a fixed default and reports the failure
 * silently to the crash manager. getSnoozeInterval combines two of these getters to clamp the
 * stored snooze preference, and getRadiusOptions builds its choices from getMaxRadius, so setRule
 * must run before their results reflect server values.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import com.yahoo.mobile.client.android.ecstore.models.ECO2ORule;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

public class ECO2ORuleUtils {

    /**
     * Shared by every getter and null until setRule runs; while it is null, all getters return
     * their defaults. Nothing is cached, so replacing it takes effect on the next call.
     */
    private static ECO2ORule rule;

    public static void setRule(ECO2ORule rule) {
        ECO2ORuleUtils.rule = rule;
    }

    public static long getSnoozeInterval() {

        long interval = PreferenceUtils.getSnoozeInterval();

        // Clamps the stored preference into the range from getLocFreq to getSnoozeMax and writes
        // any clamped value back. The lower bound is checked first, so if the location frequency
        // exceeds the snooze maximum, the result is the frequency. Example with defaults: a stored
        // 60000 ms is raised to 300000 ms and saved.
        if (interval < getLocFreq()) {

            interval = getLocFreq();
            saveSnoozeInterval(interval);

        } else if (interval > getSnoozeMax()) {

            interval = getSnoozeMax();
            saveSnoozeInterval(interval);
        }

        return interval;
    }

    public static void saveSnoozeInterval(long interval) {

        // Skips the preference write when the value is unchanged.
        if (interval != PreferenceUtils.getSnoozeInterval()) {
            PreferenceUtils.setSnoozeInterval(interval);
        }
    }

    public static long getSnoozeMax() {

        long snoozeMax =  (60 * 60 * 1000) / 2; //default to half hour

        if (rule != null) {
            try {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                // which leaves the half-hour default in place. The product below is computed in
                // long, so "45" becomes 2700000 ms.
                snoozeMax = Integer.parseInt(rule.snoozeMax);

                snoozeMax = snoozeMax * 60 * 1000; // from minutes to millisecond
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return snoozeMax;
    }

    public static long getLocFreq() {

        long minLocFreq = 5 * 60 * 1000; //default to five minutes

        if (rule != null) {
            try {
                // Same pattern: "10" becomes 600000 ms, and a bad value keeps five minutes.
                minLocFreq = Integer.parseInt(rule.locFreq);

                minLocFreq = minLocFreq * 60 * 1000; // from minutes to millisecond
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return minLocFreq;
    }

    public static long getTimeIncrement() {

        long timeIncrement = 5 * 60 * 1000; //default to five minutes

        if (rule != null) {
            try {
                // The rule value is in minutes, as for the snooze fields.
                timeIncrement = Integer.parseInt(rule.timeInc);

                timeIncrement = timeIncrement * 60 * 1000; // from minutes to millisecond
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return timeIncrement;
    }

    /**
     * radius in meter
     */
    public static int getMaxRadius() {

        int radius = 5000; //default to 5km

        if (rule != null) {
            try {
                // The rule value is in kilometres, so "3" yields 3000 meters.
                radius = Integer.parseInt(rule.maxRadius);
                radius = radius * 1000; // switch to meter from KM.
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return radius;
    }

    public static int getDistanceUpdateRadius() {

        int radius = 2500;

        if (rule != null) {
            try {
                // distanceUpdate is a percentage of the max radius
                radius = Math.min(getMaxRadius() * Integer.parseInt(rule.distanceUpdate) / 100, getMaxRadius());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return radius;
    }

    public static int getDefaultRadius() {

        int radius = 1000; //default to 1km

        if (rule != null) {
            try {
                radius = Integer.parseInt(rule.radiusDefault);
                radius = radius * 1000; // switch to meter from KM.
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return radius;

    }

    public static int getExpRadius() {

        int radius = 1000; //default to 1km

        if (rule != null) {
            try {
                radius = Integer.parseInt(rule.expRadius);
                radius = radius * 1000; // switch to meter from KM.
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return radius;
    }

    public static int getHourlyMax() {

        int hourlyMax = 3; //default to 3

        if (rule != null) {
            try {
                // Taken as a plain count, with no unit conversion.
                hourlyMax = Integer.parseInt(rule.hourlyMax);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return hourlyMax;
    }

    public static int getDailyMax() {

        int dailyMax = 8; //default to 8

        if (rule != null) {
            try {
                dailyMax = Integer.parseInt(rule.dailyMax);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return dailyMax;
    }

    public static float getMovingSpeedMax() {

        float movingSpeedMax = 5f; //default to 5

        if (rule != null) {
            try {
                // Parsed as an integer, so a fractional text such as "4.5" fails and the default 5
                // is kept.
                movingSpeedMax = Integer.parseInt(rule.wspeedMax);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return movingSpeedMax;
    }


    public static int getUpdateStartHour(){

        int hour = 0; //default to mid night

        if (rule != null) {
            try {
                // updateStartTime is in epoch seconds, and only its time of day is used, read in
                // the device's default time zone by Calendar.getInstance. Example: "3600" is 01:00
                // UTC, so a device set to UTC+8 gets hour 9.
                long startTime = Long.parseLong(rule.updateStartTime) * 1000;

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startTime);

                hour = c.get(Calendar.HOUR_OF_DAY);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return hour;

    }

    public static int getUpdateStartMinute(){

        int minute = 0; //default to mid night

        if (rule != null) {
            try {
                // Same conversion as getUpdateStartHour, but the minute field is read instead.
                long startTime = Long.parseLong(rule.updateStartTime) * 1000;

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startTime);

                minute = c.get(Calendar.MINUTE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return minute;

    }


    public static int getUpdateEndHour(){

        int hour = 5; //default to early morning

        if (rule != null) {
            try {
                // The end time follows the same epoch-seconds rule, and its date part is
                // discarded.
                long endTime = Long.parseLong(rule.updateEndTime) * 1000;

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(endTime);

                hour = c.get(Calendar.HOUR_OF_DAY);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return hour;

    }

    public static int getUpdateEndMinute(){

        int minute = 0; //default to mid night

        if (rule != null) {
            try {
                long endTime = Long.parseLong(rule.updateEndTime) * 1000;

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(endTime);

                minute = c.get(Calendar.MINUTE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }

        return minute;

    }

    public static Set<Integer> getRadiusOptions() {

        // TreeSet keeps the options sorted ascending and drops duplicates. With maxRadius 5000 the
        // set is {1000, 1250, 2500, 5000}; with 4000 the quarter equals 1000, leaving {1000, 2000,
        // 4000}.
        Set<Integer> radiusOptions = new TreeSet<Integer>();

        int maxRadius = getMaxRadius();

        radiusOptions.add(1000);
        radiusOptions.add(Math.round(maxRadius * 0.25f));
        radiusOptions.add(Math.round(maxRadius * 0.5f));
        radiusOptions.add(maxRadius);

        return radiusOptions;

    }


}

/*
 * Adjusts the per-source weights the stream framework uses to mix sources. Each time a source is
 * fetched, onSourceFetched either cuts its stored weight by ten percent or records the current
 * time in private SharedPreferences. computeWeights then returns a copy of the weights in which
 * reminder-style sources seen within the last day, and sources flagged busy by adjustWeight, are
 * set to zero. adjustWeight inspects a source's queue in the data store and either zeroes its
 * stored weight or marks it busy for the next computeWeights call; clear drops pending busy flags.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamDataQueue;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamDataStore;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamWeightingAdjuster;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamWeightingConfig;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ECStreamWeightingAdjuster extends StreamWeightingAdjuster {
    private static String logTag = ECStreamWeightingAdjuster.class.getSimpleName();

    /**
     * One day, 86,400,000 ms; a recorded appearance suppresses its source until this much time has
     * passed.
     */
    private final long appearWindowMillis =
            TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    private static final String PREFS_NAME = "ECStreamWeightingAdjuster";
    private static final String PREFS_KEY_SURPRISE_DEAL_LAST_APPEAR_TIME = "PREFS_KEY_SURPRISE_DEAL_LAST_APPEAR_TIME";
    private static final String PREFS_KEY_LOGIN_REMINDER_LAST_APPEAR_TIME = "PREFS_KEY_LOGIN_REMINDER_LAST_APPEAR_TIME";
    private static final String PREFS_KEY_PERSONAL_REMINDER_LAST_APPEAR_TIME = "PREFS_KEY_PERSONAL_REMINDER_LAST_APPEAR_TIME";

    /**
     * Holds the last-appearance timestamps, so the one-day suppression carries across app
     * restarts.
     */
    SharedPreferences prefs;

    /**
     * Sources found fetching with an empty queue; each entry zeroes that source in the next
     * computeWeights result and is then removed, one occurrence per call.
     */
    ArrayList<StreamSourceType> busyTypes;

    public ECStreamWeightingAdjuster(Context context, StreamWeightingConfig config) {
        super(config);

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        busyTypes = new ArrayList<StreamSourceType>();
    }

    /** Forgets which types were still fetching, as when the stream starts over. */
    public final void clear() {
        busyTypes.clear();
    }

    @Override
    public final void onSourceFetched(StreamSourceType type) {
        // Surprise deals and the two reminder types record the current time with apply(), an
        // asynchronous write; the four promotion-style types lose weight instead; other types are
        // ignored.
        switch(type) {
            case SURPRISE_DEAL:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(PREFS_KEY_SURPRISE_DEAL_LAST_APPEAR_TIME, System.currentTimeMillis());
                editor.apply();
                break;
            case MARKET_PROMOTION:
                decayWeight(type);
                break;
            case TOP_TEN_POPULAR_FROM_FAVORITE_STORE:
                decayWeight(type);
                break;
            case TOP_TEN_POPULAR_FROM_FAVORITE_CATEGORY:
                decayWeight(type);
                break;
            case E_COUPON:
                decayWeight(type);
                break;
            case LOGIN_REMINDER: {
                SharedPreferences.Editor loginReminderEditor = prefs.edit();
                loginReminderEditor.putLong(PREFS_KEY_LOGIN_REMINDER_LAST_APPEAR_TIME, System.currentTimeMillis());
                loginReminderEditor.apply();
            }
                break;
            case PERSONALIZATION_REMINDER: {
                SharedPreferences.Editor personalReminderEditor = prefs.edit();
                personalReminderEditor.putLong(PREFS_KEY_PERSONAL_REMINDER_LAST_APPEAR_TIME, System.currentTimeMillis());
                personalReminderEditor.apply();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Changes the stored weight, not a copy, so repeated fetches compound: 1.0 becomes 0.9, then
     * 0.81, then about 0.73. The type must already have an entry, since the value is unboxed into
     * a float.
     */
    private void decayWeight(StreamSourceType type) {
        float weight = weights.get(type);
        weight *= 0.9f;
        weights.put(type, weight);
    }

    @Override
    public final HashMap<StreamSourceType, Float> computeWeights() {
        // Works on a shallow clone so the zeroes below apply only to this result and the stored
        // weights stay untouched for later calls.
        HashMap<StreamSourceType, Float> newWeights = (HashMap<StreamSourceType, Float>) weights.clone();

        // suppress the surprise deal while its last appearance is still within the window
        long surpriseDealAppearTime = prefs.getLong(PREFS_KEY_SURPRISE_DEAL_LAST_APPEAR_TIME, -1);
        // -1 is the default when no time has been recorded, meaning no suppression.
        if (surpriseDealAppearTime != -1) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: recorded at T and checked at T plus 23 hours gives weight 0; checked at T
            // plus 25 hours, the key is removed instead, so later calls skip this check until a
            // new fetch records a time.
            if (currentTime < surpriseDealAppearTime + appearWindowMillis) {
                // The surprise deal is zeroed only when isProduction() returns true; otherwise it
                // keeps its weight inside the window.
                if(ECStoreApplication.isProduction()) {
                    newWeights.put(StreamSourceType.SURPRISE_DEAL, 0.0f);
                }
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(PREFS_KEY_SURPRISE_DEAL_LAST_APPEAR_TIME);
                // commit() writes synchronously, unlike the apply() used when recording.
                editor.commit();
            }
        }

        // suppress the login reminder while its last appearance is still within the window
        long loginReminderAppearTime = prefs.getLong(PREFS_KEY_LOGIN_REMINDER_LAST_APPEAR_TIME, -1);
        if (loginReminderAppearTime != -1) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime < loginReminderAppearTime + appearWindowMillis) {
                newWeights.put(StreamSourceType.LOGIN_REMINDER, 0.0f);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(PREFS_KEY_LOGIN_REMINDER_LAST_APPEAR_TIME);
                editor.commit();
            }
        }

        // suppress the personalization reminder while its last appearance is still within the window
        long personalReminderAppearTime = prefs.getLong(PREFS_KEY_PERSONAL_REMINDER_LAST_APPEAR_TIME, -1);
        if (personalReminderAppearTime != -1) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime < personalReminderAppearTime + appearWindowMillis) {
                newWeights.put(StreamSourceType.PERSONALIZATION_REMINDER, 0.0f);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(PREFS_KEY_PERSONAL_REMINDER_LAST_APPEAR_TIME);
                editor.commit();
            }
        }

        // if some job is busy and have not finished, we need to set it to 0.
        for(StreamSourceType type : newWeights.keySet()) {
            if(busyTypes.contains(type)) {
                newWeights.put(type, 0.0f);
                ECLog.d(logTag, "Set the " + type + " to 0 temporarily");
                busyTypes.remove(type);
            }
        }

        return newWeights;
    }

    @Override
    public final void adjustWeight(StreamDataStore store, StreamSourceType type) {
        StreamDataQueue queue = store.queues.get(type);
        // -1 means unknown; a missing queue, or a batchSize of -1, leaves one of these at -1, so
        // neither branch below fires.
        int remaining = -1;
        int size = -1;

        if (queue != null) {
            size = queue.size();
        }

        queue = store.queues.get(type);
        if (queue != null) {
            int total = queue.threshold + queue.size();
            int batchSize = queue.batchSize;
            int capacity = queue.capacity;
            if (batchSize != -1) {
                // Example: threshold 10, size 0, capacity 5 and batchSize 5 give total 10 and
                // remaining 5 - (10 - 5) = 0; with threshold 2, remaining is 5 - (2 - 5) = 8.
                // Negative results clamp to 0.
                remaining = batchSize - (total - capacity);
                if (remaining < 0) {
                    remaining = 0;
                }
            }
        }

        // if there is no items
        if(size == 0 && remaining == 0) {
            ECLog.d(logTag, "Set type :" + type + "'s weighting to 0 in weighting map");
            weights.put(type, 0.0f);
        }
        // else we found a job is fetching
        else if(size == 0 && remaining > 0) {
            ECLog.d(logTag, "Found type " + type + " is fetching, put it into busy status");
            busyTypes.add(type);
        }
    }
}

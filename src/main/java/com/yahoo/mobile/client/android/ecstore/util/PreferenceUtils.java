/*
 * Persists the app's small state in Android SharedPreferences: the default preference file plus
 * named files, each opened once through getPreferences and then reused from a map. Most methods
 * are getter and setter pairs on one key. Lists are stored as comma-joined strings and maps are
 * encoded through MapUtils. Caches store a payload string next to a timestamp, and the getter
 * checks the timestamp's age before parsing the payload. Some caches count in seconds and others
 * in milliseconds, so a writer and its reader must agree on the unit. migrate moves pre-version
 * settings from the default file into "app_setting" and records a version number in "app_version";
 * until it has run, the "app_setting" getters fall back to their defaults.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECBarcodeStore;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchCategories;
import com.yahoo.mobile.client.android.ecstore.models.ECMainCategoryPhotoGrid;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBannerCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECSystemNotification;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static. Every accessor gets its Context from ECStoreApplication.getAppContext(),
 * so they can only be used once the application object exists. Every write goes through
 * Editor.apply, which updates the in-memory values at once and writes to disk in the background.
 */
public class PreferenceUtils {

    /**
     * Scratch progress of one surprise deal. It is stored per product id by name() in the
     * "pref_surprise_deal_status" map and read back with valueOf, so renaming a constant makes
     * values already saved unreadable.
     */
    public static enum SurpriseDealScratchStatus {
        SCRATCH_NONE, SCRATCH_PARTIAL, SCRATCH_ALL
    }

    /**
     * Each constant carries the preference key under which its acknowledgement is stored in
     * "app_reminder_acknowledged". toString returns that key, so changing a string leaves the old
     * stored flag behind and resets the reminder.
     */
    public static enum ReminderType {
        IMAGE_SEARCH_TUTORIAL("pref_image_search_tutorial"),
        ITEMPAGE_IMAGE_REMINDER_ACKNOWLEDGED("pref_itempage_image_reminder_acknowledged"),
        NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT("pref_never_reminder_add_to_favorite_store_and_shortcut");

        /**
         * The key string that toString returns and that setReminderAcknowledged and
         * isReminderAcknowledged use as the preference key.
         */
        final String value;

        ReminderType(String s) {
            value = s;
        }

        @Override
        public final String toString() {
            return value;
        }
    }

    /**
     * Opened preference files, keyed by file name. It is a concurrent map so that callers on
     * different threads can look files up and add them without locking.
     */
    private static Map<String, SharedPreferences> preferencesCache = new ConcurrentHashMap<String, SharedPreferences>();

    // default shared preferences
    private static SharedPreferences defaultPreferences = null;

    /**
     * Lazily opens the default preference file, using double-checked locking on
     * SharedPreferences.class. Only the first caller's context is used, and later calls return the
     * stored instance whatever context they pass.
     */
    private static SharedPreferences getDefaultPreferences(Context context) {
        if (null == defaultPreferences) {
            synchronized (SharedPreferences.class) {
                if (null == defaultPreferences) {
                    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                }
            }
        }
        return defaultPreferences;
    }

    /**
     * Opens the named file in MODE_PRIVATE on first use and returns the cached instance after
     * that. The containsKey and put calls are separate steps, so two threads that arrive first
     * together may each open the file, and the later put wins.
     */
    private static SharedPreferences getPreferences(String name) {
        Context context = ECStoreApplication.getAppContext();
        if (!preferencesCache.containsKey(name)) {
            SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name, preferences);
        }

        return preferencesCache.get(name);
    }

    // Migrate old preferences up to preference version 2

    public static void migrate() {
        SharedPreferences preferences = null;
        int oldVersionNumber = 0;

        // This is the version migrate leaves behind. Each step below is guarded by the old number,
        // so raising this value means adding a new "oldVersionNumber < N" block.
        int preferenceVersionNumber = 2;
        preferences = getPreferences("app_version");
        // This reads 0 when the key was never written. That covers both a fresh install and an
        // install from before versioning existed, and both take the version-1 branch.
        oldVersionNumber = preferences.getInt("pref_version_number", 0);


        // When the stored version already equals the target, the method does nothing, so calling
        // migrate on every launch is cheap.
        if (oldVersionNumber != preferenceVersionNumber) {
            // migrate from very old version
            if (oldVersionNumber <= 0) {
                // migrate to preference version 1

                // migrate settings
                boolean isSearchHistoryEnabled = getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_search_history_enable", true);
                // The old value was read with a default of true, so a missing old key becomes an
                // explicit true in "app_setting". That matches the true default used by
                // isSearchHistoryEnabled.
                getPreferences("app_setting").edit().putBoolean("pref_search_history_enable", isSearchHistoryEnabled).apply();
                // A null section means removePreference works on the default file, which is where
                // the old setting lived.
                removePreference(null, "pref_search_history_enable");

                boolean isRecentBrowsedEnabled = getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_recent_browsed_enable", true);
                getPreferences("app_setting").edit().putBoolean("pref_recent_browsed_enable", isRecentBrowsedEnabled).apply();
                removePreference(null, "pref_recent_browsed_enable");

                boolean isNotificationAnnouncementsEnabled = getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_notification_announcements_enable", true);
                getPreferences("app_setting").edit().putBoolean("pref_notification_announcements_enable", isNotificationAnnouncementsEnabled).apply();
                removePreference(null, "pref_notification_announcements_enable");

                boolean isNearbyNotificationEnabled = getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_nearby_notification_enable", true);
                getPreferences("app_setting").edit().putBoolean("pref_nearby_notification_enable", isNearbyNotificationEnabled).apply();
                removePreference(null, "pref_nearby_notification_enable");

                String subscribeNotificationTimeStamp = getDefaultPreferences(ECStoreApplication.getAppContext()).getString("pref_subscribe_notification_time_stamp", null);
                // When the old key is absent this writes null. A null value on the editor removes
                // the key, so the "app_setting" copy ends up absent as well.
                setSubscribeNotificationTimeStamp(subscribeNotificationTimeStamp);
                removePreference(null, "pref_subscribe_notification_time_stamp");

                // The old enable timestamp reads as 0 when it was never set, and that 0 is copied
                // over as is.
                long notificationAnnouncementsEnableTimestamp = getDefaultPreferences(ECStoreApplication.getAppContext()).getLong("pref_notification_announcements_enable_timestamp", 0);
                setNotificationEnabledTimestamp(notificationAnnouncementsEnableTimestamp);
                removePreference(null, "pref_notification_announcements_enable_timestamp");

                // The monkey-test flag defaults to false, unlike the settings above, which default
                // to true.
                boolean isMonkeyTestEnabled = getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_monkey_test_enable", false);
                setMonkeyTestEnabled(isMonkeyTestEnabled);
                removePreference(null, "pref_monkey_test_enable");

                // Remove not used
                removePreference(null, "pref_nearby_coupon_list");
                removePreference(null, "pref_has_nearby_coupon");
                removePreference(null, "pref_has_new_offline_coupon");
                removePreference(null, "pref_offline_coupon_timestamp");
                removePreference(null, "pref_offline_coupon_latitude");
                removePreference(null, "pref_offline_coupon_longitude");
                removePreference(null, "pref_nearby_last_notification_timestamp");
                removePreference(null, "pref_nearby_notify_timestamp_base_for_hour");
                removePreference(null, "pref_nearby_notify_count_in_hour");
                removePreference(null, "pref_nearby_notify_timestamp_base_for_day");
                removePreference(null, "pref_nearby_notify_count_in_day");
                removePreference(null, "pref_nearby_request_interval_millis");
                removePreference(null, "pref_previous_dailyupdate_timestamp");
                removePreference(null, "pref_previous_location_timestamp");
                removePreference(null, "pref_previous_location_latitude");
                removePreference(null, "pref_previous_location_longitude");
                removePreference(null, "pref_o2o_rules");
                removePreference(null, "pref_apply_all_coupons_scenario");

                // clear unused cache
                removePreference(null, "pref_categorylist_cache");
                removePreference(null, "pref_categorylist_cache_timestamp");
                removePreference(null, "app_main_category_cache");
                removePreference(null, "pref_maincategorygrid_cache_timestamp");
                removePreference(null, "pref_used_offline_coupon_list");

                // clear unused preferences
                removePreference(null, "pref_surprise_deal_ids");
                removePreference(null, "pref_surprise_deal_status");
                removePreference(null, "pref_systemnotification_cache");
                removePreference(null, "pref_systemnotification_cache_timestamp");
                removePreference(null, "pref_barcode_stores");

                // The version is recorded as 1 before the next check. That check still tests
                // oldVersionNumber, so one call moves a version-0 install through 0, then 1, then
                // 2.
                setPreferenceVersion(1);
            }
            // Worked example: stored 0 runs both blocks and ends at 2. Stored 1 runs only this
            // block. Stored 2 never gets past the outer check.
            if (oldVersionNumber < 2) {
                // migrate to preference version 2
                removePreference("app_location", "pref_has_new_offline_coupon");

                setPreferenceVersion(2);
            }
        }
    }

    /**
     * An empty or null section picks the default file. Each call opens and applies its own editor,
     * so migrate makes one apply per removed key.
     */
    private static void removePreference(String section, String key) {
        SharedPreferences.Editor editor = null;
        if (TextUtils.isEmpty(section)) {
            editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        } else {
            editor = getPreferences(section).edit();
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * The version number lives in its own "app_version" file, apart from every other setting.
     */
    private static void setPreferenceVersion(int versionNumber) {
        SharedPreferences.Editor editor = getPreferences("app_version").edit();
        editor.putInt("pref_version_number", versionNumber);
        editor.apply();
    }

    public static String getYqlServer() {
        // Returns "yqlv2_production" until setYqlServer stores another name.
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getString("pref_yql_server", "yqlv2_production");
    }

    public static void setYqlServer(String server) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putString("pref_yql_server", server);
        editor.apply();
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the stored string is empty.
     * Callers must check for null, unlike with getBrowsedStoreIds. Example: "12,34" becomes ["12",
     * "34"].
     */
    public static List<String> getCategoryPersonalization() {
        List<String> categoryIds = null;
        String encodedCategoryIdsString = getDefaultPreferences(ECStoreApplication.getAppContext()).getString("pref_category_personalization", null);
        if (encodedCategoryIdsString != null && encodedCategoryIdsString.length() != 0) {
            String[] encodedCategoryIds = encodedCategoryIdsString.split(",");
            categoryIds = new ArrayList<String>();
            for (int index = 0; index < encodedCategoryIds.length; index++) {
                categoryIds.add(encodedCategoryIds[index]);
            }
        }

        return categoryIds;
    }

    /**
     * categoryIds must not be null. An empty list joins to "", which getCategoryPersonalization
     * then reads back as null.
     */
    public static void saveCategorySelection(List<String> categoryIds) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        String encodedCategoryIdsString = TextUtils.join(",", categoryIds);
        editor.putString("pref_category_personalization", encodedCategoryIdsString);
        editor.apply();
    }

    /**
     * Removes the whole encoded map for this tracker, not a single product's entry. An empty key
     * does nothing.
     */
    public static void removeLastMainFunctions(String trackerKey) {
        if (!TextUtils.isEmpty(trackerKey)) {
            getPreferences("app_order_tracker").edit().remove(trackerKey).apply();
        }
    }

    /**
     * Does nothing unless all three arguments are non-empty. It reads, merges and rewrites the
     * whole encoded map for the tracker, so a new value replaces any earlier one for the same product.
     */
    public static void saveLastMainFunction(String trackerKey, String productId, String lastMainFunction) {
        if (!TextUtils.isEmpty(trackerKey) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(lastMainFunction)) {
            // For a non-empty key this is the stored map decoded, or a new empty map when nothing
            // has been stored yet.
            Map<String, String> params = getLastMainFunctions(trackerKey);
            if (params != null) {
                SharedPreferences.Editor editor = getPreferences("app_order_tracker").edit();
                params.put(productId, lastMainFunction);
                // The whole map is encoded again and replaces the tracker's stored string.
                // Concurrent callers on the same tracker can therefore overwrite each other's
                // entries.
                editor.putString(trackerKey, MapUtils.encodeParams(params));
                editor.apply();
            }
        }
    }

    /**
     * Returns null for an empty trackerKey, an empty mutable HashMap when nothing is stored, and
     * otherwise the map decoded by MapUtils.
     */
    public static Map<String, String> getLastMainFunctions(String trackerKey) {
        Map<String, String> params = null;

        if (!TextUtils.isEmpty(trackerKey)) {
            String paramMapString = getPreferences("app_order_tracker").getString(trackerKey, null);

            if (TextUtils.isEmpty(paramMapString)) {
                params = new HashMap<String, String>();
            } else {
                params = MapUtils.decodeParams(paramMapString);
            }
        }

        return params;
    }

    /**
     * Ids are stored comma-joined under a key that ends in the yid, so an id must not
     * contain a comma. Returns an empty list when nothing is stored.
     */
    public static List<String> getBrowsedStoreIds(String yid) {
        List<String> browsedStoreIds = new ArrayList<String>();
        String browsedStoreIdsString = getDefaultPreferences(ECStoreApplication.getAppContext()).getString(
                "pref_browsed_store_ids_" + yid, null);
        if (!TextUtils.isEmpty(browsedStoreIdsString)) {
            // String.split drops trailing empty strings, so a stored "a,b," still yields two ids.
            String browsedStoreIdsArray[] = browsedStoreIdsString.split(",");
            for (int index = 0; index < browsedStoreIdsArray.length; index++) {
                browsedStoreIds.add(browsedStoreIdsArray[index]);
            }
        }

        return browsedStoreIds;
    }

    /**
     * Keeps a most-recent-first list of at most 20 ids per yid. Re-adding an existing id
     * moves it to the front without changing the size. A new id goes to the front, and the oldest
     * is dropped once the list passes 20.
     */
    public static void addBrowsedStoreId(String yid, String storeId) {
        // Reads the whole list, changes it in memory and writes it back, so the cap and the order
        // are enforced on every call.
        List<String> browsedStoreIds = getBrowsedStoreIds(yid);

        if (browsedStoreIds.contains(storeId)) {
            // remove(Object) drops the first equal element. Ids enter the list only through this
            // method, which never adds a second copy, so that is the only copy.
            browsedStoreIds.remove(storeId);
            browsedStoreIds.add(0, storeId);
        } else {
            browsedStoreIds.add(0, storeId);

            int maxSize = 20;
            // Worked example: with 20 ids [a..t], adding u gives 21 and t, the oldest, is dropped.
            // Adding c instead moves it to the front, and the size stays 20.
            if (browsedStoreIds.size() > maxSize) {
                browsedStoreIds.remove(browsedStoreIds.size() - 1);
            }
        }

        // The list is written back even when only its order changed.
        SharedPreferences.Editor editor = PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        String encodedStoreIds = TextUtils.join(",", browsedStoreIds);
        editor.putString("pref_browsed_store_ids_" + yid, encodedStoreIds);
        editor.apply();
    }

    /**
     * Matches by substring, so the lists for every yid are removed, not just the current
     * one.
     */
    public static void clearRecentBrowsedStores() {
        // The editor is opened first, and the matching keys are all removed in one apply.
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        Map<String, ?> map = getDefaultPreferences(ECStoreApplication.getAppContext()).getAll();
        for (String key : map.keySet()) {
            // The substring test also matches any key that merely contains this text, wherever it
            // appears.
            if (key.contains("pref_browsed_store_ids")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Nothing is written when the id is absent. Removing the last id stores "", which
     * getBrowsedStoreIds reads back as an empty list.
     */
    public static void removeBrowsedStore(String yid, String storeId) {
        List<String> browsedStoreIds = getBrowsedStoreIds(yid);
        if (browsedStoreIds.contains(storeId)) {
            browsedStoreIds.remove(storeId);

            SharedPreferences.Editor editor = PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
            String encodedStoreIds = TextUtils.join(",", browsedStoreIds);
            editor.putString("pref_browsed_store_ids_" + yid, encodedStoreIds);
            editor.apply();
        }
    }

    /**
     * Same storage scheme as the store history, under a separate key prefix per yid. Returns an
     * empty list when nothing is stored.
     */
    public static List<String> getBrowsedProductIds(String yid) {
        List<String> recentBrowsedProductIds = new ArrayList<String>();
        String recentBrowsedProductIdsString = getDefaultPreferences(ECStoreApplication.getAppContext()).getString(
                "pref_recent_browsed_product_ids_" + yid, null);
        if (!TextUtils.isEmpty(recentBrowsedProductIdsString)) {
            String recentBrowsedProductIdsArray[] = recentBrowsedProductIdsString.split(",");
            for (int index = 0; index < recentBrowsedProductIdsArray.length; index++) {
                recentBrowsedProductIds.add(recentBrowsedProductIdsArray[index]);
            }
        }

        return recentBrowsedProductIds;
    }

    /**
     * Follows the same rules as addBrowsedStoreId: most recent first, a revisited id moves to the
     * front, and the list holds at most 20. For example, a 21st new id drops the one at index 20.
     */
    public static void addRecentBrowsedProductId(String yid, String productId) {
        List<String> recentBrowsedProductIds = getBrowsedProductIds(yid);

        if (recentBrowsedProductIds.contains(productId)) {
            recentBrowsedProductIds.remove(productId);
            recentBrowsedProductIds.add(0, productId);
        } else {
            recentBrowsedProductIds.add(0, productId);

            int maxSize = 20;
            // At most one id is added per call, so removing one element from the end is enough to
            // keep the cap of 20.
            if (recentBrowsedProductIds.size() > maxSize) {
                recentBrowsedProductIds.remove(recentBrowsedProductIds.size() - 1);
            }
        }

        SharedPreferences.Editor editor = PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        String encodedProductIds = TextUtils.join(",", recentBrowsedProductIds);
        editor.putString("pref_recent_browsed_product_ids_" + yid, encodedProductIds);
        editor.apply();
    }

    /**
     * Removes the product history for every yid, matching by substring.
     */
    public static void clearRecentBrowsedProducts() {
        // Removes every matching key in a single apply, taken from a snapshot of getAll.
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        Map<String, ?> map = getDefaultPreferences(ECStoreApplication.getAppContext()).getAll();
        for (String key : map.keySet()) {
            if (key.contains("pref_recent_browsed_product_ids")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Writes only when the id was present. An emptied list is stored as "".
     */
    public static void removeBrowsedProduct(String yid, String productId) {
        List<String> recentBrowsedProductIds = getBrowsedProductIds(yid);
        if (recentBrowsedProductIds.contains(productId)) {
            recentBrowsedProductIds.remove(productId);

            SharedPreferences.Editor editor = PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
            String encodedProductIds = TextUtils.join(",", recentBrowsedProductIds);
            editor.putString("pref_recent_browsed_product_ids_" + yid, encodedProductIds);
            editor.apply();
        }
    }

    /**
     * True as soon as any history key exists, for any yid, whatever its stored value.
     */
    public static boolean hasBrowsingHistory() {
        // Stops at the first matching key. An entry whose list has been emptied to "" still counts
        // as history.
        boolean hasBrowsingHistory = false;
        Map<String, ?> map = getDefaultPreferences(ECStoreApplication.getAppContext()).getAll();
        for (String key : map.keySet()) {
            if (key.contains("pref_recent_browsed_product_ids") || key.contains("pref_browsed_store_ids")) {
                hasBrowsingHistory = true;
                break;
            }
        }

        return hasBrowsingHistory;
    }

    /**
     * The key's text is the literal name shown. Its value is stored in the default file as one
     * opaque string.
     */
    private static final String SEARCH_HISTORY_KEY = "SEARCH_HISTORY_KEY";

    /**
     * Stores the caller's string as is. This class does not parse or limit it.
     */
    public static void setSearchHistory(String searchHistory) {
        SharedPreferences.Editor editor = PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putString(SEARCH_HISTORY_KEY, searchHistory);
        editor.apply();
    }

    /**
     * Returns "" rather than null when nothing is stored.
     */
    public static String getSearchHistory() {
        return PreferenceUtils.getDefaultPreferences(ECStoreApplication.getAppContext()).getString(SEARCH_HISTORY_KEY, "");
    }

    /**
     * Returns null on a miss, on expiry or when the timestamp is 0, and otherwise whatever
     * ECCategory.parseCategoryList makes of the payload.
     */
    public static List<ECCategory> getCachedCategories(String cacheSuffix) {
        List<ECCategory> categoryList = null;

        SharedPreferences preferences = getPreferences("app_category_cache");
        // This is in seconds, written by cacheCategories. A value of 0 means nothing has been
        // cached for this suffix.
        long categoryListCacheTime = preferences.getLong("pref_categorylist_cache_timestamp" + cacheSuffix, 0L);
        if (categoryListCacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            // cacheSuffix must not be null, because equals is called on it. Worked example: cached
            // at 1,000,000 s with suffix "0", the entry is valid while now is at most 2,728,000 s
            // (20 × 86,400 s later). Any other suffix is valid up to 1,172,800 s.
            int expiredDays = cacheSuffix.equals("0") ? 20 : 2;
            if (nowTimeStamp - categoryListCacheTime <= 86400L * expiredDays) { // 20 days cache for suffix "0", else 2 days
                String categoryCacheString = preferences.getString("pref_categorylist_cache" + cacheSuffix, null);
                categoryList = ECCategory.parseCategoryList(categoryCacheString);
            }
        }

        return categoryList;
    }

    /**
     * Same cache pattern, in its own file with its own keys. The window is a fixed 2 days (172,800
     * s) for every suffix.
     */
    public static List<ECCategory> getCachedParentCategories(String cacheSuffix) {
        List<ECCategory> categoryList = null;

        SharedPreferences preferences = getPreferences("app_parent_category_cache");
        long categoryListCacheTime = preferences.getLong("pref_parentcategorylist_cache_timestamp" + cacheSuffix, 0L);
        if (categoryListCacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            // The difference is taken in seconds, so the timestamp from putCachedParentCategories
            // must be in seconds too.
            if (nowTimeStamp - categoryListCacheTime <= 86400L * 2) { // 2 days cache
                String categoryCacheString = preferences.getString("pref_parentcategorylist_cache" + cacheSuffix, null);
                categoryList = ECCategory.parseParentCategoryList(categoryCacheString);
            }
        }

        return categoryList;
    }

    /**
     * Caches a single category per suffix, 2 days in seconds, and returns null on a miss or on
     * expiry.
     */
    public static ECCategory getCachedCategory(String cacheSuffix) {
        ECCategory category = null;

        SharedPreferences preferences = getPreferences("app_category_data_cache");
        long categoryCacheTime = preferences.getLong("pref_categorydata_cache_timestamp" + cacheSuffix, 0L);
        if (categoryCacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (nowTimeStamp - categoryCacheTime <= 86400L * 2) { // 2 days cache
                String categoryCacheString = preferences.getString("pref_categorydata_cache" + cacheSuffix, null);
                category = ECCategory.parseCategory(categoryCacheString);
            }
        }

        return category;
    }

    public static void cacheCategories(String cacheSuffix, String categoryCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_category_cache").edit();
        editor.putString("pref_categorylist_cache" + cacheSuffix, categoryCacheString);
        // Seconds, matching the comparison in getCachedCategories. Writing milliseconds here would
        // make every cached entry look fresh.
        editor.putLong("pref_categorylist_cache_timestamp" + cacheSuffix,
                Calendar.getInstance().getTimeInMillis() / 1000L);
        editor.apply();
    }

    /**
     * Written in seconds to match the 2-day check in getCachedParentCategories.
     */
    public static void putCachedParentCategories(String cacheSuffix, String categoryCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_parent_category_cache").edit();
        editor.putString("pref_parentcategorylist_cache" + cacheSuffix, categoryCacheString);
        editor.putLong("pref_parentcategorylist_cache_timestamp" + cacheSuffix,
                Calendar.getInstance().getTimeInMillis() / 1000L);
        editor.apply();
    }

    /**
     * Written in seconds to match the check in getCachedCategory. The string and the timestamp go
     * in one apply, so they change together.
     */
    public static void putCachedCategory(String cacheSuffix, String categoryCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_category_data_cache").edit();
        editor.putString("pref_categorydata_cache" + cacheSuffix, categoryCacheString);
        editor.putLong("pref_categorydata_cache_timestamp" + cacheSuffix,
                Calendar.getInstance().getTimeInMillis() / 1000L);
        editor.apply();
    }

    /**
     * Worked example: 30 days is 2,592,000 s. An entry cached at 100 s is used until now reaches
     * 2,592,100 s, and after that null is returned until saveCityDistricts runs again.
     */
    public static ECCityDistrictCollection getCityDistricts() {
        ECCityDistrictCollection cityDistrictCollection = null;

        SharedPreferences preferences = getPreferences("app_city_district_collection_cache");
        long cacheTime = preferences.getLong("pref_city_district_collection_cache_time", 0L);
        if (cacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (nowTimeStamp - cacheTime <= 86400L * 30) { // 30 days cache
                String cityDistrictCacheString = preferences.getString("pref_city_district_collection_cache", null);
                cityDistrictCollection = ECCityDistrictCollection.parse(cityDistrictCacheString);
            }
        }

        return cityDistrictCollection;
    }

    /**
     * Written in seconds for the 30-day check in getCityDistricts.
     */
    public static void saveCityDistricts(String cityDistrictCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_city_district_collection_cache").edit();
        editor.putString("pref_city_district_collection_cache", cityDistrictCacheString);
        editor.putLong("pref_city_district_collection_cache_time",
                Calendar.getInstance().getTimeInMillis() / 1000L);
        editor.apply();
    }

    /**
     * Unlike the category caches, this cache stores its timestamp in milliseconds, matching the
     * millisecond check in getImageSearchCategories.
     */
    public static void saveImageSearchCategories(String categoryCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_image_search_categories_cache").edit();
        editor.putString("pref_image_search_categories_cache", categoryCacheString);
        editor.putLong("pref_image_search_categories_cache_time",
                Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    /**
     * The window is 3 × 3,600,000 ms = 10,800,000 ms. Worked example: cached at 0 + 1,000 ms, it
     * is valid until now reaches 10,801,000 ms.
     */
    public static ECImageSearchCategories getImageSearchCategories() {
        ECImageSearchCategories imageSearchCategories = null;

        SharedPreferences preferences = getPreferences("app_image_search_categories_cache");
        long cacheTime = preferences.getLong("pref_image_search_categories_cache_time", 0L);
        if (cacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis();
            if (nowTimeStamp - cacheTime <= 3600000L * 3) { // 3 hours cache
                String categoryCacheString = preferences.getString("pref_image_search_categories_cache", null);
                imageSearchCategories = ECImageSearchCategories.parse(categoryCacheString);
            }
        }

        return imageSearchCategories;
    }

    /**
     * Returns the raw millisecond timestamp of the last save, or 0 when nothing has been cached.
     */
    public static long getMarketingActivityListTimestamp() {
        SharedPreferences preferences = getPreferences("app_marketing_activity_list_cache");
        return preferences.getLong("pref_marketing_activity_list_cache_time", 0L);
    }

    /**
     * The cache is valid only on the same calendar day in the device's default time zone, not for
     * a rolling 24 hours. Worked example: cached at 23:50 and read at 00:10, the days differ, so
     * the result is null.
     */
    public static ECMarketingActivityList getMarketingActivityList() {
        ECMarketingActivityList marketingActivityList = null;
        SharedPreferences preferences = getPreferences("app_marketing_activity_list_cache");
        long cacheTime = preferences.getLong("pref_marketing_activity_list_cache_time", 0L);

        boolean isTheSameDay = false;
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused. The current day's fields must be read before this line
        // moves it to the cache time.
        now.setTimeInMillis(cacheTime);
        int cacheYear = now.get(Calendar.YEAR);
        int cacheMonth = now.get(Calendar.MONTH);
        int cacheDay = now.get(Calendar.DAY_OF_MONTH);

        if (currentYear == cacheYear && currentMonth == cacheMonth && currentDay == cacheDay) {
            isTheSameDay = true;
        }

        // A cacheTime of 0 means nothing was saved, and it is rejected explicitly here besides the
        // day comparison.
        if (cacheTime != 0 && isTheSameDay) {
            String cacheString = preferences.getString("pref_marketing_activity_list_cache", null);
            marketingActivityList = ECMarketingActivityList.parse(cacheString);
        }
        return marketingActivityList;
    }

    /**
     * The time is written in milliseconds, because getMarketingActivityList passes it to
     * Calendar.setTimeInMillis.
     */
    public static void setMarketingActivityCache(String cacheString) {
        SharedPreferences.Editor editor = getPreferences("app_marketing_activity_list_cache").edit();
        editor.putString("pref_marketing_activity_list_cache", cacheString);
        editor.putLong("pref_marketing_activity_list_cache_time",
                Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    /**
     * The window is 7 days in seconds (604,800 s). A debug line is logged each time the cache is
     * used.
     */
    public static ECMainCategoryPhotoGrid getMainCategoryPhotoGrid() {
        ECMainCategoryPhotoGrid mainCategoryPhotoGrid = null;
        SharedPreferences preferences = getPreferences("app_main_category_cache");
        long mainCategoryPhotoGridCacheTime = preferences.getLong("pref_maincategorygrid_cache_timestamp", 0L);
        if (mainCategoryPhotoGridCacheTime != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (nowTimeStamp - mainCategoryPhotoGridCacheTime <= 86400L * 7) { // 7 days cache
                String mainCategoryPhotoGridCacheString = preferences.getString("pref_maincategorygrid_cache", null);
                ECLog.d("ec_pref", "use main category grid cache");
                mainCategoryPhotoGrid = ECMainCategoryPhotoGrid.parse(mainCategoryPhotoGridCacheString);
            }
        }

        return mainCategoryPhotoGrid;
    }

    /**
     * Written in seconds to match the 7-day check in getMainCategoryPhotoGrid.
     */
    public static void setMainCategoryPhotoGrid(String mainCategoryPhotoGridCacheString) {
        SharedPreferences.Editor editor = getPreferences("app_main_category_cache").edit();
        editor.putString("pref_maincategorygrid_cache", mainCategoryPhotoGridCacheString);
        editor.putLong("pref_maincategorygrid_cache_timestamp",
                Calendar.getInstance().getTimeInMillis() / 1000L);
        editor.apply();
    }

    /**
     * A confirmation lasts one day (86400000 ms) from setOver18Accepted. Once that has passed, both keys
     * are removed, so it reads as unconfirmed until it is set again.
     */
    public static boolean isAdultConfirmed() {
        SharedPreferences preferences = getPreferences("app_is_over_18");
        boolean isOver18 = preferences.getBoolean("pref_over_18", false);
        long lastUpdatedTimestamp = preferences.getLong("pref_over_18_last_updated_timestamp", 0L);
        long nowTimestamp = Calendar.getInstance().getTimeInMillis();
        boolean isValidCache = false;

        if (isOver18) {
            // the confirmation is valid for one day
            if (lastUpdatedTimestamp != 0 && nowTimestamp - lastUpdatedTimestamp <= 86400000L) {
                isValidCache = true;
            } else {
                // This getter has a side effect: an expired confirmation is deleted on read. When
                // the flag is false, nothing is removed.
                SharedPreferences.Editor editor = getPreferences("app_is_over_18").edit();
                editor.remove("pref_over_18");
                editor.remove("pref_over_18_last_updated_timestamp");
                editor.apply();
            }
        }

        return isValidCache;
    }

    public static void setOver18Accepted() {
        SharedPreferences.Editor editor = getPreferences("app_is_over_18").edit();
        editor.putBoolean("pref_over_18", true);
        // The time is in milliseconds, the unit that isAdultConfirmed's 86,400,000 ms window
        // expects.
        editor.putLong("pref_over_18_last_updated_timestamp", Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    public static boolean isFirstTimeLaunch() {
        // Reads true until setNotFirstTimeLaunch stores false. Nothing here sets it back.
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_is_first_time_launch", true);
    }

    public static void setNotFirstTimeLaunch() {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putBoolean("pref_is_first_time_launch", false);
        editor.apply();
    }

    public static boolean isCategoryCardDismissed() {
        // Reads the key that dismissCategoryCardForever sets. No method here resets it to false.
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_had_shown_card", false);
    }

    /** Where the category cards' categories come from; null when it is to be decided again. */
    public static void setCategoryCardSource(String source) {
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putString("pref_category_card_source", source).apply();
    }

    public static void dismissCategoryCardForever() {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putBoolean("pref_had_shown_card", true);
        editor.apply();
    }

    public static ECConstants$LIST_VIEW_TYPE getListViewType() {
        // When nothing is stored, index 0 is passed to fromIndex.
        return ECConstants$LIST_VIEW_TYPE.fromIndex(getDefaultPreferences(ECStoreApplication.getAppContext()).getInt("pref_product_list_browse_mode", 0));
    }

    /**
     * Maps the stored browse mode to a name. Grid gives "grid", large gives "large_photo", and
     * every other type gives "list".
     */
    public static String getBrowseModeName() {
        String ret = "list";
        switch (ECConstants$LIST_VIEW_TYPE.fromIndex(getDefaultPreferences(ECStoreApplication.getAppContext()).getInt("pref_product_list_browse_mode", 0))) {
            case LIST_VIEW_TYPE_GRID:
                ret = "grid";
                break;
            case LIST_VIEW_TYPE_LARGE:
                ret = "large_photo";
                break;
            default:
                break;
        }

        return ret;
    }

    public static String getSkipUpgradeVersion() {
        // Returns "" when no version has been skipped.
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getString("pref_version_skip_upgrade", "");
    }

    public static void setSkipUpgradeVersion(String skipUpgradeVersion) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putString("pref_version_skip_upgrade", skipUpgradeVersion);
        editor.apply();
    }

    /**
     * Builds one sentence from the localized header followed by the store names, each name
     * followed by a full-width comma. The last character is then replaced by a full-width period.
     * Worked example: header H with stores A and B gives "HA，B。". A null or empty list stores "".
     */
    public static void saveBarcodeStores(List<ECBarcodeStore> barcodeStores) {
        String storeNames = "";
        if (barcodeStores != null && barcodeStores.size() != 0) {
            storeNames = ECStoreApplication.getAppContext().getString(R.string.setting_store_header);
            for (ECBarcodeStore store : barcodeStores) {
                // A store whose name is the literal text "null" is left out.
                if (!store.storeName.equals("null"))
                    storeNames += store.storeName + "，";
            }
            storeNames = storeNames.substring(0, storeNames.length() - 1) + "。";
        }

        // This is stored in the "app_barcode_store" file. migrate removes a key of the same name
        // only from the default file.
        SharedPreferences.Editor editor = getPreferences("app_barcode_store").edit();
        editor.putString("pref_barcode_stores", storeNames);
        editor.apply();
    }

    /**
     * This flag lives in the default file. It stays false until set and does not expire.
     */
    public static void setHasNewNotification(boolean isNew) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putBoolean("pref_has_new_notification", isNew);
        editor.apply();
    }

    public static boolean hasNewNotification() {
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_has_new_notification", false);
    }

    // Surprise Deal Preferences

    public static void clearSurpriseDeal() {
        // Clears both the expiry map and the scratch-status map in one apply.
        SharedPreferences.Editor editor = getPreferences("app_surprise_deal").edit();
        editor.remove("pref_surprise_deal_ids");
        editor.remove("pref_surprise_deal_status");
        editor.apply();
    }

    /**
     * expireTime is in seconds since the epoch, as the multiplication by 1000 below shows. Adding
     * an id that is already stored replaces its expiry time.
     */
    public static void addSurpriseDeal(String productId, long expireTime) {
        Map<String, String> ids = getSurpriseDealProductMap();
        if (ids == null) {
            ids = new HashMap<String, String>();
        }
        ids.put(productId, String.valueOf(expireTime));

        // check status, remove if ids expired
        Iterator<String> idIterator = ids.keySet().iterator();
        while (idIterator.hasNext()) {
            String key = idIterator.next();
            try {
                // Worked example: a stored value "1000" becomes 1,000,000 ms and is pruned once
                // the clock reaches that value.
                long expireTimeMillis = Long.parseLong(ids.get(key)) * 1000;
                if (expireTimeMillis <= Calendar.getInstance().getTimeInMillis()) {
                    idIterator.remove();
                    ids.remove(key);

                    // remove status
                    String encodedStatusString = getPreferences("app_surprise_deal").getString("pref_surprise_deal_status", null);
                    Map<String, String> statusMap;
                    if (encodedStatusString == null) {
                        statusMap = new HashMap<String, String>();
                    } else {
                        statusMap = MapUtils.decodeParams(encodedStatusString);
                    }
                    statusMap.remove(key);
                    SharedPreferences.Editor editor = getPreferences("app_surprise_deal").edit();
                    editor.putString("pref_surprise_deal_status", MapUtils.encodeParams(statusMap));
                    editor.apply();
                }
            } catch (NumberFormatException e) {
                YCrashManager.handleSilentException(e);
            }
        }

        // save deal to preference
        SharedPreferences.Editor editor = getPreferences("app_surprise_deal").edit();
        String encodedIdString = MapUtils.encodeParams(ids);
        editor.putString("pref_surprise_deal_ids", encodedIdString);
        editor.apply();
    }

    public static void saveSurpriseDeal(ECSurpriseDeal surpriseDeal) {
        // Delegates to addSurpriseDeal with the deal's product id and expiry time in seconds.
        addSurpriseDeal(surpriseDeal.productId, surpriseDeal.expireTime);
    }

    /**
     * Returns a new empty HashMap when nothing is stored, and otherwise the map decoded by
     * MapUtils, keyed by product id with expiry seconds as strings.
     */
    public static Map<String, String> getSurpriseDealProductMap() {
        String encodedIdString = getPreferences("app_surprise_deal").getString("pref_surprise_deal_ids", null);
        Map<String, String> ids;
        if (encodedIdString == null) {
            ids = new HashMap<String, String>();
        } else {
            ids = MapUtils.decodeParams(encodedIdString);
        }
        return ids;
    }

    /**
     * Only checks whether the id is present. Expired deals are pruned only by addSurpriseDeal, so
     * an expired but unpruned entry still returns true.
     */
    public static boolean hasSurpriseDeal(String productId) {
        Map<String, String> ids = getSurpriseDealProductMap();
        String expireTime = ids.get(productId);
        if (expireTime == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores status.name() under the product id. A later getSurpriseDealScratchStatus reads it
     * back with valueOf.
     */
    public static void setSurpriseDealScratchStatus(String productId, SurpriseDealScratchStatus status) {
        String encodedStatusString = getPreferences("app_surprise_deal").getString("pref_surprise_deal_status", null);
        Map<String, String> statusMap;
        if (encodedStatusString == null) {
            statusMap = new HashMap<String, String>();
        } else {
            statusMap = MapUtils.decodeParams(encodedStatusString);
        }

        // put returns the previous name for this product, or null when there was none.
        String oldStatus = statusMap.put(productId, status.name());
        if (oldStatus != status.name()) {
            SharedPreferences.Editor editor = getPreferences("app_surprise_deal").edit();
            String newStatusString = MapUtils.encodeParams(statusMap);
            editor.putString("pref_surprise_deal_status", newStatusString);
            editor.apply();
        }
    }

    /**
     * Returns SCRATCH_NONE when nothing is stored or the product has no entry. valueOf throws
     * IllegalArgumentException for a stored name that is not a constant.
     */
    public static SurpriseDealScratchStatus getSurpriseDealScratchStatus(String productId) {
        String encodedStatusString = getPreferences("app_surprise_deal").getString("pref_surprise_deal_status", null);
        if (encodedStatusString == null) {
            return SurpriseDealScratchStatus.SCRATCH_NONE;
        } else {
            Map<String, String> statusMap = MapUtils.decodeParams(encodedStatusString);
            if (statusMap.containsKey(productId)) {
                String status = statusMap.get(productId);
                return SurpriseDealScratchStatus.valueOf(status);
            } else {
                return SurpriseDealScratchStatus.SCRATCH_NONE;
            }
        }
    }

    /**
     * The ids are joined only when hasNearbyCoupon is true and the list is non-empty. Otherwise
     * null is written, and a null value on the editor removes the list key while the boolean is
     * still stored.
     */
    public static void saveNotificationCouponIds(boolean hasNearbyCoupon, List<String> nearbyCouponList) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        String encodedCouponIdsString = null;
        if (hasNearbyCoupon && nearbyCouponList != null && !nearbyCouponList.isEmpty()) {
            encodedCouponIdsString = TextUtils.join(",", nearbyCouponList);
        }
        editor.putString("pref_nearby_coupon_list", encodedCouponIdsString);
        editor.putBoolean("pref_has_nearby_coupon", hasNearbyCoupon);
        editor.apply();
    }

    /**
     * Returns null, not an empty list, when no ids are stored.
     */
    public static List<String> getNearbyCouponList() {
        List<String> nearbyCouponList = null;
        String encodedCouponIdsString = getPreferences("app_location").getString("pref_nearby_coupon_list", null);
        if (encodedCouponIdsString != null && encodedCouponIdsString.length() != 0) {
            String[] encodedCouponIdsArray = encodedCouponIdsString.split(",");
            nearbyCouponList = new ArrayList<String>();
            for (int index = 0; index < encodedCouponIdsArray.length; index++) {
                nearbyCouponList.add(encodedCouponIdsArray[index]);
            }
        }

        return nearbyCouponList;
    }

    /**
     * This flag is kept in the default file. migrate's version-2 step removes the key of the same
     * name only from "app_location".
     */
    public static void setHasNewOfflineCoupon(boolean hasNewOfflineCoupon) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putBoolean("pref_has_new_offline_coupon", hasNewOfflineCoupon);
        editor.apply();
    }

    public static boolean hasNewOfflineCoupon() {
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_has_new_offline_coupon", false);
    }

    public static void saveLastCouponLocation(long timestamp, double latitude, double longitude) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_offline_coupon_timestamp", timestamp);
        // The coordinates are stored as strings through String.valueOf, and Double.parseDouble
        // reads that text back to the same double.
        editor.putString("pref_offline_coupon_latitude", String.valueOf(latitude));
        editor.putString("pref_offline_coupon_longitude", String.valueOf(longitude));
        editor.apply();
    }

    /**
     * Returns the caller-supplied timestamp as stored, or 0 when nothing has been saved.
     */
    public static long getLastCouponUpdateTime() {
        return getPreferences("app_location").getLong("pref_offline_coupon_timestamp", 0L);
    }

    /**
     * Returns 0 when the value is missing, empty or unparsable, so 0 cannot be told apart from a
     * real latitude of 0.
     */
    public static double getLastCouponLatitude() {
        double latitude = 0;
        String latitudeString = getPreferences("app_location").getString("pref_offline_coupon_latitude", null);
        if (latitudeString != null && latitudeString.length() != 0) {
            try {
                latitude = Double.parseDouble(latitudeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return latitude;
    }

    /**
     * Same rules as getLastCouponLatitude: 0 for a missing, empty or unparsable value.
     */
    public static double getLastCouponLongitude() {
        double longitude = 0;
        String longitudeString = getPreferences("app_location").getString("pref_offline_coupon_longitude", null);
        if (longitudeString != null && longitudeString.length() != 0) {
            try {
                longitude = Double.parseDouble(longitudeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return longitude;
    }

    /**
     * Stores the caller's timestamp unchanged. This class does not fix its unit.
     */
    public static void saveLastNotificationTime(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_nearby_last_notification_timestamp", timestamp);
        editor.apply();
    }

    public static long getLastNotificationTime() {
        return getPreferences("app_location").getLong("pref_nearby_last_notification_timestamp", 0);
    }

    /**
     * The base time of the hourly window and the count within it (saveNotifyCountInHour) are
     * separate keys, so a caller resetting the window must write both.
     */
    public static void saveFirstNotificationTimeInHour(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_nearby_notify_timestamp_base_for_hour", timestamp);
        editor.apply();
    }

    public static long getFirstNotificationTimeInHour() {
        return getPreferences("app_location").getLong("pref_nearby_notify_timestamp_base_for_hour", 0);
    }

    public static void saveNotifyCountInHour(int count) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putInt("pref_nearby_notify_count_in_hour", count);
        editor.apply();
    }

    public static int getNotifyCountInHour() {
        return getPreferences("app_location").getInt("pref_nearby_notify_count_in_hour", 0);
    }

    /**
     * The base of the daily window. It pairs with saveNotifyCountInDay in the same way as the
     * hourly pair.
     */
    public static void saveFirstNotificationTimeInDay(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_nearby_notify_timestamp_base_for_day", timestamp);
        editor.apply();
    }

    public static long getFirstNotificationTimeInDay() {
        return getPreferences("app_location").getLong("pref_nearby_notify_timestamp_base_for_day", 0);
    }

    public static void saveNotifyCountInDay(int count) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putInt("pref_nearby_notify_count_in_day", count);
        editor.apply();
    }

    /**
     * Reads 0 when no count has been saved.
     */
    public static int getNotifyCountInDay() {
        return getPreferences("app_location").getInt("pref_nearby_notify_count_in_day", 0);
    }

    /**
     * The key name says milliseconds, and the getter's default is in the same unit.
     */
    public static void setSnoozeInterval(long interval) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_nearby_request_interval_millis", interval);
        editor.apply();
    }

    public static long getSnoozeInterval() {
        // Falls back to 300,000 ms, which is 5 minutes, when no interval has been set.
        return getPreferences("app_location").getLong("pref_nearby_request_interval_millis", 300000L);
    }

    public static void saveLastDailyUpdateTime(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_previous_dailyupdate_timestamp", timestamp);
        editor.apply();
    }

    public static long getLastDailyUpdateTime() {
        // Returns 0 until saveLastDailyUpdateTime has stored a value.
        return getPreferences("app_location").getLong("pref_previous_dailyupdate_timestamp", 0);
    }

    /**
     * The time and both coordinates are written in one apply, so readers see them change together.
     */
    public static void saveLastLocation(long timestamp, double latitude, double longitude) {
        SharedPreferences.Editor editor = getPreferences("app_location").edit();
        editor.putLong("pref_previous_location_timestamp", timestamp);
        editor.putString("pref_previous_location_latitude", String.valueOf(latitude));
        editor.putString("pref_previous_location_longitude", String.valueOf(longitude));
        editor.apply();
    }

    public static long getLastLocationTime() {
        return getPreferences("app_location").getLong("pref_previous_location_timestamp", 0L);
    }

    /**
     * 0 when the value is missing or unparsable, the same as getLastCouponLatitude.
     */
    public static double getLastLatitude() {
        double latitude = 0;
        String latitudeString = getPreferences("app_location").getString("pref_previous_location_latitude", null);
        if (latitudeString != null && latitudeString.length() != 0) {
            try {
                latitude = Double.parseDouble(latitudeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return latitude;
    }

    /**
     * 0 when the value is missing or unparsable.
     */
    public static double getLastLongitude() {
        double longitude = 0;
        String longitudeString = getPreferences("app_location").getString("pref_previous_location_longitude", null);
        if (longitudeString != null && longitudeString.length() != 0) {
            try {
                longitude = Double.parseDouble(longitudeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return longitude;
    }

    public static void setQueryRadius(int radius) {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.putInt("pref_nearby_query_radius", radius);
        editor.apply();
    }

    public static int getQueryRadius() {
        // Returns 1000 when no radius has been set. Its unit is the caller's.
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getInt("pref_nearby_query_radius", 1000);
    }

    /**
     * Writing false makes the toast with location count as not yet shown.
     */
    public static void resetO2OListWithLbsToast() {
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putBoolean("pref_coupon_list_by_store_with_lbs_toast_shown", false).apply();
    }

    /**
     * Writing false makes the toast without location count as not yet shown. It is independent of
     * the flag above.
     */
    public static void resetO2OListWithoutLbsToast() {
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putBoolean("pref_coupon_list_by_store_without_lbs_toast_shown", false).apply();
    }

    public static void saveNearbyMode(ECConstants$NearbyMode mode) {
        // The mode is persisted by ordinal, so reordering or inserting ECConstants$NearbyMode constants
        // changes the meaning of values already saved.
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putInt("pref_o2o_nearby_mode", mode.ordinal()).apply();
    }

    public static String getSubscribeNotificationTimeStamp() {
        // Returns null when nothing is set. migrate may have copied a value here from the default
        // file.
        return getPreferences("app_setting").getString("pref_subscribe_notification_time_stamp", null);
    }

    public static void setSubscribeNotificationTimeStamp(String subscribeNotificationTimeStamp) {
        SharedPreferences.Editor editor = getPreferences("app_setting").edit();
        editor.putString("pref_subscribe_notification_time_stamp", subscribeNotificationTimeStamp);
        editor.apply();
    }

    public static boolean isNotificationEnabled() {
        // Defaults to true, so notifications read as enabled until something stores false.
        return getPreferences("app_setting").getBoolean("pref_notification_announcements_enable", true);
    }

    public static long getNotificationEnabledTimestamp() {
        // Returns 0 when no enable time has been recorded.
        return getPreferences("app_setting").getLong("pref_notification_announcements_enable_timestamp", 0);
    }

    public static void setNotificationEnabledTimestamp(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("app_setting").edit();
        editor.putLong("pref_notification_announcements_enable_timestamp", timestamp);
        editor.apply();
    }

    /**
     * Read by shouldSkipInitialWebLoad and shouldSkipWebPageLoad. Defaults to false.
     */
    public static boolean isMonkeyTestEnabled() {
        return getPreferences("app_setting").getBoolean("pref_monkey_test_enable", false);
    }

    public static void setMonkeyTestEnabled(boolean enabled) {
        getPreferences("app_setting").edit().putBoolean("pref_monkey_test_enable", enabled).apply();
    }

    public static boolean isNearbyNotificationEnabled() {
        // This getter and the four below all default to true when their key is absent.
        return getPreferences("app_setting").getBoolean("pref_nearby_notification_enable", true);
    }

    public static boolean isVoucherReminderEnabled() {
        return getPreferences("app_setting").getBoolean("pref_voucher_notification_enable", true);
    }

    public static boolean isShoppingCartReminderEnabled() {
        return getPreferences("app_setting").getBoolean("pref_shoppingcart_notification_enable", true);
    }

    public static boolean isRecentBrowsedEnabled() {
        return getPreferences("app_setting").getBoolean("pref_recent_browsed_enable", true);
    }

    public static boolean isSearchHistoryEnabled() {
        return getPreferences("app_setting").getBoolean("pref_search_history_enable", true);
    }

    /**
     * There is no age limit. The payload is used whenever the timestamp is non-zero, and isToday
     * is set from that millisecond timestamp in the device's time zone.
     */
    public static ECSystemNotification getSystemNotification() {
        ECSystemNotification systemNotification = null;

        SharedPreferences preferences = getPreferences("app_system_notification");

        long cacheTime = preferences.getLong("pref_systemnotification_cache_timestamp", 0L);
        if (cacheTime != 0) {
            String systemNotificationString = preferences.getString("pref_systemnotification_cache", null);
            systemNotification = ECSystemNotification.parse(systemNotificationString);
            if (systemNotification != null) {
                // isToday is set only when parsing gives an object, so a null parse result is
                // returned unchanged.
                systemNotification.isToday = DateUtils.isToday(cacheTime);
            }
        }

        return systemNotification;
    }

    public static void saveSystemNotification(String systemNotificationString) {
        SharedPreferences.Editor editor = getPreferences("app_system_notification").edit();
        editor.putString("pref_systemnotification_cache", systemNotificationString);
        // Written in milliseconds, the unit DateUtils.isToday expects in getSystemNotification.
        editor.putLong("pref_systemnotification_cache_timestamp", System.currentTimeMillis());
        editor.apply();
    }

    public static void clearSystemNotification() {
        SharedPreferences.Editor editor = getPreferences("app_system_notification").edit();
        // Overwrites rather than removes. The timestamp of 0 is what makes getSystemNotification
        // return null.
        editor.putString("pref_systemnotification_cache", "");
        editor.putLong("pref_systemnotification_cache_timestamp", 0);
        editor.apply();
    }

    /**
     * The rules are kept for 7 days in seconds (604,800 s). Returns null when nothing is cached or
     * the rules have expired.
     */
    public static String getO2ORuleCache() {
        String o2oRules = null;
        long cacheTimestamp = getPreferences("app_location").getLong("pref_o2o_rules_cachetime", 0L);
        if (cacheTimestamp != 0) {
            long nowTimeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            if (nowTimeStamp - cacheTimestamp <= 86400L * 7) { // 7 days cache
                o2oRules = getPreferences("app_location").getString("pref_o2o_rules", null);
            }
        }

        return o2oRules;
    }

    public static void cacheO2ORule(String o2oRules) {
        // Null or empty rules are ignored, so a call with nothing to store leaves the earlier
        // cache and its timestamp in place.
        if (!TextUtils.isEmpty(o2oRules)) {
            SharedPreferences.Editor editor = getPreferences("app_location").edit();
            editor.putString("pref_o2o_rules", o2oRules);
            // Written in seconds to match the check in getO2ORuleCache.
            editor.putLong("pref_o2o_rules_cachetime", Calendar.getInstance().getTimeInMillis() / 1000L);
            editor.apply();
        }
    }

    /**
     * Once set, the flag stays true. Nothing in this class clears it.
     */
    public static void markPagerAnimShown() {
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putBoolean("pref_coupon_o2o_viewpager_init_anim_shown",
                true).apply();
    }

    public static boolean isPagerAnimShown() {
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_coupon_o2o_viewpager_init_anim_shown",
                false);
    }

    /**
     * A one-time dialog flag in the default file. Nothing in this class resets it.
     */
    public static void setSonyPreloadDialogShown() {
        getDefaultPreferences(ECStoreApplication.getAppContext()).edit().putBoolean("pref_sony_preload_dialog_shown",
                true).apply();
    }

    public static boolean isSonyPreloadDialogShown() {
        return getDefaultPreferences(ECStoreApplication.getAppContext()).getBoolean("pref_sony_preload_dialog_shown",
                false);
    }

    public static void markDailyUpdated() {
        // The flag uses the key shown and lives in "app_location". It stays true once set.
        getPreferences("app_location").edit().putBoolean("pref_apply_all_coupons_scenario", true).apply();
    }

    public static boolean isDailyUpdateMarked() {
        return getPreferences("app_location").getBoolean("pref_apply_all_coupons_scenario", false);
    }

    /**
     * Returns an empty list when nothing is stored, and otherwise the ids in stored order, oldest
     * first.
     */
    public static List<String> getExcludedStoreIds() {
        List<String> unlikeStoreIds = new ArrayList<String>();
        String unlikeStoreIdsString = getDefaultPreferences(ECStoreApplication.getAppContext())
                .getString("pref_unlike_store_ids", null);
        if (unlikeStoreIdsString != null) {
            String unlikeStoreIdsArray[] = unlikeStoreIdsString.split(",");
            for (int index = 0; index < unlikeStoreIdsArray.length; index++) {
                unlikeStoreIds.add(unlikeStoreIdsArray[index]);
            }
        }

        return unlikeStoreIds;
    }

    /**
     * Appends new ids at the end, so the oldest sits at index 0. A tap event records the new size
     * only when an id is added.
     */
    public static void addUnlikedStoreId(String storeId) {
        List<String> unlikeStoreIds = getExcludedStoreIds();
        if (!unlikeStoreIds.contains(storeId)) {
            unlikeStoreIds.add(storeId);
            YI13NTracker.trackEvent("tap", new ECEventParams("store_queue",
                    String.valueOf(unlikeStoreIds.size()), null, null, null, 0, 0, null, null));
        }

        // Worked example: with 20 ids, a new one makes 21 and the event reports "21". The id at
        // index 0 is then dropped, leaving 20.
        if (unlikeStoreIds.size() > 20) {
            unlikeStoreIds.remove(0);
        }

        // The list is written back even when the id was already present and nothing changed.
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        String encodedStoreIds = TextUtils.join(",", unlikeStoreIds);
        editor.putString("pref_unlike_store_ids", encodedStoreIds);
        editor.apply();
    }

    public static void clearUnlikeStores() {
        SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
        editor.remove("pref_unlike_store_ids");
        editor.apply();
    }

    public static int getVoucherMarketingOrder() {
        // Returns 0 when no order has been stored.
        return getPreferences("app_voucher_order").getInt("pref_voucher_marketing_order", 0);
    }

    public static void setVoucherMarketingOrder(int order) {
        getPreferences("app_voucher_order").edit().putInt("pref_voucher_marketing_order", order).apply();
    }

    /**
     * The filters are stored as a count plus indexed keys such as
     * "pref_voucher_location_recent_filter_0". Empty or missing entries within the count are
     * skipped.
     */
    public static List<String> getVoucherLocationRecentFilters() {
        List<String> list = new ArrayList<String>();
        int count = getPreferences("app_voucher_location_recent_filter").getInt("pref_voucher_location_recent_filter_count", 0);
        for (int i = 0; i < count; i++) {
            // The index is formatted with %d under the default locale, and addRecentLocation
            // formats the keys the same way when writing.
            String key = String.format(Locale.getDefault(), "%s_%d", "pref_voucher_location_recent_filter", i);
            String filter = getPreferences("app_voucher_location_recent_filter").getString(key, null);
            if (!TextUtils.isEmpty(filter)) {
                list.add(filter);
            }
        }

        return list;
    }

    public static void addRecentLocation(int type, List<Integer> districtIds) {
        // filter string format: "type" or "type;id,id,..."
        String filterString;

        if (districtIds == null) {
            filterString = String.valueOf(type);
        } else {
            // Worked example: type 2 with districts [5, 7] gives "2;5,7", and a null list gives
            // just "2".
            filterString = String.format("%s;%s", type, TextUtils.join(",", districtIds));
        }

        LinkedList<String> recentFilters = new LinkedList<String>(PreferenceUtils.getVoucherLocationRecentFilters());
        boolean needSaveRecent = false;
        // A filter that is already listed keeps its position and is not moved to the front.
        if (!recentFilters.contains(filterString)) {
            recentFilters.addFirst(filterString);
            needSaveRecent = true;
        }

        // At most one filter is added per call, so one removal keeps the list at 4.
        if (recentFilters.size() > 4) {
            recentFilters.removeLast();
            needSaveRecent = true;
        }

        SharedPreferences.Editor editor = getPreferences("app_voucher_location_recent_filter").edit();
        // The current filter is written on every call, even when the recent list is unchanged.
        editor.putString("pref_voucher_location_current_filter", filterString);
        if (needSaveRecent) {
            editor.putInt("pref_voucher_location_recent_filter_count", recentFilters.size());
            // Writes indexes 0 to size - 1 in list order, so the newest filter sits at index 0.
            for (int i = 0; i < recentFilters.size(); i++) {
                String key = String.format(Locale.getDefault(), "%s_%d", "pref_voucher_location_recent_filter", i);
                editor.putString(key, recentFilters.get(i));
            }
        }

        editor.apply();
    }

    public static long getPreviousAppLaunchTimeStamp() {
        // Returns 0 when no launch has been recorded.
        return getPreferences("app_setting").getLong("pref_previous_app_launch_time_stamp", 0L);
    }

    public static void setPreviousAppLaunchTimeStamp(long previousAppLaunchTimeStamp) {
        SharedPreferences.Editor editor = getPreferences("app_setting").edit();
        editor.putLong("pref_previous_app_launch_time_stamp", previousAppLaunchTimeStamp);
        editor.apply();
    }

    public static String getInstallReferrer() {
        // Returns null until saveReferrer stores a value or after clearInstallReferrer.
        return getPreferences("app_referrer").getString("pref_install_referrer", null);
    }

    public static void saveReferrer(String installReferrer) {
        SharedPreferences.Editor editor = getPreferences("app_referrer").edit();
        editor.putString("pref_install_referrer", installReferrer);
        editor.apply();
    }

    public static void clearInstallReferrer() {
        SharedPreferences.Editor editor = getPreferences("app_referrer").edit();
        editor.remove("pref_install_referrer");
        editor.apply();
    }

    /**
     * A separate "smart_rating_invite" file keeps the rating state apart from the other settings.
     */
    public static void setSmartRatingEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = getPreferences("smart_rating_invite").edit();
        editor.putBoolean("pref_smart_rating_is_enabled", isEnabled);
        editor.apply();
    }

    public static boolean isSmartRatingEnabled() {
        // Defaults to true, so rating invites count as enabled until set otherwise.
        return getPreferences("smart_rating_invite").getBoolean("pref_smart_rating_is_enabled", true);
    }

    /**
     * Writes the key that getSmartRatingLastShownTime reads, so the two methods share one
     * timestamp.
     */
    public static void setLastInviteRatingTime(long timestamp) {
        SharedPreferences.Editor editor = getPreferences("smart_rating_invite").edit();
        editor.putLong("pref_smart_rating_feedback_timestamp", timestamp);
        editor.apply();
    }

    public static long getSmartRatingLastShownTime() {
        return getPreferences("smart_rating_invite").getLong("pref_smart_rating_feedback_timestamp", 0L);
    }

    /**
     * Reads the key written by setFeedbackVersionCode, and 0 when it was never set.
     */
    public static int getSmartRatingVersionCode() {
        return getPreferences("smart_rating_invite").getInt("pref_smart_rating_app_version_code_of_feedback", 0);
    }

    public static void setFeedbackVersionCode(int smartRatingFeedbackVersion) {
        SharedPreferences.Editor editor = getPreferences("smart_rating_invite").edit();
        editor.putInt("pref_smart_rating_app_version_code_of_feedback", smartRatingFeedbackVersion);
        editor.apply();
    }

    /**
     * The timestamp is in milliseconds. Writer and reader both use the key spelling
     * "pref_store_banner_cache_timestmap".
     */
    public static void cacheBanners(String storeBannerDataString) {
        getPreferences("app_store_banner_cache").edit()
                .putString("pref_store_banner_cache", storeBannerDataString)
                .putLong("pref_store_banner_cache_timestmap", Calendar.getInstance().getTimeInMillis())
                .apply();
    }

    /**
     * The window is one hour, 3,600,000 ms. An unset timestamp reads as 0, which makes the
     * difference far larger than the window, so the result is null.
     */
    public static ECStoreBannerCollection getCachedStoreBanners() {
        SharedPreferences preferences = getPreferences("app_store_banner_cache");
        long storeBannerCacheTimestamp = preferences.getLong("pref_store_banner_cache_timestmap", 0L);
        long nowTimestamp = Calendar.getInstance().getTimeInMillis();
        ECStoreBannerCollection storeBannerCollection = null;

        if (nowTimestamp - storeBannerCacheTimestamp <= 3600000L) {
            String cacheString = preferences.getString("pref_store_banner_cache", null);
            // An empty payload returns null without being passed to the parser.
            if (!TextUtils.isEmpty(cacheString)) {
                storeBannerCollection = ECStoreBannerCollection.parse(cacheString);
            }
        }

        return storeBannerCollection;
    }

    /**
     * The enable and disable flags are stored independently, and nothing here stops both being
     * true at once.
     */
    public static void setAllBucketsEnabled(boolean forceEnableAllBuckets) {
        getPreferences("app_setting").edit().putBoolean("pref_force_enable_all_buckets", forceEnableAllBuckets).apply();
    }

    public static boolean isAllBucketsEnabled() {
        return getPreferences("app_setting").getBoolean("pref_force_enable_all_buckets", false);
    }

    public static void setAllBucketsDisabled(boolean forceDisableAllBuckets) {
        getPreferences("app_setting").edit().putBoolean("pref_force_disable_all_buckets", forceDisableAllBuckets).apply();
    }

    public static boolean isAllBucketsDisabled() {
        return getPreferences("app_setting").getBoolean("pref_force_disable_all_buckets", false);
    }

    public static void setPpMobileWebEnabled(boolean enable) {
        getPreferences("app_setting").edit().putBoolean("pref_enable_pp_mobile_web", enable).apply();
    }

    public static boolean isPpMobileWebEnabled() {
        // Defaults to false when unset.
        return getPreferences("app_setting").getBoolean("pref_enable_pp_mobile_web", false);
    }

    /**
     * Records the version code for which the promotion dialog was last shown.
     */
    public static void setPromotionDialogLastShownVersion(int versionCode) {
        getPreferences("app_promotion_dialog_cache").edit()
                .putInt("pref_promotion_dialog_last_shown_version", versionCode)
                .apply();
    }

    public static int getPromotionDialogLastShownVersion() {
        // Returns -1 when the dialog has never been shown.
        return getPreferences("app_promotion_dialog_cache")
                .getInt("pref_promotion_dialog_last_shown_version", -1);
    }

    public static boolean getAllowHighQualityOnMobile() {
        // Defaults to false, so high-quality images on a non-Wi-Fi connection are off until the
        // setting is stored as true.
        return getPreferences("app_setting").getBoolean("pref_high_quality_image_in_non_wifi_enabled", false);
    }

    public static void setImageQualityToastShown(boolean shown) {
        getPreferences("app_image_quality_setting").edit()
                .putBoolean("pref_image_quality_setting_reminder_is_shown", shown)
                .apply();
    }

    public static boolean isImageQualitySettingReminderShown() {
        // Defaults to false until setImageQualityToastShown stores true.
        return getPreferences("app_image_quality_setting")
                .getBoolean("pref_image_quality_setting_reminder_is_shown", false);
    }

    public static void setReminderAcknowledged(ReminderType type, boolean acknowledged) {
        // The preference key is the type's own key string, so each reminder has its own flag.
        getPreferences("app_reminder_acknowledged").edit()
                .putBoolean(type.toString(), acknowledged)
                .apply();
    }

    public static boolean isReminderAcknowledged(ReminderType type) {
        // Returns false for any reminder whose flag has never been stored.
        return getPreferences("app_reminder_acknowledged").getBoolean(type.toString(), false);
    }

    /**
     * True when the device's policy keeps apps from using the camera.
     */
    public static boolean isCameraRestricted() {
        DevicePolicyManager policy = (DevicePolicyManager) ECStoreApplication.getAppContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin asks whether any device admin has disabled the camera. A missing policy
        // service counts as unrestricted.
        return policy != null && policy.getCameraDisabled(null);
    }

    /**
     * Returns a new ArrayList rather than the fixed-size list from Arrays.asList, so callers can
     * add and remove ids.
     */
    public static List<String> getStoresWithNewPromotions() {
        String promotionsString = getDefaultPreferences(ECStoreApplication.getAppContext()).getString("pref_store_with_new_promotions", null);
        if (TextUtils.isEmpty(promotionsString)) {
            return new ArrayList<String>();
        } else {
            List<String> promotions = new ArrayList<String>(Arrays.asList(promotionsString.split(",")));
            return promotions;
        }
    }

    /**
     * New ids are appended at the end. There is no size limit, and nothing is written when the id
     * is already present.
     */
    public static void addStoreWithNewPromotions(String storeId) {
        List<String> storesWithNewPromotions = getStoresWithNewPromotions();

        if (!storesWithNewPromotions.contains(storeId)) {
            storesWithNewPromotions.add(storeId);
            SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
            editor.putString("pref_store_with_new_promotions", TextUtils.join(",", storesWithNewPromotions));
            editor.apply();
        }
    }

    /**
     * Writes only when the id was present. Removing the last id stores "", which reads back as an
     * empty list.
     */
    public static void removeStoreWithNewPromotions(String storeId) {
        List<String> storesWithNewPromotions = getStoresWithNewPromotions();
        if (storesWithNewPromotions.contains(storeId)) {
            storesWithNewPromotions.remove(storeId);
            SharedPreferences.Editor editor = getDefaultPreferences(ECStoreApplication.getAppContext()).edit();
            editor.putString("pref_store_with_new_promotions", TextUtils.join(",", storesWithNewPromotions));
            editor.apply();
        }
    }

    /** Whether web pages go on past certificate errors: the app's IGNORE_SSL_ERROR_FOR_WEBVIEW setting. */
    public static boolean isSslErrorIgnored() {
        // This comes from a resource value fixed at build time, not from a stored preference, so
        // it cannot change at runtime.
        return ECStoreApplication.getAppContext().getResources().getBoolean(R.bool.IGNORE_SSL_ERROR_FOR_WEBVIEW);
    }

    /** Web pages open without loading while a monkey test runs. */
    public static boolean shouldSkipInitialWebLoad() {
        return isMonkeyTestEnabled();
    }

    public static boolean shouldSkipWebPageLoad() {
        // Uses the same monkey-test flag as shouldSkipInitialWebLoad, so the two always agree.
        return isMonkeyTestEnabled();
    }

    /** A user who is not signed in: the account's own pages (orders, photo, sign-out) are not theirs. */
    public static boolean isTemporaryUser() {
        // Computed from the current login state on each call. Nothing is stored.
        return !NetworkUtils.isLoggedIn();
    }
}

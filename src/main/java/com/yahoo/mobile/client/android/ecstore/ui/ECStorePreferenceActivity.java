/*
 * A settings screen that loads its entries from the settings XML into the "app_setting"
 * shared-preferences file and attaches this activity as the listener for each switch and clear
 * entry. It also copies the stored switch states into app-wide singletons such as the search
 * suggestion manager and the store client. Taps on the two clear entries go through
 * onPreferenceClick to confirmation dialogs. Switch toggles go through onPreferenceChange, which
 * updates the matching singleton and can open the same dialogs. Tapping the version entry five
 * times opens a nested dialog of device and build details, and its last three rows flip debug
 * flags and then kill and relaunch the process.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchSuggestionContentManager;
import com.yahoo.mobile.client.android.ecstore.search.SearchHistoryManager;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;

import java.util.List;

public class ECStorePreferenceActivity extends AppCompatPreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Each of these fields is assigned once in onCreate, and onPreferenceChange compares against
     * them by identity to decide which switch changed.
     */
    private Preference versionPreference;        // version
    private SwitchPreference searchHistoryEnabled;      // enable search history
    private Preference searchHistoryClear;              // clear search history
    private SwitchPreference announcementsNotification; // enable notification
    private SwitchPreference nearbyNotification; // enable nearby notification
    private SwitchPreference voucherNotification; // enable voucher notification
    private SwitchPreference shoppingCartNotification; // enable shopping cart notification
    private SwitchPreference recentBrowsedEnabled;      // enable recent browsed
    private Preference recentBrowsedClear;              // clear recent browsed
    private SwitchPreference highQualityImageNonWifi; // high quality image in non-Wifi mode


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preference);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout's toolbar becomes the action bar through the AppCompat delegate, and
        // getSupportActionBar may still return null, hence the check below.
        getDelegate().setSupportActionBar(toolbar);

        final ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            setTitle(R.string.home_settings);
        }

        // Because readAgain is false, the XML defaults are written into "app_setting" only the
        // first time, so later launches keep the user's choices.
        PreferenceManager.setDefaultValues(this, "app_setting", MODE_PRIVATE, R.xml.settings_preferences, false);
        this.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // This must run before addPreferencesFromResource so the inflated entries read from and
        // persist to "app_setting" instead of the default preferences file.
        this.getPreferenceManager().setSharedPreferencesName("app_setting");

        this.addPreferencesFromResource(R.xml.settings_preferences);
        // findPreference returns null for a key the XML does not declare, so each lookup here and
        // below needs its key to exist with the matching preference type for the cast.
        this.versionPreference = this.findPreference("app_version");
        try {
            final PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.versionPreference.setSummary(pInfo.versionName);
            // The counter lives in this anonymous listener, so it survives only as long as this
            // activity instance. Taps one to four return false, the fifth opens the dialog and
            // resets the count to 0, so the tenth tap opens it again.
            this.versionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                private int clickThreshold = 5;
                private int clickCount = 0;

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    clickCount++;
                    if (clickCount >= clickThreshold) {
                        ECAdvancedVersionDialogFragment ecAdvancedVersionDialogFragment = new ECAdvancedVersionDialogFragment();
                        ecAdvancedVersionDialogFragment.show(getFragmentManager(), "ECAdvancedVersionDialogFragment");
                        clickCount = 0;
                        return true;
                    }

                    return false;
                }
            });

            // This replaces the summary set above: production builds show the bare versionName,
            // and any other build type is appended after a space.
            if (ECStoreApplication.getBuildType().equals("production")) {
                this.versionPreference.setSummary(pInfo.versionName);
            } else {
                this.versionPreference.setSummary(pInfo.versionName + " " + ECStoreApplication.getBuildType());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup throws, neither the summary nor the five-tap listener is
            // attached, so the advanced dialog cannot be reached.
            Log.e("ECStorePreferenceActivity", "Strange! Unable to get current app version!");
        }

        this.searchHistoryEnabled = (SwitchPreference)findPreference("pref_search_history_enable");
        this.searchHistoryEnabled.setOnPreferenceChangeListener(this);

        // onPreferenceChange fires only on user toggles, so the singleton is synced with the
        // stored value each time this screen opens.
        ECSearchSuggestionContentManager.getInstance().setHistoryEnabled(this.searchHistoryEnabled.isChecked());

        this.searchHistoryClear = findPreference("search_history_clear");
        this.searchHistoryClear.setOnPreferenceClickListener(this);
        this.announcementsNotification = (SwitchPreference)findPreference("pref_notification_announcements_enable");
        this.announcementsNotification.setOnPreferenceChangeListener(this);
        this.nearbyNotification = (SwitchPreference)findPreference("pref_nearby_notification_enable");
        this.nearbyNotification.setOnPreferenceChangeListener(this);
        this.voucherNotification = (SwitchPreference)findPreference("pref_voucher_notification_enable");
        this.voucherNotification.setOnPreferenceChangeListener(this);
        this.shoppingCartNotification = (SwitchPreference)findPreference("pref_shoppingcart_notification_enable");
        this.shoppingCartNotification.setOnPreferenceChangeListener(this);
        this.recentBrowsedEnabled = (SwitchPreference)findPreference("pref_recent_browsed_enable");
        this.recentBrowsedEnabled.setOnPreferenceChangeListener(this);

        // The same start-up sync is done for the store client's recent-browsed flag.
        ECStoreClient.getInstance().recentBrowsedEnabled = this.recentBrowsedEnabled.isChecked();

        this.recentBrowsedClear = findPreference("recent_browsed_clear");
        this.recentBrowsedClear.setOnPreferenceClickListener(this);

        highQualityImageNonWifi = (SwitchPreference)findPreference("pref_high_quality_image_in_non_wifi_enabled");
        highQualityImageNonWifi.setOnPreferenceChangeListener(this);
        highQualityImageNonWifi.setTitle(buildHighlightedTitle(R.string.pref_high_quality_image_in_non_wifi_enabled_title, R.string.pref_high_quality_image_in_non_wifi_enabled_summary));
        // The category is looked up by its own key from the XML, which is separate from the
        // switch's key above.
        PreferenceCategory category = (PreferenceCategory)findPreference("pref_high_quality_image_in_non_wifi_enabled_title");
        category.setTitle(buildHighlightedTitle(R.string.pref_high_quality_image_in_non_wifi_enabled_category, R.string.pref_high_quality_image_in_non_wifi_enabled_category_2));
    }

    /**
     * Joins the two strings with a space and colours only the second one. For "Foo " and "Bar?"
     * the span runs from 4 to 8, so only "Bar?" is blue, and EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either end uncoloured.
     */
    private SpannableStringBuilder buildHighlightedTitle(int mainStringId, int quistionStringId) {
        String mainString = getString(mainStringId) + " ";
        String quistionString = getString(quistionStringId);
        SpannableStringBuilder highlightedTitle = new SpannableStringBuilder(mainString + quistionString);
        highlightedTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ecstore_light_blue)), mainString.length(), highlightedTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlightedTitle;
    }

    /**
     * History is cleared only when the user presses OK, and cancel just dismisses the dialog. It
     * is reached from the clear entry and from switching search history off.
     */
    private void showClearSearchHistoryDialog() {
        ECDialogBuilder dialog = new ECDialogBuilder(this);
        TextView messageView = (TextView) this.getLayoutInflater().inflate(R.layout.item_alertdialog_message_vieiw_singleline, null);
        messageView.setText(R.string.check_clear_search_history);
        dialog.setView(messageView);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ECSearchSuggestionContentManager.getInstance().historyManager.clearHistory();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(this, R.string.clear_search_history));
        dialog.show();
    }

    /**
     * On OK, the stored recent products are cleared and a newly built ECBrowsedProducts editor is
     * registered with the cache manager under the product type, and then the same is done for
     * stores. Cancel changes nothing.
     */
    private void showClearRecentBrowsedDialog() {
        ECDialogBuilder dialog = new ECDialogBuilder(this);
        TextView messageView = (TextView) this.getLayoutInflater().inflate(R.layout.item_alertdialog_message_vieiw_singleline, null);
        messageView.setText(R.string.check_clear_recent_browsed);
        dialog.setView(messageView);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                ECStoreClient ecStoreClient = ECStoreClient.getInstance();
                PreferenceUtils.clearRecentBrowsedProducts();
                ECDataCacheManager.getInstance(ecStoreClient.context).registerEditor(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, (DataCollectionEditor) new ECBrowsedProducts());

                PreferenceUtils.clearRecentBrowsedStores();
                ECDataCacheManager.getInstance(ecStoreClient.context).registerEditor(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, (DataCollectionEditor) new ECBrowsedStores());
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(this, R.string.pref_recent_browsed_clear_title));
        dialog.show();
    }

    /**
     * Returns true only for the two clear entries it handles. The version entry has its own
     * listener, so it never reaches this method.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String prefKey = preference.getKey();
        if (prefKey.equals("search_history_clear")) {
            showClearSearchHistoryDialog();
            return true;
        } else if (prefKey.equals("recent_browsed_clear")) {
            showClearRecentBrowsedDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back as the back key does, and the call still falls through to super for its
        // return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the framework save the new value and false drops it, so any preference
     * not matched here keeps its old value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        if (preference == this.searchHistoryEnabled) {
            boolean newValue = (Boolean) o;
            // The clear dialog opens only when the manager accepts the change, the switch is being
            // turned off, and the freshly loaded history holds at least one entry. loadHistory
            // runs first so the size reflects stored entries.
            if (ECSearchSuggestionContentManager.getInstance().setHistoryEnabled(newValue)) {
                if (!newValue) {
                    SearchHistoryManager historyManager = ECSearchSuggestionContentManager.getInstance().historyManager;
                    historyManager.loadHistory();
                    if (historyManager.history.size() > 0) {
                        showClearSearchHistoryDialog();
                    }
                }
            }
            return true;
        } else if (preference == this.announcementsNotification) {
            boolean newValue = (Boolean) o;
            // Turning on re-registers the push listener for topics with a null list and records
            // the time in seconds. Turning off removes the push callbacks.
            if (newValue) {
                PushManager pushManager = ECStoreApplication.getPushManager();
                pushManager.pushService.watchTopics((List) null, pushManager.notificationListener);
                YwaEvents.logNotificationEnabled();

                // store the current time in seconds
                PreferenceUtils.setNotificationEnabledTimestamp(System.currentTimeMillis() / 1000L);
            } else {
                ECStoreApplication.getPushManager().pushService.clearCallbacks();
                YwaEvents.logNotificationDisabled();
            }
            return true;
        } else if (preference == this.nearbyNotification || preference == this.voucherNotification || preference == this.shoppingCartNotification) {
            return true;
        }
        else if (preference == this.recentBrowsedEnabled) {
            boolean newValue = (Boolean) o;
            // The client flag is updated before the clear dialog is considered, so browsing stops
            // being recorded at once.
            ECStoreClient.getInstance().recentBrowsedEnabled = newValue;
            if (!newValue) {
                if (ECStoreClient.isRecentBrowsedEnabled()) {
                    showClearRecentBrowsedDialog();
                }
            }

            return true;
        } else if (preference == this.highQualityImageNonWifi) {
            boolean newValue = (Boolean) o;
            // Stores whether high-quality images are allowed on a mobile connection, and returning
            // true also saves the switch value.
            NetworkUtils.setAllowHighQualityOnMobile(newValue);

            return  true;
        }

        return false;
    }

    /**
     * Row indices here are fixed: 0 to 3 show device and build info, and 4 to 6 are toggles that
     * onClick matches by position. The class is static so the framework can recreate the fragment
     * without the activity.
     */
    public static class ECAdvancedVersionDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();

            String [] versionItemArray = new String[7];
            versionItemArray[0] = Build.MANUFACTURER;
            versionItemArray[1] = Build.MODEL;
            versionItemArray[2] = getBuiltInType();
            versionItemArray[3] = String.valueOf(getVersionCode());
            // The labels show the flag state at the moment the dialog is built, and every toggle
            // restarts the app, so they are never shown stale.
            versionItemArray[4] = "Enable all buckets: " + (PreferenceUtils.isAllBucketsEnabled() ? "On" : "Off");
            versionItemArray[5] = "Disable all buckets: " + (PreferenceUtils.isAllBucketsDisabled() ? "On" : "Off");
            versionItemArray[6] = "Enable pp mobile web: " + (PreferenceUtils.isPpMobileWebEnabled() ? "On" : "Off");

            // This fragment is passed as the item listener, so tapping a row goes to onClick
            // below.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(), R.string.menu_item_version))
                    .setItems(versionItemArray,this)
                    .setPositiveButton(2131230998, null);

            return alertDialog.create();

        }

        /**
         * Returns 0 when the package lookup fails, after printing the stack trace.
         */
        private int getVersionCode() {
            int versionCode = 0;
            try {
                PackageManager pm = ECStoreApplication.getAppContext().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(ECStoreApplication.getAppContext().getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionCode;
        }

        private String getBuiltInType() {
            String typeName = PhoneUtils.getBuiltInType().name();
            // Shows "standard build" when the enum constant's name is empty, and the name
            // otherwise.
            return TextUtils.isEmpty(typeName) ? "standard build" : typeName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // for AdvancedVersionDialog Items; each toggle restarts the app
            if (which == 4) {
                // Turning "enable all" on forces "disable all" off, and the branch below does the
                // reverse, so this dialog never leaves both on. For example, with enable On and
                // disable Off, tapping row 5 sets disable On and enable Off.
                PreferenceUtils.setAllBucketsEnabled(!PreferenceUtils.isAllBucketsEnabled());
                if (PreferenceUtils.isAllBucketsEnabled()) PreferenceUtils.setAllBucketsDisabled(false);
                // The Handler posts to the current thread's looper, so the restart runs one second
                // after the tap.
                new Handler().postDelayed(new RestartRunnable(), 1000);
            } else if (which == 5) {
                PreferenceUtils.setAllBucketsDisabled(!PreferenceUtils.isAllBucketsDisabled());
                if (PreferenceUtils.isAllBucketsDisabled()) PreferenceUtils.setAllBucketsEnabled(false);
                new Handler().postDelayed(new RestartRunnable(), 1000);
            } else if (which == 6) {
                PreferenceUtils.setPpMobileWebEnabled(!PreferenceUtils.isPpMobileWebEnabled());
                new Handler().postDelayed(new RestartRunnable(), 1000);
            }
        }

        /**
         * Schedules a one-shot RTC alarm that starts ECStoreActivity 1500 ms later and then exits
         * the process at once. From the tap that is about 2.5 seconds in all.
         */
        private static class RestartRunnable implements Runnable {
            @Override
            public void run() {
                Context ctx = ECStoreApplication.getAppContext();

                //build intent
                Intent intent = new Intent(ctx, ECStoreActivity.class);
                int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
                intent.setFlags(flag);

                // Request code 0 together with FLAG_UPDATE_CURRENT reuses any matching pending
                // intent and updates it to this intent's data.
                PendingIntent launchIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // relaunch shortly after the process exits
                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, launchIntent);
                System.exit(2);
            }
        }
    }

}

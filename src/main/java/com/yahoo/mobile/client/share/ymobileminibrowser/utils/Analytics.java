/*
 * Records browser UI actions as click events; every public track method except trackEvent passes a
 * fixed event name, an action type and an optional URL to trackClick. trackClick builds two
 * parameter sets, sends one click to the Yi13n client under SPACE_ID, may write a text log line,
 * and then reports the event to the Snoopy tracker. trackEvent instead records a screen view
 * directly. All members are static and keep no state.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.utils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.tracker.YSNSnoopyTracker;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.EventSource;
import com.yahoo.uda.yi13n.EventType;
import com.yahoo.uda.yi13n.JsonParams;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.Yi13nClient;

public class Analytics {

    private static final long SPACE_ID = 980778380;
    private final static String ACTION_PROPERTY_NAME_URL = "url";
    private final static String ACTION_PROPERTY_NAME_TYPE = "type";
    private final static String ACTION_PROPERTY_VALUE_TYPE_URL = "url";
    private final static String ACTION_PROPERTY_VALUE_TYPE_BACK = "back";
    private final static String ACTION_PROPERTY_VALUE_TYPE_SHARE = "share";

    private final static String AB_PROPERTY_NAME_MBCMPNT = "mb_cmpnt";
    private final static String AB_PROPERTY_VALUE_MBCMPNT_SDK = "browser";

    // Click events
    public static void trackUrlSelect(String url) {
        // Sends type "url" plus the URL; a null or empty url is left out of the click info.
        trackClick("mbsdk_select_action", ACTION_PROPERTY_VALUE_TYPE_URL, url);
    }

    public static void trackBackSelect() {
        trackClick("mbsdk_select_action", ACTION_PROPERTY_VALUE_TYPE_BACK, "");
    }

    public static void trackComponentClose() {
        // An empty action type and URL give empty click info; only this event name gets the
        // mb_cmpnt page parameter.
        trackClick("mbsdk_close_component", "", "");
    }

    public static void trackShareSelect() {
        trackClick("mbsdk_select_action", ACTION_PROPERTY_VALUE_TYPE_SHARE, "");
    }

    public static void trackEvent(String evtName) {
        YSNSnoopy.getInstance().trackScreenView(evtName, null, 3);
    }

    private static void trackClick(String evtName, String actionType, String url) {

        // Track page params
        EventParams AB_setup = new EventParams();
        // Page parameters become {mb_cmpnt=browser} for mbsdk_close_component and stay empty for
        // every other event.
        if(evtName.equals("mbsdk_close_component")) {
            AB_setup.put(AB_PROPERTY_NAME_MBCMPNT, AB_PROPERTY_VALUE_MBCMPNT_SDK);
        }

        // Track event params
        EventParams dictionary = new EventParams();
        if (!actionType.equals(""))
            dictionary.put(ACTION_PROPERTY_NAME_TYPE, actionType);
        if (url != null && !url.equals(""))
            dictionary.put(ACTION_PROPERTY_NAME_URL, url);

        // Log the event
        YSNSnoopy snoopy = YSNSnoopy.getInstance();
        PageParams pageParams = SnoopyUtils.toPageParams(AB_setup);
        JsonParams clickInfo = SnoopyUtils.toJsonParams(dictionary);

        // Yi13n Log
        Yi13nClient.getInstance().logEventSimple(EventType.CLICK, SPACE_ID, null, EventSource.CLICK_SOURCE, pageParams, null, clickInfo);

        // YSNSnoopy logging
        if (snoopy.logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
            String logString = "LogClick - SpaceId: " + SPACE_ID + ", PageParams: "
                    + (pageParams != null ? AB_setup.toString() : null)
                    + ", ClickInfo: " + dictionary.toString();
            YSNLogger.logMessage(logString);
            YSNSnoopyTracker.getInstance().log(logString);
        }
        // The Snoopy event carries only the page parameters, not the click info built above.
        YSNSnoopy.getInstance().trackEvent(evtName, true, AB_setup, 3);
    }
}

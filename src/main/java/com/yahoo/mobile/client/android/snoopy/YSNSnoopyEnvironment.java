/*
 * Stores the configuration and pushes global batch parameters into every event store in the given
 * list. It sends "at" (the environment name), "snsdkver" and, if a Flurry key is set, "flurry". It
 * also starts a background thread, named YInitPartnerSDK, that loads partner data and broadcasts
 * the partner id, campaign and install referrer. Those partner values can reach the stores after
 * the constructor has returned.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;

import java.util.List;

public class YSNSnoopyEnvironment {

    /**
     * a reference to referrer provider implemented in the PartnerManager
     */
    static PartnerManager partnerManager;
    String flurryKey;

    String sdkVersion;
    YSNSnoopy.YSNEnvironment environment;
    YSNSnoopy.YSNLogLevel logLevel;
    List<YSNEventStore> eventStores;

    public YSNSnoopyEnvironment(Context context, List<YSNEventStore> eventStores,
            YSNSnoopy.YSNEnvironment environment, YSNSnoopy.YSNLogLevel logLevel, String flurryKey) {


        this.environment = environment;
        // Fixed value that is broadcast below as "snsdkver".
        this.sdkVersion = "4.0.0";
        this.logLevel = logLevel;
        this.eventStores = eventStores;
        this.flurryKey = flurryKey;

        // initialize partner sdk
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class makes concurrent constructions take turns writing the
                // static partnerManager.
                synchronized (YSNSnoopyEnvironment.class) {
                    try {
                        // If getInstance throws, partnerManager keeps whatever value it already
                        // had: null on the first run, or the value left by an earlier instance.
                        partnerManager = PartnerManager.getInstance(context, logLevel);
                    } catch (Exception e) {
                        Log.e("$NPYEnvironment", "Error while initializing the Partner Manager. Default to no partner.");
                    }

                    // Taken together, the three clauses hold when installType is non-null or
                    // isPreinstalled is true.
                    if (partnerManager != null) {
                        // partner metadata available, or the app is preinstalled
                        if ((partnerManager.installType != null && !"preinstalled".equals(partnerManager.installType))
                                || partnerManager.isPreinstalled
                                || (partnerManager.installType != null && "preinstalled".equals(partnerManager.installType))) {
                            String partnerId = (partnerManager.partnerInfo == null) ? null : partnerManager.partnerInfo.partnerId;
                            if (partnerId != null) {
                                YSNSnoopyEnvironment.this.broadcastParam("prtr", partnerId);
                            }

                            String campaign = (partnerManager.partnerInfo == null) ? null : partnerManager.partnerInfo.campaign;
                            if (campaign != null) {
                                YSNSnoopyEnvironment.this.broadcastParam("prtr_cpn", campaign);
                            }
                        }

                        // The referrer is broadcast whatever the install type is, as long as a
                        // partner manager exists.
                        String referrer = partnerManager.installReferrer;
                        if (referrer != null) {
                            YSNSnoopyEnvironment.this.broadcastParam("referrer", referrer);
                        }
                    }

                }
            }
        }, "YInitPartnerSDK").start();

        // global params
        this.broadcastParam("at", this.environment.toString());
        this.broadcastParam("snsdkver", this.sdkVersion);

        // Stores get the "flurry" parameter only when a key was supplied.
        if (this.flurryKey != null) {
            this.broadcastParam("flurry", this.flurryKey);
        }

    }

    /**
     * Writes the same string to each store in the list shared with the caller.
     */
    final void broadcastParam(String param, String value) {
        for (YSNEventStore eventStore : eventStores) {
            eventStore.recordBatchString(param, value);
        }
    }

}

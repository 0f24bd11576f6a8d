/*
 * Keeps one TCP and one GCM push service in static volatile fields and creates each lazily under
 * the class lock. getService maps a push mode and the configured stage or production environment
 * to a push type; createService then returns the existing instance, or reads the config from app
 * resources and builds the service through getDeprecatedService. getReceiver and
 * getServiceInstance only read the fields and never create a service. In each method, types at or
 * above GCM_FIRST select the GCM field and lower types select the TCP field.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.push.Log;

public class PushServiceLocator {

    private static volatile PushImpl    tcpService;
    private static volatile GcmPushImpl gcmService;

    private PushServiceLocator() {
    }

    /**
     * Returns the push service for the given config, creating it once per push channel.
     */
    @Deprecated
    public static PushRequestHandler getDeprecatedService(Context context, PushConfig config) {
        // createService passes a null config when the GCM sender ID is empty, so in that case this
        // returns null and stores nothing.
        if (context == null || config == null) {
            return null;
        }

        PushRequestHandler service;

        synchronized (PushServiceLocator.class) {
            if (config.pushType - 1 >= PushType.GCM_FIRST - 1) {
                // The first config wins: once a service exists, later configs for that channel are
                // ignored, even with a different stage or production type.
                if (gcmService == null) {
                    gcmService = new GcmPushImpl(context.getApplicationContext(), config);
                }
                service = gcmService;
            } else {
                if (tcpService == null) {
                    tcpService = new PushImpl(context.getApplicationContext(), config);
                }
                service = tcpService;
            }
        }
        return service;
    }

    /**
     * Returns the service of the given push type, building its config from the resources on first use.
     */
    private static PushRequestHandler createService(Context context, int type) {
        PushRequestHandler service;
        // Return an existing service without locking
        if (type - 1 >= PushType.GCM_FIRST - 1) {
            if (gcmService != null) {
                return gcmService;
            }

        } else {
            if (tcpService != null) {
                return tcpService;
            }
        }

        synchronized (PushServiceLocator.class) {
            if (type - 1 >= PushType.GCM_FIRST - 1) {
                if (gcmService != null) {
                    service = gcmService;
                    // build GCM push service only once
                } else {
                    Log.d("RTPushService", "Reading GCM config from config file...");
                    String senderId = context.getString(AppResourceIds.GCM_SENDER_ID, "");
                    PushConfig config;
                    // An empty sender ID leaves config null, so the GCM field stays unset and null
                    // is returned.
                    if (Util.isEmpty(senderId)) {
                        Log.w("RTPushService", "GCM sender ID is not found in the config");
                        config = null;
                    } else {
                        Log.d("RTPushService", "Sender id is: " + senderId);
                        LogLevel logLevel = LogLevel
                                .valueOf(context.getString(AppResourceIds.MESSAGING_SDK_LOG_LEVEL, "ALL"));
                        boolean saveLog = context.getResources().getBoolean(ResourceIds.SAVE_MESSAGING_SDK_LOG);
                        boolean enableAnalytics = context.getResources().getBoolean(
                                ResourceIds.MESSAGING_SDK_ANALYTICS);
                        config = new PushConfig(type, senderId, logLevel, saveLog, enableAnalytics);
                    }
                    // getDeprecatedService takes the class lock again, which works because Java
                    // monitors are reentrant.
                    service = getDeprecatedService(context, config);
                }

            } else {
                if (tcpService != null) {
                    service = tcpService;
                    // build original push service only once
                } else {
                    Log.d("RTPushService", "Reading TCP config from config file...");
                    LogLevel logLevel = LogLevel
                            .valueOf(context.getString(AppResourceIds.MESSAGING_SDK_LOG_LEVEL, "ALL"));
                    boolean saveLog = context.getResources().getBoolean(ResourceIds.SAVE_MESSAGING_SDK_LOG);
                    boolean enableAnalytics = context.getResources().getBoolean(
                            ResourceIds.MESSAGING_SDK_ANALYTICS);
                    // The TCP config has no sender ID, so this branch always produces a non-null
                    // config.
                    PushConfig config = new PushConfig(type, logLevel, saveLog, enableAnalytics);
                    service = getDeprecatedService(context, config);
                }
            }
        }

        return service;
    }

    /**
     * @param context - context
     * @param type - push mode, PushMode.GCM or PushMode.TCP
     */
    public static PushRequestHandler getService(Context context, int type) {
        PushRequestHandler service;
        // duplicated two cases get instance, no need to get lock
        if (type == PushMode.GCM && gcmService != null) {
            service = gcmService;
        } else if (type == PushMode.TCP && tcpService != null) {
            service = tcpService;

        } else {
            // The configured environment decides between the stage and production push types
            boolean useStage = context.getString(AppResourceIds.ONE_PUSH_ENVIRONMENT, "production")
                    .equalsIgnoreCase("stage");

            Log.d("RTPushService", "MsgSDK is using stage environment: " + useStage);

            // useStage is true for any casing of "stage"; a mode other than GCM or TCP stays on
            // GCM_PRODUCTION whatever the environment.
            int pushType = PushType.GCM_PRODUCTION; // Defaults to GCM
            if (type == PushMode.GCM) {
                pushType = useStage ? PushType.GCM_STAGE : PushType.GCM_PRODUCTION;
            } else if (type == PushMode.TCP) {
                pushType = useStage ? PushType.TCP_STAGE : PushType.TCP_PRODUCTION;
            }

            service = createService(context, pushType);
        }
        return service;
    }

    /**
     * Returns the service itself as the listener, or null when that channel has not been created;
     * it never creates one.
     */
    static synchronized MessageListener getReceiver(int type) {
        return type - 1 >= PushType.GCM_FIRST - 1 ? gcmService : tcpService;
    }

    static synchronized PushRequestHandler getServiceInstance(int type) {
        return type - 1 >= PushType.GCM_FIRST - 1 ? gcmService : tcpService;
    }
}

/*
 * Builds YSNEvent objects and, as an Observer of published events, remembers the last screen view
 * and lifecycle event together with the wall-clock time it saw them. createEvent copies that
 * remembered state into each new event's params: screen views get the previous screen, and
 * lifecycle events also get the previous lifecycle event and a running sequence number. The added
 * values are whatever update stored last, so they appear only once the factory is registered with
 * an observable that notifies it.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class YSNEventFactory implements Observer {

    private volatile static YSNEventFactory instance = null;
    private volatile String previousScreen;
    private volatile long previousScreenTime;
    private volatile YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT previousLifecycle;
    private volatile long previousLifecycleTime;
    private volatile int sequenceNumber = 0;
    
    private static Object lock = new Object();

    /**
     * Double-checked locking; it relies on instance being volatile so no thread sees a partly
     * built factory.
     */
    public static YSNEventFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new YSNEventFactory();
            }
        }
        return instance;
    }

    public final YSNEvent createEvent(YSNEventType type, String eventName, long timestamp,
            Map<String, Object> params, boolean userGenerated) {
        // A non-null params map is written into directly, so the caller's own map gains the extra
        // keys; a null map is replaced by a fresh HashMap.
        Map<String, Object> eventParams = params;
        if (eventParams == null) {
            eventParams = new HashMap<String, Object>();
        }
        
        //add additional params
        if(type == YSNEventType.SCREENVIEW) {
            addScreenViewParams(eventParams);
        } else if (type == YSNEventType.LIFECYCLE) {
            addScreenViewParams(eventParams);
            addLifecycleParams(eventParams);
            addSequenceParam(eventParams);
        }
        
        List<Map<String, String>> extraParamsList = null;
        
        YSNEvent returnEvent = new YSNEvent(type, eventName, timestamp, eventParams, extraParamsList, userGenerated);
        
        return returnEvent;
    }
    
    private synchronized void setPreviousScreen(String name, long previousScreenTime) {
        this.previousScreen = name;
        this.previousScreenTime = previousScreenTime;
    }
    
    private synchronized void addScreenViewParams(Map<String, Object> eventParams) {
        if(previousScreen != null) {
            eventParams.put("prsevent", previousScreen.toString());
            eventParams.put("prsevets", String.valueOf(previousScreenTime));
        }
    }
    
    private synchronized void setPreviousLifecycle(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT event, long previousLifecycleTime) {
        this.previousLifecycle = event;
        this.previousLifecycleTime = previousLifecycleTime;
    }
    
    private synchronized void addLifecycleParams(Map<String, Object> eventParams) {
        if(previousLifecycle != null) {
            eventParams.put("prlevent", previousLifecycle.toString());
            eventParams.put("prlevets", String.valueOf(previousLifecycleTime));
        }
    }
    
    private synchronized void addSequenceParam(Map<String, Object> eventParams) {
        // Post-increment: the first lifecycle event gets lseq 0 and the next gets 1. The counter
        // lives in the singleton, is never reset here, and is stored as an Integer, not a String.
        eventParams.put("lseq", sequenceNumber++);
    }
    
    @Override
    public void update(Observable obs, Object event) {
        if(event instanceof YSNEvent) {
            YSNEvent e = (YSNEvent) event;
            if (e.eventType == YSNEventType.SCREENVIEW) {
                // Records the time this notification arrived, not the event's own timestamp field.
                this.setPreviousScreen(e.name, System.currentTimeMillis());
            } else if (e.eventType == YSNEventType.LIFECYCLE) {
                // valueOf throws IllegalArgumentException when the event name is not the name of a
                // LIFECYCLE_EVENT constant.
                this.setPreviousLifecycle(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(e.name), System.currentTimeMillis());
            }
        }
    }

}

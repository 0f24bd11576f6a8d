/*
 * Lifecycle event constants whose toString returns a short lowercase label, for example
 * APP_BACKGROUND gives "app_bg".
 */
package com.yahoo.uda.yi13n;

public enum AppLifecycleEvent {
	APP_START,
	APP_STOP,
	APP_BACKGROUND,
	APP_FOREGROUND,
	APP_ACTIVE,
	APP_INACTIVE;
	
    @Override
    public final String toString() {
        switch(this) {
        	case APP_START:
       			return "app_start";
	        case APP_STOP:
    			return "app_stop";
        	case APP_BACKGROUND:
        		return "app_bg";
        	case APP_FOREGROUND:
        		return "app_fg";
        	case APP_ACTIVE:
        		return "app_act";
        	case APP_INACTIVE:
        		return "app_inact";
        	// Every constant has its own case, so this branch is not reached.
        	default:
        		return "";
        }
    }
}

/*
 * Holds a screen's name and numeric id in public, reassignable fields set by the constructor.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

public class YI13NTracker$ScreenName {
        public String name = null;
        public long id = 0;
        public YI13NTracker$ScreenName(String _name, long _id){
            name = _name;
            id = _id;
        }

}

package com.yahoo.mobile.client.android.ecstore.stream.framework;

import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

public class StreamData {

    public Object payload;
    public StreamSourceType sourceType;
    public boolean valid;
    /**
     * Default priority is 2.
     */
    public int priority = 2;
    /** Indicator whether data is loaded from cache **/
    public boolean fromCache = false;

}

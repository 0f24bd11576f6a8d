package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;

/**
 * The parameters of one Snoopy event, by name.
 */
public class EventParams extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}

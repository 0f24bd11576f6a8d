package com.yahoo.mobile.client.android.snoopy;

/**
 * Holds the yi13n key and secret, exactly as given.
 */
public class YSNForwarder {
    String key;
    private String secret;
    
    public YSNForwarder(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

}

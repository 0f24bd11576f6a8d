package com.yahoo.mobile.client.android.snoopy;

/**
 * Holds an endpoint and an API key, exactly as given.
 */
public class YSNForwarder {
    String endpoint;
    private String apiKey;
    
    public YSNForwarder(String endpoint, String apiKey) {
        this.endpoint = endpoint;
        this.apiKey = apiKey;
    }

}

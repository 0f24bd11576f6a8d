/*
 * Pairs a finished FetchJob with the object its fetchData returned; the data may be null.
 */
package com.yahoo.mobile.client.android.ecstore.stream.framework;

public class FetchResult {

    public FetchJob job;
    public Object data;

    public FetchResult(FetchJob job, Object data) {
        super();
        this.job = job;
        this.data = data;
    }

}

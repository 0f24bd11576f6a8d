package com.yahoo.mobile.client.share.android.appgraph;

/**
 * The outcome of one task: a status (an HTTP status, or -1 for failure and 2 for nothing to do),
 * a message and the data (a JSON object).
 */
public class Result {
    public final int status;
    public final String msg;
    public final Object data;

    public Result(int status, String msg, Object data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}

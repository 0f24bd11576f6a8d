/*
 * Posts a JSON payload with Volley and turns the asynchronous reply into a blocking call:
 * postResult queues a gzip-aware POST, then waits on lock until onResponse or onErrorResponse
 * stores a Result and clears waiting. The waiting flag and the result field are the state shared
 * between the calling thread and the thread that delivers Volley callbacks. The instance serves as
 * both listeners of its own request.
 */
package com.yahoo.mobile.client.share.android.appgraph.tasks;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.Result;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPosterTask extends BaseRequestTask
        implements Response.ErrorListener,
                   Response.Listener<JSONObject>,
                   ITask {

    private final Object  lock    = new Object();
    private boolean       waiting = false;
    private Result        result;
    private URL           postUrl;

    private AppGraphContext context;
    private JSONObject payload;
    private Request<JSONObject> request;


    public ResultPosterTask(
        AppGraphContext context,
        JSONObject payload,
        URL postUrl) {

        this.context = context;
        this.payload = payload;
        this.postUrl = postUrl;
    }

    /**
     * Blocks until the request finishes; returns status 200 with the reply on success, the HTTP
     * status or -1 on error, or 1001 if the waiting thread is interrupted.
     */
    public final Result postResult() {

        String POST_URL = postUrl.toString();

        // The payload is replaced by the output of BaseRequestTask.preparePayload before it is
        // sent.
        payload = BaseRequestTask.preparePayload(context, payload, true);

        // method 1 is POST
        request = new GZipJSONObjectRequest(1, POST_URL, payload, this, this) {
            @Override
            public final Map<String, String> getHeaders() {
                return ResultPosterTask.buildHeaders();
            }
        };

        // mark as waiting before the response can arrive
        waiting = true;
        //add the request to the queue
        context.requestQueue.add(request);

        // Wait for the request to complete
        synchronized (lock) {
            try {
                // Re-checking the flag means a callback that finishes before wait is reached, or a
                // spurious wake-up, neither blocks the thread forever nor returns too early.
                while (waiting) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                waiting = false;

                return new Result(1001, "Result post error", null);
            }
        }

        return result;
    }


    @Override
    public final void onResponse(JSONObject rfs) {

        // POST is complete
        result = new Result(200, null, rfs);
        // wake the waiting thread
        synchronized (lock) {
            // Complete: cleared under the lock and after the result is set
            waiting = false;
            lock.notify();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        // Stays -1 when Volley reports the error without any network response.
        int statusCode = -1;
        JSONObject rfs = null;

        NetworkResponse res = error.networkResponse;
        if (res != null) {
            statusCode = res.statusCode;

            byte[] datain = res.data;
            try {
                // The error body is parsed as JSON when possible; a non-JSON body leaves rfs null
                // while the status still reaches the caller.
                String retJson = new String(datain);
                rfs = new JSONObject(retJson);
            } catch (JSONException e) {
                // parsing failure, keep null
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // The result is set before waiting is cleared, so the woken thread reads it.
        result = new Result(statusCode, null, rfs);

        synchronized (lock) {
            waiting = false;
            lock.notify();
        }
    }
}

/*
 * Fetches and caches the tcp app token on top of RealTimeSubscriptionBase, using the store and
 * context held by that base class. The constructor loads any stored token, markTokenPending
 * notifies the listener and asks YSNPAPI for a new one, and onAppTokenAvailable saves a successful
 * result before passing the data on.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.YSNPAPI;

final class TcpTokenRequest extends RealTimeSubscriptionBase {
    private SubscriptionListener listener;

    TcpTokenRequest(final Context context,
            final int environment,
            final SubscriptionListener listener) {
        super(context, environment, "tcp");
        this.listener = listener;
        // The cached token is read once here; clearToken clears both the copy and the stored
        // value.
        appToken = store.getToken("tcp");
    }

    /**
     * Acts only while a token is cached; the stored entry is removed with a synchronous commit.
     */
    public final void clearToken() {
        if (appToken != null) {
            final PushPrefs store = this.store;
            if ("tcp".equals("tcp")) {
                store.editor.remove(store.tokenKey).commit();
            }
            appToken = null;
        }
    }

    @Override
    protected final void markTokenPending() {
        // Base behaviour runs first; the result code from the request is only logged.
        super.markTokenPending();
        // Paired with onStateReset in onAppTokenAvailable.
        listener.onSubscriptionsChanged();
        final int result = YSNPAPI.getAppTopken(
                1, false, context);
        if (Log.sLevel <= Log.INFO) {
            Log.i("RTSubImpl", "start to get apptocken " + result);
        }
    }

    final void checkNetwork() {
        NetworkHelper.networkAvailable(context, false);
    }

    @Override
    protected final void onAppTokenAvailable(final Bundle data) {
        listener.onStateReset();
        // A missing result defaults to -1, so only an explicit 0 saves a token; the base class
        // receives the data either way.
        final int result = data.getInt("result", -1);
        if (result == 0) {
            appToken = data.getString("appToken");
            store.saveToken(appToken, "tcp");
        }
        super.onAppTokenAvailable(data);
    }
}

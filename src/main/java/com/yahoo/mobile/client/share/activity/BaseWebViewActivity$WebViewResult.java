/*
 * Holds the URL a web flow ended on together with its query parameters, as a serializable value
 * for the caller; fromUrl is the only way to build one.
 */
package com.yahoo.mobile.client.share.activity;

import android.net.Uri;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The page a web flow ended on, with its query parameters, handed back to the caller.
 */
public class BaseWebViewActivity$WebViewResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String url;
    public final HashMap<String, String> params;

    private BaseWebViewActivity$WebViewResult(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * A null URL skips parsing and gives an empty map, so params is never null; otherwise the
     * parsed entries are copied into a new HashMap.
     */
    public static BaseWebViewActivity$WebViewResult fromUrl(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url != null) {
            params.putAll(AccountUtils.getQueryParams(Uri.parse(url)));
        }
        return new BaseWebViewActivity$WebViewResult(url, params);
    }
}

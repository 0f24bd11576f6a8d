/*
 * Loads configuration JSON from a file in the app's assets, using a fixed sample file name when no
 * name is given. openStream first checks that the asset exists by opening and closing it, then
 * opens it again and hands that stream to ConfigSource.run, which reads and closes it. A missing
 * asset gives a null stream, which run reports as an IO error.
 */
package com.yahoo.android.yconfig.internal.source;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Grabs data from Asset folder.
 *
 */
public final class AssetConfigSource extends ConfigSource {

    private final Context context;
    private final String assetName;
    /**
     * When positive, openStream sleeps this many milliseconds before touching the asset; an
     * interrupt just ends the wait and loading goes on.
     */
    private int delayMs;

    AssetConfigSource(Context context) {
        this(context, null);
    }

    AssetConfigSource(Context context, String asset) {
        this.context = context;
        if (asset != null) {
            assetName = asset;
        } else {
            assetName = "sample-experiments.json";
        }
        delayMs = 0;
    }

    @Override
    protected InputStream openStream() throws IOException {
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ie) {
                // Just continue
            }
        }
        // A null context, an empty name or an asset that cannot be opened all lead to a null
        // return rather than an exception.
        if (assetExists(context, assetName)) {
            InputStream is = context.getAssets().open(assetName);
            return is;
        }
        return null;
    }

    @Override
    protected void disconnect() {
        // Nothing to release for assets.
    }

    /**
     * Probes by opening the asset and closing it at once; any IOException, FileNotFoundException
     * included, is logged at debug level and reported as false.
     */
    private static boolean assetExists(Context context, String assetName) {
        if (context == null || TextUtils.isEmpty(assetName)) {
            return false;
        }
        boolean foundAsset = false;
        try {
            InputStream is = context.getAssets().open(assetName);
            is.close();
            foundAsset = true;
        } catch (FileNotFoundException e) {
            Log.d("YCONFIG", "File Not Found when opening " + assetName);
        } catch (IOException e) {
            Log.d("YCONFIG", "IO Exception when opening " + assetName);
        }
        return foundAsset;
    }
}

package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public abstract class ECDataModelParser<T> {
    protected abstract T doParse(String str);

    /**
     * Any exception or OutOfMemoryError from doParse is printed and passed to YCrashManager.handleSilentException, and
     * parse then returns null.
     */
    public T parse(String str) {
        T result = null;
        try {
            result = doParse(str);
        } catch (Exception e) {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            YCrashManager.handleSilentException(ex);
        }
        return result;
    }

}

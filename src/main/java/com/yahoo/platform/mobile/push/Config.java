/*
 * Holds settings as a JSONObject keyed by KEYS, with a bit mask recording which fields were set.
 * Each field has one bit, and the bit's position indexes KEYS and DEFAULTS together, so the three
 * must stay in the same order. set writes the value and adds the bit. get falls back to DEFAULTS
 * when a key is absent or JSON null, and the typed getters take Numbers and Booleans as they are
 * and parse any other value from its text.
 */
package com.yahoo.platform.mobile.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push agent's settings. The mask tells which fields this instance carries: a Config read with
 * a mask, or parsed from JSON, holds only those fields, and SNPConfig.setConfig merges only them.
 * Fields not carried read as their defaults.
 */
public class Config {
    /**
     * Bit n is index n of KEYS and DEFAULTS: 0x1 is deviceID and 0x1000000, the last, is
     * serviceRetryInterval at index 24.
     */
    static final int DEVICE_ID = 0x1;
    static final int REG_URL = 0x2;
    static final int SUB_URL = 0x4;
    static final int CFG_VALID_PERIOD = 0x8;
    static final int NOTIF_SVR_IP = 0x10;
    static final int NOTIF_SVR_PORT = 0x20;
    static final int NOTIF_SVR_IS_SSL = 0x40;
    static final int KEEP_ALIVE_INTERVAL = 0x80;
    static final int TRANSACTION_TIMEOUT = 0x100;
    static final int CON_RETRY_COUNT = 0x200;
    static final int CON_RETRY_INTERVAL = 0x400;
    static final int SAVE_LOG = 0x800;
    static final int HTTP_CON_TIMEOUT = 0x1000;
    static final int HTTP_SO_TIMEOUT = 0x2000;
    static final int GET_CFG_RETRY_COUNT = 0x4000;
    static final int GET_CFG_RETRY_INTERVAL = 0x8000;
    static final int GET_DEVICE_ID_RETRY_COUNT = 0x10000;
    static final int GET_DEVICE_ID_RETRY_INTERVAL = 0x20000;
    static final int SERVICE_CHECK_INTERVAL = 0x40000;
    static final int CFG_SERVER = 0x80000;
    static final int CFG_TIMESTAMP = 0x100000;
    static final int LATEST_MSG_ID = 0x200000;
    static final int IS_FIRST_RUN = 0x400000;
    static final int LOG_LEVEL = 0x800000;
    static final int SERVICE_RETRY_INTERVAL = 0x1000000;

    /** JSON key of each mask bit, lowest bit first. */
    static final String[] KEYS = {"deviceID", "regURL", "subURL", "cfgValidPeriod", "notifSvrIP",
            "notifSvrPort", "notifSvrIsSSL", "keepAliveInterval", "transactionTimeout", "conRetryCount",
            "conRetryInterval", "saveLog", "httpConTimeout", "httpSoTimeout", "getCfgRetryCount",
            "getCfgRetryInterval", "getDeviceIDRetryCount", "getDeviceIDRetryInterval",
            "serviceCheckInterval", "cfgServer", "cfgTimestamp", "latestMsgID", "isFirstRun", "logLevel",
            "serviceRetryInterval"};

    /**
     * Defaults are matched to KEYS by index: index 7, keepAliveInterval, defaults to 300000L
     * milliseconds. Null defaults are only used by fields read through getString.
     */
    private static final Object[] DEFAULTS = {null, null, null, 0, null, 0, false, 300000L, 3, 3,
            30000L, false, 30000, 30000, 3, 30000L, 3, 30000L, 900000L, null, 0L, 0, true, Log.NONE,
            300000L};

    /**
     * Starts at zero when the JSON constructor runs, and gains bits only through set.
     */
    private int mMask;
    final JSONObject mValues;

    public Config(int mask) {
        mMask = mask;
        // A Config built from a mask has no values, so every getter returns its default until a
        // set.
        mValues = new JSONObject();
    }

    /**
     * Parses a JSON text of the keys above; the keys present make the mask. Bad JSON gives an
     * empty Config.
     */
    public Config(String json) {
        JSONObject values;
        try {
            values = new JSONObject(json);
        } catch (JSONException e) {
            values = new JSONObject();
        }
        mValues = new JSONObject();
        for (int i = 0; i < KEYS.length; i++) {
            // Keys outside KEYS are ignored. A key present as JSON null still sets its bit but
            // reads as the default. Example: {"deviceID":"x","logLevel":3} gives mask 0x1 |
            // 0x800000.
            if (values.has(KEYS[i])) {
                set(1 << i, values.opt(KEYS[i]));
            }
        }
    }

    public int getMask() {
        return mMask;
    }

    public String getJSONString() {
        return mValues.toString();
    }

    final void set(int bit, Object value) {
        try {
            // bit must be one of the single-bit constants; its trailing-zero count is its index,
            // so 0x800 gives 11, saveLog.
            mValues.put(KEYS[Integer.numberOfTrailingZeros(bit)], value);
        } catch (JSONException e) {
            // A value JSON refuses (a non-finite number) is not stored.
        }
        // The bit is added even when put threw, so the mask can name a field whose value reads as
        // its default.
        mMask |= bit;
    }

    final Object get(int bit) {
        int i = Integer.numberOfTrailingZeros(bit);
        Object value = mValues.opt(KEYS[i]);
        // JSONObject.NULL is treated like a missing key, so an explicit null also falls back to
        // the default.
        return value == null || value == JSONObject.NULL ? DEFAULTS[i] : value;
    }

    private String getString(int bit) {
        Object value = get(bit);
        return value == null ? null : value.toString();
    }

    private int getInt(int bit) {
        Object value = get(bit);
        // Boxed defaults and parsed JSON numbers take the Number path; a string such as "30" is
        // parsed, and non-numeric text throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    private long getLong(int bit) {
        Object value = get(bit);
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    private boolean getBoolean(int bit) {
        Object value = get(bit);
        // Text other than "true" in any letter case reads as false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    public String getDeviceID() { return getString(DEVICE_ID); }
    public void setDeviceID(String id) { set(DEVICE_ID, id); }
    public String getRegURL() { return getString(REG_URL); }
    public void setRegURL(String url) { set(REG_URL, url); }
    public String getSubURL() { return getString(SUB_URL); }
    public String getCfgServer() { return getString(CFG_SERVER); }
    public void setCfgServer(String url) { set(CFG_SERVER, url); }
    /** Minutes. */
    public int getCfgValidPeriod() { return getInt(CFG_VALID_PERIOD); }
    /** Milliseconds. */
    public long getCfgTimestamp() { return getLong(CFG_TIMESTAMP); }
    public void setCfgTimestamp(long time) { set(CFG_TIMESTAMP, time); }
    public boolean getIsFirstRun() { return getBoolean(IS_FIRST_RUN); }
    public void setIsFirstRun(boolean first) { set(IS_FIRST_RUN, first); }
    public int getLatestMsgID() { return getInt(LATEST_MSG_ID); }
    public void setLatestMsgID(int id) { set(LATEST_MSG_ID, id); }
    public int getLogLevel() { return getInt(LOG_LEVEL); }
    public void setLogLevel(int level) { set(LOG_LEVEL, level); }
    public boolean getIfSaveLog() { return getBoolean(SAVE_LOG); }
    public void setIfSaveLog(boolean save) { set(SAVE_LOG, save); }
    public String getNotifSvrIP() { return getString(NOTIF_SVR_IP); }
    public int getNotifSvrPort() { return getInt(NOTIF_SVR_PORT); }
    public boolean getNotifSvrIsSSL() { return getBoolean(NOTIF_SVR_IS_SSL); }
    /** Milliseconds. */
    public long getKeepAliveInterval() { return getLong(KEEP_ALIVE_INTERVAL); }
    /** Minutes. */
    public int getTransactionTimeout() { return getInt(TRANSACTION_TIMEOUT); }
    public int getConRetryCount() { return getInt(CON_RETRY_COUNT); }
    /** Milliseconds. */
    public long getConRetryInterval() { return getLong(CON_RETRY_INTERVAL); }
    /** Milliseconds. */
    public int getHttpConTimeout() { return getInt(HTTP_CON_TIMEOUT); }
    /** Milliseconds. */
    public int getHttpSoTimeout() { return getInt(HTTP_SO_TIMEOUT); }
    public int getGetCfgRetryCount() { return getInt(GET_CFG_RETRY_COUNT); }
    public long getGetCfgRetryInterval() { return getLong(GET_CFG_RETRY_INTERVAL); }
    public int getGetDeviceIDRetryCount() { return getInt(GET_DEVICE_ID_RETRY_COUNT); }
    public long getGetDeviceIDRetryInterval() { return getLong(GET_DEVICE_ID_RETRY_INTERVAL); }
    /** Milliseconds. */
    public long getServiceCheckInterval() { return getLong(SERVICE_CHECK_INTERVAL); }
    /** Milliseconds. */
    public long getServiceRetryInterval() { return getLong(SERVICE_RETRY_INTERVAL); }

    @Override
    public String toString() {
        // Gives only the carried fields; defaults are not written into the text.
        return getJSONString();
    }
}

package com.yahoo.android.yconfig;

/**
 * Kinds of config error, each with a numeric code.
 */
public enum ErrorType {
    IO(-1),
    NOT_VALID_JSON(-2),
    OTHER(-3);

    /**
     * Codes are negative, from -1 to -3, and independent of ordinal(): IO has ordinal 0 but code
     * -1.
     */
    public int code;
    ErrorType(int code) {
        this.code = code;
    }


}

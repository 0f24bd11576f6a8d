package com.yahoo.uda.yi13n;

/**
 * <p>DevMode defines the logging modes.
 * This is passed in as a {@code String} to the {@code start} method.
 *
 * @see Yi13nClient#start
 */
public enum DevMode {

    DEBUG,
    PROD,
    STAGING,
    MANUAL;

    /**
     * Gives lower-case names. start compares the devmode config against "prod" exactly, so "PROD"
     * is not prod mode.
     */
    @Override
    public final String toString() {
        String rval = "";
        switch (this) {
            case DEBUG:
                rval = "debug";
                break;
            case PROD:
                rval = "prod";
                break;
            case STAGING:
                rval = "staging";
                break;
            case MANUAL:
                rval = "manual";
                break;
        }
        return rval;
    }

}

package com.yahoo.uda.yi13n;

/**
 * <p>Toggles {@code OFF} or {@code ON}; {@code toString} gives the value for
 * setting them as properties.</p>
 */
public enum Toggle {
    OFF, ON;

    /**
     * Gives lower-case "off" or "on", the form used when setting properties.
     */
    @Override
    public final String toString() {
        String rval = "";
        switch (this) {
            case OFF:
                rval = "off";
                break;
            case ON:
                rval = "on";
                break;
        }
        return rval;
    }

}

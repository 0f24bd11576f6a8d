package com.yahoo.mobile.client.android.ecstore.util;

public class FastClickUtils {

    private static long lastClickTime = 0l;

    /**
     * Checks whether view is being clicked too fast?
     * @return
     * true = if number of clicks on the same view is invalid
     * <p/>
     * false = otherwise
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long difference = currentTime - lastClickTime;

        // One timestamp is shared by all callers. Calls within 1 s of the last accepted call are
        // rejected without moving the window. A clock that moved backwards (difference ≤ 0) always
        // counts as accepted.
        if (difference > 0 && difference < 1000) {
            // Ignore the event
            return true;

        } else {
            lastClickTime = currentTime;
            return false;
        }
    }


}

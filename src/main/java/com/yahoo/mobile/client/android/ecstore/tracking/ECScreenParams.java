/*
 * Builds the parameter set for a screen view. c_name, c_key and d_mode default to "na" when null,
 * p_name is set only when one is given, and l_state records whether the user is logged in when the
 * object is built. The shorter constructors pass null for the arguments they leave out.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.uda.yi13n.PageParams;

public class ECScreenParams extends PageParams {
    public ECScreenParams(String cName, String cKey, String dMode, String pName) {
        setParam("c_name", cName != null ? cName : "na");
        setParam("c_key", cKey != null ? cKey : "na");
        setParam("d_mode", dMode != null ? dMode : "na");
        // Unlike the other keys, p_name has no "na" default, so it is absent from the map when
        // null.
        if (pName != null) {
            setParam("p_name", pName);
        }
        if (NetworkUtils.isLoggedIn()) {
            setParam("l_state", "login");
        } else {
            setParam("l_state", "no_login");
        }
    }

    public ECScreenParams(String cName, String cKey, String dMode) {
        this(cName, cKey, dMode, null);
    }

    public ECScreenParams() {
        this(null, null, null, null);
    }
}

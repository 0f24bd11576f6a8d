package com.yahoo.mobile.client.android.ecstore.tracking;

import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.uda.yi13n.n;

public class ECEventParams extends n {
    /**
     * Every text field is always present, and a null argument is sent as "na", so the nine-part
     * string from toString keeps its shape.
     */
    public ECEventParams(String module, String location, String targetType, String targetId, String targetName, int vPos, int hPos, String targetState, String cStatus) {
        a("m_name", module != null ? module : "na");
        a("l_name", location != null ? location : "na");
        a("t_type", targetType != null ? targetType : "na");
        a("t_id", targetId != null ? targetId : "na");
        a("t_name", targetName != null ? targetName : "na");
        a("t_state", targetState != null ? targetState : "na");
        a("c_status", cStatus != null ? cStatus : "na");
        a("v_pos", vPos);
        a("h_pos", hPos);
    }

    public ECEventParams(String module, String location, String targetType, String targetId, String targetName, int vPos, int hPos, String targetState) {
        // The status comes from the login state at construction time: "login" or "no_login".
        this(module, location, targetType, targetId, targetName, vPos, hPos, targetState, NetworkUtils.isLoggedIn() ? "login" : "no_login");
    }

    @Override
    public String toString() {
        // Fields are colon-joined in a fixed order, e.g. "home:top:btn:7:buy:on:login:2:0".
        return String.format("%s:%s:%s:%s:%s:%s:%s:%d:%d", p("m_name"), p("l_name"), p("t_type"), p("t_id"), p("t_name"), p("t_state"), p("c_status"), p("v_pos"), p("h_pos"));
    }
}

/*
 * Builds the parameter set for one interaction event on top of PageParams. The main constructor
 * stores seven string fields, putting "na" in place of any null, plus two integer positions. The
 * shorter constructor fills c_status from the login state at construction time. toString joins all
 * nine values with colons in a fixed order.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.uda.yi13n.PageParams;

public class ECEventParams extends PageParams {
    public ECEventParams(String module, String location, String targetType, String targetId, String targetName, int vPos, int hPos, String targetState, String cStatus) {
        setParam("m_name", module != null ? module : "na");
        setParam("l_name", location != null ? location : "na");
        setParam("t_type", targetType != null ? targetType : "na");
        setParam("t_id", targetId != null ? targetId : "na");
        setParam("t_name", targetName != null ? targetName : "na");
        setParam("t_state", targetState != null ? targetState : "na");
        setParam("c_status", cStatus != null ? cStatus : "na");
        setParam("v_pos", vPos);
        setParam("h_pos", hPos);
    }

    public ECEventParams(String module, String location, String targetType, String targetId, String targetName, int vPos, int hPos, String targetState) {
        // The login check runs once, when the object is built, so c_status shows the state at that
        // moment, not when the event is sent.
        this(module, location, targetType, targetId, targetName, vPos, hPos, targetState, NetworkUtils.isLoggedIn() ? "login" : "no_login");
    }

    @Override
    public String toString() {
        // The output order differs from the argument order: t_state and c_status come before the
        // two positions. For example, ("home", null, "item", "42", "shoe", 1, 2, "on", "login")
        // prints "home:na:item:42:shoe:on:login:1:2".
        return String.format("%s:%s:%s:%s:%s:%s:%s:%d:%d", getParam("m_name"), getParam("l_name"), getParam("t_type"), getParam("t_id"), getParam("t_name"), getParam("t_state"), getParam("c_status"), getParam("v_pos"), getParam("h_pos"));
    }
}

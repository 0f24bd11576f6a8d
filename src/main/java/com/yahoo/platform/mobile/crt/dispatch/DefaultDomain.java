package com.yahoo.platform.mobile.crt.dispatch;

import com.yahoo.platform.mobile.crt.Domain;

/**
 * The domain of a thread that is not running a task batch; tasks cannot be dispatched to it.
 */
public class DefaultDomain extends Domain {
    public DefaultDomain() {
        super("com.yahoo.platform.mobile.crt.dispatch.default");
    }
}

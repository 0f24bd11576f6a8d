package com.yahoo.platform.mobile.crt.dispatch;

import com.yahoo.platform.mobile.crt.Domain;

/**
 * A domain bound to one thread; delayed tasks cannot be scheduled on it.
 */
public class ThreadDomain extends Domain {
    public ThreadDomain(String name) {
        super(name);
    }
}

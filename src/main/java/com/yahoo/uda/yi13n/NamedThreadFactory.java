/*
 * Names each new thread with the prefix, a dash and a counter, e.g. "prefix-0", then "prefix-1".
 * The synchronized newThread keeps the numbers unique across callers.
 */
package com.yahoo.uda.yi13n;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    private int threadCount = 0;
    private String namePrefix = null;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public final synchronized Thread newThread(Runnable r) {
        return new Thread(r, this.namePrefix + "-" + this.threadCount++);
    }
}

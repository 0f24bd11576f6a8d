package com.yahoo.platform.mobile.crt.dispatch;

/**
 * Number of processor cores, which sizes the task executor.
 */
final class CpuInfo {
    private CpuInfo() {
    }

    static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}

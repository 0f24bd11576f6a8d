/*
 * Result of the sync-time check in syncSubscriptions, choosing first, normal or no sync.
 */
package com.yahoo.platform.mobile.crt.service.push;

enum SyncStatus {
    FIRST_SYNC_NEEDED,
    NORMAL_SYNC_NEEDED,
    NO_SYNC_NEEDED
}

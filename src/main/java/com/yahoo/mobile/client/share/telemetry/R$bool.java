/*
 * Gives the boolean resource ENABLE_TELEMETRY its integer id for resource lookups.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$bool {
    public static final int ENABLE_TELEMETRY = 2131361815;
}

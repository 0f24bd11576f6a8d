/*
 * Dismiss methods for telemetry, written in lower case, e.g. "handoff".
 */
package com.yahoo.mobile.client.share.activity;

enum AuthorizationActivity$DismissMethod
{
    HANDOFF,
    CANCEL;

    @Override
    public final String toString()
    {
        return super.toString().toLowerCase();
    }
}

/*
 * Callback through which an incoming push message and its sender reach a handler.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

interface MessageListener
{
    void onMessage(String from, Bundle data);
}

package com.yahoo.platform.mobile.push;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.BroadcastReceiver;
import android.content.BroadcastReceiver.PendingResult;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric keeps one instance of each manifest receiver and hands an ordered broadcast its
 * result when it is queued, not when it runs; a plain broadcast to the same receiver queued before
 * it then replaces that result and the ordered broadcast never completes. Android makes a receiver
 * per broadcast. This shadow gives each delivery the result it was queued with.
 */
@Implements(BroadcastReceiver.class)
public class FreshResultReceiverShadow extends ShadowBroadcastReceiver {
    @RealObject
    BroadcastReceiver real;

    private final Deque<PendingResult> results = new ArrayDeque<PendingResult>();

    @Implementation
    protected void setPendingResult(PendingResult result) {
        results.push(result);
        reflector(ReceiverReflector.class, real).setPendingResult(result);
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        if (!results.isEmpty()) {
            reflector(ReceiverReflector.class, real).setPendingResult(results.pop());
        }
        super.onReceive(context, intent, abort);
    }

    @ForType(BroadcastReceiver.class)
    interface ReceiverReflector {
        @Direct
        void setPendingResult(PendingResult result);
    }
}

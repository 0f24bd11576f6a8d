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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric keeps one instance of each manifest receiver and hands an ordered broadcast its
 * result when it is queued, not when it runs; a plain broadcast to the same receiver queued before
 * it then replaces that result and the ordered broadcast never completes, and ordered broadcasts
 * queued back to back (the account SDK's F, FS cookie and salt requests at start) read each other's
 * extras and finish one result twice. Android makes a receiver per broadcast and runs ordered
 * broadcasts one after another. This shadow gives each delivery the result it was queued with:
 * a plain result is set just before its delivery runs, ordered ones run in the order queued. An
 * ordered broadcast may be queued from another thread (the account SDK sends from its workers)
 * while a delivery runs, so a queued result is only handed to the receiver when its own delivery
 * starts. robolectric.properties installs it for every test.
 */
@Implements(BroadcastReceiver.class)
public class FreshResultReceiverShadow extends ShadowBroadcastReceiver {
    @RealObject
    BroadcastReceiver real;

    private final Deque<PendingResult> ordered = new ArrayDeque<PendingResult>();
    private PendingResult plain;

    @Implementation
    protected void setPendingResult(PendingResult result) {
        if (result != null && (Boolean) ReflectionHelpers.getField(result, "mOrderedHint")) {
            synchronized (ordered) {
                ordered.add(result);
            }
        } else {
            plain = result;
            reflector(ReceiverReflector.class, real).setPendingResult(result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        if (plain != null) {
            reflector(ReceiverReflector.class, real).setPendingResult(plain);
            plain = null;
        } else {
            synchronized (ordered) {
                if (!ordered.isEmpty()) {
                    reflector(ReceiverReflector.class, real).setPendingResult(ordered.poll());
                }
            }
        }
        super.onReceive(context, intent, abort);
    }

    @ForType(BroadcastReceiver.class)
    interface ReceiverReflector {
        @Direct
        void setPendingResult(PendingResult result);
    }
}

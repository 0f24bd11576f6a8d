/*
 * Keeps partial wake locks in a static table keyed by positive int ids, so a caller can hold an id
 * while work runs elsewhere and release the lock by that id later. acquireWakeLock creates and
 * acquires a lock only when the app holds WAKE_LOCK, and returns 0 otherwise. releaseWakeLock
 * treats 0 as nothing to do and only logs ids it no longer holds.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.SparseArray;

import com.yahoo.platform.mobile.push.Log;

final class WakeLockHelper
{
    /**
     * SparseArray is not thread-safe, so every access to it, and to the id counter, is guarded by
     * synchronized (wakeLocks).
     */
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    private static int nextWakeLockId = 1; // use positive number to identify wake lock

    // returns 0 if failed to acquire a new wake lock
    static int acquireWakeLock(final Context context, final String tag)
    {
        // Stays 0 when the WAKE_LOCK permission is missing, which tells releaseWakeLock there is
        // nothing to free.
        int id = 0;
        final PackageManager packageManager = context.getPackageManager();
        final boolean permissionGranted = packageManager.checkPermission(Manifest.permission.WAKE_LOCK, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted)
        {
            synchronized (wakeLocks)
            {
                id = nextWakeLockId;
                nextWakeLockId++;
                // Wraps past overflow back to 1 so that 0 stays reserved. For example, after
                // Integer.MAX_VALUE is handed out, the counter becomes Integer.MIN_VALUE and is
                // reset to 1.
                if (nextWakeLockId <= 0)
                {
                    nextWakeLockId = 1;
                }

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                // Not reference counted, so one release frees it; the 60000 ms timeout frees it
                // anyway if release is never called.
                wl.setReferenceCounted(false);
                wl.acquire(60000);
                wakeLocks.put(id, wl);
                if (Log.sLevel <= Log.DEBUG)
                {
                    Log.d("WakeLockHelper", "acquireWakeLock(), id #" + id);
                }
            }
        }
        else
        {
            if (Log.sLevel <= Log.INFO)
            {
                Log.i("WakeLockHelper", "acquireWakeLock(), permission not granted, will not keep CPU on");
            }
        }

        return id;
    }

    static void releaseWakeLock(final int id)
    {
        if (id == 0)
        {
            if (Log.sLevel <= Log.INFO)
            {
                Log.i("WakeLockHelper", "acquireWakeLock(), permission not granted, no wake lock to release");
            }
        }
        else
        {
            synchronized (wakeLocks)
            {
                PowerManager.WakeLock wl = wakeLocks.get(id);
                if (wl != null)
                {
                    if (Log.sLevel <= Log.DEBUG)
                    {
                        Log.d("WakeLockHelper", "releaseWakeLock(), will release wakelock with id #" + id);
                    }
                    wl.release();
                    // Removing the entry means a second release of the same id finds null and only
                    // logs a warning.
                    wakeLocks.remove(id);
                }
                else
                {
                    if (Log.sLevel <= Log.WARN)
                    {
                        Log.w("WakeLockHelper", "releaseWakeLock(), no active wakelock id #" + id);
                    }
                }
            }

        }
    }
}

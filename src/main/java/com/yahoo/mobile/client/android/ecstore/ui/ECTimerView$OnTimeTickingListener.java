package com.yahoo.mobile.client.android.ecstore.ui;

/** Told the remaining milliseconds at each tick of an ECTimerView; 0 when time is up. */
public interface ECTimerView$OnTimeTickingListener {
    void onRemainTimeChanged(long remainTime);
}

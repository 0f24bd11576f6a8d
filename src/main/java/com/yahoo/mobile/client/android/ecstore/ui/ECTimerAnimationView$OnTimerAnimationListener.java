package com.yahoo.mobile.client.android.ecstore.ui;

/** Told when a countdown's flight to the action bar starts and when it has landed. */
public interface ECTimerAnimationView$OnTimerAnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}

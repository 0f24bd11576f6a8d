package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Told when a timer deal's cell starts and ends its flight to the action bar, so the page it
 * opened shows its own countdown only once the flight is over.
 */
public interface ECTimerAnimationView$OnTimerAnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}

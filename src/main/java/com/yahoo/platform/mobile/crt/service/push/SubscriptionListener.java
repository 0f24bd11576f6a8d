/*
 * Callbacks telling the owner that subscriptions were added, removed or reset.
 */
package com.yahoo.platform.mobile.crt.service.push;

interface SubscriptionListener
{
    public void onSubscriptionsChanged();

    public void onSubscriptionRemoved(int numRemoved);

    public void onStateReset();
}

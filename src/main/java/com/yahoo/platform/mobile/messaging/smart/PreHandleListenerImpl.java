/*
 * Receives the dispatcher's pre-handle verdict and queues a PreHandleTask on the manager with the
 * notification and result, so the next step does not run on the caller's thread.
 */
package com.yahoo.platform.mobile.messaging.smart;

final class PreHandleListenerImpl implements PreHandleListener {

    final SmartNotificationManager manager;

    PreHandleListenerImpl(SmartNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPreHandle(SmartNotification notification, PreHandleResult preHandleResult) {
        manager.asyncExecute(new PreHandleTask(this, manager, new Object[0],
                notification, preHandleResult));
    }
}

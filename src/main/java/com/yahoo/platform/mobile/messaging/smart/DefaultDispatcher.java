/*
 * Default dispatcher with no vetting step: each notification is forwarded to the pre-handle
 * listener with a forward result, and posting goes straight to the listener.
 */
package com.yahoo.platform.mobile.messaging.smart;

final class DefaultDispatcher implements NotificationDispatcher {

    @Override
    public final void dispatchPreHandle(SmartNotification notification, PreHandleListener listener) {
        listener.onPreHandle(notification, PreHandleResult.RESULT_FORWARD);
    }

    @Override
    public final void dispatchPost(SmartNotification notification, SmartNotificationListener listener) {
        listener.onSmartNotification(notification);
    }
}

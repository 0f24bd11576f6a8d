/*
 * Listener for notifications whose trigger has fired. It does no work on the calling thread and
 * only queues a PostNotificationTask on the manager with shouldNotify set to true.
 */
package com.yahoo.platform.mobile.messaging.smart;

final class PostNotificationHandler implements SmartNotificationListener {

    final SmartNotificationManager manager;

    PostNotificationHandler(SmartNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSmartNotification(SmartNotification notification) {
        manager.asyncExecute(new PostNotificationTask(this, manager,
        new Object[0], /* shouldNotify */
        true, notification));
    }
}

package com.yahoo.platform.mobile.messaging.smart;

final class PostNotificationHandler implements SmartNotificationListener {

    final SmartNotificationManager postHandlerOwner;

    PostNotificationHandler(SmartNotificationManager postHandlerOwner) {
        this.postHandlerOwner = postHandlerOwner;
    }

    @Override
    public final void onSmartNotification(SmartNotification notification) {
        // Queues the post instead of doing it inline. shouldNotify is true, so a system
        // notification is always shown.
        postHandlerOwner.asyncExecute(new PostNotificationTask(this, postHandlerOwner,
        new Object[0], /* shouldNotify */
        true, notification));
    }
}

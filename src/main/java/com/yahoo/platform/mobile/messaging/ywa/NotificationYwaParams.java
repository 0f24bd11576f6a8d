package com.yahoo.platform.mobile.messaging.ywa;

/**
 * NotificationYWAParams contains the values for YWA receive or read notification
 * events. All setters return object NotificationYWAParams
 * to allow the usage of method chaining
 */
public final class NotificationYwaParams {
    /**
     * These package-private fields are read directly by YwaEvents and NotificationYwaHelper. Only
     * three of them have setters.
     */
    String contentTitle;
    String topic;
    String messageId;
    /**
     * local has no setter. createParams and logReadNotificationFromIntent assign it directly.
     */
    boolean local = false;

    // sampling percentage (default value is 10%)
    int samplingPercentage = 10;

    /**
     * Set content title
     *
     * @param contentTitle title of the notification
     * @return returns object of type NotificationYWAParams
     */
    public NotificationYwaParams setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    /**
     * Set topic of the notification
     *
     * @param topic topic of the notification
     * @return returns object of type NotificationYWAParams
     */
    public NotificationYwaParams setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    /**
     * Set message id of the notification
     *
     * @param messageId message id of the notification
     * @return returns object of type NotificationYWAParams
     */
    public NotificationYwaParams setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }
}

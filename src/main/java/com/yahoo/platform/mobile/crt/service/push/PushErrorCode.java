/*
 * Result codes for push operations, each with a readable message, e.g. ERR_NETWORK.message is
 * "network not available".
 */
package com.yahoo.platform.mobile.crt.service.push;

public enum PushErrorCode {
    ERR_OK("ok"),
    ERR_NETWORK("network not available"),
    ERR_HTTP("http exception"),
    ERR_SERVER_INTERNAL("server internal error"),
    ERR_APP_TOKEN("get appToken failure"),
    ERR_LIST_TOPICS("list topics failure"),
    ERR_EXCLUSIVE_SUBSCRIBE("exclusive subscribe failure");

    public String message;

    PushErrorCode(String message) {
        this.message = message;
    }
}

package com.yahoo.mobile.client.share.network;

/**
 * The connector that made an {@link HttpConnInputStream}, which the stream holds until it is
 * closed.
 */
public interface HttpConnInputStreamCloseListener {
}

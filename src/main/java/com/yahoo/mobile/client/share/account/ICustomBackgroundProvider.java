package com.yahoo.mobile.client.share.account;

/**
 * Supplies the background of the account screens.
 */
public interface ICustomBackgroundProvider {
}

package com.yahoo.mobile.client.share.account;

/**
 * Handed to each login task by the account manager.
 */
public interface IExchangeYid {
}

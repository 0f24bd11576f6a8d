package com.yahoo.mobile.client.share.util;

/**
 * The counters of an LFU cache.
 */
public class LFUCache$Stats {
}

package com.yahoo.mobile.client.share.util;

/**
 * Builds SQL statements from clauses.
 */
public class SqlBuilder {
}

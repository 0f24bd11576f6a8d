package com.yahoo.mobile.client.share.util;

/**
 * A clause that ends a query.
 */
public interface SqlBuilder$Queryable {
}

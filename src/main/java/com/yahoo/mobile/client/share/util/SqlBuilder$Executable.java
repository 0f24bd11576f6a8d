package com.yahoo.mobile.client.share.util;

/**
 * A clause that ends a statement that can be executed.
 */
public interface SqlBuilder$Executable {
}

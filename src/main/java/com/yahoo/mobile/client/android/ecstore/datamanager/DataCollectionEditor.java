/*
 * Write access a slot delegates to; a non-null removal result marks a removal.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager;

public interface DataCollectionEditor<T> {
    boolean insertDataItem(T data);

    T removeDataItem(T data);
}

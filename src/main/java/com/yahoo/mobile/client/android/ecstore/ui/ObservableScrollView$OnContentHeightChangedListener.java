/*
 * Declares nothing; the scroll view only stores and returns one.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface ObservableScrollView$OnContentHeightChangedListener
{
}

/*
 * Empty package-private class with no fields or methods.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

class SlidingTabLayout$1
{
}

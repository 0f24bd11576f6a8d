/*
 * Position and radius, in the owning view's canvas coordinates, of the circle that
 * TransparentCircleView clears.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public class TransparentCircleView$Circle {
    public float x;
    public float y;
    public float radius;
}

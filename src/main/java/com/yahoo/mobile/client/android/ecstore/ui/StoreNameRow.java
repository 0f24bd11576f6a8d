/*
 * Row layout that gives a trailing view its full width and shrinks the first child to fit the
 * space that is left. It first lets LinearLayout measure as usual, then remeasures the trailing
 * view with its margins and measures the first child with that width reserved. Its own height
 * becomes the taller child plus margins and vertical padding.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

public class StoreNameRow extends LinearLayout {

    public StoreNameRow(Context context) {
        super(context);
    }

    public StoreNameRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreNameRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child 0 and the trailing view must exist and carry MarginLayoutParams for the casts and
        // the measuring below to work.
        View storeName = getChildAt(0);
        MarginLayoutParams storeNameParams = (MarginLayoutParams) storeName.getLayoutParams();
        View secondView = getChildAt(1);
        if (secondView instanceof ViewStub) {
            // If the second child is a ViewStub, measure the third child instead
            secondView = getChildAt(2);
        }
        MarginLayoutParams cartCountParams = (MarginLayoutParams) secondView.getLayoutParams();
        // The second view is measured first so its width and margins can be
        // reserved.
        measureChildWithMargins(secondView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        final int cartCountWidthSpec = secondView.getMeasuredWidth()+cartCountParams.leftMargin+cartCountParams.rightMargin;
        // widthUsed reserves the trailing view's width plus margins, e.g. a 40 px view with 8 px
        // margins on each side leaves the first child 56 px less.
        measureChildWithMargins(storeName, widthMeasureSpec, cartCountWidthSpec, heightMeasureSpec, 0);
        final int totalWidth = storeName.getMeasuredWidth()+cartCountWidthSpec+storeNameParams.leftMargin+storeNameParams.rightMargin+getPaddingLeft()+getPaddingRight();
        int maxHeight = Math.max(storeName.getMeasuredHeight()+storeNameParams.topMargin+storeNameParams.bottomMargin, secondView.getMeasuredHeight()+cartCountParams.topMargin+cartCountParams.bottomMargin)+getPaddingTop()+getPaddingBottom();
        // The width never drops below the earlier LinearLayout measurement.
        setMeasuredDimension( Math.max(totalWidth, getMeasuredWidth()), maxHeight);

    }

}

package com.yahoo.mobile.client.android.ecstore.ui;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

/**
 * A load with no view behind it, told apart by its start time: two loads of the same URL are two
 * tasks, so the image loader does not cancel one for the other.
 */
public class ECNonViewAware extends NonViewAware {
    private final long requestTime;

    public ECNonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType, long requestTime) {
        super(imageUri, imageSize, scaleType);
        this.requestTime = requestTime;
    }

    @Override
    public int getId() {
        return (super.getId() * 31) + (int) (requestTime ^ (requestTime >>> 32));
    }
}

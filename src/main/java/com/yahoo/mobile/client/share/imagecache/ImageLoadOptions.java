package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;

/**
 * ImageCache options for a particular request.  There are 2 sets of options.
 * The base set of options dictate caching options, and notification options.
 * 
 * Mod options dictate cropping, scaling, and other image modifications.
 */
public class ImageLoadOptions {

    public Bitmap placeholder;
    public boolean notifyOnComplete;
    public boolean reuseDrawable;
    public boolean cacheToMemory;
    public boolean noCache;
    public boolean decodeOnly;
    
    public ImageLoadOptions$ImageModOptions modOptions;
    ImageLoadOptions$NotifyOption notifyOption;
    
    /**
     * Defaults: always notify, cache to memory, allow caching, and decode fully. reuseDrawable and
     * decodeOnly stay false.
     */
    public ImageLoadOptions() {
        this.notifyOption = ImageLoadOptions$NotifyOption.ALWAYS;
        this.cacheToMemory = true;
        this.placeholder = null;
        this.notifyOnComplete = true;
        this.noCache = false;
        this.decodeOnly = false;
        
        // The mod options keep a back-reference to this object, and their equals compares it.
        this.modOptions = new ImageLoadOptions$ImageModOptions(this);
    }
    
    /**
     * Setters return this so calls can be chained. width and height are -1 until set.
     */
    public final ImageLoadOptions setWidth(int width) {
        modOptions.width = width;
        return this;
    }
    
    public final ImageLoadOptions setHeight(int height) {
        modOptions.height = height;
        return this;
    }
    
    public final ImageLoadOptions setCropEnabled() {
        modOptions.cropEnabled = true;
        return this;
    }
}

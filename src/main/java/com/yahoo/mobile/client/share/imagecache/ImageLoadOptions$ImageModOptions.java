/*
 * Holds per-request image modification settings tied to their owning ImageLoadOptions. It gives
 * value equality over size, aspect, crop, rotation, scale mode, modifier and owner, so matching
 * settings compare equal.
 */
package com.yahoo.mobile.client.share.imagecache;

import com.yahoo.mobile.client.share.imagecache.util.IBitmapModifier;

public class ImageLoadOptions$ImageModOptions {
    
    public int width;
    public int height;
    public boolean keepAspect;
    
    public boolean cropEnabled;
    private int scaleMode;
    
    public int rotation;
    
    IBitmapModifier modifier;

    /**
     * Set once in the constructor; equals requires equal owners while hashCode leaves owner out,
     * which still gives equal objects equal hashes.
     */
    final ImageLoadOptions owner;
    
    public ImageLoadOptions$ImageModOptions(ImageLoadOptions owner) {
        this.owner = owner;
        
        this.width = -1;
        this.height = -1;
        this.keepAspect = true;
        this.cropEnabled = false;
        this.rotation = 0;
        this.scaleMode = 0;
        this.modifier = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Booleans add 1231 or 1237, the values Boolean.hashCode uses; with defaults,
        // 31*1+1237=1268, then 31*1268+1231=40539, and later steps wrap on int overflow.
        result = prime * result + (cropEnabled ? 1231 : 1237);
        result = prime * result + (keepAspect ? 1231 : 1237);
        result = prime * result + height;
        result = prime * result + width;
        result = prime * result + rotation;
        result = prime * result + scaleMode;
        // A null modifier leaves result unchanged, matching equals, which treats two null
        // modifiers as equal.
        if (modifier != null) {
            result = prime * result +  modifier.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof accepts subclasses, so a subclass instance can compare equal to this class.
        if (!(obj instanceof ImageLoadOptions$ImageModOptions)) {
            return false;
        }
        ImageLoadOptions$ImageModOptions other = (ImageLoadOptions$ImageModOptions) obj;
        if (!owner.equals(other.owner)) {
            return false;
        }
        if (cropEnabled != other.cropEnabled) {
            return false;
        }
        if (keepAspect != other.keepAspect) {
            return false;
        }
        if (height != other.height) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        if (rotation != other.rotation) {
            return false;
        }
        if (scaleMode != other.scaleMode) {
            return false;
        }
        if (modifier == null ? other.modifier != null : !modifier.equals(other.modifier)) {
            return false;
        }
        return true;
    }
}

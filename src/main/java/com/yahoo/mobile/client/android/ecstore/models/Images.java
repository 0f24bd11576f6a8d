/*
 * List of product images, each with a name, small and large image urls and a flag marking the main
 * image.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class Images {
    public List<Image> image;

    public static class Image {
        public String name;
        public String smallImageUrl;
        public String largeImageUrl;
        public boolean isMainImage;
    }
}

/*
 * Groups the large and small versions of an image, each with its url, height and width.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ImageLinksInfo {
    public ImageLinkInfo large;
    public ImageLinkInfo small;

    public static class ImageLinkInfo {
        public String url;
        public int height;
        public int width;
    }
}

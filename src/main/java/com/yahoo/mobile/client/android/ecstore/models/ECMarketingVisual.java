/*
 * Plain data holder for one marketing banner image, its rules URL and sort position.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECMarketingVisual {
    public String f_banner_img;
    public String f_rules_url;
    public int sort_order;
}

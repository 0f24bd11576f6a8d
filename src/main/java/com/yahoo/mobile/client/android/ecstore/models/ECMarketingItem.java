/*
 * Plain data holder for one promoted item, with public fields for its image, promotion, price,
 * name, store, keyword, product, link and sort position.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECMarketingItem {
    public String f_cat_img1;
    public String f_promo_id;
    public String f_promo_type;
    public String f_item_price;
    public String f_item_name;
    public String f_ccat_id;
    public String f_store_id;
    public String f_store_name;
    public String f_keyword;
	public String f_product_id;
	public String f_link_url;
	public int sort_order;
}

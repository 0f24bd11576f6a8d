/*
 * Plain holder for one banner entry, filled by JSON mapping.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECStoreBanner {
	public String f_activity_name;
	public String f_banner_img;
	public String f_rules_uri;
	public String f_rules_url;
}

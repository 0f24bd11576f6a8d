package com.yahoo.mobile.client.android.ecstore.models;

public class ECTopic extends ECDataModel {
	public String f_topic_appname;
	public String f_topic_desc;
	public String f_topic_img_l;
	public String f_topic_img_s;
	public String f_topic_name;
	public int f_topic_rank;

	/**
	 * Each literal "&#92;n" becomes a real newline. A null desc is stored as null.
	 */
	public void setF_topic_desc(String desc) {
		if (desc != null) {
			desc = desc.replace("&#92;n", "\n");
		}
		f_topic_desc = desc;
	}
}

/*
 * Holds one marketing activity banner entry, with fields named after its JSON keys, and turns its
 * text weight into a number.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECMarketingActivity extends ECDataModel{
    public static final String MODULE_ID_APP_ACTIVITY_URI = "m_app_activity_uri";
    public String f_module_id;
    public String f_banner_img;
    public String f_rules_uri;
    public String f_activity_name;
    public String f_activity_weight;
    public String f_def_id;
    public int sort_order; // sort order of the activity in activity list
    
    /**
     * Parses f_activity_weight as a float and falls back to 50 when it is null or not a number;
     * for example, "7.5" gives 7.5 and "abc" gives 50.
     */
    public float weight(){
        float weight = 50;
        try{
            weight = Float.valueOf(f_activity_weight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weight; 
    }
}

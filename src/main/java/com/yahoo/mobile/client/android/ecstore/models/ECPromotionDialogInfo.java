package com.yahoo.mobile.client.android.ecstore.models;

/**
 * The promotion dialog that the app shows once per version (Result of the promotion dialog
 * query).
 */
public class ECPromotionDialogInfo extends ECDataModel {
    public int version;
    public String title;
    public String desc;

    public static ECPromotionDialogInfo parse(String json) {
        return parseResultObject(json, null, ECPromotionDialogInfo.class);
    }
}

package com.yahoo.mobile.client.android.snoopy.partner;

/**
 * The partner that ships the app, and its campaign.
 */
public class PartnerManager$PartnerInfo {
    public String partnerId;
    public String campaign;
}

/*
 * Holds trust registration details attached to a voucher: publisher name, address, email and
 * appeal phone, person in charge, EIN, and the promised price, period, bank and detail, all kept
 * as strings.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * the data model for trust registration.
 */
public class TrustRegistration {
    public String publishName;
    public String publishAddress;
    public String publishEmail;
    public String appealPhone;

    public String personInChargeName;
    public String EIN;
    public String promisePrice;
    public String promisePeriod;
    public String promiseBankName;

    public String promiseDetail;
}

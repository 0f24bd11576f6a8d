package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Application model class that hold buyer's detail information
 */
public class BuyerDetails {
    // Buyer's name field
    public String name;
    // Buyer's phone number
    public String phone;
}

/*
 * Describes one cart line mapped from JSON: product and spec ids, unit price, chosen and maximum
 * quantity, notice code and message, and related promotions.
 */
package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Item information package from ECCartPreview
 */
public class ECCartPreview$Item {
    public String specId;
    public String productId;
    public String productName;
    public String specDescription;
    public int unitPrice;
    public int quantity;
    public int maxQuantity;
    public String productType;
    public boolean isNoInvoice;
    public String noticeCode;
    public String noticeMsg;
    public ECCartPreview$Item$RelatedPromotions relatedPromotions;
}

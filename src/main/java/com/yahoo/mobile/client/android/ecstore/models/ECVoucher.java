/*
 * Plain voucher record filled from JSON, with an accessor that turns the numeric status string
 * into a VoucherStatus value; timestamps, ids and flags are stored as received, and the nested
 * product, store, category, buyer details and trust registration carry the data for the voucher
 * detail view.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * data model for voucher
 */

public class ECVoucher extends ECDataModel{

    public boolean isShowVoucher;       //whether to show this voucher or not
    public long startTime;
    public long expiredTime;
    public long statusAppliedTime;
    public long deliveredTime;


    public String id;
    public String title;
    public String price;

    public String serialNumber;
    public String currency;
    public String status;


    public String buyerId;
    public String lineItemId;
    public String categoryId;
    public String orderId;
    public String productId;
    public String voucherProductId;
    public String propertyId;
    public String storeId;
    public String orderItemId;

    public boolean isRedeemable;
    public boolean isExpired;

    public boolean isCancelRedeemable;
    public boolean isRefundable;

    public String redemptionType;
    public String redemptionDesc;
    public String refundType;
    public String executedBy;

    @JsonIgnore
    public VoucherStatus getVoucherStatus(){
        VoucherStatus voucherStatus = VoucherStatus.NONE;
        try {
            int stateNumber = Integer.parseInt(status);
            int totalNumber = VoucherStatus.values().length;
            if( stateNumber >= 0 && stateNumber < totalNumber ){
                voucherStatus = VoucherStatus.values()[stateNumber];

            }
        }catch (NumberFormatException numberException){
            numberException.printStackTrace();

        }
        return voucherStatus;
    }

    /**
     * Constant order is the numeric status code, NONE being 0 and EXPIRED 8, so inserting or
     * reordering constants changes how every stored status is read.
     */
    public enum VoucherStatus{
        NONE,//the default status when status can't be resolved.
        CREATED,
        SOLD,
        UNUSED,
        USED,
        REFUNDPENDING,
        REFUNDED,
        CANCELLED,
        EXPIRED
    }

    //for voucher detail
    public ECProduct product;
    public String taxFileNumber;


    public BuyerDetails buyerDetails;


    public TrustRegistration trustRegistration;

    public ECStore store;
    public ECCategory category;

    public ECVoucher(){}
}

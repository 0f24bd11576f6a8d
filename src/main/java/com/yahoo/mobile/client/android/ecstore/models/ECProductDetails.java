/*
 * Holds the full detail record of one product on top of ECProduct, as public fields filled by the
 * JSON mapper, plus helpers derived from those fields. Each static parse method creates one of the
 * package's parser classes with (byte) 0 and casts the Object its parse returns, so a null from
 * any failure passes straight to the caller. Methods marked @JsonIgnore are kept out of the mapped
 * properties. The list parsers set ccode and the inherited store after mapping.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ECProductDetails extends ECProduct {

    /**
     * Tag used by the parser classes when logging parse failures and products.
     */
    public static final String TAG = ECProductDetails.class.getSimpleName();
    public ECCategory levelOneCategory;
    public String levelOneCategoryId;

    /**
     * Falls back to levelOneCategory's id only when the superclass returns null; if
     * levelOneCategory is also null, the result stays null.
     */
    @Override
    public String getLevelOneCategoryId() {
        String categoryId = super.getLevelOneCategoryId();
        if (categoryId == null) {
            if (this.levelOneCategory != null) {
                categoryId = this.levelOneCategory.getCategoryId();
            }
        }
        return categoryId;
    }

    /**
     * Joins store category ids with commas and no spaces, e.g. [12, 34, 56] gives "12,34,56". It
     * returns "" when the wrapper or its list is null or the list is empty, and a null element is
     * appended as the text null.
     */
    public String getStoreCategoryIdString() {
        String storeCategoryIds = "";

        if (this.storeCategoryIds != null && this.storeCategoryIds.storeCategoryId != null
                && this.storeCategoryIds.storeCategoryId.size() != 0) {
            Iterator<String> storeCategoryIdsIT = this.storeCategoryIds.storeCategoryId.iterator();

            while (storeCategoryIdsIT.hasNext()) {
                storeCategoryIds = storeCategoryIds + storeCategoryIdsIT.next();

                // A comma is added only when another id follows, so no trailing comma appears.
                if (storeCategoryIdsIT.hasNext()) {
                    storeCategoryIds = storeCategoryIds + ",";
                }
            }
        }

        return storeCategoryIds;
    }

    public String name;
    public String shortDescription;
    public String longDescription;
    public List<ECProductDetails$DiscountPrice> discountPrice;
    public String extraDescription;
    public String productType;
    public String videoPath;
    public int costPrice;
    public TrustRegistration trustRegistration;
    public String reserveOnlineTime;
    public String reserveOfflineTime;
    public ECProductSpecs specs;
    public ECProductDetails$SpecDimensions specDimensions;
    public String specTypeDimension;
    public ECProductDetails$Dimensions dimensions;
    public ECProductDetails$Shippings shippings;
    public ECProductDetails$PayTypes payTypes;
    public ECProductDetails$SaleInfo saleInfo;
    public ECProductDetails$Freebies freebies;
    public int maxBuyNum;
    public Boolean isLimit;
    public int limitCount;
    public int categoryId;
    public ECCategory category;
    public ECProductDetails$ParentCategories parentCategories;
    public ECProductDetails$StoreCategoryId storeCategoryIds;
    /**
     * Not filled from the product object; the related-items parser copies it from the reply level.
     */
    public String ccode;
    public ECProductDetails$Addons addons;
    public String saleType;
    public String saleTypeInfo;
    public String storeId;
    public Boolean isNoInvoice;
    public Boolean isAdult;
    public Boolean isTaxFree;
    public String customizedMainProductId;

    /**
     * Voucher attribute keys and values kept as exact literals, two of them Chinese attribute
     * names.
     */
    public static final String ATTRIBUTE_VOUCHER_DURATION_TYPE = "票券期間種類";
    public static final String ATTRIBUTE_VOUCHER_DURATION_TYPE_IS_DYNAMIC = "dynamic";
    public static final String ATTRIBUTE_VOUCHER_AVAILABLE_MONTH = "票券有效月數";

    public static final String ATTRIBUTE_VOUCHER_PD_TYPE = "voucher_pd_type";
    public static final String ATTRIBUTE_VOUCHER_PD_TYPE_CONCERTPERIOD = "concertPeriod";
    public static final String ATTRIBUTE_VOUCHER_START_DATE = "voucher_pd_sdate";
    public static final String ATTRIBUTE_VOUCHER_END_DATE = "voucher_pd_edate";

    /**
     * isVoucherInstantUse returns true when any shipping entry has either of these ids.
     */
    public static final int SHIPPING_ID_VOUCHER_O2O_1 = 84;
    public static final int SHIPPING_ID_VOUCHER_O2O_2 = 85;


    @JsonIgnore
    public boolean isVoucherInstantUse() {
        if (shippings == null || shippings.shipping == null) {
            return false;
        } //end if

        for (ECProductDetails$Shipping shipping : shippings.shipping) {
            if (shipping.shippingId == SHIPPING_ID_VOUCHER_O2O_1
                    || shipping.shippingId == SHIPPING_ID_VOUCHER_O2O_2) {
                return true;
            } //end if
        } //end for

        return false;
    }

    // A single spec with id 1 does not count as a real spec
    @JsonIgnore
    public boolean hasSpec() {
        // False for null specs, a null list or an empty list. For example, a lone spec with specId
        // 2 gives true, and any list of two or more gives true even if one entry has id 1.
        if (specs == null || specs.spec == null || specs.spec.isEmpty()) {
            return false;
        } //end if

        if (specs.spec.size() == 1) {
            ECProductSpecs$Spec spec = specs.spec.get(0);
            // A lone null entry is not excluded, so it yields true.
            if (spec != null && spec.specId == 1) {
                return false;
            } //end if
        } //end if

        return true;
    }

    /**
     * Each call builds a new parser, and a null return means missing data or a parse failure.
     */
    public static ECProductDetails parseProductDetails(String jsonString) {
        ECProductDetails$ProductDetailsParser parser = new ECProductDetails$ProductDetailsParser((byte) 0);
        return (ECProductDetails) parser.parse(jsonString);
    }

    /**
     * Returns null instead of an empty list when the reply holds no products, so callers must
     * check for null.
     */
    public static List<ECProductDetails> parseViewAlsoView(String jsonString) {
        ECProductDetails$ViewAlsoViewParser parser = new ECProductDetails$ViewAlsoViewParser((byte) 0);
        return (List<ECProductDetails>) parser.parse(jsonString);
    }

    public static List<ECProductDetails> parseGetRelatedItems(String jsonString) {
        ECProductDetails$GetRelatedItemsParser parser = new ECProductDetails$GetRelatedItemsParser((byte) 0);
        return (List<ECProductDetails>) parser.parse(jsonString);
    }

    /**
     * Returns null for an empty product array, a missing store in any element or a failed mapping.
     */
    public static List<ECProductDetails> parseSlingstone(String jsonString) {
        ECProductDetails$SlingstoneParser parser = new ECProductDetails$SlingstoneParser((byte) 0);
        return (List<ECProductDetails>) parser.parse(jsonString);
    }
}

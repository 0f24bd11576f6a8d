/*
 * Mutable set of search parameters that a pluggable IECSearchStrategy turns into a query string.
 * Both constructors set count and start to -1 and every enum to its default. buildQueryString
 * passes this model to the strategy, or returns an empty string when no strategy is set, as with
 * the no-argument constructor. The single-id setters and getCategoryId let callers treat the id
 * lists as one value.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;

import java.util.ArrayList;
import java.util.List;

public class ECSearchDataModel {
    public FilterDataModel filter;
    public String keyword;
    public List<String> storeIds;
    public List<String> categoryIds;
    public long expiredTimeStart;
    public long expiredTimeEnd;
    /**
     * -1 means unset; ECOneSearchStrategy sends count and start only when they are above zero.
     */
    public int count;
    public int start;
    public String storeCategory;
    public String barcode;
    public String customQuery;
    public ECSearchDataModel$AdultFilterType adultFilterType;
    public ECSearchDataModel$VoucherFilterType voucherFilterType;
    public ECSearchDataModel$SourceType sourceType;
    public IECSearchStrategy strategy;

    public ECSearchDataModel() {
        this.count = -1;
        this.start = -1;
        this.adultFilterType = ECSearchDataModel$AdultFilterType.NONE;
        this.voucherFilterType = ECSearchDataModel$VoucherFilterType.NONE;
        this.sourceType = ECSearchDataModel$SourceType.DEFAULT;
    }

    public ECSearchDataModel(IECSearchStrategy strategy) {
        this.count = -1;
        this.start = -1;
        this.adultFilterType = ECSearchDataModel$AdultFilterType.NONE;
        this.voucherFilterType = ECSearchDataModel$VoucherFilterType.NONE;
        this.sourceType = ECSearchDataModel$SourceType.DEFAULT;
        this.strategy = strategy;
    }

    /**
     * A null id leaves the current list unchanged. Any other id replaces the whole list with a new
     * one-element list, dropping earlier ids. setStoreId works the same way.
     */
    public final void setCategoryId(String categoryId) {
        if(categoryId != null) {
            List<String> categoryIds = new ArrayList<>(1);
            categoryIds.add(categoryId);
            this.categoryIds = categoryIds;
        }

    }

    public final void setStoreId(String storeId) {
        if(storeId != null) {
            List<String> storeIds = new ArrayList<>(1);
            storeIds.add(storeId);
            this.storeIds = storeIds;
        }

    }

    /**
     * Returns only the first id, or null when the list is null or empty.
     */
    public final String getCategoryId() {
        return this.categoryIds != null && !this.categoryIds.isEmpty()?this.categoryIds.get(0):null;
    }

    public final String buildQueryString() {
        return this.strategy != null?this.strategy.buildQueryString(this):"";
    }
}

/*
 * Turns an ECSearchDataModel into the product-search query string, a series of name="value"
 * clauses joined by " and ". Store ids, store category, categories and keyword come first. Then
 * come sort, price, delivery and payment filters and location from the attached FilterDataModel,
 * and then the adult flag; all of these are skipped when customQuery is set. Paging (start, count)
 * and, in production builds, the excluded-store list from resources are appended in every case.
 * The only state is the category mode fixed at construction, which decides whether one category id
 * or all of them are sent.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$FilterType;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.List;

public class ECSearchProductStrategy implements IECSearchStrategy {

    /**
     * True sends only the first category id as categoryId; false sends every id comma-joined as
     * categoryIds.
     */
    private boolean singleCategoryMode = true;

    public ECSearchProductStrategy(boolean mode) {
        singleCategoryMode = mode;
    }

    @Override
    public final String buildQueryString(ECSearchDataModel searchData) {
        StringBuffer buffer = new StringBuffer();
        // A null model yields an empty string rather than an exception.
        if (searchData == null) {

            return buffer.toString();
        }

        // A custom query replaces every clause in this block, so only start, count and
        // excludeStoreIds below still apply.
        if (searchData.customQuery == null) {
            //storeIds
            List<String> storeids = searchData.storeIds;
            // Ids are comma-joined into one quoted value, e.g. ["11","22"] gives storeIds="11,22".
            if (storeids != null && storeids.size() > 0) {
                String storeIds = "";
                for (String storeId : storeids) {
                    if (storeIds.length() != 0) {
                        storeIds += ",";
                    }
                    storeIds += storeId;
                }

                buffer.append("storeIds=\"" + storeIds + "\"");
            }

            //storeCategoryId
            String storeCategoryId = searchData.storeCategory;
            if (storeCategoryId != null && !storeCategoryId.isEmpty()) {
                // Each of the first four clauses adds " and " only when an earlier clause was
                // already written, so whichever one comes first starts the string.
                if (buffer.length() > 0) {
                    buffer.append(" and ");
                }
                buffer.append("storeCategoryId=\"" + searchData.storeCategory + "\"");
            }


            //categoryIds or categoryId
            List<String> categoryIds = null;
            if (singleCategoryMode) { // single mode
                categoryIds = searchData.categoryIds;
                if (categoryIds != null && categoryIds.size() > 0) {
                    if (buffer.length() > 0) {
                        buffer.append(" and ");
                    }

                    // Extra ids are ignored in single mode: ["5","9"] gives categoryId="5".
                    String oneCategoryId = categoryIds.get(0);
                    buffer.append("categoryId=\"" + oneCategoryId + "\"");
                }

            } else { // multi mode
                categoryIds = searchData.categoryIds;
                // For the same ["5","9"], multi mode gives categoryIds="5,9".
                if (categoryIds != null && categoryIds.size() > 0) {
                    String categoryIdsStr = "";
                    for (String categoryId : categoryIds) {
                        if (categoryIdsStr.length() != 0) {
                            categoryIdsStr += ",";
                        }
                        categoryIdsStr += categoryId;
                    }

                    if (buffer.length() > 0) {
                        buffer.append(" and ");
                    }

                    buffer.append("categoryIds=\"" + categoryIdsStr + "\"");
                }
            }

            //keyword
            if (searchData.keyword != null && searchData.keyword.length() > 0) {
                if (buffer.length() > 0) {
                    buffer.append(" and ");
                }

                // The keyword goes through ECOneSearchStrategy.escapeQuotedValue before it is
                // placed inside the quotes.
                buffer.append("keyword=\"" + ECOneSearchStrategy.escapeQuotedValue(searchData.keyword) + "\"");
            }

            // Every filter fragment starts with " and " unconditionally; they are collected here
            // and appended together only if any were produced.
            StringBuffer filterBuffer = new StringBuffer();
            //add filter
            FilterDataModel fdmodel = searchData.filter;
            if (fdmodel != null) {
                //sort type
                if(fdmodel.sortMode == 1 || fdmodel.sortMode == 2) {
                    // Sort modes 1 and 2 read inStoreSortType and rank sales by sc_salerank with a
                    // starttime option; any other mode reads sortType, ranking by sc_salerank7
                    // with an updatetime option. Unmatched values add no sort clause.
                    switch (fdmodel.inStoreSortType) {
                        case SORT_TYPE_SALERANK:
                            filterBuffer.append(" and sortBy=\"sc_salerank\" and sortOrder=\"desc\"");
                            break;
                        case SORT_TYPE_LATEST_ONSALE:
                            filterBuffer.append(" and sortBy=\"starttime\" and sortOrder=\"desc\"");
                            break;
                        case SORT_TYPE_LOWEST:
                            filterBuffer.append(" and sortBy=\"price\" and sortOrder=\"asc\"");
                            break;
                        case SORT_TYPE_HIGHEST:
                            filterBuffer.append(" and sortBy=\"price\" and sortOrder=\"desc\"");
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (fdmodel.sortType) {
                        case SORT_TYPE_SALERANK:
                            filterBuffer.append(" and sortBy=\"sc_salerank7\" and sortOrder=\"desc\"");
                            break;
                        case SORT_TYPE_LATEST:
                            filterBuffer.append(" and sortBy=\"updatetime\" and sortOrder=\"desc\"");
                            break;
                        case SORT_TYPE_LOWEST:
                            filterBuffer.append(" and sortBy=\"price\" and sortOrder=\"asc\"");
                            break;
                        case SORT_TYPE_HIGHEST:
                            filterBuffer.append(" and sortBy=\"price\" and sortOrder=\"desc\"");
                            break;
                        default:
                            break;
                    }
                }

                //price
                if (fdmodel.minValue != 0 || fdmodel.maxValue != fdmodel.maxPrice) {
                    // minPrice is sent whenever either bound differs from its default, even when
                    // it is still 0; maxPrice is sent only when maxValue differs from maxPrice.
                    // E.g. min 0 and max 500 with maxPrice 1000 give minPrice="0" and
                    // maxPrice="500", while min 100 with max at maxPrice gives only
                    // minPrice="100".
                    filterBuffer.append(" and minPrice=\"" + fdmodel.minValue + "\"");
                    if (fdmodel.maxValue != fdmodel.maxPrice) {
                        filterBuffer.append(" and maxPrice=\"" + fdmodel.maxValue + "\"");
                    }
                }

                //filter
                if (! fdmodel.filterTypes.isEmpty()) {
                    // Selected types are written in this fixed order, each followed by a comma, so
                    // CVSPICK plus HASSTOCK gives filters="cvspick,hasstock,"; a type not checked
                    // below adds nothing inside the quotes.
                    filterBuffer.append(" and filters=\"");
                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPICK)) {
                        filterBuffer.append("cvspick,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPAY)) {
                        filterBuffer.append("cvspay,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_ISSUPERIOR)) {
                        filterBuffer.append("issuperior,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASSTOCK)) {
                        filterBuffer.append("hasstock,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CC)) {
                        filterBuffer.append("cc,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCINSTALL)) {
                        filterBuffer.append("ccinstall,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCZEROINT)) {
                        filterBuffer.append("cczeroint,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASVIDEO)) {
                        filterBuffer.append("hasvideo,");
                    }

                    if (fdmodel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASIMAGE)) {
                        filterBuffer.append("hasimage,");
                    }

                    filterBuffer.append("\"");
                }


                // A non-null selectedIds (zip code) list takes precedence over cityId (the city), even
                // when the list is empty. cityId is sent only when it is positive and not Integer.MAX_VALUE.
                if (fdmodel.selectedIds != null) {
                    // A list such as ["100","104"] is sent as zipCodes="100,104".
                    filterBuffer.append(" and zipCodes=\"")
                            .append(TextUtils.join(",", fdmodel.selectedIds)).append("\"");
                } else if (fdmodel.cityId > 0 && fdmodel.cityId != Integer.MAX_VALUE) {
                    filterBuffer.append(" and cityCodes=\"").append(fdmodel.cityId).append("\"");
                }
            }

            String filters = filterBuffer.toString();
            if (filters != null && !filters.isEmpty()) {
                buffer.append(filters);
            }

            //filterAdult
            if (searchData.adultFilterType == ECSearchDataModel$AdultFilterType.IFINADULTCATEGORY) {

                //-get the categoryIds is only  152984184 , need add filterAdult=1
                if (categoryIds != null && categoryIds.size() == 1) {
                    // categoryIds holds searchData.categoryIds in either mode, so this applies
                    // whenever exactly one id was given. The flag is skipped once
                    // PreferenceUtils.isAdultConfirmed() returns true.
                    if (! PreferenceUtils.isAdultConfirmed()) {
                        if (categoryIds.get(0) != null && categoryIds.get(0).equals("152984184")) {
                            buffer.append(" and filterAdult=1");
                        }
                    }
                }

            } else if (searchData.adultFilterType == ECSearchDataModel$AdultFilterType.ALL) {

                // ALL adds the flag regardless of categories or the adult preference.
                buffer.append(" and filterAdult=1");
            }
        }

        //offset
        if (searchData.start > 0) {
            // Zero or negative start and count are treated as unset and omitted.
            buffer.append(" and start=\"" + searchData.start + "\"");
        }

        //result size
        if (searchData.count > 0) {
            buffer.append(" and count=\"" + searchData.count + "\"");
        }

        //excluded stores
        if (ECStoreApplication.isProduction()) {
            // Only production builds add the exclusion list, which is read from the
            // seller_exclude_store_list string array and comma-joined.
            String[] excludeStoreIds = ECStoreApplication.getAppContext().getResources().getStringArray(R.array.seller_exclude_store_list);
            if (excludeStoreIds != null && excludeStoreIds.length > 0) {
                buffer.append(" and excludeStoreIds=\"" + TextUtils.join(",", excludeStoreIds) + "\"");
            }
        }
        
        return buffer.toString();
    }
}

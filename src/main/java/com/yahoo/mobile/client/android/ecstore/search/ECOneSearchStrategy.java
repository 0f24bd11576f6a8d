/*
 * Builds the where-clause text for a search from an ECSearchDataModel. A barcode model produces
 * only a barcode term plus sort and filter terms. Other models join store ids, store category,
 * category ids and keyword with " and ", then append sort and filter terms and an optional adult
 * filter. Both paths end with start and count when these are positive. Every quoted value is
 * escaped for backslashes and double quotes.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$FilterType;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.List;

public class ECOneSearchStrategy implements IECSearchStrategy {
    /**
     * Assumes Model is non-null. A model with nothing set yields an empty string.
     */
    @Override
    public final String buildQueryString(ECSearchDataModel Model) {
        StringBuffer buffer = new StringBuffer();
        List<String> categoryIds;
        // A barcode model ignores storeIds, storeCategory, categoryIds, keyword and
        // adultFilterType.
        if(Model.barcode != null) {
            buffer.append("barcode=\"" + escapeQuotedValue(Model.barcode) + "\"");
            String sortAndFilterClause = buildSortAndFilterClause(Model);
            if(sortAndFilterClause != null && !sortAndFilterClause.isEmpty()) {
                buffer.append(sortAndFilterClause);
            }
        } else {
            // Ids are escaped and joined with commas into one quoted value; for example, ["1","2"]
            // becomes storeids="1,2". Category ids are joined the same way.
            if(Model.storeIds != null && Model.storeIds.size() > 0) {
                String joinedStoreIds = "";

                for(String storeId : Model.storeIds) {
                    if(joinedStoreIds.length() != 0) {
                        joinedStoreIds = joinedStoreIds + ",";
                    }
                    joinedStoreIds = joinedStoreIds + escapeQuotedValue(storeId);
                }

                buffer.append("storeids=\"" + joinedStoreIds + "\"");
            }

            String storeCategory = Model.storeCategory;
            if(storeCategory != null && !storeCategory.isEmpty()) {
                // " and " is added only when the buffer already holds a term, so the first term
                // has no leading "and".
                if(buffer.length() > 0) {
                    buffer.append(" and ");
                }

                buffer.append("storecat=\"" + escapeQuotedValue(storeCategory) + "\"");
            }

            categoryIds = Model.categoryIds;
            if(categoryIds != null && categoryIds.size() > 0) {
                String joinedCategoryIds = "";

                for(String categoryId : categoryIds) {
                    if(joinedCategoryIds.length() != 0) {
                        joinedCategoryIds = joinedCategoryIds + ",";
                    }
                    joinedCategoryIds = joinedCategoryIds + escapeQuotedValue(categoryId);
                }

                if(buffer.length() > 0) {
                    buffer.append(" and ");
                }

                buffer.append("categoryid=\"" + joinedCategoryIds + "\"");
            }

            if(Model.keyword != null && Model.keyword.length() > 0) {
                if(buffer.length() > 0) {
                    buffer.append(" and ");
                }

                buffer.append("keyword=\"" + escapeQuotedValue(Model.keyword) + "\"");
            }

            // Each term of this clause already begins with " and ", so it is appended without a
            // separator check.
            String nonAdultCategoryId = buildSortAndFilterClause(Model);
            if(nonAdultCategoryId != null && !nonAdultCategoryId.isEmpty()) {
                buffer.append(nonAdultCategoryId);
            }

            // "152984184" is the adult category
            if(Model.adultFilterType == ECSearchDataModel$AdultFilterType.IFINADULTCATEGORY && categoryIds != null && categoryIds.size() == 1) {
                // The filter applies only when exactly one category is given, it equals the adult
                // category id, and the user has not confirmed. For example, ["152984184"]
                // unconfirmed adds filterAdult=1, while two categories add nothing. ALL always
                // adds it, and NONE never does.
                if(!PreferenceUtils.isAdultConfirmed() && categoryIds.get(0) != null && categoryIds.get(0).equals("152984184")) {
                    buffer.append(" and filterAdult=1");
                }
            } else if(Model.adultFilterType == ECSearchDataModel$AdultFilterType.ALL) {
                buffer.append(" and filterAdult=1");
            }
        }

        // The model defaults start and count to -1, so unset values and zero are left out. For
        // example, start 20 and count 10 append start="20" and count="10".
        if(Model.start > 0) {
            buffer.append(" and start=\"" + Model.start + "\"");
        }

        if(Model.count > 0) {
            buffer.append(" and count=\"" + Model.count + "\"");
        }

        return buffer.toString();
    }

    public static String escapeQuotedValue(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns an empty string for a null filter. Otherwise every term it produces starts with "
     * and ".
     */
    private static String buildSortAndFilterClause(ECSearchDataModel searchDataModel) {
        StringBuffer whereClause = new StringBuffer();
        FilterDataModel filter = searchDataModel.filter;
        if(filter != null) {
            // sortMode 1 or 2 uses inStoreSortType with the keys -sc, -ptime, -price and price.
            // Any other mode uses sortType with -utime, -p and p. Unlisted sort types add no
            // sortby.
            if(filter.sortMode != 1 && filter.sortMode != 2) {
                switch(filter.sortType) {
                case SORT_TYPE_LATEST:
                    whereClause.append(" and sortby=\"-utime\"");
                    break;
                case SORT_TYPE_HIGHEST:
                    whereClause.append(" and sortby=\"-p\"");
                    break;
                case SORT_TYPE_LOWEST:
                    whereClause.append(" and sortby=\"p\"");
                    break;
                default:
                    break;
                }
            } else {
                switch(filter.inStoreSortType) {
                case SORT_TYPE_SALERANK:
                    whereClause.append(" and sortby=\"-sc\"");
                    break;
                case SORT_TYPE_LATEST_ONSALE:
                    whereClause.append(" and sortby=\"-ptime\"");
                    break;
                case SORT_TYPE_HIGHEST:
                    whereClause.append(" and sortby=\"-price\"");
                    break;
                case SORT_TYPE_LOWEST:
                    whereClause.append(" and sortby=\"price\"");
                    break;
                default:
                    break;
                }
            }

            // A maxValue at the price bar's upper end (maxPrice) sends no upper bound: min 200, max at
            // the end give only minprice="200"; min 0, max 500 give minprice="0" and maxprice="500".
            if(filter.minValue != 0 || filter.maxValue != filter.maxPrice) {
                whereClause.append(" and minprice=\"" + filter.minValue + "\"");
                if(filter.maxValue != filter.maxPrice) {
                    whereClause.append(" and maxprice=\"" + filter.maxValue + "\"");
                }
            }

            // filterTypes must be non-null. Names are written in this fixed order, each followed
            // by a comma, whatever order they were added in. For example, CC and CVSPICK give
            // filters="ship_cvs,pay_card,".
            if(!filter.filterTypes.isEmpty()) {
                whereClause.append(" and filters=\"");
                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPICK)) {
                    whereClause.append("ship_cvs,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPAY)) {
                    whereClause.append("pay_store,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_ISSUPERIOR)) {
                    whereClause.append("ext_superior,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASSTOCK)) {
                    whereClause.append("ship_instk,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CC)) {
                    whereClause.append("pay_card,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCINSTALL)) {
                    whereClause.append("pay_install,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCZEROINT)) {
                    whereClause.append("pay_zero,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASVIDEO)) {
                    whereClause.append("ext_video,");
                }

                if(filter.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASIMAGE)) {
                    whereClause.append("ext_image,");
                }

                whereClause.append("\"");
            }
        }

        return whereClause.toString();
    }
}

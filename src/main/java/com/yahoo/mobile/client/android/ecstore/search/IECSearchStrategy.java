package com.yahoo.mobile.client.android.ecstore.search;

/**
 * ECSearch，處理產生呼叫產品搜尋API的URL
 * 不同場景會需要不同參數的URL
 */
public interface IECSearchStrategy {

    /**
     * 產生產品搜尋串接URL字串
     */
    String buildQueryString(ECSearchDataModel searchData);
}

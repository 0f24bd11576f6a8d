/*
 * Models one store product as mapped from JSON by Jackson, plus accessors that derive values from
 * the raw fields. Status and class strings become int codes or an enum, the name is HTML-decoded
 * once and cached, and image getters fall back from direct URLs to the flagged main image. The
 * favourite flag is answered from the cached collection id list when it is synced; otherwise a
 * background fetch is started through a task held on the shared ECStoreClient. Changes made
 * through setIsFavorite reach a single DataChangeListener.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductCollectionIdListTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(value = "ignoreUnknown=true")
public class ECProduct extends ECDataModel {
    /**
     * Codes returned by getProductStatusType, one per recognised productStatus text.
     */
    public static final int PRODUCT_STATUS_OFFLINE = 0;
    public static final int PRODUCT_STATUS_ONLINE = 1;
    public static final int PRODUCT_STATUS_ONLINE_NOSTOCK = 2;
    public static final int PRODUCT_STATUS_OFFLINE_WAITBYRESERVE = 3;
    public static final int PRODUCT_STATUS_NOT_FOUND = 4;

    public static final String TAG = ECProduct.class.getSimpleName();
    public String productId;

    public String storeId;

    private String productName;
    private String htmlProductName;
    public String largeMainImageUrl;
    public String smallMainImageUrl;
    public Images images;

    public boolean isAdult;
    public String price;
    public int marketPrice;
    public String listPrice;
    public String startTime;

    /**
     * Logged-out users always get false, and the cache is not read. With a synced id list,
     * isFavorite is refreshed from it and returned. Otherwise the current field value is returned
     * as is, and a fetch starts only when no task exists or the last one is done, so at most one
     * fetch runs at a time.
     */
    @JsonIgnore
    public boolean getIsFavorite(){
        ECStoreClient client = ECStoreClient.getInstance();
        if(!NetworkUtils.isLoggedIn()){
            return false;
        } else {
            ECProductCollectionIdList productCollectionIdList = (ECProductCollectionIdList)ECDataCacheManager.getInstance(client.context)
                    .getData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST);
            if(productCollectionIdList != null && productCollectionIdList.isSynced){
                // Assigns the field directly rather than through setIsFavorite, so the listener is
                // not told about this refresh.
                isFavorite = productCollectionIdList.hasProduct(productId);
            } else {
                // Fetch the id list in the background and answer with the cached flag meanwhile
                if(client.productCollectionIdListTask == null || client.productCollectionIdListTask.done){
                    // A new task object is needed for each run because an AsyncTask instance can
                    // be executed only once.
                    client.productCollectionIdListTask = new GetProductCollectionIdListTask();
                    // The thread pool executor lets the fetch run alongside other AsyncTasks
                    // instead of queuing behind them on the serial default.
                    client.productCollectionIdListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        return isFavorite;
    }

    /**
     * Public so Jackson and the collection parser can set it directly; the collection parser sets
     * it to true for every parsed entry.
     */
    public boolean isFavorite;

    /**
     * Notifies only on a real change, so calling with true twice fires onFavoriteChanged once.
     */
    @JsonIgnore
    public void setIsFavorite(boolean isFavorite){
        if(this.isFavorite != isFavorite){
            this.isFavorite = isFavorite;
            if(listener != null){
                listener.onFavoriteChanged(isFavorite);
            }
        }
    }


    public ECStore store;
    public List<String> zipCodes;
    public List<String> cityCodes;
    public String updateTime;
    public String productClass;
    public Promo promo;
    public String productStatus;

    /**
     * Matching ignores case, so "onlinenostock" gives PRODUCT_STATUS_ONLINE_NOSTOCK (2). Null or
     * empty text counts as online. Any other unmatched text, for example "Pending", falls through
     * to the initial PRODUCT_STATUS_OFFLINE. Every call writes a log line.
     */
    @JsonIgnore
    public int getProductStatusType() {
        int productStatusResult = PRODUCT_STATUS_OFFLINE;
        ECLog.logInfo(TAG, "product status:" + productStatus);
        if (productStatus == null || productStatus.isEmpty()) {
            productStatusResult = PRODUCT_STATUS_ONLINE;
        } else if (productStatus.equalsIgnoreCase("Offline")) {
                productStatusResult = PRODUCT_STATUS_OFFLINE;
        } else if (productStatus.equalsIgnoreCase("Online")) {
            productStatusResult = PRODUCT_STATUS_ONLINE;
        } else if (productStatus.equalsIgnoreCase("OnlineNostock")) {
            productStatusResult = PRODUCT_STATUS_ONLINE_NOSTOCK;
        } else if (productStatus.equalsIgnoreCase("OfflineWaitByReserve")) {
            productStatusResult = PRODUCT_STATUS_OFFLINE_WAITBYRESERVE;
        } else if(productStatus.equalsIgnoreCase("data not found")) {
            productStatusResult = PRODUCT_STATUS_NOT_FOUND;
        }
        return productStatusResult;
    }

    public static enum ProductClass {
        DEFAULT, VOUCHER
    }

    /**
     * Only "voucher" in any case gives VOUCHER; null, empty or any other text gives DEFAULT.
     */
    @JsonIgnore
    public ProductClass getProductClassType() {
        ProductClass productClassResult = ProductClass.DEFAULT;
        ECLog.logInfo(TAG, "product class:" + productClass);
        if (productClass != null && !productClass.isEmpty()) {
            if (productClass.equalsIgnoreCase("voucher")) {
                productClassResult = ProductClass.VOUCHER;
            } else {
                productClassResult = ProductClass.DEFAULT;
            }
        }
        return productClassResult;
    }

    public CategoryPath categoryPath;

    public String SaleRank;
    public String SaleRank7;

    public String saleRank;
    public String saleRank7;

    public String scSaleRank;
    public String scSaleRank7;

    /**
     * Only one listener is held; setDataChangeListener replaces the previous one.
     */
    private DataChangeListener listener;

    public interface DataChangeListener {
        void onFavoriteChanged(boolean isFavorite);
    }

    public List<Attribute> attributes ;
    public static class Attribute{
        public String name;
        public String content;

        public Attribute(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }

    /**
     * Takes the raw JSON node, either an object wrapping an "attribute" array or a bare array. A
     * non-array node leaves attributes untouched, and an empty array yields an empty list. The
     * first element decides the format for all elements: scalars become Attribute(value, value),
     * so ["Red","Blue"] gives (Red,Red),(Blue,Blue). Objects are read by their "name" and
     * "content" fields.
     */
    public void setAttributes(JsonNode attributesNode) {
        if(attributesNode != null){
            if(attributesNode.get("attribute") != null && attributesNode.get("attribute").isArray()){
                attributesNode = attributesNode.get("attribute");
            }
            if(attributesNode.isArray()){
                attributes = new ArrayList<Attribute>();
                if(attributesNode.size() == 0){
                    return;
                }
                if(!attributesNode.get(0).isContainerNode()){
                    for (JsonNode attribute : attributesNode) {
                        attributes.add(new Attribute(attribute.asText(), attribute.asText()));
                    }
                } else {
                    for (JsonNode attribute : attributesNode) {
                        attributes.add(new Attribute(attribute.get("name").asText(),
                                attribute.get("content").asText()));
                    }
                }
            }
        }
    }

    public static class CategoryPath {
        public List<String> categoryId;
    }

    public static class Promo {
        public String title;
        public String url;
        public String price;
        public String shortDescription;
    }


    /**
     * Returns the second entry of the category path: ["1","23","456"] gives "23". Fewer than two
     * entries gives null.
     */
    public String getLevelOneCategoryId(){
        if(categoryPath != null && categoryPath.categoryId != null && categoryPath.categoryId.size() >= 2){
            return categoryPath.categoryId.get(1);
        } else {
            return null;
        }
    }

    @JsonIgnore
    public void setDataChangeListener(DataChangeListener listener){
        this.listener = listener;
    }

    protected void setProductName(String productName){
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Decoded once and cached in htmlProductName. While productName is null, the result is null
     * and nothing is cached, so a later call retries.
     */
    public String getName(){
        if(htmlProductName == null && productName != null){
            // "&amp;" is unescaped first so double-escaped names decode fully: "A&amp;amp;B"
            // becomes "A&amp;B", then fromHtml gives "A&B".
            htmlProductName = productName.replace("&amp;", "&");
            htmlProductName = Html.fromHtml(htmlProductName).toString();
        }
        return htmlProductName;

    }

    @JsonIgnore
    public String getSmallMainImage() {
        if(!TextUtils.isEmpty(smallMainImageUrl)) {
            return smallMainImageUrl;
        } else if (images != null && images.image != null) {
            for (Images.Image image: images.image){
                if (image.isMainImage){
                    return image.smallImageUrl;
                }
            }
        }
        return null;
    }

    @JsonIgnore
    public String getLargeMainImage() {
        if(!TextUtils.isEmpty(largeMainImageUrl)) {
            return largeMainImageUrl;
        } else if (images != null && images.image != null) {
            for (Images.Image image: images.image){
                if (image.isMainImage){
                    return image.largeImageUrl;
                }
            }
        }
        return null;
    }

}

/*
 * Builds query statements for a remote JSON query endpoint and turns the responses into category,
 * store, product, collection, cart, coupon and voucher models. Every query constant is a complete
 * URL from buildUrl. Methods append URI-encoded conditions to one of these URLs and pass it to
 * queryBase or executeQuery, and both of those run through executeRequest. executeRequest signs
 * each request with OAuth HMAC-SHA1, adds headers and a Cookie header built from the cookie
 * fields, and runs the call synchronously on a lazily created OkHttpClient. It returns the body,
 * or null on failure. Many methods keep results in ECDataCacheManager, PreferenceUtils or
 * in-memory fields, and clearCaches resets those together with the cookies.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataCacheSubManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECAddon;
import com.yahoo.mobile.client.android.ecstore.models.ECAddon$ECAddonsCache;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCategoryTopStores;
import com.yahoo.mobile.client.android.ecstore.models.ECDetailedStore;
import com.yahoo.mobile.client.android.ecstore.models.ECEcouponActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECEcouponActivity$ECEcouponActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECFreebie;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupons;
import com.yahoo.mobile.client.android.ecstore.models.ECO2ORule;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductCollectionIdList;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion$ECPromotions;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECResult;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBannerCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollections;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreIdCollections;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLike;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLikeCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStores;
import com.yahoo.mobile.client.android.ecstore.models.ECUploadImageSearchPhotoResult;
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers;
import com.yahoo.mobile.client.android.ecstore.search.ECOneSearchStrategy;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$SourceType;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchProductStrategy;
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductCollectionIdListTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Encapsulates all queries and data parsing for the Android Shopping App.
 */
public class ECStoreClient {

    /**
     * Holds the singleton created by getInstance. It is volatile so that the unlocked first check
     * in getInstance sees a fully built client.
     */
    private static volatile ECStoreClient instance = null;

    /**
     * A statement that ends in an open quote expects the caller to append the encoded, escaped
     * value and then %22, the encoded closing quote. For example, getCategories turns id 12 into
     * categoryId="12". Because Uri.encode works character by character, encoding pieces separately
     * and concatenating them gives the same text as encoding the whole statement at once.
     */
    private static final String subCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.category.get_sub_categories where categoryId=\"");
    public static final String parentCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.category.get_parent_categories where categoryId=\"");
    public static final String categoryQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.category.get_category where categoryId=\"");
    public static final String categoryImagesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_category_images");
    /**
     * Statements ending in "where " take a condition from the caller. searchProductsByKeyword, for
     * example, appends the encoded string from ECSearchDataModel.buildQueryString().
     */
    public static final String searchProductsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.search_products where ");
    private static final String searchProductsStreamQuery = buildUrl(
            QUERY_TYPE.BASE
            ,"select * from ecstore.product.search_products_stream where ");
    private static final String topicProductsQuery = buildUrl(
            QUERY_TYPE.BASE
            ,"select * from ecstore.app.get_topic_products where ");
    public static final String oneSearchQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.one_search where property=\"store\" and ");
    private static final String searchOneSearchQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.search.one_search where property=\"store\" and ");
    public static final String groupProductsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.group_products where ");
    public static final String productStreamQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.slingstone.product_stream");
    private static final String productsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.get_products where productIds=\"");
    public static final String dailyDealsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_daily_deals");

    /**
     * The long description is always requested here. Callers only supply the product id and the
     * closing %22.
     */
    public static final String productQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.get_product where showLongDescription=1 and productId=\"");
    /**
     * The count of 10 is fixed in the statement, so callers cannot change it through this
     * constant.
     */
    public static final String viewAlsoViewQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_products_view_also_view where count=10 and productId=\"");
    public static final String relatedItemsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_related_items where ");
    public static final String addonsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.get_addons where productIds=\"");
    public static final String freebiesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.product.get_freebies where productIds=\"");
    public static final String promotionsByProductQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.promotion.get_promotions_by_product where productId=\"");
    public static final String predictionPointQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.point.get_prediction_point where ");
    public static final String purchasingInfoQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.store.get_purchasing_info where storeId=\"");
    private static final String storeQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.store.get_store where storeId=\"");
    public static final String promotionListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.promotion.get_list where ");
    private static final String appPromotionListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_promotion_list where ");
    public static final String storeTemplateQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.store.get_store_template where ");
    public static final String subStoreCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.storecategory.get_sub_store_categories where ");
    public static final String parentStoreCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.storecategory.get_parent_store_categories where ");
    public static final String storeCategoryQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.storecategory.get_store_category where ");
    public static final String storeCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.storecategory.get_store_categories where ");
    public static final String smartUrlLinkQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.smarturl.link");
    private static final String storesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.store.get_stores where storeIds=\"");
    private static final String storeBannersQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_store_banners");
    public static final String activateActivityListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.point.get_activate_activity_list where storeId=\"");
    public static final String barcodeStoresQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_barcode_stores");
    /**
     * From here on, constants use the alternate endpoint. The QUERY_TYPE given to buildUrl only
     * picks the URL. Whether login cookies are sent depends on the type later passed to
     * executeQuery or executeRequest.
     */
    public static final String userInfoQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.my.get_user_info");
    public static final String profileInfoQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_profile_info");
    public static final String trackUserQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into ecstore.user.trackuser (trackName) values (\"MobileAppAndroid\")");
    private static final String storeCollectionListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_store_collection_list");
    /**
     * This statement always asks for entries 1 to 200 in one call. getStoreCollectionIds uses it
     * with no paging.
     */
    private static final String collectionStoreListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.collection.get_store_list where start=1 and count=200");
    public static final String productCollectionListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_product_collection_list where ");
    private static final String allProductCollectionIdListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_all_product_collection_id_list");
    public static final String ecouponListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_ecoupon_list where stageFilter=\"Activate\" ");
    private static final String ecouponActivityQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.ecoupon.get_activity_list where ");
    private static final String storeMightLikeQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_store_might_like");
    /**
     * No quote follows l1_list=. getCategoryTopStores supplies the whole quoted, comma-joined list
     * itself.
     */
    private static final String top5StoresQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_top_5_stores_for_categories where l1_list=");
    public static final String storeCollectionInsert = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into ecstore.collection.store_collection ");
    public static final String storeCollectionDelete = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "delete from ecstore.collection.store_collection where ");
    public static final String recommendedByBehaviorQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_recommended_products_by_behavior");
    public static final String recommendedByVisualQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_recommended_products_by_visual where ");
    private static final String cartItemInsert = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into ecstore.cart.item ");
    public static final String cartItemDelete = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "delete from ecstore.cart.item where ");
    private static final String cartListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_cart_list");
    public static final String cartDeleteQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "delete from ecstore.cart.delete_cart where ");
    private static final String cartPreviewQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.cart.preview where ");
    public static final String productCollectionInsert = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into ecstore.collection.product_collection ");
    public static final String productCollectionDelete = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "delete from ecstore.collection.product_collection where ");

    public static final String profileImageInsert = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into eccommon.member.profile_image ");


    private static final String crumbUrl = ECConstants.crumbUrl;

    public static final String searchStoresQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.store.search_stores where ");
    public static final String suggestionQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecsearch.std.suggestion where ");
    public static final String queueWeightQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_queue_weight");
    public static final String versionQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_version");
    static final String marketingActivityListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_marketing_activity_list where supportUri=\"true\"");
    public static final String marketingActivityDetailQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_marketing_activity_detail");
    public static final String voucherActivityListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_voucher_activity_list");
    private static final String voucherActivityDetailQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_voucher_activity_detail");
    /**
     * This is the only constant built with YTCOOKIE_OPTIONAL. The type only changes the URL here,
     * and it gives the same endpoint as OAUTHCOOKIES.
     */
    public static final String surpriseDealsQuery = buildUrl(
            QUERY_TYPE.YTCOOKIE_OPTIONAL
            , "select * from ecstore.app.get_surprisedeals_list");
    public static final String notificationHistoryQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.notifications.get_history");
    private static final String couponsQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.coupon.get_coupons where ");
    /**
     * The caller wraps the id list in quotes. getO2OCouponsByIds produces couponIds="a,b" from ids
     * a and b.
     */
    private static final String couponDetailQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.coupon.get_coupon_detail where couponIds=");

    private static final String o2oRulesQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_o2o_rules");
    /**
     * The value after includeDraft= is left entirely to the caller.
     */
    public static final String systemNotificationQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_system_notification where includeDraft=");
    private static final String voucherListQuery = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "select * from ecstore.app.get_voucher_list");
    public static final String ydhtLogInsert = buildUrl(
            QUERY_TYPE.OAUTHCOOKIES
            , "insert into ecstore.ydht.log (data) values ");

    public static final String zipcodeQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.info.get_zipcode where ccode=");
    /**
     * This URL comes from the base endpoint, but insertTrackEvent sends it as OAUTHCOOKIES. So it
     * reaches the base endpoint while carrying login cookies when the Y and T cookies are set.
     */
    private static final String trackEventInsert = buildUrl(
            QUERY_TYPE.BASE
            ,"insert into eccommon.track (jsonData) values ");
    public static final String smartUrlQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.smarturl.url");
    public static final String relatedStoresQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_related_stores");
    public static final String promotionDialogQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_promotion_dialog");
    public static final String promotionQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.promotion.get_promotion");
    public static final String promotionProductsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_promotion_products");
    public static final String topicListQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_topic_list");
    public static final String topicStreamQuery = buildUrl(
            QUERY_TYPE.BASE
            ,"select * from ecstore.app.get_topic_stream");
    public static final String topicPageQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.app.get_topic_page");
    /**
     * The only user, uploadImageSearchPhoto, sends this as a POST. executeRequest then moves the
     * statement out of the URL into a form body.
     */
    private static final String saveImageInsert = buildUrl(
            QUERY_TYPE.BASE
            , "insert into ecsearch.imagesearch.saveimage ");

    public static final String imagesInsert = buildUrl(
            QUERY_TYPE.BASE
            ,"insert into ecsearch.imagesearch.images ");

    private static final String imageSearchProductsQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.imagesearch.products");
    public static final String imageSearchCategoriesQuery = buildUrl(
            QUERY_TYPE.BASE
            , "select * from ecstore.imagesearch.categories");

    /**
     * The one-argument and private constructors set this from preferences. The cookie constructor
     * leaves it false.
     */
    public boolean recentBrowsedEnabled;
    /**
     * executeRequest sets this after each completed call, and from an OAuthProblemException. It is
     * not reset on other failures, so it may still hold the code of an earlier call.
     */
    private int httpStatusCode;//status code of last yql query
    /**
     * Created on the first executeRequest call and reused by every later call on this instance.
     */
    private OkHttpClient httpClient;

    /**
     * Query types. Requires different query urls and authentication
     */
    public enum QUERY_TYPE {
        /**
         * In executeRequest, OAUTHCOOKIES and YTCOOKIE_OPTIONAL both send the login cookies when
         * the Y and T cookies are set, and E=1 otherwise. BASE always sends E=1.
         */
        BASE, OAUTHCOOKIES, YTCOOKIE_OPTIONAL
    }

    /**
     * The statement is always the last parameter, q. That is why callers can extend it by
     * appending more encoded text straight to the returned URL. The default branch returns null,
     * but all three enum values are handled above it.
     */
    private static String buildUrl(QUERY_TYPE type, String format) {
        String url = null;
        switch (type) {
            case BASE:
                url = ECConstants.yqlUrl + "?debug=false&format=json&diagnostics=false&q=" + Uri.encode(format);
                break;
            case OAUTHCOOKIES:
                url = ECConstants.yqlUrlAlt + "?debug=false&format=json&diagnostics=false&q=" + Uri.encode(format);
                break;
            case YTCOOKIE_OPTIONAL:
                url = ECConstants.yqlUrlAlt + "?debug=false&format=json&diagnostics=false&q=" + Uri.encode(format);
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Gates the debug logging in the catch blocks of executeRequest. It does not affect the null
     * result returned after a failure.
     */
    private static boolean logErrors = true;//show error messages
    /**
     * Used by executeRequest for error strings and the user agent, and by the cache methods to
     * reach ECDataCacheManager.
     */
    public Context context = null;

    /**
     * executeRequest joins these as "Y; T; B=<bCookie>; <cookieTail>". The B cookie gets its own
     * B= prefix, while the other three are inserted as given.
     */
    private String bCookie = null;
    private String cookieTail = null;
    private String yCookie = null;
    private String ySecureCookie = null;

    /**
     * Monitor for getProductCollectionIds, so only one thread at a time checks the cache and
     * fetches the id list.
     */
    final Object lock = new Object();

    /**
     * Cookies stay null here, so OAUTHCOOKIES requests send only E=1 until setCookies is called.
     */
    public ECStoreClient(Context context) {
        this.context = context;
        recentBrowsedEnabled = PreferenceUtils.isRecentBrowsedEnabled();
    }

    /**
     * This constructor does not read the preference flag, so recentBrowsedEnabled stays false.
     */
    public ECStoreClient(Context context, String bCookie, String cookieTail, String yCookie, String ySecureCookie) {
        this.context = context;
        this.bCookie = bCookie;
        this.cookieTail = cookieTail;
        this.yCookie = yCookie;
        this.ySecureCookie = ySecureCookie;
    }

    /**
     * clearCaches sets both of these to null.
     */
    public ECAddon$ECAddonsCache addonsCache;
    public ECFreebie.ECFreebiesCache freebiesCache;
    /**
     * Holds the last non-empty result of getStoreMightLike. The method serves it again until
     * forceRefresh is set or clearCaches empties it.
     */
    private List<ECStoreMightLike> mightLikeCache = new ArrayList<ECStoreMightLike>();
    public GetProductCollectionIdListTask productCollectionIdListTask;

    /**
     * Only the recent-browsed flag is set. Context and cookies remain null.
     */
    private ECStoreClient() {
        recentBrowsedEnabled = PreferenceUtils.isRecentBrowsedEnabled();
    }

    /**
     * Double-checked creation on the volatile instance. If a user is logged in and an account
     * exists, cookies are filled in this order: B cookie, the account manager source as the tail,
     * the account's Y cookie and its T cookie as the secure cookie.
     */
    public static ECStoreClient getInstance() {
        if (instance == null) {
            synchronized (ECStoreClient.class) {
                if (instance == null) {
                    ECStoreClient client = new ECStoreClient(ECStoreApplication.getAppContext());
                    // Cookies are read only when the singleton is first created. A login after
                    // that must call setCookies for authenticated queries to carry them.
                    if (NetworkUtils.isLoggedIn()) {
                        ECLog.logWarning("ec_yql", "getInstance: already login");
                        IAccountManager accountManager = ECStoreApplication.getAccountManager();
                        IAccount account = NetworkUtils.getCurrentAccount();
                        if (account != null) {
                            ECLog.logWarning("ec_yql", "getInstance: set cookies");
                            client.setCookies(YIDCookie.getBcookie(), accountManager.getFcCookie(), account.getYCookie()
                                    , account.getTCookie());

                        }
                    }
                    instance = client;
                }
            }
        }
        return instance;
    }

    /**
     * Sets the cookies required to authenticate certain queries.
     */
    public final void setCookies(String bCookie, String cookieTail, String yCookie, String ySecureCookie) {
        // All four values are replaced together. If the Y or T cookie is null, executeRequest
        // falls back to the E=1 cookie for every query type.
        this.bCookie = bCookie;
        this.cookieTail = cookieTail;
        this.yCookie = yCookie;
        this.ySecureCookie = ySecureCookie;
    }

    /**
     ** ************ Category Methods ************
     **/

    /**
     * Get categories with a certain category id as parent
     *
     * @param parentCategoryId Parent category id
     * @return List of child categories for a parent category
     */
    public final List<ECCategory> getCategories(String parentCategoryId) {
        // A cached list for this parent id skips the network entirely. Only non-null responses are
        // cached, and a null response is passed to the parser unchanged.
        List<ECCategory> cached = PreferenceUtils.getCachedCategories(parentCategoryId);
        if (cached != null)
        {
            return cached;
        }
        // Example: the id ab"c is escaped to ab\"c, encoded, and closed with %22. This yields the
        // condition categoryId="ab\"c".
        String queryUrl = subCategoriesQuery
                + Uri.encode(escapeQuoted(parentCategoryId))
                + "%22";
        String response = queryBase(queryUrl);
        if (response != null)
        {
            PreferenceUtils.cacheCategories(parentCategoryId, response);
        }
        return ECCategory.parseCategoryList(response);
    }


    /**
     ** ************ Store Methods ************
     **/

    public final ECStoreBannerCollection getStoreBanners(boolean forceRefresh) {

        // The network is used when there is no cached collection or when forceRefresh is set. The
        // raw response goes to cacheBanners before parsing, even when it is null.
        ECStoreBannerCollection storeBannerCollection = PreferenceUtils.getCachedStoreBanners();
        if (storeBannerCollection == null || forceRefresh) {
            String query = storeBannersQuery;
            String response = queryBase(query);
            PreferenceUtils.cacheBanners(response);
            storeBannerCollection = ECStoreBannerCollection.parse(response);
        }
        return storeBannerCollection;
    }

    public final ECStore getStore(String storeId) {
        // The store id fills the open quote left by storeQuery, and %22 closes it.
        String queryUrl = storeQuery + Uri.encode(escapeQuoted(storeId)) + "%22";
        String response = queryBase(queryUrl);
        if (response == null) {
            return null;
        }

        return ECStore.parse(response);
    }


    /**
     * All ids go into one quoted, comma-joined value, so a single request returns every store. An
     * empty list still sends a query with storeIds="".
     */
    private ECStores getStoresByIds(List<String> storeIds) {
	    /*
	     * e.g. select * from ecstore.store.get_stores where
		 * storeIds="17af8517-a513-4342-abeb-ee5052e7e56b,33b88f2a-1b1c-4c44-7f99-2c10c40167bd"
		 */
        String storeIdList = StringUtils.joinWithComma(storeIds);
        String urlQuery = storesQuery + Uri.encode(escapeQuoted(storeIdList)) + "%22";
        String response = queryBase(urlQuery);
        if (response == null) {
            return null;
        }
        return ECStores.parse(response);
    }

    public final ECPromotion$ECPromotions getPromotions(String storeId, int start, int count, int productCount, String sortBy) {
        ECPromotion$ECPromotions promotions = null;
        // An empty store id or a count of zero or less returns null without any request.
        if (!TextUtils.isEmpty(storeId) && count > 0) {
            StringBuilder sb = new StringBuilder();
            // Example: storeId s1, start 1, count 10, sortBy price and productCount 3 give
            // storeId="s1" and start=1 and count=10 and sortBy="price" and productCount=3. A null
            // sortBy is appended by StringBuilder as the text null.
            sb.append("storeId=\"").append(escapeQuoted(storeId)).append("\" and start=")
                    .append(start).append(" and count=").append(count)
                    .append(" and sortBy=\"").append(escapeQuoted(sortBy))
                    .append("\" and productCount=").append(productCount);
            String queryUrl = appPromotionListQuery + Uri.encode(sb.toString());
            String response = queryBase(queryUrl);
            if (response != null) {
                promotions = ECPromotion$ECPromotions.parse(response);
            }
        }
        return promotions;
    }

    /**
     ** ************ Product Search Methods ************
     **/

    public final ECProducts searchProducts(ECSearchDataModel model) {
        ECProducts products;
        // A store id or a barcode (the one-search endpoint) takes precedence over keyword or
        // category, and with none of them the stream
        // endpoint is used. The strategy is assigned before buildQuery() in every branch. TOPIC
        // ignores store, keyword and category and always uses the topic endpoint.
        if (model.sourceType == ECSearchDataModel$SourceType.ONE_SEARCH) {
            if (model.storeIds != null || model.barcode != null) {
                model.strategy = new ECOneSearchStrategy();
                products = oneSearchProducts(model.buildQueryString());
            } else if (model.categoryIds != null || model.keyword != null) {
                model.strategy = new ECSearchProductStrategy(true);
                products = searchProductsByKeyword(model.buildQueryString());
            } else {
                model.strategy = new ECSearchProductStrategy(false);
                products = searchProductsStream(model.buildQueryString());
            }
        } else if (model.sourceType == ECSearchDataModel$SourceType.TOPIC) {
            model.strategy = new ECSearchProductStrategy(true);
            String query = model.buildQueryString();
            String queryUrl = topicProductsQuery + Uri.encode(query);
            String response = queryBase(queryUrl);
            products = response == null ? null : ECProducts.parseProducts(response);
        } else {
            if (model.storeIds != null || model.barcode != null) {
                model.strategy = new ECOneSearchStrategy();
                products = oneSearchProducts(model.buildQueryString());
            } else if (model.keyword != null || model.categoryIds != null) {
                model.strategy = new ECSearchProductStrategy(true);
                products = searchProductsByKeyword(model.buildQueryString());
            } else {
                model.strategy = new ECSearchProductStrategy(false);
                products = searchProductsStream(model.buildQueryString());
            }
        }
        return products;
    }

    /**
     * Search products for an image searched product. The store and category IDs can exist or not.
     *
     * @param imageId    image search id returned in image match
     * @param storeId    Image search store
     * @param categories Image search category id
     * @param start      Start index (begins at 1)
     * @param count      Max number of products to fetch
     * @return the matching products, or null if the query failed
     */
    public final ECImageSearchProducts searchImageProducts(String imageId, String storeId, String categories, int start, int count) {
        // Paging is written directly after the table name. With start 1, count 20 and image id
        // abc, the statement becomes ...imagesearch.products(1,20) where imageId="abc". The store
        // and category conditions are added only when those values are non-empty.
        String params = String.format("(%d,%d) where imageId=\"%s\"", start, count, escapeQuoted(imageId));
        StringBuilder sb = new StringBuilder();
        sb.append(params);
        if (!TextUtils.isEmpty(storeId)) {
            sb.append(" and storeId=\"").append(escapeQuoted(storeId)).append("\"");
        }
        if (!TextUtils.isEmpty(categories)) {
            sb.append(" and categoryIds=\"").append(escapeQuoted(categories)).append("\"");
        }

        String queryUrl = imageSearchProductsQuery + Uri.encode(sb.toString());
        String result = queryBase(queryUrl);
        return result == null ? null : ECImageSearchProducts.parse(result);

    }

    /**
     * The argument is only the condition part. It is encoded and appended after "where ", and a
     * failed request gives null instead of a parse.
     */
    public final ECProducts searchProductsByKeyword(String query) {
        query = searchProductsQuery + Uri.encode(query);
        String response = queryBase(query);
        return response == null ? null : ECProducts.parseProducts(response);
    }

    /**
     * Same pattern as searchProductsByKeyword, but against the stream table. searchProducts uses
     * this when there is no store, barcode, keyword or category.
     */
    public final ECProducts searchProductsStream(String query) {
        query = searchProductsStreamQuery + Uri.encode(query);
        String response = queryBase(query);
        return response == null ? null : ECProducts.parseProducts(response);
    }

    /**
     * The one-search statement already fixes property="store", and the caller's condition follows
     * after "and ".
     */
    private ECProducts oneSearchProducts(String query) {
        query = oneSearchQuery + Uri.encode(query);
        String response = queryBase(query);
        return response == null ? null : ECProducts.parseProducts(response);
    }


    /**
     ** ************ Store Collection Methods ************
     **/

    public final ECStoreCollections getStoreCollections(boolean forceRefresh) {
        //check cache
        if (!forceRefresh) {
            // Only a non-empty cached collection is returned. An empty one causes a new fetch of
            // the first ten entries. That result is registered with the cache manager even when it
            // is null.
            ECStoreCollections cached = (ECStoreCollections) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE);
            if (cached != null && cached.collection.size() > 0) {
                return cached;
            }
        }
        ECStoreCollections records = fetchStoreCollections(1, 10);
        ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.COLLECTION_STORE, records);
        return records;

    }

    public final ECStoreCollections fetchStoreCollections(int start, int count) {
        // Example: start 11 and count 10 give " where start=11 and count=10 and showPromotions=1".
        // When not logged in, null is returned before any request.
        String params = String.format("start=%d and count=%d and showPromotions=%d", start, count, 1);
        if (!NetworkUtils.isLoggedIn()) {
            Log.warn("ec_yql", "getCollectionStores: should not happen. not login");
            return null;
        }
        String queryUrl = params != null ? storeCollectionListQuery + Uri.encode(" where " + params) : storeCollectionListQuery;
        String response = executeQuery(queryUrl, QUERY_TYPE.OAUTHCOOKIES);

        if (response == null) {
            return null;
        }

        // A response that parses to nothing, or to a null collection, becomes an empty object.
        // Callers can therefore tell a failed request (null) apart from an account that has no
        // collections.
        ECStoreCollections ret = ECStoreCollections.parse(response);
        return ret != null && ret.collection != null ? ret : new ECStoreCollections();
    }

    public final ECStoreIdCollections getStoreCollectionIds(boolean forceRefresh) {
        // The login check comes before the cache. A logged-out caller gets null even if ids are
        // still cached.
        if (!NetworkUtils.isLoggedIn()) {
            Log.warn("ec_yql", "getCollectionStoreIds: should not happen. not login");
            return null;
        }

        if (!forceRefresh) {
            ECStoreIdCollections cached = (ECStoreIdCollections) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS);
            // A cached value is used only when total is positive. An account with zero stores
            // therefore queries again on every call.
            if (cached != null && cached.total > 0) {
                return cached;
            }
        }
        String response = executeQuery(collectionStoreListQuery, QUERY_TYPE.OAUTHCOOKIES);
        if (response == null) {
            return null;
        }
        ECStoreIdCollections retList = ECStoreIdCollections.parse(response);
        // A failed parse or a zero total is replaced by an empty object, which is cached. A null
        // response returns earlier and leaves the cache untouched.
        if (retList == null || retList.total == 0) {
            retList = new ECStoreIdCollections();
        }
        ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, retList);
        return retList;
    }


    /**
     ** ************ Product Collection Methods ************
     **/

    public final ECProductCollectionIdList getProductCollectionIds() {
        //hard lock to force synchronous execution
        synchronized (lock) {
            // The cached list is reused only if this cache type was updated less than 1000 ms ago.
            // Example: last update at 5000, now 5600, difference 600, so the cache is used. At
            // 6200 a fetch happens. With no sub-manager, the difference equals now, so the code
            // always fetches.
            long now = System.currentTimeMillis();
            ECDataCacheManager cacheManager = ECDataCacheManager.getInstance(context);
            ECDataCacheManager$CacheDataType dataType = ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST;
            DataCacheSubManager subManager = cacheManager.subManagers.get(dataType);
            long timedif = now - (subManager != null ? subManager.lastUpdateTime : 0L);
            if (timedif < 1000L) {//ms
                ECProductCollectionIdList cached = (ECProductCollectionIdList) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST);
                if (cached != null) {
                    return cached;
                }
            }
            // Being logged out only produces a warning. The request is still sent, and it carries
            // E=1 when no cookies are set.
            if (!NetworkUtils.isLoggedIn()) {
                Log.warn("ec_yql", "getProductCollectionIdList: should not happen. not login");
            }
            String query = allProductCollectionIdListQuery;

            String response = executeQuery(query, QUERY_TYPE.OAUTHCOOKIES);
            ECProductCollectionIdList retList;
            if (response == null) {
                retList = null;
            } else {
                retList = ECProductCollectionIdList.parse(response);
            }
            // isSynced is set only on a list that parsed successfully. A failed fetch registers
            // null with the cache manager.
            if (retList != null) {
                retList.isSynced = true;
            }
            ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, retList);
            return retList;
        }
    }


    /**
     ** ************ Store Might Like Methods ************
     **/

    public final ECStoreMightLikeCollection getStoreMightLike(boolean forceRefresh) {
        // Logged-out callers get null. No request is made and the cache is not read.
        if (!NetworkUtils.isLoggedIn()) {
            return null;
        }
        if (forceRefresh || mightLikeCache.size() == 0) {
            String query = storeMightLikeQuery;
            String params = " count=10";
            // The encoded pieces join to " where count=10 and useLegolas=1". The space inside "
            // count=10" supplies the gap after "where".
            String queryUrl = query + Uri.encode(" where" + params);
            queryUrl += Uri.encode(" and useLegolas=1");
            String response = executeQuery(queryUrl, QUERY_TYPE.OAUTHCOOKIES);
            if (response == null) {
                return null;
            }
            ECStoreMightLikeCollection mightLikeCollection = ECStoreMightLikeCollection.parse(response);
            if (mightLikeCollection != null) {
                // The cache is replaced only by a non-empty result. An empty response keeps the
                // earlier items, but that empty collection is still what this call returns.
                if (mightLikeCollection.result.size() > 0) {
                    mightLikeCache.clear();
                    mightLikeCache.addAll(mightLikeCollection.result);
                }
            }
            return mightLikeCollection;
        } else {
            // The cached path returns a new collection whose list holds the cached items. Callers
            // can change that list without changing mightLikeCache, although the item objects
            // themselves are shared.
            ECStoreMightLikeCollection cached = new ECStoreMightLikeCollection();
            cached.result.addAll(mightLikeCache);
            return cached;
        }
    }


    public final ECCategoryTopStores getCategoryTopStores(List<String> categoryIds) {
        return getCategoryTopStores(categoryIds, false);
    }

    private Map<String, List<ECDetailedStore>> categoryTopStoresCache = new HashMap<String, List<ECDetailedStore>>();

    public final ECCategoryTopStores getCategoryTopStores(List<String> categoryIds, boolean forceRefresh) {
        // A null or empty id list returns null without a request.
        if (categoryIds == null || categoryIds.size() == 0) {
            return null;
        }
        if (!forceRefresh) {
            boolean hasAll = true;
            // The network is skipped only if every requested id is cached. Once one id is missing,
            // hasAll stays false. Example: ids 1 and 2 with only 1 cached fetches both.
            for (String categoryId : categoryIds) {
                hasAll = categoryTopStoresCache.containsKey(categoryId) ? hasAll : false;
            }
            if (hasAll) {
                ECCategoryTopStores ret = new ECCategoryTopStores();
                for (String categoryId : categoryIds) {
                    ret.categoryTopStoresMap.put(categoryId, categoryTopStoresCache.get(categoryId));
                }
                return ret;
            }
        }
        // Example: ids 1 and 2 become l1_list="1,2". The join is escaped as a whole, then quoted
        // and encoded.
        String stringList = "\"" + escapeQuoted(TextUtils.join(",", categoryIds)) + "\"";
        String query = top5StoresQuery + Uri.encode(stringList);
        String response = executeQuery(query, QUERY_TYPE.OAUTHCOOKIES);
        if (response == null) {
            return null;
        }
        ECCategoryTopStores categoryTopStores = ECCategoryTopStores.parse(response);
        if (categoryTopStores != null && categoryTopStores.categoryTopStoresMap != null) {
            for (String key : categoryTopStores.categoryTopStoresMap.keySet()) {
                List<ECDetailedStore> stores = categoryTopStores.categoryTopStoresMap.get(key);
                // Only non-empty store lists are cached. A category with no top stores is
                // therefore fetched again on each call, and existing entries are overwritten by
                // the newer list.
                if (stores != null && stores.size() > 0) {
                    categoryTopStoresCache.put(key, stores);
                }
            }
        }

        return categoryTopStores;
    }

    /**
     ** ************ Store Promotion Methods ************
     **/

    /*
     * Get a list of ongoing e-coupon activities for given store.
     */
    public final ECEcouponActivity$ECEcouponActivities getEcouponActivities(String storeId, int start, int count) {
        // An empty store id or a non-positive count returns null without a request. The status
        // filter OnGoing is always applied.
        if (!TextUtils.isEmpty(storeId) && count > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("storeId=\"").append(escapeQuoted(storeId)).append("\" and activityStatus=\"OnGoing\" and start=").append(start)
                    .append(" and count=").append(count);
            String query = ecouponActivityQuery + Uri.encode(sb.toString());
            String response = executeQuery(query, QUERY_TYPE.OAUTHCOOKIES);
            if (response != null) {
                return ECEcouponActivity$ECEcouponActivities.parse(response);
            }
        }
        return null;
    }


    /**
     ** ************ External store Methods ************
     **/

    public final ECMarketingActivityList getMarketingActivities(boolean forceRefresh) {
        // Parses the response only to check it. Just a parseable response is written to the
        // preference cache, so a bad body never replaces a good cached list. Draft activities are
        // included outside production builds.
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                String query = marketingActivityListQuery;
                if (!ECStoreApplication.isProduction()) {
                    query += Uri.encode(" and includeDraft=\"true\"");
                }
                String response = executeQuery(query, QUERY_TYPE.BASE);
                if (response != null) {
                    ECMarketingActivityList list = ECMarketingActivityList.parse(response);
                    if (list != null) {
                        PreferenceUtils.setMarketingActivityCache(response);
                    }
                }
            }
        };

        ECMarketingActivityList cached = PreferenceUtils.getMarketingActivityList();
        // With no cache, or with forceRefresh, the refresh runs on the calling thread and the
        // cache is read again. If it fails, the old value, possibly null, is returned. A cache
        // that is 30 s or older is returned at once and refreshed on the pool, so the next call
        // sees the new value.
        if (cached == null || forceRefresh) {
            refresh.run();
            cached = PreferenceUtils.getMarketingActivityList();
        } else if (System.currentTimeMillis() - PreferenceUtils.getMarketingActivityListTimestamp() >= 30000L) {
            YQLAsyncTask.threadPool.execute(refresh);
        }
        return cached;
    }


    /**
     ** ************ Voucher Methods ************
     **/

    public final ECVouchers getVouchers(ECSearchDataModel currentModel) {
        // Start and count are sent as quoted strings. Example: start 1, count 20 give " where
        // start=\"1\" and count=\"20\"".
        String queryUrl = voucherListQuery + Uri.encode(" where start=\"" + currentModel.start + "\" and count=\"" + currentModel.count + "\"");
        // Each filter adds a status list and a newest-first sort. Any other filter type adds
        // neither, so only the paging and time conditions are sent.
        switch (currentModel.voucherFilterType) {
            case AVAILABLE:
                queryUrl += Uri.encode(" and status=\"UNUSED\"");
                queryUrl += Uri.encode(" and sortBy=\"deliveredTime\" and sortOrder=\"desc\"");
                break;
            case USED:
                queryUrl += Uri.encode(" and status=\"USED\"");
                queryUrl += Uri.encode(" and sortBy=\"statusAppliedTime\" and sortOrder=\"desc\"");
                break;
            case INVALID:
                queryUrl += Uri.encode(" and status=\"REFUNDPENDING,REFUNDED,CANCELLED,EXPIRED\"");
                queryUrl += Uri.encode(" and sortBy=\"deliveredTime\" and sortOrder=\"desc\"");
                break;
            default:
                break;
        }
        if (currentModel.expiredTimeStart > 0) {
            // Model times are in milliseconds and the query takes seconds. Example: 90000 becomes
            // expiredTimeStart="90". A value of zero or less omits the bound.
            queryUrl += Uri.encode(" and expiredTimeStart=\"" + currentModel.expiredTimeStart / 1000 + "\"");
        }
        if (currentModel.expiredTimeEnd > 0) {
            queryUrl += Uri.encode(" and expiredTimeEnd=\"" + currentModel.expiredTimeEnd / 1000 + "\"");
        }
        String response = executeQuery(queryUrl, QUERY_TYPE.OAUTHCOOKIES);
        return response == null ? null : ECVouchers.parse(response);
    }

    /**
     ** ************ Shopping Cart Methods ************
     **/

    public final ECCarts getCarts(boolean forceRefresh) {
        Log.debug("ec_yql", "getCarts:" + forceRefresh);
        // Logged-out callers get null, and the cache is not consulted.
        if (!NetworkUtils.isLoggedIn()) {
            Log.debug("ec_yql", "getCarts: should not happen. not login");
            return null;
        }
        ECCarts records = (ECCarts) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST);
        if (!forceRefresh && records != null) {
            ECLog.logWarning("ec_yql", "getCarts: return cache");
            return records;
        } else {
            String response = executeQuery(cartListQuery, QUERY_TYPE.OAUTHCOOKIES);
            if (response == null) {
                return null;
            }
            records = ECCarts.parse(response);
            // A response that does not parse returns null and leaves any cached carts untouched.
            // Only a successful parse is registered.
            if (records == null) {
                return null;
            }
            ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, records);
            return records;
        }
    }

    /**
     * Precondition: the list must be non-empty. An empty list leaves both strings empty, and
     * substring(0, -1) then throws. Example: productId "p1" and quantity 2 give
     * (productId,quantity) values ("p1",2);. A predicate of another type adds its name but no
     * value.
     */
    public final boolean insertCartItems(List<Predicate> predicates) {
        boolean ret = false;
        String paramList = "";
        String values = "";
        for (Predicate predicate : predicates) {
            paramList += predicate.name + ",";
            switch (predicate.type) {
                case TYPE_INT:
                    values += predicate.intValue + ",";
                    break;
                case TYPE_STRING:
                    values += "\"" + escapeQuoted(predicate.stringValue) + "\",";
                    break;
                default:
                    break;
            }
        }
        // Removes the trailing comma left by the loop.
        paramList = paramList.substring(0, paramList.length() - 1);
        values = values.substring(0, values.length() - 1);
        String paramUrl = String.format("(%s) values (%s);", paramList, values);
        String insertedUrl = cartItemInsert + Uri.encode(paramUrl);
        // Sent as a PUT with an empty body, so the insert statement travels in the URL.
        String addToCartResponse = executeRequest(insertedUrl, QUERY_TYPE.OAUTHCOOKIES, "PUT");
        if (addToCartResponse != null) {
            ECResult result = ECResult.parse(addToCartResponse);
            if (result != null) {
                // On success, getCarts(true) is called to refresh the cached cart list before
                // returning true. A null response or an unparseable result returns false with no
                // logging.
                if (result.isOk()) {
                    getCarts(true);
                    ret = true;
                } else {
                    String errorMessage = result.getErrorMessages();
                    Log.error("ec_yql", "insertItemIntoCart failed: message = " + errorMessage);
                    ECEventParams tp = new ECEventParams("cart", "insertItem",
                            "can't insert item to shopping cart", "error codes=" + result.getErrorCodes(),
                            "message=" + result.getErrorMessages(), 0, 0, null);
                    YI13NTracker.trackEvent("api_error", tp);
                }
            }
        }
        return ret;
    }


    /**
     ** ************ NOT API BASE METHODS ************
     **/

    public final void clearCaches() {
        // Clears the six cached data types, the in-memory caches and all four cookies. Afterwards,
        // authenticated requests send only E=1 until setCookies is called again.
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.COLLECTION_STORE);
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST);
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST);
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT);
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE);
        ECDataCacheManager.getInstance(context).clearData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS);

        addonsCache = null;
        freebiesCache = null;
        mightLikeCache.clear();
        yCookie = null;
        ySecureCookie = null;
        bCookie = null;
        cookieTail = null;
    }

    /**
     * This reads the stored recent-browsed setting; it does not check NetworkUtils.isLoggedIn(),
     * which the methods in this class check.
     */
    public static boolean isRecentBrowsedEnabled() {
        return PreferenceUtils.isRecentBrowsedEnabled();
    }

    /**
     * Stores for all products are fetched in one batched query, with repeated store ids sent as
     * they are. A product whose store is missing from the reply gets a null store. If no stores
     * come back at all, the whole product list is discarded and null is returned.
     */
    private ECProducts attachStores(ECProducts inputProducts) {
        ArrayList<String> storeIds = new ArrayList<String>();
        for (ECProduct product : inputProducts.product) {
            storeIds.add(product.storeId);
        }
        ECStores storeResult = getStoresByIds(storeIds);
        if (storeResult != null && storeResult.store != null && storeResult.store.size() > 0) {
            HashMap<String, ECStore> map = new HashMap<String, ECStore>();
            for (ECStore store : storeResult.store) {
                map.put(store.storeId, store);
            }
            for (ECProduct product : inputProducts.product) {
                product.store = map.get(product.storeId);
            }
        } else {
            inputProducts = null;
        }
        return inputProducts;
    }

    public final ECBrowsedProducts getBrowsedProducts(boolean forceRefresh) {
        // Logged-out callers get an empty object instead of null. The cache is neither read nor
        // written.
        if (!NetworkUtils.isLoggedIn()) {
            return new ECBrowsedProducts();
        }
        ECBrowsedProducts browsedProducts = null;
        if (!forceRefresh) {
            browsedProducts = (ECBrowsedProducts) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT);
            // Only a non-empty cached list short-circuits the request. An empty cached result is
            // fetched again.
            if (browsedProducts != null && browsedProducts.product != null && browsedProducts.product.size() > 0)
            {
                return browsedProducts;
            }
        }
        String yid = null;
        IAccount account = NetworkUtils.getCurrentAccount();
        if (account != null) {
            // Browsed ids are stored per account, keyed by the value from getStoredYid(). With no
            // current account, an empty object is returned and nothing is cached.
            yid = account.getStoredYid();
            List<String> browsedIds = PreferenceUtils.getBrowsedProductIds(yid);
            ECProducts rawBrowsedProducts = null;
            // With no stored ids there is no query. The code falls through to cache and return an
            // empty object.
            if (browsedIds.size() > 0) {
                String queryIds = StringUtils.joinWithComma(browsedIds);
                // productsQuery already ends in an open quote. The escaped ids and the closing
                // quote are encoded together, giving productIds="a,b".
                String queryUrl = productsQuery + Uri.encode(escapeQuoted(queryIds) + "\"");
                String response = queryBase(queryUrl);
                if (response == null) {
                    rawBrowsedProducts = null;
                } else {
                    rawBrowsedProducts = ECProducts.parseProducts(response);
                }
            }
            if (rawBrowsedProducts != null && rawBrowsedProducts.product != null) {
                // attachStores may return null when no stores come back. In that case the check
                // below yields an empty object.
                rawBrowsedProducts = attachStores(rawBrowsedProducts);
            }
            if (rawBrowsedProducts != null && rawBrowsedProducts.product != null) {
                browsedProducts = new ECBrowsedProducts(rawBrowsedProducts);
                List<ECProduct> removedItems = browsedProducts.getOfflineProducts();
                // Products reported as offline are removed from the stored id list, so later calls
                // stop requesting them.
                if (removedItems.size() > 0) {
                    for (ECProduct removedItem : removedItems) {
                        PreferenceUtils.removeBrowsedProduct(yid, removedItem.productId);
                    }
                }
            } else {
                browsedProducts = new ECBrowsedProducts();
            }
            ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, browsedProducts);
            return browsedProducts;
        }
        return new ECBrowsedProducts();
    }

    public final ECBrowsedStores getBrowsedStores(boolean forceRefresh) {
        // Logged-out callers get an empty object and the cache is left alone.
        if (!NetworkUtils.isLoggedIn()) {
            return new ECBrowsedStores();
        }
        ECBrowsedStores ecBrowsedStores = null;
        if (!forceRefresh) {
            ecBrowsedStores = (ECBrowsedStores) ECDataCacheManager.getInstance(context).getData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE);
            if (ecBrowsedStores != null && ecBrowsedStores.store != null && ecBrowsedStores.store.size() > 0) {
                return ecBrowsedStores;
            }
        }
        String yid = null;
        IAccount account = NetworkUtils.getCurrentAccount();
        if (account != null) {
            yid = account.getStoredYid();
            List<String> browsedStoreIds = PreferenceUtils.getBrowsedStoreIds(yid);
            // There is no empty-list check, so an account with no stored ids still sends a query
            // with an empty id value.
            ECStores browsedStores = getStoresByIds(browsedStoreIds);
            if (browsedStores != null && browsedStores.store != null) {
                ecBrowsedStores = new ECBrowsedStores(browsedStores);
                List<ECStore> removedItems = ecBrowsedStores.getOfflineStores();
                // Offline stores are removed from the stored ids for this account, as in
                // getBrowsedProducts.
                if (removedItems.size() > 0) {
                    for (ECStore removedItem : removedItems) {
                        PreferenceUtils.removeBrowsedStore(yid, removedItem.storeId);
                    }
                }
            } else {
                ecBrowsedStores = new ECBrowsedStores();
            }
            ECDataCacheManager.getInstance(context).registerEditor(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, ecBrowsedStores);
            return ecBrowsedStores;
        }
        return new ECBrowsedStores();
    }


    public List<ECRecommendedProduct> recommendedProducts = new ArrayList<ECRecommendedProduct>();

    /**
     ** ************ API One Way ************
     **/

    public final ECO2OCoupons getO2OCoupons(int radius, double latitude, double longitude, String yid) {
        // Up to 2000 coupons are requested in one page.
        String query = couponsQuery + Uri.encode("start=1 and count=2000");
        // The location is added only when the radius is positive and both coordinates are
        // non-zero. Each coordinate is printed with eight decimals, so 12.5 becomes 12.50000000.
        if (radius > 0 && latitude != 0 && longitude != 0) {
            String param = " and radius=" + radius + " and latitude=" + String.format("%.08f", latitude) + " and longitude=" + String.format("%.08f", longitude);
            query += Uri.encode(param);
        }
        // The yid condition is added only for a non-empty value and is escaped for the quoted
        // literal.
        if (!TextUtils.isEmpty(yid)) {
            String param = " and yid=\"" + escapeQuoted(yid) + "\"";
            query += Uri.encode(param);
        }
        String response = executeQuery(query, QUERY_TYPE.OAUTHCOOKIES);
        if (response == null) {
            return null;
        }
        return ECO2OCoupons.parseO2OCoupons(response);
    }


    public final ECO2OCoupons getO2OCouponsByIds(List<String> couponIds, double latitude, double longitude) {
        // An empty list, or one that joins to an empty string, returns null without a request.
        if (couponIds.isEmpty()) {
            return null;
        }
        String ids = StringUtils.joinWithSeparator(couponIds, ",");
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        String query = couponDetailQuery + Uri.encode("\"" + escapeQuoted(ids) + "\"");
        // Unlike getO2OCoupons there is no radius. Both coordinates must be non-zero to be sent.
        if (latitude != 0 && longitude != 0) {
            String param = " and latitude=" + String.format("%.08f", latitude) + " and longitude=" + String.format("%.08f", longitude);
            query += Uri.encode(param);
        }
        String response = executeQuery(query, QUERY_TYPE.OAUTHCOOKIES);
        if (response == null) {
            return null;
        }
        return ECO2OCoupons.parseO2OCoupons(response);
    }

    public final ECO2ORule getO2ORule(boolean fromCache) {
        // The cached rule is stored as rule.toString() and read back with parseArgument. If it is
        // missing or does not parse, the code falls through to the network.
        if (fromCache) {
            String cachedRule = PreferenceUtils.getO2ORuleCache();
            ECO2ORule cachedRuleObj = ECO2ORule.parseArgument(cachedRule, ECO2ORule.class);
            if (cachedRuleObj != null) {
                return cachedRuleObj;
            }
        }
        String response = executeQuery(o2oRulesQuery, QUERY_TYPE.OAUTHCOOKIES);
        if (response == null) {
            return null;
        }
        ECO2ORule rule = ECO2ORule.parseO2ORule(response);
        // Only a parsed rule is cached. A failed request returns null and keeps the old cached
        // string.
        if (rule != null) {
            PreferenceUtils.cacheO2ORule(rule.toString());
        }
        return rule;
    }

    public final ECUploadImageSearchPhotoResult uploadImageSearchPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // The bitmap is compressed as JPEG at quality 80 before encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            String Base64ImageData = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

            String ImageFormat = "JPEG";

            // Base64.DEFAULT breaks lines every 76 characters. Removing the newlines keeps the
            // value a single JSON string. The Base64 alphabet has no quotes or apostrophes, so
            // nothing else needs escaping inside the quoted literal.
            Base64ImageData = Base64ImageData.replaceAll("\\n", "");
            String parms = "(data) values ('{\"base64EncodedImage\":\"" + Base64ImageData + "\",\"ImageFormat\":\"" + ImageFormat + "\"}')";
            String queryUrl = saveImageInsert + Uri.encode(parms);
            // POST makes executeRequest move the statement, image data included, into the form
            // body instead of the URL. The response is passed to parse even when it is null.
            String response = executeRequest(queryUrl, QUERY_TYPE.BASE, "POST");

            return ECUploadImageSearchPhotoResult.parse(response);
        } finally {
            try {
                // The stream is closed in finally, so this also runs when encoding or the request
                // throws.
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decodes each query parameter of the URL into a map. For a repeated key, getQueryParameter
     * returns the first value. A null or empty URL gives an empty map.
     */
    private static Map<String, String> parseQueryParams(String url) {
        Map<String, String> ret = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            for (String key : uri.getQueryParameterNames()) {
                ret.put(key, uri.getQueryParameter(key));
            }
        }
        return ret;
    }

    /**
     ** ************ HELPER FUNCTION ************
     **/

    public final String queryBase(String query) {
        // A GET on the base cookie path, which means executeRequest always sends Cookie E=1.
        return executeQuery(query, QUERY_TYPE.BASE);
    }

    /**
     * Backslashes must be doubled first. Otherwise the backslash inserted before each quote would
     * be doubled too. Example: a"b\c becomes a\"b\\c. Null is returned as null.
     */
    public static String escapeQuoted(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * A GET. The statement stays in the URL and no body is attached.
     */
    public final String executeQuery(String query, QUERY_TYPE type) {
        return executeRequest(query, type, "GET");
    }

    public final String executeRequest(String query, QUERY_TYPE type, String requestType) {
        String result = null;
        // Without a network, null is returned and no request is attempted, so httpStatusCode keeps
        // its previous value.
        if (!NetworkUtils.isNetworkAvailable()) {
            ECLog.logDebug("ec_yql", context.getString(R.string.no_internet));
            return result;
        }
        try {
            // A new consumer is built on each call with no token, so requests are signed with the
            // consumer key and secret alone.
            OAuthConsumer consumer = new OAuthConsumer(null, ECConstants.consumerKey, ECConstants.consumerSecret, null);
            consumer.setProperty("oauth_signature_method", "HMAC-SHA1");
            OAuthAccessor accessor = new OAuthAccessor(consumer);

            OAuthMessage message;
            Map<String, String> postEntry = null;
            ECLog.logInfo("ec_yql", "QUERYURL:" + query);
            if (requestType.equals("POST")) {
                // POST parameters are signed separately from the base url
                postEntry = parseQueryParams(query);
                // The signature covers the URL without its query string, plus the decoded
                // parameters. Example:
                // endpoint?debug=false&format=json&diagnostics=false&q=insert... is signed as the
                // endpoint plus those four parameters.
                message = accessor.newRequestMessage(requestType, query.substring(0, query.contains("?") ? query.indexOf("?") : query.length()),
                        postEntry.entrySet());
            } else {
                // For GET and PUT, the query string stays part of the URL given to the OAuth
                // message.
                message = accessor.newRequestMessage(requestType, query, null);
            }

            // These headers go onto the message's own list. Under OAuth 1.0 headers are not part
            // of the signature, so adding them after newRequestMessage does not change it.
            List<Map.Entry<String, String>> headerList = message.getHeaders();
            headerList.add(new OAuth.Parameter("Accept-Encoding", "gzip"));
            headerList.add(new OAuth.Parameter("Cache-Control", "no-cache, no-transform"));
            headerList.add(new OAuth.Parameter("Accept", "*/*"));
            // The session id is the current time in whole seconds, written as hex. For example,
            // 1000000 seconds gives f4240.
            String sessionId = Integer.toHexString((int) (System.currentTimeMillis() / 1000));
            headerList.add(new OAuth.Parameter("X-Session-id", sessionId));

            String deviceId = "";
            headerList.add(new OAuth.Parameter("X-Yahoo-Unique-Device-Id", deviceId));


            // add device-user-agent
            ApplicationCore.UserAgentContainer userAgentContainer = new ApplicationCore.UserAgentContainer(context);
            String deviceUAStr = userAgentContainer.getUserAgent(context);
            headerList.add(new OAuth.Parameter("X-Device-User-Agent", deviceUAStr));



            // Login cookies need both the Y and T cookies. bCookie and cookieTail are not checked,
            // so a null value appears as the text null.
            if (type == QUERY_TYPE.OAUTHCOOKIES && yCookie != null && ySecureCookie != null) {
                String cookies = yCookie + "; " + ySecureCookie + "; B=" + bCookie + "; " + cookieTail;
                OAuth.Parameter cookieHeader = new OAuth.Parameter("Cookie", cookies);
                message.getHeaders().add(cookieHeader);
            } else if (type == QUERY_TYPE.YTCOOKIE_OPTIONAL) {
                if (yCookie != null && ySecureCookie != null) {
                    String cookies = yCookie + "; " + ySecureCookie + "; B=" + bCookie + "; " + cookieTail;
                    OAuth.Parameter cookieHeader = new OAuth.Parameter("Cookie", cookies);
                    message.getHeaders().add(cookieHeader);
                } else {
                    OAuth.Parameter cookieHeader = new OAuth.Parameter("Cookie", "E=1");
                    message.getHeaders().add(cookieHeader);
                }

            } else {
                OAuth.Parameter cookieHeader = new OAuth.Parameter("Cookie", "E=1");
                message.getHeaders().add(cookieHeader);
            }


            // For POST, message.URL has no query string, so the request line carries only the
            // endpoint.
            Request.Builder builder = new Request.Builder().url(message.URL);
            // The headers are copied so the Authorization entry is added only to this request, not
            // to the message. The header is computed after the message has all its parameters.
            List<Map.Entry<String, String>> headers = new ArrayList<>(message.getHeaders());
            headers.add(new OAuth.Parameter("Authorization", message.getAuthorizationHeader(null)));

            for (Map.Entry<String, String> entry : headers) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            // POST sends the signed parameters as a form body. PUT sends an empty body. GET sets
            // no body.
            if ("POST".equalsIgnoreCase(message.method)) {
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();

                if (postEntry != null) {
                    for (Map.Entry<String, String> entry : postEntry.entrySet()) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                // The form body is built from the same postEntry map that was signed. message.URL has
                // no query string here, so this body is the only place the parameters travel.
                builder.post(formBuilder.build());
            } else if ("PUT".equalsIgnoreCase(message.method)) {
                builder.put(RequestBody.create(null, new byte[]{}));
            }

            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }

            Request req = builder.build();
            // Blocks until the response arrives. Android forbids network calls on the main thread,
            // so every query method here must run on a background thread.
            Response response = httpClient.newCall(req).execute();
            httpStatusCode = response.code();
            // The body is returned whatever the HTTP status. Callers can only tell an error from
            // success by parsing it or by reading httpStatusCode, which is set just before this
            // line.
            result = response.body().string();

            ECLog.logInfo("ec_yql", "RESPONSE:" + result);
            return result;

        } catch (OAuthException e) {
            // Only an OAuthProblemException carries a status code. Other OAuth errors leave
            // httpStatusCode unchanged.
            if (logErrors) {
                ECLog.logDebug("ec_yql", "oauth error " + e.getMessage());
                e.printStackTrace();
            }
            if (e instanceof OAuthProblemException) {
                httpStatusCode = ((OAuthProblemException) e).getHttpStatusCode();
            }
        } catch (URISyntaxException e) {
            if (logErrors) {
                ECLog.logDebug("ec_yql", context.getString(R.string.timeout));
            }
        } catch (IOException e) {
            // Interrupted I/O, including socket timeouts, is not logged. All I/O failures still
            // return null.
            if (logErrors && !(e instanceof InterruptedIOException)) {
                ECLog.logDebug("ec_yql", context.getString(R.string.timeout));
            }
        } catch (NullPointerException e) {
            if (logErrors) {
                ECLog.logDebug("ec_yql", e.getMessage());
                e.printStackTrace();
            }
            // The exception is reported to the crash manager without rethrowing, so the caller
            // just sees null.
            YCrashManager.handleSilentException(e);
        }

        // Every caught failure ends here with null. Unchecked exceptions other than
        // NullPointerException are not caught and reach the caller.
        return null;
    }

    /**
     * Null or empty maps are skipped. The map is serialized to JSON, escaped for a single-quoted
     * literal (backslashes doubled, apostrophes backslash-escaped), wrapped as ('<json>') and
     * sent as a PUT. The response is ignored.
     */
    public final void insertTrackEvent(Map<String, Object> eventParams) {
        if (eventParams == null || eventParams.size() == 0) {
            return;
        }
        String parms;
        // A new mapper is created per call. A serialization failure is printed and the event is
        // dropped without sending.
        ObjectMapper mapper = new ObjectMapper();
        String eventParamsJsonString;
        try {
            eventParamsJsonString = mapper.writeValueAsString(eventParams);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Example: {"k":"it's"} becomes ('{"k":"it\'s"}').
        parms = String.format("('%s')", eventParamsJsonString.replace("\\", "\\\\").replace("'", "\\'"));
        String query = trackEventInsert + Uri.encode(parms);
        Log.debug("ec_yql", "insertTrackEvent: " + eventParamsJsonString);
        // trackEventInsert is built on the base endpoint. OAUTHCOOKIES here only decides whether
        // login cookies accompany the PUT.
        executeRequest(query, QUERY_TYPE.OAUTHCOOKIES, "PUT");
    }

}

/*
 * Reports screen views and events to the YSNSnoopy analytics instance and remembers the last
 * screen reported. init starts that instance with the space and site ids from string resources,
 * sets a global bucket parameter, and copies the current account's Y and T cookie values into
 * YIDCookie. Screens are named by the shared ScreenName constants below. trackScreen merges any
 * parameter sets, adds the active bucket names under "b_id" through withBucketId, sends the view
 * with or without a numeric id, and records the screen for getCurrentScreen. The trackEvent
 * overloads send events through the same bucket-tagging path.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.app.Application;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.uda.yi13n.PageParams;

import java.util.Map;

public class YI13NTracker {

	/**
	 * Last screen passed to trackScreen; it stays null until the first call, and getCurrentScreen
	 * covers that case by returning na.
	 */
	private static YI13NTracker$ScreenName currentScreen = null;
	/**
	 * Fallback screen with id 0, so if it is passed to trackScreen it takes the trackScreenView
	 * branch, which sends no numeric id.
	 */
	public static final YI13NTracker$ScreenName na = new YI13NTracker$ScreenName("na", 0L);
	
	//Launch-------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName welcome	= new YI13NTracker$ScreenName("welcome", 985591277);
	/**
	 * Every constant from here down has a non-zero id, so trackScreen sends each of them through
	 * trackScreenViewAt with that id; only na goes through the id-less branch.
	 */
	public static final YI13NTracker$ScreenName setCatPreferences = new YI13NTracker$ScreenName("set_cat_preferences", 985591278);
	public static final YI13NTracker$ScreenName tutorialOne = new YI13NTracker$ScreenName("tutorial_one", 964318606);
	public static final YI13NTracker$ScreenName tutorialTwo = new YI13NTracker$ScreenName("tutorial_two", 964318607);
	public static final YI13NTracker$ScreenName tutorialThree = new YI13NTracker$ScreenName("tutorial_three", 964318608);
	public static final YI13NTracker$ScreenName discoveryStream = new YI13NTracker$ScreenName("discovery_stream", 985591286);
	public static final YI13NTracker$ScreenName marketingActivity = new YI13NTracker$ScreenName("marketing_activity", 985591323);
	public static final YI13NTracker$ScreenName surpriseDealScratcher = new YI13NTracker$ScreenName("surprise_deal_scratcher", 985591311);
	/**
	 * Uses the same id, 985591311, as surpriseDealScratcher, so both screens are reported under
	 * one id with different names.
	 */
	public static final YI13NTracker$ScreenName surpriseDeals = new YI13NTracker$ScreenName("surprise_deals", 985591311);
	
	//Stores-------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName favoriteStores = new YI13NTracker$ScreenName("favorite_stores", 985591296);
	public static final YI13NTracker$ScreenName storeListings = new YI13NTracker$ScreenName("store_listings", 985591298);
	public static final YI13NTracker$ScreenName storeCategories = new YI13NTracker$ScreenName("store_categories", 985591299);
	public static final YI13NTracker$ScreenName storePromotionsList = new YI13NTracker$ScreenName("store_promotions_list", 985591301);
	public static final YI13NTracker$ScreenName storePurchasingInfo = new YI13NTracker$ScreenName("store_purchasing_info", 985591300);
	
	//Categories---------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName categoriesHome = new YI13NTracker$ScreenName("categories_home", 985591292);
	public static final YI13NTracker$ScreenName subCategories = new YI13NTracker$ScreenName("sub_categories", 985591293);
	public static final YI13NTracker$ScreenName categoryListings = new YI13NTracker$ScreenName("category_listings", 985591294);
	
	//Search--------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName searchStart = new YI13NTracker$ScreenName("search_start", 985591288);
	public static final YI13NTracker$ScreenName searchItemResults = new YI13NTracker$ScreenName("search_item_results", 985591289);
	public static final YI13NTracker$ScreenName searchStoreResults = new YI13NTracker$ScreenName("search_store_results", 985591290);
	
	//Item----------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName itemMain = new YI13NTracker$ScreenName("item_main", 985591304);
	/**
	 * Uses the same id, 985591304, as itemMain, so the two are told apart only by name.
	 */
	public static final YI13NTracker$ScreenName surpriseDeal = new YI13NTracker$ScreenName("surprise_deal", 985591304);
	public static final YI13NTracker$ScreenName itemPromotions = new YI13NTracker$ScreenName("item_promotions", 985591305);
	public static final YI13NTracker$ScreenName itemFreebies = new YI13NTracker$ScreenName("item_freebies", 985591306);
	public static final YI13NTracker$ScreenName itemAddOns = new YI13NTracker$ScreenName("item_add_ons", 985591307);
	public static final YI13NTracker$ScreenName itemDetails = new YI13NTracker$ScreenName("item_details", 985591308);
	public static final YI13NTracker$ScreenName itemPayShip = new YI13NTracker$ScreenName("item_pay_ship", 985591309);
	
	//Shopping Cart-------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName shoppingCartList = new YI13NTracker$ScreenName("shopping_cart_list", 985591325);
	
	//Account------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName myAccount = new YI13NTracker$ScreenName("my_account", 985591314);
	public static final YI13NTracker$ScreenName favoriteItems = new YI13NTracker$ScreenName("favorite_items", 985591316);
	public static final YI13NTracker$ScreenName offlineDiscountsList = new YI13NTracker$ScreenName("offline_discounts_list", 985591319);
	public static final YI13NTracker$ScreenName offlineDiscountDetails = new YI13NTracker$ScreenName("offline_discount_details", 985591320);
	
	//Web pages-----------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName commonWeb = new YI13NTracker$ScreenName("common_web", 964318867);
	public static final YI13NTracker$ScreenName promotionsWeb = new YI13NTracker$ScreenName("promotions_web", 985591302);
	public static final YI13NTracker$ScreenName ecouponsWeb = new YI13NTracker$ScreenName("ecoupons_web", 985591318);
	public static final YI13NTracker$ScreenName orderInquiryWeb = new YI13NTracker$ScreenName("order_inquiry_web", 985591317);
	public static final YI13NTracker$ScreenName shoppingCartWeb = new YI13NTracker$ScreenName("shopping_cart_web", 985591326);
	public static final YI13NTracker$ScreenName paymentInfoWeb = new YI13NTracker$ScreenName("payment_info_web", 985591327);
	public static final YI13NTracker$ScreenName payFailWeb = new YI13NTracker$ScreenName("pay_fail_web", 964316795);
	public static final YI13NTracker$ScreenName acknowledgementWeb = new YI13NTracker$ScreenName("acknowledgement_web", 985591328);
	
	//Sidebar-------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName sidebar = new YI13NTracker$ScreenName("sidebar", 985591280);
	public static final YI13NTracker$ScreenName sidebarCatPreferences = new YI13NTracker$ScreenName("sidebar_cat_preferences", 985591281);

	//Barcode-------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName barcodeStart = new YI13NTracker$ScreenName("barcode_start", 964301147);
	public static final YI13NTracker$ScreenName barcodeItemResults = new YI13NTracker$ScreenName("barcode_item_results", 964301148);
	public static final YI13NTracker$ScreenName barcodeItemFound = new YI13NTracker$ScreenName("barcode_item_found", 964317910);

	//Notifications-----------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName notifications = new YI13NTracker$ScreenName("notifications", 964301145); 
	
	//Recent--------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName recentItems = new YI13NTracker$ScreenName("recent_items", 964309255);
	public static final YI13NTracker$ScreenName recentStores = new YI13NTracker$ScreenName("recent_stores", 964309256);
	
	//ECoupon---------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName allCouponList = new YI13NTracker$ScreenName("all_coupon_list", 964318036);
	public static final YI13NTracker$ScreenName nearbyCouponList = new YI13NTracker$ScreenName("nearby_coupon_list", 964314736);
	/**
	 * Unlike the other names, this one has upper-case letters, and it is sent exactly as written.
	 */
	public static final YI13NTracker$ScreenName lbsInstruction = new YI13NTracker$ScreenName("LBS_Instruction", 964314737);
	public static final YI13NTracker$ScreenName nearbyCouponMap = new YI13NTracker$ScreenName("nearby_coupon_map", 964314738);
	public static final YI13NTracker$ScreenName nearbyStoreCouponList = new YI13NTracker$ScreenName("nearby_store_coupon_list", 964314739);
	public static final YI13NTracker$ScreenName couponMain = new YI13NTracker$ScreenName("coupon_main", 964314740);
	public static final YI13NTracker$ScreenName couponMap = new YI13NTracker$ScreenName("coupon_map", 964314741);
	public static final YI13NTracker$ScreenName branchesList = new YI13NTracker$ScreenName("branches_list", 964314742);
	public static final YI13NTracker$ScreenName branchesMap = new YI13NTracker$ScreenName("branches_map", 964314743);
	
	//Notification coupons
	public static final YI13NTracker$ScreenName notificationCoupons = new YI13NTracker$ScreenName("notification_coupons", 964314744);
	
	//Voucher------------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName unusedVoucher = new YI13NTracker$ScreenName("unused_voucher", 964318027);
	public static final YI13NTracker$ScreenName usedVoucher =  new YI13NTracker$ScreenName("used_voucher", 964318026);
	public static final YI13NTracker$ScreenName expiredVoucher =  new YI13NTracker$ScreenName("expired_voucher", 964318028);
	public static final YI13NTracker$ScreenName voucherItem =  new YI13NTracker$ScreenName("voucher_item", 964318041);
	public static final YI13NTracker$ScreenName voucherMain = new YI13NTracker$ScreenName("voucher_main", 964318029);
	public static final YI13NTracker$ScreenName voucherInstruction = new YI13NTracker$ScreenName("voucher_instruction", 964318030);
	public static final YI13NTracker$ScreenName voucherDetails =  new YI13NTracker$ScreenName("voucher_details", 964318240);
	/**
	 * Has the same name as voucherDetails but a different id, and trackScreen sends both values,
	 * so these two screens differ only by id.
	 */
	public static final YI13NTracker$ScreenName voucherDetailsAlt =  new YI13NTracker$ScreenName("voucher_details", 964318260);
	public static final YI13NTracker$ScreenName itemQna = new YI13NTracker$ScreenName("item_qna", 964318259);
	
	public static final YI13NTracker$ScreenName voucherListMain = new YI13NTracker$ScreenName("voucher_list_main", 964318037);
	
	public static final YI13NTracker$ScreenName voucherActivity = new YI13NTracker$ScreenName("voucher_activity", 964318610);
	
	/**
	 * Uses the same id, 985591302, as promotionsWeb.
	 */
	public static final YI13NTracker$ScreenName storePromotions = new YI13NTracker$ScreenName("store_promotions", 985591302);
	public static final YI13NTracker$ScreenName storePromotionsSelected = new YI13NTracker$ScreenName("store_promotions_selected", 964319023);
	public static final YI13NTracker$ScreenName storePromotionsDetails = new YI13NTracker$ScreenName("store_promotions_details", 964319024);
	
	//Images--------------------------------------------------------------------------------------
	public static final YI13NTracker$ScreenName album = new YI13NTracker$ScreenName("album", 964319200);
	public static final YI13NTracker$ScreenName camera = new YI13NTracker$ScreenName("camera", 964319201);
	public static final YI13NTracker$ScreenName crop = new YI13NTracker$ScreenName("crop", 964319202);
	public static final YI13NTracker$ScreenName imageCategory = new YI13NTracker$ScreenName("image_category", 964319203);
	public static final YI13NTracker$ScreenName imageResult = new YI13NTracker$ScreenName("image_result", 964319204);
	
	//Topic
	public static final YI13NTracker$ScreenName topicList = new YI13NTracker$ScreenName("topic_list", 964319370);
	public static final YI13NTracker$ScreenName topicMain = new YI13NTracker$ScreenName("topic_main", 964319371);
	
	/**
	 * Adds the active bucket names to the params under "b_id" and returns that same map. Both
	 * trackEvent overloads and trackScreen go through here, so the buckets are read again on every
	 * call rather than fixed at init.
	 */
	private static Map<String, Object> withBucketId(PageParams pageParams) {
		// The map returned by getParams is modified in place and returned; this method builds no
		// new map.
		Map<String, Object> map = pageParams.getParams();
		
		// Map.put replaces any "b_id" value the caller had already set in these params.
		map.put("b_id", BucketUtils.getActiveBucketNames());
		return map;
	}

	/**
	 * Sends the named event with the bucket-tagged params, then logs the event name and the
	 * params' toString under the "ec_yi13n" tag. The log line runs only after the send call
	 * returns.
	 */
	public static void trackEvent(String pageName, ECEventParams pageParams) {
		YSNSnoopy.getInstance().trackEvent(pageName, true, withBucketId(pageParams), 2);
		ECLog.logInfo("ec_yi13n", "event:" + pageName + " ### "+ pageParams.toString());
	}
	
	/**
	 * Same path as the ECEventParams overload. Both types are accepted by withBucketId, which
	 * takes PageParams.
	 */
	public static void trackEvent(String pageName, ECSellerParams pageParams) {
		YSNSnoopy.getInstance().trackEvent(pageName, true, withBucketId(pageParams), 2);
		ECLog.logInfo("ec_yi13n", "event:" + pageName + " ### " + pageParams.toString());
	}

	/**
	 * Accepts zero or more parameter sets. A null array fails at the length check, and a single
	 * null element fails later in withBucketId, so callers must pass non-null values.
	 */
	public static void trackScreen(YI13NTracker$ScreenName pageName, PageParams... pageParams) {
		// Each branch below assigns tempParams, so for non-null input it is never null by the time
		// it is sent.
		PageParams tempParams = null;
		if(pageParams.length == 0) {
			// With no sets given, an empty PageParams is used, so the view carries only the "b_id"
			// that withBucketId adds.
			tempParams = new PageParams();
		} else if(pageParams.length == 1) {
			// A single set is used directly, with no copy made here, so withBucketId writes "b_id"
			// through that caller's object.
			tempParams = pageParams[0];
		} else {
			// Merge all given parameter sets into one
			tempParams = new PageParams();
			// Keys are copied in argument order. For example, sets {a=1} and {b=2} yield one set
			// holding both a and b, while a key found in several sets is set once from each, the
			// last set last.
			for(PageParams portion : pageParams) {
				Map<String, Object> portParams = portion.getParams();
				for(String key : portParams.keySet()) {
					tempParams.setParam(key, portParams.get(key));
				}
			}
		}
		
		// Id 0 marks a screen without a numeric id, as with na. Any other value, such as
		// welcome's, is sent together with the name.
		if(pageName.id != 0) {
			YSNSnoopy.getInstance().trackScreenViewAt(pageName.name, pageName.id, withBucketId(tempParams), 2);
		} else {
			YSNSnoopy.getInstance().trackScreenView(pageName.name, withBucketId(tempParams), 2);
		}
		// The screen is recorded only after the view has been sent, so if sending throws,
		// getCurrentScreen keeps returning the previous screen.
		currentScreen = pageName;
    	// The log shows the merged params through toJsonString, taken after withBucketId has run
    	// on tempParams.
    	ECLog.logInfo("ec_yi13n", "screen:" + pageName.name + " ### " + tempParams.toJsonString());
	}
	
	/**
	 * Never returns null: before any trackScreen call it returns na, with name "na" and id 0.
	 */
	public static YI13NTracker$ScreenName getCurrentScreen() {
		if(currentScreen == null) {
			return na;
		}
		return currentScreen;
	}
	
	
	public static void init(Application app) {
    	// In production the environment is PRODUCTION and the log level is none; otherwise it is
    	// DEVELOPMENT with verbose logging. The Flurry key is also read from resources, and Flurry
    	// is enabled on the same options object.
    	YSNSnoopy.SnoopyOptions options = new YSNSnoopy.SnoopyOptions(app.getString(R.string.yi13n_space_id), 
    																  app.getString(R.string.yi13n_site_id), 
    																  (ECStoreApplication.isProduction() ? YSNSnoopy.YSNEnvironment.PRODUCTION : YSNSnoopy.YSNEnvironment.DEVELOPMENT),
    																  app)
	    	.setLogLevel(ECStoreApplication.isProduction() ? YSNSnoopy.YSNLogLevel.YSNLogLevelNone : YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose)
	    	.setFlurryKey(app.getString(R.string.flurry_key))
	    	.enableFlurry();
		
	    // Starting with these options comes before the global parameter and the cookie writes that
	    // follow.
	    YSNSnoopy.getInstance().start(options);
		
	    //Set a global bucket parameter.
	    YSNSnoopy.getInstance().setGlobalParam("bucket", BucketUtils.getActiveBucketNames());
	    // Copies cookie values for whichever account is current at init. The method is public, so
	    // it can be run again later.
	    updateYidCookies();
	}
	
	/**
	 * With an account, both cookies are written only if getYCookie() and getTCookie() are both non-null and longer
	 * than two characters. Otherwise the previous cookie values stay as they were. Without an
	 * account, both cookies are set to empty strings.
	 */
	public static void updateYidCookies() {
		// Whether an account object is returned decides between copying the cookies and blanking
		// both of them.
		IAccount curAccount = NetworkUtils.getCurrentAccount();
        if (curAccount != null) {
        	// Both strings must pass the check below before either cookie is written, so a valid Y
        	// value paired with a too-short T value leaves both cookies unchanged.
        	String refreshToken = curAccount.getYCookie();
        	String sessionId = curAccount.getTCookie();
        	// Requiring a length above 2 ensures at least one character remains after the
        	// two-character prefix is dropped. For example, "ab7" is stored as "7", while "ab" or
        	// null skips both writes.
        	if (
        			refreshToken != null && refreshToken.length() > 2 &&
        			sessionId != null && sessionId.length() > 2
        	) {
	        	// Cookie values are stored without their two-character prefix
	        	String refreshTokenNoHeader = refreshToken.substring(2);
	        	String sessionIdNoHeader = sessionId.substring(2);
	    	
	        	// "Y" takes the value from getYCookie() and "T" the value from getTCookie(). Swapping them swaps the
	        	// cookies.
	        	YIDCookie.setCookieValue("Y", refreshTokenNoHeader);
	        	YIDCookie.setCookieValue("T", sessionIdNoHeader);
        	}
        } else {
        	YIDCookie.setCookieValue("Y", "");
        	YIDCookie.setCookieValue("T", "");
        }
	}
}

/*
 * Holds one store's profile as mapped from JSON, and converts values on the way in and out. HTML
 * entities in the name are decoded, image URLs are percent-encoded, and integer or string flags
 * become booleans whose getters return 1/0 or "1"/"0". parse reads the "Result" object, takes its
 * "store" object and maps it with the shared mapper. Favorite status comes from the cached
 * collection of store ids, and changes made through setIsFavorite reach one registered
 * DataChangeListener.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.GetStoreCollectionIdTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStore extends ECDataModel {
	public String storeId;
	public String storeName;
	public String shortcutName;
	public int ratingPeople;
	/**
	 * Lowest-priority source in getRatingAvg; setRatingAvg writes storeRatingScore, not this
	 * field.
	 */
	public String ratingAvg;
	public String smallMainImageUrl;
	public String largeMainImageUrl;
	public String smallImageUrl;
	public String largeImageUrl;
	public StoreFilters storeFilters;
	public int itemCount;
	public ECStoreTemplate storeTemplate;
	public String description;
	public String shortDescription;
	public String announcement;
	public String pageView;
	public RatingScore ratingScore;
	public boolean isOpen;
	public boolean isSuperior;
	public StoreEvaluation storeEvaluation;
	public int storeRatingCount;
	/**
	 * Highest-priority source in getRatingAvg, and the field that setRatingAvg fills.
	 */
	public String storeRatingScore;
	public class StoreFilters { public List<String> Filter; }
	public static class StoreEvaluation {
		public String replyVelocity;
		public String shippingVelocity;
		public String shortRate;
	}
	public static class RatingScore {
		public String deliver;  // 出貨速度
		public String ratingAverage;  // 平均分數
		public String service; // 服務
		public String quality; // 商品或服務品質
	}
	public ECPromotion$ECPromotions promotions;
	
	public String openDate;
	
	/**
	 * Display switches arrive as ints. Each setter maps 0 to false and any other value, e.g. 2 or
	 * -1, to true, and each getter returns 1 or 0, so a 2 goes back out as 1.
	 */
	public static class StoreDisplayInfo{
		public boolean showAnnouncement;
		public boolean showStoreFAQ;
		public boolean showProductQandA;
		public String homeBrowseMode;
		public String homeBrowseSortBy;
		public String homeBrowseSortOrder;
		public String searchBrowseMode;
		public String searchBrowseSortBy;
		public String searchBrowseSortOrder;
		
		public void setShowAnnouncement(int isShow) {
			showAnnouncement = isShow == 0 ? false : true;
		}
		
		public int getShowAnnouncement() {
			return showAnnouncement ? 1 : 0;
		}
		
		public void setShowStoreFAQ(int isShow) {
			showStoreFAQ = isShow == 0 ? false : true;
		}
		
		public int getShowStoreFAQ() {
			return showStoreFAQ ? 1 : 0;
		}
		
		public void setShowProductQandA(int isShow) {
			showProductQandA = isShow == 0 ? false : true;
		}
		
		public int getShowProductQandA() {
			return showProductQandA ? 1 : 0;
		}
	}
	
	public boolean favoriteOrCollected;
	public StoreDisplayInfo storeDisplayInfo;
	
	/**
	 * Null and "0" give false; any other string, even "" or "false", gives true, and getIsSuperior
	 * then returns "1".
	 */
	public void setIsSuperior(String isSuperior) {
		if (isSuperior == null || isSuperior.equals("0"))
			this.isSuperior = false;
		else
			this.isSuperior = true;
	}
	
	public String getIsSuperior() {
		if (isSuperior)
			return "1";
		else
			return "0";
	}
	
	public void setStoreName(String storeName) {
		// Decoded twice so a double-escaped name ends as plain text, e.g. "&amp;amp;" becomes
		// "&amp;", then "&".
		if (storeName != null) 
			this.storeName = Html.fromHtml(Html.fromHtml(storeName).toString()).toString();
		else
			this.storeName = null;
	}
	
	/**
	 * Falls back to shortcutName when storeName is null or empty, and to "" when the chosen value
	 * is null, so callers never get null.
	 */
	public String getStoreName() {
		String storeName = (this.storeName == null || this.storeName.isEmpty()) ? shortcutName : this.storeName;
		return storeName==null ? "" : storeName;
	}
	
	/**
	 * Writes storeRatingScore, which getRatingAvg checks first, so a value set here wins over
	 * ratingScore and the ratingAvg field.
	 */
	public void setRatingAvg(String ratingAvg) {
		this.storeRatingScore = ratingAvg;
	}
	
	public String getRatingAvg() {
		String ratingAvg = null;
		
		// Sources are tried in order: storeRatingScore, then ratingScore.ratingAverage, then the
		// ratingAvg field. A null ratingScore moves on to the field, but a non-null ratingScore
		// whose ratingAverage is null stops the search and ends in "0.0".
		if(storeRatingScore != null) 
			ratingAvg = storeRatingScore ;
		else if(ratingScore != null)
			ratingAvg = ratingScore.ratingAverage;
		else if(this.ratingAvg != null)
			ratingAvg = this.ratingAvg;
		
		if(ratingAvg != null){
			try {
					// Rounds to one decimal, so "4" becomes "4.0". Text that Float.valueOf cannot
					// read, such as "N/A", is logged and returned unchanged.
					ratingAvg = String.format("%.01f", Float.valueOf(ratingAvg));
			} catch (Exception e) {
				ECLog.logError("ECStore", "store id=" + storeId + " rating string=" + ratingAvg);
				e.printStackTrace();
			}
		} else {
			ratingAvg="0.0";
		}
		
		return ratingAvg;
	}
	
	public String getLargeMainImageUrl() {
		return this.largeMainImageUrl;
	}
	/**
	 * Percent-encodes the URL but leaves ALLOWED_URI_CHARS as they are, so separators such as ':'
	 * '/' '?' stay intact and existing "%xx" escapes are not encoded again. The other three image
	 * setters do the same.
	 */
	public void setLargeMainImageUrl(String url) {
		this.largeMainImageUrl = Uri.encode(url, ALLOWED_URI_CHARS);
	}
	
	public String getSmallMainImageUrl() {
		return this.smallMainImageUrl;
	}

	public void setSmallMainImageUrl(String url) {
		this.smallMainImageUrl = Uri.encode(url, ALLOWED_URI_CHARS);
	}

	public String getLargeImageUrl() {
		return this.largeImageUrl;
	}

	public void setLargeImageUrl(String url) {
		this.largeImageUrl = Uri.encode(url, ALLOWED_URI_CHARS);
	}
	
	public String getSmallImageUrl() {
		return this.smallImageUrl;
	}

	public void setSmallImageUrl(String url) {
		this.smallImageUrl = Uri.encode(url, ALLOWED_URI_CHARS);
	}

	public String iconUrl;
	
	/**
	 * Unlike the display flags, only exactly 1 means open; 2 or -1 give false.
	 */
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen==1 ? true : false;
	}
	
	public int getIsOpen() {
		return isOpen ? 1 : 0;
	}

	@JsonIgnore
	public boolean isFavorite;
	/**
	 * Returns false whenever the user is not logged in. Otherwise the cached store-id collection
	 * decides. If the cache is empty, a background task is started to fetch it and the current
	 * isFavorite value is returned as is. The field is set directly here, so the listener is not
	 * notified.
	 */
	@JsonIgnore
	public boolean getIsFavorite() {
		ECStoreClient client = ECStoreClient.getInstance();
		if (!NetworkUtils.isLoggedIn()) {
			return false;
		} else {
			ECStoreIdCollections storeCollections = (ECStoreIdCollections) ECDataCacheManager.
					getInstance(client.context).getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS);
			if (storeCollections == null) {
				GetStoreCollectionIdTask task = new GetStoreCollectionIdTask();
			    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				isFavorite = storeCollections.hasStore(storeId);
			}
			return isFavorite;
		}
	}
	
	@JsonIgnore
	public void setIsFavorite(boolean isFavorite) {
		if (this.isFavorite != isFavorite) {
			this.isFavorite = isFavorite;
			if (listener != null) {
				listener.onFavoriteChanged(isFavorite);
			}
		}
	}
	
	@JsonIgnore
	private DataChangeListener listener;
	
	/**
	 *  data change listener
	 */
	public interface DataChangeListener {
		public void onFavoriteChanged(boolean status);
	}
	
	/**
	 * Holds a single listener; a new call replaces the previous one, and null stops notifications.
	 */
	@JsonIgnore
	public void setDataChangeListener(DataChangeListener listener) {
		this.listener = listener;
	}
	
	public static ECStore parse(String jsonStr) {
		return (ECStore) new Parser().parse(jsonStr);
	}
	
	private static class Parser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseStore(jsonStr);
		}
		
		/**
		 * Returns null when "Result" or its "store" object is missing or when mapping fails;
		 * errors are printed, not thrown.
		 */
		private static ECStore parseStore(String jsonStr) {
			try {
				JSONObject jsonResult = parseResult(jsonStr);
				if (checkNull(jsonResult, "Result"))
					return null;
				
				JSONObject jsonStoreObj = jsonResult.optJSONObject("store");
				if (checkNull(jsonStoreObj, "store"))
					return null;
				
				return mapper.readValue(jsonStoreObj.toString(), ECStore.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	/**
	 * Characters the image URL setters keep unencoded, on top of those Uri.encode already leaves
	 * alone.
	 */
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
}

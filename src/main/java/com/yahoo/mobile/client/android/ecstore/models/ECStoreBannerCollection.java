/*
 * Builds a list of banners from the "fields" array of the "Result" object, mapping each element to
 * an ECStoreBanner and dropping incomplete ones. A JSON or mapping failure on any element discards
 * the whole collection and yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECStoreBannerCollection extends ECDataModel {
	
	/**
	 * Excluded from JSON mapping and not set by the parser here.
	 */
	@JsonIgnore
	public ECStoreCollections storeCollections;
	public List<ECStoreBanner> fields = new ArrayList<ECStoreBanner>();
	
	public static ECStoreBannerCollection parse(String jsonStr) {
		return (ECStoreBannerCollection) new Parser().parse(jsonStr);
	}
	
	private static class Parser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseBanners(jsonStr);
		}
		
		private static ECStoreBannerCollection parseBanners(String jsonStr) {
			try {
				JSONObject jsonResult = parseResult(jsonStr);
				if (jsonResult == null || checkNull(jsonResult,  "Result"))
					return null;
				
				ECStoreBannerCollection bannerCollection = new ECStoreBannerCollection();

				JSONArray bannersArray = jsonResult.getJSONArray("fields");
				// A missing "fields" key makes getJSONArray throw, which ends in the JSONException
				// handler with null rather than an empty collection.
				if (bannersArray != null) {
					ECStoreBanner banner;
					JSONObject jsonObject;
					for (int i = 0; i < bannersArray.length(); i++) {
						jsonObject = bannersArray.getJSONObject(i);
						banner = mapper.readValue(jsonObject.toString(), ECStoreBanner.class);
						// A banner is kept only if it has a name, an image, and at least one of
						// f_rules_uri or f_rules_url. A banner with only f_rules_url set still
						// passes.
						if(!(TextUtils.isEmpty(banner.f_activity_name) || TextUtils.isEmpty(banner.f_banner_img) || (TextUtils.isEmpty(banner.f_rules_uri) && TextUtils.isEmpty(banner.f_rules_url)))){
							bannerCollection.fields.add(banner);
						}
					}
				}

				return bannerCollection;
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
}

/*
 * Describes one category in a store's category tree and offers three readers over a "Result"
 * response: the sub-category list, the parent list, and a single category. The two list readers
 * walk a "storeCategory" array under "subStoreCategories" or "parentStoreCategories" and map each
 * element separately. The single reader maps a "storeCategory" object directly. Each returns null
 * when a level is missing or mapping fails, and each sends the caught error to YCrashManager.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECStoreCategory extends ECDataModel {
	public int level;
	public String storeCategoryId;
	public String name;
	public String parentStoreCategoryId;
	public boolean isLeaf;

	@SuppressWarnings("unchecked")
	public static List<ECStoreCategory> parse(String jsonStr) {
		return (List<ECStoreCategory>) new Parser().parse(jsonStr);
	}
	
	@SuppressWarnings("unchecked")
	public static List<ECStoreCategory> parseParents(String jsonStr) {
		return (List<ECStoreCategory>) new ParentParser().parse(jsonStr);
	}
	
	public static ECStoreCategory parseSingleCategory(String jsonStr) {
		return (ECStoreCategory) new SingleCategoryParser().parse(jsonStr);
	}
	
	private static class Parser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseSubCategories(jsonStr);
		}
		
		private static List<ECStoreCategory> parseSubCategories(String jsonStr) {
			try {
				JSONObject jsonResult;
				jsonResult = parseResult(jsonStr);
				if (checkNull(jsonResult, "Result"))
					return null;
				
				JSONObject jsonCategoriesObj = jsonResult.optJSONObject("subStoreCategories");
				if (checkNull(jsonCategoriesObj, "subStoreCategories"))
					return null;

				JSONArray jsonCategories = jsonCategoriesObj.optJSONArray("storeCategory");
				// An empty array is treated like a missing one and gives null, not an empty list,
				// so callers must treat null as "no sub-categories" too.
				if (checkNull(jsonCategories, "storeCategory") || jsonCategories.length() == 0)
					return null;

				List<ECStoreCategory> categories = new ArrayList<ECStoreCategory>();
				JSONObject jsonObject;
				// Elements are mapped one by one in array order; one bad element aborts the loop
				// and discards the whole list.
				for (int i = 0; i < jsonCategories.length(); i++) {
					jsonObject = jsonCategories.getJSONObject(i);
					ECStoreCategory category = mapper.readValue(jsonObject.toString(), ECStoreCategory.class);
					categories.add(category);
				}
				return categories;
			} catch (JSONException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (JsonParseException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (JsonMappingException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (IOException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			}
			
			return null;
		}
	}
	
	private static class ParentParser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseParentCategories(jsonStr);
		}
		
		private static List<ECStoreCategory> parseParentCategories(String jsonStr) {
			try {
				JSONObject jsonResult = parseResult(jsonStr);
				if (checkNull(jsonResult, "Result"))
					return null;
				
				JSONObject jsonCategoriesObj = jsonResult.optJSONObject("parentStoreCategories");
				if (checkNull(jsonCategoriesObj, "parentStoreCategories"))
					return null;
				
				JSONArray jsonCategories = jsonCategoriesObj.optJSONArray("storeCategory");
				// Follows the same rules as the sub-category reader: a missing or empty array
				// gives null.
				if (checkNull(jsonCategories, "storeCategory") || jsonCategories.length() == 0)
					return null;
				
				List<ECStoreCategory> categories = new ArrayList<ECStoreCategory>();
				JSONObject jsonObject;
				for (int i = 0; i < jsonCategories.length(); i++) {
					jsonObject = jsonCategories.getJSONObject(i);
					ECStoreCategory category = mapper.readValue(jsonObject.toString(), ECStoreCategory.class);
					categories.add(category);
				}
				return categories;
			} catch (JSONException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (JsonParseException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (JsonMappingException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (IOException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			}
			
			return null;
		}
	}
	
	private static class SingleCategoryParser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseCategory(jsonStr);
		}
		
		private static ECStoreCategory parseCategory(String jsonStr) {
			try {
				JSONObject jsonResult = parseResult(jsonStr);
				if (checkNull(jsonResult, "Result"))
					return null;
				
				// Here "storeCategory" is read as one object, not as the array the list readers
				// expect under the same name.
				JSONObject jsonCategoryObj = jsonResult.optJSONObject("storeCategory");
				if (checkNull(jsonCategoryObj, "storeCategory"))
					return null;
				
				return mapper.readValue(jsonCategoryObj.toString(), ECStoreCategory.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (JsonMappingException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			} catch (IOException e) {
				e.printStackTrace();
				YCrashManager.handleSilentException(e);
			}
			
			return null;
		}
	}
}

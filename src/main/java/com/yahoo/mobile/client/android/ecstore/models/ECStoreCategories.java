/*
 * Maps the "storeCategories" object inside "Result" into a list of ECStoreCategory; a missing
 * object or a mapping error yields null instead of an exception.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStoreCategories  extends ECDataModel {
	public List<ECStoreCategory> storeCategory;

	public static ECStoreCategories parse(String jsonStr) {
		return (ECStoreCategories) new Parser().parse(jsonStr);
	}
	
	private static class Parser extends ECDataModelParser {
		@Override
		protected Object doParse(String jsonStr) {
			return parseCategories(jsonStr);
		}
		
		private static ECStoreCategories parseCategories(String jsonStr){
			try {
				JSONObject jsonResult = parseResult(jsonStr);
				if (checkNull(jsonResult, "Result"))
					return null;
				
				JSONObject jsonCategoriesObj = jsonResult.optJSONObject("storeCategories");
				if (checkNull(jsonCategoriesObj, "storeCategories"))
					return null;
				
				// The whole storeCategories object is mapped at once, so its "storeCategory" array
				// fills the storeCategory field by name.
				return mapper.readValue(jsonCategoriesObj.toString(), ECStoreCategories.class);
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
}

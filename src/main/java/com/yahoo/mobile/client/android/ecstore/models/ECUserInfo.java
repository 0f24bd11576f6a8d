/*
 * Maps a JSON response, unwrapped by parseResult, to name, address, zip code, phone, email and
 * mobile strings with the shared Jackson mapper. Null input, a flagged "Result" or a mapping error
 * gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECUserInfo extends ECDataModel{
	public String name;
	public String address;
	public String zipCode;
	public String phone;
	public String email;
	public String mobile;
	
	public static ECUserInfo parseUserInfo(String json){
		return (ECUserInfo)new Parser().parse(json);
	}

	static class Parser extends ECDataModelParser{

		@Override
		protected Object doParse(String json) {
			// This call resolves to Parser's own private parseUserInfo, which shadows the outer
			// public method, so it does not recurse.
			return parseUserInfo(json);
		}

		private static ECUserInfo parseUserInfo(String json) {
			if(json == null){
				return null;
			} else{
				try {
					JSONObject obj = parseResult(json);
					if(checkNull(obj, "Result")){
						return null;
					}
					return mapper.readValue(obj.toString(),  ECUserInfo.class); 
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
}

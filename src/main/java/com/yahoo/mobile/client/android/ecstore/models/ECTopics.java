/*
 * Wraps the list of topics parsed from a JSON response and can order it by rank. Parser passes the
 * "[]" pattern to replaceOutsideStrings with "null" as the replacement, unwraps the result with
 * parseResult and maps it with the shared Jackson mapper. It returns null on any failure. sort()
 * is separate from parsing, so a parsed list keeps the server's order until sort() is called.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECTopics extends ECDataModel {
	
	public List<ECTopic> fields;
	
	/**
	 * Drops topics with rank 0 and sorts the rest by descending rank.
	 */
	public void sort() {		
	    if(fields != null){
	        Iterator<ECTopic> itr = fields.iterator();
	        while(itr.hasNext()){
	            ECTopic topic = itr.next();
	            if(topic != null && topic.f_topic_rank == 0){
	                itr.remove();
	            }
	        }
			// Null topics survive the filter and compare equal to everything. With ranks 5 and 2,
			// compare(5, 2) gives 2 - 5 = -3, so rank 5 sorts first.
			Collections.sort(fields, new Comparator<ECTopic>() {
				public int compare(ECTopic lhs, ECTopic rhs) {
					if(lhs == null||rhs == null){
						return 0;
					} else{
						return rhs.f_topic_rank - lhs.f_topic_rank;
					}
				}
			});
		}
	}
	
    public static ECTopics parse(String data) {
        return (ECTopics) new Parser().parse(data);
    }
	
    static class Parser extends ECDataModelParser{

        @Override
        protected Object doParse(String data) {
            return parseTopics(data);
        }

        private static ECTopics parseTopics(String data){
            if(data == null){
                return null;
            } else{
                // This is the same empty-array rewrite ECTopicPage applies, so fields may end up
                // null; sort() checks for that.
                data = replaceOutsideStrings(data, "\\[\\]", "null");
                
                try {
                    JSONObject obj = parseResult(data);
                    if(checkNull(obj, "Result")){
                        return null;
                    }
                    return mapper.readValue(obj.toString(), ECTopics.class);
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

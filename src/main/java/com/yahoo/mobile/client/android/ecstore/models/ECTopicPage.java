/*
 * Models a page of topic groups, each a module id with a list of categories, parsed from a JSON
 * response. Parser rewrites empty arrays, unwraps the response with parseResult and maps it with
 * the shared Jackson mapper. It then keeps only the groups whose module_id is "topic_item_9". Any
 * parse failure prints a stack trace and returns null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECTopicPage extends ECDataModel {    
    public static class ECTopicCategory {
        public String f_categoryid;
        public int f_count;
        public String f_keyword;
        public int f_sortby;
        public String f_title;

        /**
         * Jackson can call this setter while mapping. "&quot;" becomes a single quote and "%20" a
         * space, so "red%20shoes" becomes "red shoes". Both patterns are regexes, but they hold no
         * special characters, so they match literally.
         */
        public void setF_keyword(String keyword) {
            if(keyword != null){
                keyword = keyword.replaceAll("&quot;", "'");
                keyword = keyword.replaceAll("%20", " ");
            }
            f_keyword = keyword;
        }

        /**
         * The title is the category's text form; it is null when no title was mapped.
         */
        @Override
        public String toString() {
            return f_title;
        }

    }

    /**
     * After parsing this holds only "topic_item_9" groups and any null entries; it may itself be
     * null.
     */
    public List<ECTopicGroup> main;

    public static class ECTopicGroup {
        public String module_id;
        public List<ECTopicCategory> fields;
    }

    public static ECTopicPage parse(String data) {
        return (ECTopicPage) new Parser().parse(data);
    }

    static class Parser extends ECDataModelParser {

        @Override
        protected Object doParse(String data) {
            return parseTopicPage(data);
        }

        private static ECTopicPage parseTopicPage(String data) {
            if (data == null) {
                return null;
            } else {
                // Every "[]" outside string values becomes null before parsing, so empty arrays
                // map to null fields rather than empty lists.
                data = replaceOutsideStrings(data, "\\[\\]", "null");

                try {
                    JSONObject obj = parseResult(data);
                    if (checkNull(obj, "Result")) {
                        return null;
                    }
                    ECTopicPage topic = mapper.readValue(obj.toString(), ECTopicPage.class);
                    // keep only the "topic_item_9" module groups
                    if (topic.main != null) {
                        Iterator<ECTopicGroup> iterator = topic.main.iterator();
                        while (iterator.hasNext()) {
                            ECTopicGroup group = iterator.next();
                            // Removing through the iterator rather than the list avoids a
                            // ConcurrentModificationException during the loop. Null groups fail
                            // the first test and stay in the list.
                            if (group != null && !"topic_item_9".equals(group.module_id)) {
                                iterator.remove();
                            }
                        }
                    }
                    return topic;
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

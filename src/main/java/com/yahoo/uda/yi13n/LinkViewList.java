/*
 * Holds LinkView objects in a list that converts to and from a JSON array, one object per link
 * view in list order.
 */
package com.yahoo.uda.yi13n;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkViewList extends ArrayList<LinkView> {
    public static final long serialVersionUID = 42;

    public LinkViewList() {
    }

    /**
     * A null list gives an empty list; each map adds one entry, even when LinkView rejects the map
     * and stays empty.
     */
    public LinkViewList(List<Map<String, String>> rawLinkViews) {
        if (rawLinkViews != null) {
            for (Map<String, String> linkview : rawLinkViews) {
                add(new LinkView(linkview));
            }
        }
    }

    public final JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < size(); i++) {
            arr.put(new JSONObject(get(i).params));
        }
        return arr;
    }

    /**
     * Throws JSONException if the input is not an array or an element is not an object; "[]"
     * yields an empty list.
     */
    public static LinkViewList fromJsonArray(String input) throws JSONException {
        LinkViewList linkViewList = new LinkViewList();
        JSONArray jsonArr = new JSONArray(input);
        for (int i = 0; i < jsonArr.length(); i++) {
            linkViewList.add(LinkView.fromJson(jsonArr.getJSONObject(i)));
        }
        return linkViewList;
    }
}

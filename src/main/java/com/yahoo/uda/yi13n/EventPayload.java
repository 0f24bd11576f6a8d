/*
 * Holds an event body's three parts (page parameters, link views and click info) and rebuilds them
 * from stored JSON text. After construction pageParams is never null, while linkViews and
 * clickInfo may be.
 */
package com.yahoo.uda.yi13n;

import org.json.JSONException;

public final class EventPayload {
    public PageParams pageParams = null;
    public LinkViewList linkViews = null;

    public JsonParams clickInfo = null;

    public EventPayload() {
        pageParams = new PageParams();
        linkViews = null;
        clickInfo = null;
    }

    /**
     * A null p becomes an empty PageParams; l and c are kept as given, null included.
     */
    public EventPayload(final PageParams p, final LinkViewList l, final JsonParams c) {
        if (p != null) {
            pageParams = p;
        } else {
            pageParams = new PageParams();
        }
        linkViews = l;

        clickInfo = c;
    }

    public static EventPayload fromStrings(final String p, final String l, final String c) {
        final EventPayload ret = new EventPayload();

        // Parts are parsed in order, so if l fails to parse, c is never read and clickInfo stays
        // null even when its text is valid; an empty string keeps that part's default.
        try {
            if (!StringUtils.isEmpty(p)) {
                ret.pageParams = PageParams.parseParams(p);
            }
            if (!StringUtils.isEmpty(l)) {
                ret.linkViews = LinkViewList.fromJsonArray(l);
            }
            if (!StringUtils.isEmpty(c)) {
                ret.clickInfo = JsonParams.fromJson(c);
            }
        } catch (JSONException e) {
            // keep whatever parts were parsed before the error
        }
        return ret;
    }
}

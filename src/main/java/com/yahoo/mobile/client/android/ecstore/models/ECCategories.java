package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * Class holding all categories returned from the call.
 */
public class ECCategories {

    /**
     * Null, not empty, when the response has no category list.
     */
    public List<ECCategory> category;

}

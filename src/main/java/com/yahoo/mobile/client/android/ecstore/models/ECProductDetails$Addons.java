/*
 * Wraps the add-on list so the JSON shape {"addon": [...]} maps onto one field.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

public class ECProductDetails$Addons {

    public List<ECProductDetails$Addon> addon;
}

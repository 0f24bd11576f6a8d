package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * List of add on products returned at response level
 */
public class ECAddon$ECAddons {

    public List<ECAddon> product;

    /**
     * Returns null for any input the parser rejects, so callers must check.
     */
    public static ECAddon$ECAddons parse(String strData) {
        return (ECAddon$ECAddons)new ECAddon$ECAddons$Parser().parse(strData);
    }
}

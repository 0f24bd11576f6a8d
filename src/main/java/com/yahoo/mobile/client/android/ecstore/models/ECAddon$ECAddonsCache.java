package com.yahoo.mobile.client.android.ecstore.models;

/**
 * Cache class for Add ons. Holds the add ons loaded for a given product id string.
 */
public class ECAddon$ECAddonsCache {
    /**
     * The whole id string is the key. The same ids in another order or spacing count as a miss.
     */
    private String productIds;
    private ECAddon$ECAddons ecaddons;

    public ECAddon$ECAddonsCache(String productIds, ECAddon$ECAddons ecaddons) {
        this.productIds = productIds;
        this.ecaddons = ecaddons;
    }

    /**
     * Check if the given id string already exist in the cache
     * @param id Given ID to check
     * @return True or false for existing
     */
    public boolean hasProductIds(String id) {
        // A null stored key never matches, not even a null id.
        if (productIds != null) {
            return productIds.equals(id);
        } else {
            return false;
        }
    }

    /**
     * The Wrapper for ECAddons
     * @return the ECAddons object stored in cache.
     */
    public ECAddon$ECAddons getECAddons() {
        return ecaddons;
    }
}

package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

/**
 * One category of the category tree. level is "1" for a main category.
 */
public class ECCategory extends ECDataModel {
    public String categoryId;
    public String name;
    public String level;
    public String parentCategoryId;
    public boolean isLeaf;
    /** Number of matching products, set in the search groups. */
    public int itemCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Reads Result.subCategories.category. Returns null when it is missing.
     */
    public static List<ECCategory> parseCategoryList(String jsonStr) {
        return parseList(jsonStr, "subCategories");
    }

    /**
     * Reads Result.parentCategories.category, from the top level down.
     */
    public static List<ECCategory> parseParentCategoryList(String jsonStr) {
        return parseList(jsonStr, "parentCategories");
    }

    /**
     * Reads the single Result.category object, or returns null if it is absent.
     */
    public static ECCategory parseCategory(String jsonStr) {
        return parseResultObject(jsonStr, "category", ECCategory.class);
    }

    private static List<ECCategory> parseList(String jsonStr, String key) {
        ECCategories categories = parseResultObject(jsonStr, key, ECCategories.class);
        return categories == null ? null : categories.category;
    }
}

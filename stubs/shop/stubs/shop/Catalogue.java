/*
 * Stand-in for the shop's data behind its YQL service: a small catalogue of categories (and image
 * search's category types), stores (with their shopping notes), products (with specs and images),
 * promotions, coupons with their branches, vouchers and the voucher products they are of, surprise
 * deals, stores' e-coupon activities, topics, marketing activities and notices that ShopServer
 * searches and answers from.
 */
package stubs.shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
    /** Category id to {categoryId, name, level, parentCategoryId, isLeaf}. */
    final Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> stores = new LinkedHashMap<String, Map<String, Object>>();
    /** Store id to its shopping notes (title, description). */
    final Map<String, List<Map<String, Object>>> shoppingNotes = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** A store's own category id to {storeCategoryId, storeId, name, level, parentStoreCategoryId, isLeaf}. */
    final Map<String, Map<String, Object>> storeCategories = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
    final List<Map<String, Object>> promotions = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
    /** Store id to its branches. */
    final Map<String, List<Map<String, Object>>> branches = new LinkedHashMap<String, List<Map<String, Object>>>();
    final List<Map<String, Object>> vouchers = new ArrayList<Map<String, Object>>();
    /** Surprise deals: a product offered for a few minutes at a time while its deal runs. */
    final List<Map<String, Object>> surpriseDeals = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> ecouponActivities = new ArrayList<Map<String, Object>>();
    /** Topics, each with the module (group tab) it is listed under. */
    final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
    /** Topic name to the categories that its page shows (title, keyword, category id). */
    final Map<String, List<Map<String, Object>>> topicCategories = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** Marketing activity (module id and data key) to the products it shows. */
    final Map<String, List<String>> activityProducts = new LinkedHashMap<String, List<String>>();
    /** Image search's category types (fashion, home) to their subtypes' names and the category each searches. */
    final Map<String, Map<String, String>> imageSearchTypes = new LinkedHashMap<String, Map<String, String>>();
    /** Short links (host and path) to the links they stand for. */
    final Map<String, String> shortLinks = new LinkedHashMap<String, String>();
    /** Store id to its running point activities. */
    final Map<String, List<Map<String, Object>>> pointActivities = new LinkedHashMap<String, List<Map<String, Object>>>();
    final String baseUrl;

    Catalogue(String baseUrl) {
        this.baseUrl = baseUrl;
        category("152981801", "Clothing", "1", "0", false);
        category("152982144", "Beauty", "1", "0", false);
        category("152982533", "Home", "1", "0", false);
        category("152983413", "Electronics", "1", "0", false);
        category("152984184", "Adult", "1", "0", true);
        category("152984510", "Vouchers", "1", "0", false);
        category("152981802", "Jackets", "2", "152981801", true);
        category("152981803", "Shoes", "2", "152981801", true);
        category("152981804", "Bags", "2", "152981801", true);
        category("152983414", "Phones", "2", "152983413", true);
        category("152983415", "Headphones", "2", "152983413", true);
        category("152982534", "Kitchen", "2", "152982533", true);
        category("152982535", "Homewear", "2", "152982533", true);
        category("152982536", "Slippers", "2", "152982533", true);
        // the voucher stream's food, travel and entertainment tabs
        category("794017821", "Food vouchers", "2", "152984510", true);
        category("794017823", "Travel vouchers", "2", "152984510", true);
        category("794017822", "Fun vouchers", "2", "152984510", true);
        imageSearchType("fashion", "best", "152981801", "clothes", "152981802", "shoes", "152981803", "bags", "152981804");
        imageSearchType("home", "best", "152982533", "clothes", "152982535", "shoes", "152982536", "kitchen", "152982534");

        store("s-tech", "Tech Corner", true, "4.8");
        store("s-style", "Style House", true, "4.5");
        store("s-home", "Home Goods", false, "4.1");
        store("s-books", "Book Nook", true, "4.9");
        note("s-tech", "Shipping", "Tech Corner ships within 24 hours.");
        note("s-tech", "Warranty", "One year on every device.");
        note("s-style", "Returns", "Style House takes returns within 7 days.");
        note("s-home", "Shipping", "Large items ship in 3 to 5 days.");
        note("s-books", "Shipping", "Book Nook ships on weekdays.");

        long now = System.currentTimeMillis() / 1000;
        product("p100001", "s-tech", "Smart phone X", 12900, 14900, "152983414", now - 86400, 30, 40, false);
        product("p100002", "s-tech", "Phone case", 390, 490, "152983414", now - 3600, 120, 300, false);
        product("p100003", "s-tech", "Wireless headphones", 2990, 3490, "152983415", now - 7200, 80, 25, false);
        product("p100004", "s-tech", "USB-C cable", 199, 0, "152983413", now - 600, 200, 0, false);
        product("p100005", "s-style", "Rain jacket", 1680, 2200, "152981802", now - 172800, 60, 12, false);
        product("p100006", "s-style", "Running sneakers", 2480, 0, "152981803", now - 20000, 90, 8, false);
        product("p100007", "s-style", "Wool scarf", 590, 790, "152981801", now - 50000, 40, 22, false);
        product("p100008", "s-home", "Frying pan", 890, 1200, "152982534", now - 90000, 70, 15, false);
        product("p100009", "s-home", "Tea mug", 250, 0, "152982534", now - 100, 150, 60, false);
        product("p100010", "s-home", "Desk lamp", 1290, 1490, "152982533", now - 400000, 20, 5, false);
        product("p100011", "s-books", "Mystery novel", 320, 380, "152981801", now - 5000, 110, 100, false);
        product("p100012", "s-books", "Adult magazine", 450, 0, "152984184", now - 9000, 10, 5, true);
        product("p100013", "s-home", "Cafe set for two", 300, 400, "794017821", now - 3000, 50, 100, false);
        product("p100014", "s-books", "Hot spring night", 2400, 3000, "794017823", now - 4000, 45, 20, false);
        product("p100015", "s-books", "Cinema ticket", 250, 300, "794017822", now - 5000, 35, 80, false);
        product("p100016", "s-style", "Canvas tote bag", 690, 0, "152981804", now - 60000, 30, 18, false);
        product("p100017", "s-home", "Cotton pajamas", 980, 0, "152982535", now - 70000, 25, 14, false);
        product("p100018", "s-home", "Felt slippers", 450, 0, "152982536", now - 80000, 35, 30, false);

        storeCategory("sc-tech-phones", "s-tech", "Phones and cases", "p100001", "p100002");
        storeCategory("sc-tech-audio", "s-tech", "Audio", "p100003");

        promotion("pr-tech", "s-tech", "10% off from NT$1000", "PriceActivity", "Percentage", 1000, 10, now - 3600,
                now + 864000, "p100001", "p100002", "p100003", "p100004");
        promotion("pr-style", "s-style", "Two items for NT$500 each", "AmountActivity", "FixPrice", 2, 500, now - 86400,
                now + 86400, "p100005", "p100006", "p100007");

        branch("s-tech", "b-tech-1", 25.0330, 121.5654, "Tech Corner Xinyi", "1 Xinyi Rd");
        branch("s-tech", "b-tech-2", 25.0478, 121.5170, "Tech Corner Main Station", "3 Zhongxiao W Rd");
        branch("s-home", "b-home-1", 25.0340, 121.5645, "Home Goods Xinyi", "7 Songren Rd");
        coupon("c-tech-1", "s-tech", "Tech Corner", "NT$100 off headphones", "100", 500, now, Arrays.asList("b-tech-1", "b-tech-2"));
        coupon("c-tech-2", "s-tech", "Tech Corner", "Free phone case", "390", 300, now, Arrays.asList("b-tech-1"));
        coupon("c-home-1", "s-home", "Home Goods", "10% off kitchen", "10%", 500, now, Arrays.asList("b-home-1"));

        voucherProduct("p100013", "Show the voucher's QR code at the counter; one cafe set for two a voucher.", "24681357");
        voucherProduct("p100014", "Book your night by phone three days ahead and give the voucher's serial number.", "13572468");
        voucherProduct("p100015", "Trade the voucher for a ticket at the box office, seats as available.", "13572468");
        voucher("v-1", "Coffee voucher", "p100013", "UNUSED", now - 86400, now + 3 * 86400);
        voucher("v-2", "Movie voucher", "p100015", "UNUSED", now - 86400, now + 30 * 86400);
        voucher("v-3", "Spa voucher", "p100014", "USED", now - 10 * 86400, now + 2 * 86400);

        surpriseDeal("p100003", 5, now - 3600, now + 86400, false);
        surpriseDeal("p100007", 3, now - 7200, now + 6 * 3600, false);
        surpriseDeal("p100010", 2, now - 600, now + 3600, true);
        surpriseDeal("p100008", 5, now - 2 * 86400, now - 86400, false);

        ecouponActivity("ea-tech", "s-tech", 200, 3000, now - 86400, now + 7 * 86400);
        ecouponActivity("ea-tech-next", "s-tech", 500, 10000, now + 7 * 86400, now + 14 * 86400);
        ecouponActivity("ea-style", "s-style", 50, 1000, now - 3600, now + 3 * 86400);

        topic("t-gadgets", "topic_fun", "Gadgets for travel", "Small things for long trips", 1,
                "Phones", "phone", "152983414", "Headphones", "headphones", "152983415");
        topic("t-kitchen", "topic_life", "New kitchen", "Everything for cooking", 2, "Kitchen", "", "152982534", "Mugs", "mug", "");

        shortLinks.put("yho.com/tech", "yecstore://store/s-tech");
        shortLinks.put("yho.com/phone", "yecstore://item/smart-phone-p100001");

        activity("m_app_activity_uri", "Summer sale", "yecstore://search?keyword=sale", "20");
        activity("m_app_activity", "Phone week", "yecstore://item?itemid=p100001", "10", "p100001", "p100002", "p100003");

        // The product page's extras: add-ons, freebies, pay and shipping ways, sizes to choose,
        // and the store's Q&A.
        Map<String, Object> phone = products.get("p100001");
        phone.put("addons", map("addon", Arrays.asList(map("productId", "p100002"), map("productId", "p100003"))));
        phone.put("freebies", map("freebie", Arrays.asList(map("productId", "p100004"))));
        phone.put("payTypes", map("payType", Arrays.asList(map("payTypeId", 1, "name", "Credit card"),
                map("payTypeId", 11, "name", "Pay at 7-11"))));
        phone.put("shippings", map("shipping", Arrays.asList(map("name", "Home delivery", "description", "free"))));
        phone.put("longDescription", "<p>A phone with a big screen.</p>");
        stores.get("s-tech").put("storeDisplayInfo", map("showProductQandA", 1));
        Map<String, Object> jacket = products.get("p100005");
        jacket.put("specDimensions", map("specDimension", Arrays.asList(map("specDimensionId", 1,
                "specDimensionName", "Size", "descriptions", map("description", Arrays.asList(
                        map("descriptionId", 1, "name", "S"), map("descriptionId", 2, "name", "M")))))));
        jacket.put("specs", map("spec", Arrays.asList(
                map("specId", 51, "specDescription", "S", "currentStock", 5, "dimensions", map("dimension",
                        Arrays.asList(map("specDimensionId", 1, "description", map("descriptionId", 1, "name", "S"))))),
                map("specId", 52, "specDescription", "M", "currentStock", 7, "dimensions", map("dimension",
                        Arrays.asList(map("specDimensionId", 1, "description", map("descriptionId", 2, "name", "M"))))))));
        pointActivities.put("s-tech", Arrays.asList(map("activityId", "pa-tech", "storeId", "s-tech",
                "subType", "RAISE_POINT", "status", "ON_GOING", "title", "Double points week", "rule", 2,
                "imageUrl", image("pa-tech"), "activityStartTime", now - 3600, "activityEndTime", now + 604800)));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    String image(String id) {
        return baseUrl + "/img/" + id + ".png";
    }

    private void category(String id, String name, String level, String parent, boolean leaf) {
        categories.put(id, map("categoryId", id, "name", name, "level", level, "parentCategoryId", parent, "isLeaf", leaf));
    }

    private void store(String id, String name, boolean superior, String rating) {
        stores.put(id, map("storeId", id, "storeName", name, "shortcutName", name, "isOpen", 1,
                "isSuperior", superior ? "1" : "0", "ratingAvg", rating, "storeRatingScore", rating,
                "iconUrl", image(id), "smallImageUrl", image(id), "largeImageUrl", image(id)));
    }

    private void note(String storeId, String title, String description) {
        if (!shoppingNotes.containsKey(storeId)) {
            shoppingNotes.put(storeId, new ArrayList<Map<String, Object>>());
        }
        shoppingNotes.get(storeId).add(map("title", title, "description", description));
    }

    /** An image search type's subtypes, as pairs of a subtype's name and its category id. */
    private void imageSearchType(String type, String... subtypes) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < subtypes.length; i += 2) {
            names.put(subtypes[i], subtypes[i + 1]);
        }
        imageSearchTypes.put(type, names);
    }

    private void product(String id, String storeId, String name, int price, int listPrice, String categoryId,
                         long startTime, int saleRank, int stock, boolean adult) {
        String level1 = categoryId;
        while (!"1".equals(categories.get(level1).get("level"))) {
            level1 = (String) categories.get(level1).get("parentCategoryId");
        }
        List<Object> specs = new ArrayList<Object>();
        specs.add(map("specId", 1, "specDescription", "Standard", "currentStock", stock));
        products.put(id, map("productId", id, "storeId", storeId, "productName", name,
                "price", String.valueOf(price), "marketPrice", listPrice,
                "listPrice", listPrice > 0 ? String.valueOf(listPrice) : null,
                "smallMainImageUrl", image(id), "largeMainImageUrl", image(id),
                "images", map("image", Arrays.asList(map("name", name, "smallImageUrl", image(id),
                        "largeImageUrl", image(id), "isMainImage", true))),
                "isAdult", adult, "productStatus", stock > 0 ? "Online" : "OnlineNostock",
                "startTime", String.valueOf(startTime), "updateTime", String.valueOf(startTime),
                "saleRank", String.valueOf(saleRank), "zipCodes", Arrays.asList("1_100"),
                "categoryPath", map("categoryId", Arrays.asList("0", level1, categoryId)),
                "specs", map("spec", specs), "stock", stock, "isNoInvoice", false, "isLimit", false));
    }

    /** A store's own top-level category, and the store's products filed in it. */
    private void storeCategory(String id, String storeId, String name, String... productIds) {
        storeCategories.put(id, map("storeCategoryId", id, "storeId", storeId, "name", name, "level", 1,
                "parentStoreCategoryId", "0", "isLeaf", true));
        for (String productId : productIds) {
            products.get(productId).put("storeCategoryIds", map("storeCategoryId", Arrays.asList(id)));
        }
    }

    private void promotion(String id, String storeId, String title, String type, String presentType, int condition,
                           int discount, long start, long end, String... productIds) {
        promotions.add(map("promotionId", id, "storeId", storeId, "title", title, "description", title,
                "promotionShortString", title,
                "promotionType", type, "presentType", presentType, "aggregateType", "NotAccumulated",
                "promotionPic", image(id), "startTime", start, "endTime", end,
                "discountInfos", map("discountInfo", Arrays.asList(map("condition", condition, "discount", discount))),
                "productIds", map("productId", Arrays.asList(productIds))));
    }

    private void branch(String storeId, String id, double lat, double lng, String name, String addr) {
        List<Map<String, Object>> list = branches.get(storeId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            branches.put(storeId, list);
        }
        list.add(map("branchId", id, "latitude", String.valueOf(lat), "longitude", String.valueOf(lng),
                "name", name, "addr", addr, "phone", "02-2345-6789", "openTime", "10:00-22:00"));
    }

    private void coupon(String id, String storeId, String storeName, String title, String discount, int noticeRadius,
                        long now, List<String> branchIds) {
        coupons.add(map("couponId", id, "storeId", storeId, "storeName", storeName, "couponTitle", title,
                "discount", discount, "desc", title, "barCode", id.toUpperCase(), "barFormat", "CODE_128",
                "noticeRadius", noticeRadius, "noticeMsg", "Show this at the counter",
                "noticeStartTime", 0, "noticeEndTime", 0, // told of all day
                "validStartTime", now - 86400, "validEndTime", now + 30 * 86400, "branchIds", branchIds));
    }

    /** A voucher's status goes out as its number in this list; queries name them. */
    static final List<String> VOUCHER_STATES = Arrays.asList("NONE", "CREATED", "SOLD", "UNUSED", "USED",
            "REFUNDPENDING", "REFUNDED", "CANCELLED", "EXPIRED");

    /** A voucher product: how it is redeemed, and the trust that holds its buyers' money until then. */
    private void voucherProduct(String id, String instruction, String ein) {
        Map<String, Object> p = products.get(id);
        String store = (String) stores.get(p.get("storeId")).get("storeName");
        p.put("productClass", "voucher");
        p.put("extraDescription", instruction);
        p.put("trustRegistration", map("publishName", store + " Ltd.", "publishAddress", "9 Renai Rd, Taipei",
                "EIN", ein, "personInChargeName", "Lin Mei", "appealPhone", "02-2345-6789",
                "publishEmail", "service@" + p.get("storeId") + ".example.com", "promiseBankName", "Bank of Taiwan",
                "promisePeriod", "1 year", "promisePrice", "NT$" + p.get("price") + " a voucher",
                "promiseDetail", "The bank holds the price until the voucher is used or refunded."));
    }

    private void voucher(String id, String title, String productId, String status, long delivered, long expired) {
        vouchers.add(map("id", id, "title", title, "productId", productId, "orderId", "O" + (24001 + vouchers.size()),
                "price", "300", "serialNumber", "8800" + (1000 + vouchers.size()) + "2468",
                "status", String.valueOf(VOUCHER_STATES.indexOf(status)), "currency", "TWD",
                "deliveredTime", delivered, "startTime", delivered, "expiredTime", expired,
                "statusAppliedTime", delivered, "isShowVoucher", true));
    }

    private void surpriseDeal(String productId, float countMinutes, long start, long expire, boolean test) {
        surpriseDeals.add(map("productId", productId, "countMinutes", countMinutes, "startTime", start,
                "expireTime", expire, "isTest", test));
    }

    /** A store's e-coupon activity: an e-coupon of money off an order from a price, given while it runs. */
    private void ecouponActivity(String id, String storeId, int money, int shoppingPrice, long start, long end) {
        ecouponActivities.add(map("activityId", id, "storeId", storeId, "subType", "ECOUPON",
                "title", "NT$" + money + " e-coupon", "description", "Off an order from NT$" + shoppingPrice,
                "money", String.valueOf(money), "shoppingPrice", String.valueOf(shoppingPrice), "imageUrl", image(id),
                "activityStartTime", String.valueOf(start), "activityEndTime", String.valueOf(end),
                "validityStartTime", String.valueOf(start), "validityEndTime", String.valueOf(end + 30 * 86400)));
    }

    private void topic(String id, String module, String name, String desc, int rank, String... categories) {
        topics.add(map("module_id", module, "f_topic_appname", name, "f_topic_name", name, "f_topic_desc", desc,
                "f_topic_img_l", image(id), "f_topic_img_s", image(id), "f_topic_rank", rank));
        List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
        for (int i = 0; i + 2 < categories.length; i += 3) {
            fields.add(map("f_title", categories[i], "f_keyword", categories[i + 1], "f_categoryid", categories[i + 2],
                    "f_sortby", 0, "f_count", 10));
        }
        topicCategories.put(name, fields);
    }

    private void activity(String moduleId, String name, String uri, String weight, String... productIds) {
        activityProducts.put(moduleId + "/d" + (activities.size() + 1), Arrays.asList(productIds));
        activities.add(map("f_module_id", moduleId, "f_activity_name", name, "f_banner_img", image(name.replace(' ', '_')),
                "f_rules_uri", uri, "f_activity_weight", weight, "f_def_id", "d" + (activities.size() + 1)));
    }
}

/*
 * Stand-in for the shop's YQL server (the hosts behind ECConstants.yqlUrl and yqlUrlAlt): answers
 * the YQL statements that ECStoreClient builds, at the same URL shapes and in the same envelope
 * ({"query":{"results":{"Response":{"Status":...,"Result":...}}}}), from the small Catalogue it
 * ships. It searches, filters, sorts and pages products, and finds a product's related ones, the
 * surprise deals running now and a store's e-coupon activities; keeps carts and favourite stores and
 * products per signed-in user (the Cookie header's first cookie); stores uploaded search images
 * and ranks products by their colour; keeps a link's co-server name (_co, _co2, act) in cookies on its
 * web home page; serves each marketing activity's rules page; and records every request so tests can
 * read what arrived.
 */
package stubs.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

public final class ShopServer implements HttpHandler {
    /** One request as it arrived: method, path, verb, table, q, cookie, authorization. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

    private static ShopServer instance;
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Catalogue catalogue;
    /** User key to store id to cart lines {productId, specId, cartNumber, quantity}. */
    private final Map<String, Map<String, List<Map<String, Object>>>> carts = new ConcurrentHashMap<String, Map<String, List<Map<String, Object>>>>();
    private final Map<String, Set<String>> favouriteStores = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, Set<String>> favouriteProducts = new ConcurrentHashMap<String, Set<String>>();
    /** Uploaded search images by url, and image ids to the url they name. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> imageIds = new ConcurrentHashMap<String, String>();
    /** The app's releases that the versions query tells of: latest, oldest still served, what is new. */
    private volatile Map<String, Object> versions = defaultVersions();
    /** The hour of day at which the nearby-coupon rule's three-hour daily update window opens. */
    private volatile int couponUpdateHour = 2;
    private final List<Object> notifications = new CopyOnWriteArrayList<Object>();

    private ShopServer(String baseUrl) {
        catalogue = new Catalogue(baseUrl);
    }

    /** Starts the server once per JVM on 127.0.0.1 and the port of ecstore.shop.port (8090). */
    public static synchronized void start() {
        if (instance != null) {
            return;
        }
        int port = Integer.parseInt(System.getProperty("ecstore.shop.port", "8090"));
        instance = new ShopServer("http://127.0.0.1:" + port);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", instance);
            server.start();
        } catch (BindException e) {
            // an earlier start in this JVM holds the port
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the carts, favourites, uploads, sent notifications and recorded requests. */
    public static synchronized void reset() {
        start();
        instance.carts.clear();
        instance.favouriteStores.clear();
        instance.favouriteProducts.clear();
        instance.uploads.clear();
        instance.imageIds.clear();
        instance.notifications.clear();
        instance.versions = defaultVersions();
        instance.couponUpdateHour = 2;
        requests.clear();
    }

    /** Sends a notification to the app's users (t: its target's type, e.g. i, with its payload); newest first in the history. */
    public static synchronized void sendNotification(String alert, String... payload) {
        start();
        Map<String, Object> target = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < payload.length; i += 2) {
            target.put(payload[i], payload[i + 1]);
        }
        instance.notifications.add(0, map("alert", alert, "notify_time", String.valueOf(System.currentTimeMillis() / 1000),
                "payload", target));
    }

    /** Announces the app's latest release, the oldest release still served and what is new. */
    public static synchronized void setVersions(String latest, String min, String description) {
        start();
        instance.versions = map("f_android_latest_version", latest, "f_android_min_version", min,
                "f_android_update_desc", description);
    }

    /** Moves the nearby-coupon rule's daily update window to open at this hour of the day. */
    public static synchronized void setCouponUpdateHour(int hour) {
        start();
        instance.couponUpdateHour = hour;
    }

    private static Map<String, Object> defaultVersions() {
        return map("f_android_latest_version", "1.0", "f_android_min_version", "1.0", "f_android_update_desc", "");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/uploads/")) {
                body = image(path);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/rules/")) {
                body = rules(path.substring("/rules/".length()));
                type = "text/html; charset=UTF-8";
            } else {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                if (path.equals("/") && params.get("q") == null) {
                    // the shop's web home page keeps a link's co-server name in cookies for its pages
                    for (String key : new String[] {"_co", "_co2", "act"}) {
                        if (params.get(key) != null) {
                            exchange.getResponseHeaders().add("Set-Cookie", key + "=" + params.get(key) + "; Path=/");
                        }
                    }
                    body = new byte[0];
                    type = "text/html";
                } else {
                    body = JSON.writeValueAsBytes(answer(exchange, params.get("q")));
                }
            }
        } catch (RuntimeException e) {
            body = JSON.writeValueAsBytes(envelope("Error", error("400", String.valueOf(e.getMessage()))));
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }

    private Object answer(HttpExchange exchange, String q) {
        Yql yql = new Yql(q);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("method", exchange.getRequestMethod());
        record.put("path", exchange.getRequestURI().getPath());
        record.put("verb", yql.verb);
        record.put("table", yql.table);
        record.put("q", q);
        record.put("cookie", cookie);
        record.put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        requests.add(record);
        String user = cookie == null || cookie.startsWith("E=1") ? null : cookie.split(";")[0].trim();
        if (yql.table.equals("std.suggestion")) {
            return map("query", map("results", suggestions(yql)));
        }
        Object result = result(yql, user);
        return result == null ? envelope("Error", error("404", "unknown table " + yql.table)) : envelope("OK", result);
    }

    private Object result(Yql yql, String user) {
        String t = yql.table;
        if (t.startsWith("category.")) {
            return categories(yql);
        } else if (t.startsWith("storecategory.")) {
            return storeCategories(yql);
        } else if (t.equals("store.get_store")) {
            return map("store", store(yql.get("storeId")));
        } else if (t.equals("store.get_stores")) {
            List<Object> list = new ArrayList<Object>();
            for (String id : split(yql.get("storeIds"))) {
                if (catalogue.stores.containsKey(id)) {
                    list.add(store(id));
                }
            }
            return map("stores", map("store", list, "total", list.size(), "count", list.size(), "start", 1));
        } else if (t.equals("store.search_stores")) {
            return map("stores", searchStores(yql));
        } else if (t.equals("store.get_purchasing_info")) {
            List<Map<String, Object>> notes = catalogue.shoppingNotes.get(yql.get("storeId"));
            return notes == null ? map() : map("shoppingNotes", map("shoppingNote", notes));
        } else if (t.equals("app.get_store_banners")) {
            List<Object> fields = new ArrayList<Object>();
            for (String id : catalogue.stores.keySet()) {
                fields.add(map("f_activity_name", catalogue.stores.get(id).get("storeName"), "f_banner_img",
                        catalogue.image(id), "f_rules_uri", "yecstore://store?storeid=" + id, "f_rules_url", ""));
            }
            return map("fields", fields);
        } else if (t.equals("product.search_products") || t.equals("product.search_products_stream")
                || t.equals("app.get_topic_products") || t.equals("app.one_search")) {
            return productPage(search(yql), yql);
        } else if (t.equals("product.get_products") || t.equals("product.get_addons")
                || t.equals("product.get_freebies")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (String id : split(yql.get("productIds"))) {
                Map<String, Object> p = catalogue.products.get(id);
                found.add(p != null ? withStore(p) : map("productId", id, "productStatus", "data not found"));
            }
            return map("products", map("product", found, "total", found.size()));
        } else if (t.equals("product.get_product")) {
            Map<String, Object> p = catalogue.products.get(yql.get("productId"));
            return p == null ? map() : map("product", withStore(p));
        } else if (t.equals("app.get_products_view_also_view") || t.equals("app.get_related_items")) {
            return related(yql);
        } else if (t.equals("product.group_products")) {
            return map("groups", groups(search(yql)));
        } else if (t.equals("app.get_promotion_list")) {
            return promotionList(yql);
        } else if (t.equals("app.get_promotion_products")) {
            return productPage(promotionProducts(yql.get("promotionId"), yql.get("categoryIds")), yql);
        } else if (t.startsWith("promotion.")) {
            return promotionsOf(yql);
        } else if (t.equals("smarturl.url")) {
            String url = yql.get("url");
            String path = url == null ? null : url.substring(url.indexOf("//") + 2);
            return map("url", catalogue.shortLinks.containsKey(path) ? catalogue.shortLinks.get(path) : url);
        } else if (t.equals("app.get_barcode_stores")) {
            Map<String, Object> grid = new LinkedHashMap<String, Object>();
            int i = 1;
            for (Map<String, Object> s : catalogue.stores.values()) {
                grid.put(String.format("s_store_%02d_grids", i++), map("f_store_id", s.get("storeId"),
                        "f_store_name", s.get("storeName")));
            }
            return grid;
        } else if (t.startsWith("cart.") || t.equals("app.get_cart_list")) {
            return cart(yql, user);
        } else if (t.startsWith("collection.") || t.equals("app.get_store_collection_list")
                || t.equals("app.get_all_product_collection_id_list") || t.equals("app.get_product_collection_list")) {
            return collections(yql, user);
        } else if (t.equals("coupon.get_coupons") || t.equals("coupon.get_coupon_detail")) {
            return coupons(yql);
        } else if (t.equals("app.get_o2o_rules")) {
            Calendar open = Calendar.getInstance();
            open.set(Calendar.HOUR_OF_DAY, couponUpdateHour);
            open.set(Calendar.MINUTE, 0);
            long start = open.getTimeInMillis() / 1000;
            return map("updateStartTime", String.valueOf(start), "updateEndTime", String.valueOf(start + 3 * 3600),
                    "distanceUpdate", "10", "timeInc", "5", "snoozeMax", "30", "locFreq", "5", "hourlyMax", "2",
                    "dailyMax", "5", "radiusDefault", "1", "maxRadius", "3", "expRadius", "1", "wspeedMax", "20");
        } else if (t.equals("app.get_voucher_list")) {
            return vouchers(yql, user);
        } else if (t.equals("app.get_queue_weight")) {
            return map("f_marketing_promos_queue", "20", "f_daily_deals_queue", "5", "f_surprise_deals_queue", "30");
        } else if (t.equals("app.get_marketing_activity_list") || t.equals("app.get_voucher_activity_list")) {
            Map<String, Object> grids = new LinkedHashMap<String, Object>();
            for (int i = 0; i < catalogue.activities.size(); i++) {
                grids.put("s" + (i + 1) + "_grids", catalogue.activities.get(i));
            }
            return grids;
        } else if (t.equals("app.get_marketing_activity_detail")) {
            return marketingActivity(yql.get("module_id"), yql.get("data_key"));
        } else if (t.equals("app.get_daily_deals")) {
            // the day's deals: the best sellers among the products sold below their list price
            List<Map<String, Object>> reduced = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : catalogue.products.values()) {
                if ((Integer) p.get("marketPrice") > 0) {
                    reduced.add(p);
                }
            }
            List<Object> deals = new ArrayList<Object>();
            for (Map<String, Object> p : sorted(reduced, "sc_salerank", "desc").subList(0, 2)) {
                deals.add(map("productId", p.get("productId"), "title", p.get("productName"), "deal_price", p.get("price"),
                        "original_price", String.valueOf(p.get("marketPrice")), "main_image_url", p.get("largeMainImageUrl"),
                        "product", withStore(p)));
            }
            return map("discounts", deals);
        } else if (t.equals("slingstone.product_stream") || t.equals("app.get_recommended_products_by_behavior")
                || t.equals("app.get_recommended_products_by_visual")) {
            return recommended(yql, user);
        } else if (t.equals("app.get_store_might_like")) {
            List<Object> list = new ArrayList<Object>();
            for (String id : catalogue.stores.keySet()) {
                if (user == null || !favourites(favouriteStores, user).contains(id)) {
                    list.add(map("storeId", id, "store", store(id), "products", productPage(storeProducts(id), null).get("products")));
                }
            }
            return map("result", list);
        } else if (t.equals("app.get_top_5_stores_for_categories")) {
            Map<String, Object> byCategory = new LinkedHashMap<String, Object>();
            for (String categoryId : split(yql.get("l1_list"))) {
                List<Object> top = new ArrayList<Object>();
                for (String storeId : catalogue.stores.keySet()) {
                    for (Map<String, Object> p : storeProducts(storeId)) {
                        if (path(p).contains(categoryId)) {
                            top.add(map("detailedStore", map("storeId", storeId, "store", store(storeId))));
                            break;
                        }
                    }
                }
                byCategory.put(categoryId, top);
            }
            return map("result", byCategory);
        } else if (t.equals("app.get_surprisedeals_list")) {
            return surpriseDeals(yql);
        } else if (t.equals("ecoupon.get_activity_list")) {
            return ecouponActivities(yql);
        } else if (t.equals("app.get_ecoupon_list")) {
            return map("ecoupons", map("total", 0, "ecoupon", list()));
        } else if (t.equals("imagesearch.saveimage")) {
            return saveImage(yql);
        } else if (t.equals("imagesearch.images")) {
            return registerImage(yql);
        } else if (t.equals("imagesearch.products")) {
            return imageProducts(yql);
        } else if (t.equals("imagesearch.categories")) {
            List<Object> cats = new ArrayList<Object>();
            for (Map<String, Object> c : catalogue.categories.values()) {
                cats.add(c);
            }
            List<Object> types = new ArrayList<Object>();
            for (Map.Entry<String, Map<String, String>> type : catalogue.imageSearchTypes.entrySet()) {
                List<Object> subtypes = new ArrayList<Object>();
                for (Map.Entry<String, String> subtype : type.getValue().entrySet()) {
                    subtypes.add(map("name", subtype.getKey(), "categories", list(catalogue.categories.get(subtype.getValue()))));
                }
                types.add(map("name", type.getKey(), "subtypes", subtypes));
            }
            return map("categories", cats, "groups", list(map("types", types)), "types", list());
        } else if (t.equals("app.get_system_notification")) {
            long now = System.currentTimeMillis() / 1000;
            return map("starttime", String.valueOf(now - 3600), "endtime", String.valueOf(now + 86400),
                    "title", "Maintenance tonight", "desc", "The shop pauses from 2 to 3 am.");
        } else if (t.equals("app.get_promotion_dialog")) {
            return map("version", 1, "title", "Welcome gift", "desc", "NT$50 off your first order",
                    "imageUrl", catalogue.image("gift"), "url", "yecstore://search?keyword=gift");
        } else if (t.equals("app.get_version")) {
            return map("versions", versions);
        } else if (t.equals("app.get_topic_list") || t.equals("app.get_topic_stream")) {
            // a group tab's topics; no module (the stream, the list's first tab) gives them all
            String module = first(yql.get("module_id"));
            List<Object> topics = new ArrayList<Object>();
            for (Map<String, Object> topic : catalogue.topics) {
                if (module == null || module.equals(topic.get("module_id"))) {
                    topics.add(topic);
                }
            }
            return map("fields", topics);
        } else if (t.equals("app.get_topic_page")) {
            List<Map<String, Object>> fields = catalogue.topicCategories.get(yql.get("topic"));
            return map("main", fields == null ? list() : list(map("module_id", "topic_item_9", "fields", fields)));
        } else if (t.equals("user.trackuser")) {
            return map("trackResult", user == null ? "fail" : "ok");
        } else if (t.equals("ydht.log")) {
            return map("result", map("status", map("message", "ok")));
        } else if (t.equals("track")) {
            return map("message", "ok");
        } else if (t.equals("info.get_zipcode")) {
            return map("cities", map("city", list(map("cityId", 1, "cityName", "Taipei City"), map("cityId", 2, "cityName", "Taichung City"))),
                    "zips", map("zip", list(map("cityId", 1, "zipCode", 100, "zipCodeName", "Zhongzheng"),
                            map("cityId", 1, "zipCode", 110, "zipCodeName", "Xinyi"))));
        } else if (t.equals("my.get_user_info") || t.equals("app.get_profile_info")) {
            return user == null ? map() : map("name", user, "email", "buyer@example.com",
                    "collectedProductCount", favourites(favouriteProducts, user).size(), "ecouponCount", 0,
                    "usablePoint", "120.0", "pendingPoint", "0", "predictionPoint", "10.0");
        } else if (t.equals("notifications.get_history")) {
            return map("notifyHistory", map("list", page(yql, new ArrayList<Object>(notifications))));
        } else if (t.equals("member.profile_image")) {
            return map("imageupload", map("imageUrl", catalogue.image("profile"), "imageId", "profile"));
        } else if (t.equals("smarturl.link")) {
            // the store's short link, if the shop has one
            for (Map.Entry<String, String> link : catalogue.shortLinks.entrySet()) {
                if (link.getValue().equals("yecstore://store/" + yql.get("storeId"))) {
                    return map("app_id", "ecstore", "link_id", link.getKey(), "link_url", "https://" + link.getKey(),
                            "store_id", yql.get("storeId"));
                }
            }
            return map();
        } else if (t.equals("point.get_activate_activity_list")) {
            List<Map<String, Object>> running = catalogue.pointActivities.get(yql.get("storeId"));
            return map("pointActivities", map("pointActivity", running == null ? list() : running));
        } else if (t.equals("point.get_prediction_point")) {
            return map("predictionPoint", 1);
        }
        return null;
    }

    // ---- categories, stores, products ----

    private Object categories(Yql yql) {
        String id = yql.get("categoryId");
        if (yql.table.endsWith("get_sub_categories")) {
            List<Object> children = new ArrayList<Object>();
            for (Map<String, Object> c : catalogue.categories.values()) {
                if (c.get("parentCategoryId").equals(id)) {
                    children.add(c);
                }
            }
            return map("subCategories", map("category", children));
        } else if (yql.table.endsWith("get_parent_categories")) {
            List<Object> path = new ArrayList<Object>();
            for (Map<String, Object> c = catalogue.categories.get(id); c != null; c = catalogue.categories.get(c.get("parentCategoryId"))) {
                path.add(0, c);
            }
            return map("parentCategories", map("category", path));
        }
        return catalogue.categories.containsKey(id) ? map("category", catalogue.categories.get(id)) : map();
    }

    /** A store's own categories: the children of one, the path down to one, or several by id. */
    private Object storeCategories(Yql yql) {
        String id = yql.get("storeCategoryId");
        List<Object> found = new ArrayList<Object>();
        if (yql.table.endsWith("get_sub_store_categories")) {
            for (Map<String, Object> c : catalogue.storeCategories.values()) {
                if (c.get("storeId").equals(yql.get("storeId")) && c.get("parentStoreCategoryId").equals(id)) {
                    found.add(c);
                }
            }
            return map("subStoreCategories", map("storeCategory", found));
        } else if (yql.table.endsWith("get_parent_store_categories")) {
            for (Map<String, Object> c = catalogue.storeCategories.get(id); c != null;
                 c = catalogue.storeCategories.get(c.get("parentStoreCategoryId"))) {
                found.add(0, c);
            }
            return map("parentStoreCategories", map("storeCategory", found));
        }
        for (String each : split(yql.get("storeCategoryIds"))) {
            if (catalogue.storeCategories.containsKey(each)) {
                found.add(catalogue.storeCategories.get(each));
            }
        }
        return map("storeCategories", map("storeCategory", found));
    }

    private Map<String, Object> store(String id) {
        Map<String, Object> store = catalogue.stores.get(id);
        if (store == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<String, Object>(store);
        copy.put("itemCount", storeProducts(id).size());
        copy.put("promotions", promotionList(null, id, 1, 10, 6));
        return copy;
    }

    /** The stores whose name has the keyword, one page of them (start is 1-based). */
    private Map<String, Object> searchStores(Yql yql) {
        String keyword = yql.get("keyword");
        List<Object> found = new ArrayList<Object>();
        for (String id : catalogue.stores.keySet()) {
            String name = (String) catalogue.stores.get(id).get("storeName");
            if (keyword == null || name.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(store(id));
            }
        }
        List<Object> page = page(yql, found);
        return map("store", page, "total", found.size(), "count", page.size(), "start", Math.max(1, yql.getInt("start", 1)));
    }

    /** A marketing activity's page: its banner and its products as items. */
    private Object marketingActivity(String moduleId, String dataKey) {
        for (Map<String, Object> a : catalogue.activities) {
            if (a.get("f_module_id").equals(moduleId) && a.get("f_def_id").equals(dataKey)) {
                Map<String, Object> items = new LinkedHashMap<String, Object>();
                for (String id : catalogue.activityProducts.get(moduleId + "/" + dataKey)) {
                    Map<String, Object> p = catalogue.products.get(id);
                    items.put(String.format("s_item%02d_grids", items.size() + 1), map("f_product_id", id,
                            "f_item_name", p.get("productName"), "f_item_price", p.get("price"),
                            "f_store_name", catalogue.stores.get(p.get("storeId")).get("storeName"),
                            "f_cat_img1", p.get("largeMainImageUrl")));
                }
                return map("dataKey", dataKey, "moduleId", moduleId, "publishStatus", "1", "moduleStatus", "1",
                        "activityName", a.get("f_activity_name"),
                        "visuals", map("g_visual_1", map("f_banner_img", a.get("f_banner_img"),
                                "f_rules_url", catalogue.baseUrl + "/rules/" + moduleId + "/" + dataKey)), "items", items);
            }
        }
        return map();
    }

    /** A marketing activity's rules page (module id/data key): its name and the products it covers, with their prices. */
    private byte[] rules(String key) throws IOException {
        for (Map<String, Object> a : catalogue.activities) {
            if (key.equals(a.get("f_module_id") + "/" + a.get("f_def_id"))) {
                StringBuilder page = new StringBuilder("<html><body><h1>" + a.get("f_activity_name") + "</h1><ul>");
                for (String id : catalogue.activityProducts.get(key)) {
                    Map<String, Object> p = catalogue.products.get(id);
                    page.append("<li>").append(p.get("productName")).append(": NT$").append(p.get("price")).append("</li>");
                }
                return page.append("</ul></body></html>").toString().getBytes("UTF-8");
            }
        }
        return null;
    }

    /**
     * The products shown beside one: "also viewed" are the other products of the store that the
     * query names (else of the product's top category), best sellers first; related items are the
     * other products of its top category, those of its own category first.
     */
    private Object related(Yql yql) {
        final Map<String, Object> product = catalogue.products.get(yql.get("productId"));
        boolean alsoViewed = yql.table.endsWith("also_view");
        String storeId = alsoViewed ? yql.get("storeId") : null;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : catalogue.products.values()) {
            if (product != null && p != product
                    && (storeId != null ? p.get("storeId").equals(storeId) : path(p).get(1).equals(path(product).get(1)))) {
                found.add(p);
            }
        }
        if (alsoViewed) {
            sorted(found, "sc_salerank", "desc");
        } else {
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Boolean.compare(!leaf(a).equals(leaf(product)), !leaf(b).equals(leaf(product)));
                }
            });
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> p : found.subList(0, Math.min(yql.getInt("count", 10), found.size()))) {
            items.add(map("product", p, "store", catalogue.stores.get(p.get("storeId"))));
        }
        return map(alsoViewed ? "result" : "items", items);
    }

    private static String leaf(Map<String, Object> product) {
        return path(product).get(path(product).size() - 1);
    }

    private Map<String, Object> withStore(Map<String, Object> product) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(product);
        copy.put("store", catalogue.stores.get(product.get("storeId")));
        return copy;
    }

    private List<Map<String, Object>> storeProducts(String storeId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : catalogue.products.values()) {
            if (p.get("storeId").equals(storeId)) {
                list.add(p);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> path(Map<String, Object> product) {
        return (List<String>) ((Map<String, Object>) product.get("categoryPath")).get("categoryId");
    }

    @SuppressWarnings("unchecked")
    private static List<String> storeCategoryIds(Map<String, Object> product) {
        Map<String, Object> ids = (Map<String, Object>) product.get("storeCategoryIds");
        return ids == null ? Collections.<String>emptyList() : (List<String>) ids.get("storeCategoryId");
    }

    private static int price(Map<String, Object> product) {
        return Integer.parseInt((String) product.get("price"));
    }

    /** The products that a search statement's where clause selects, in the order it asks for. */
    private List<Map<String, Object>> search(Yql yql) {
        boolean oneSearch = yql.table.equals("app.one_search");
        String keyword = first(yql.get("keyword"), yql.get("query"));
        List<String> storeIds = split(first(yql.get("storeIds"), yql.get("storeids"), yql.get("storeId")));
        List<String> categoryIds = split(first(yql.get("categoryIds"), yql.get("categoryId"), yql.get("categoryid")));
        List<String> excluded = split(yql.get("excludeStoreIds"));
        String storeCategoryId = first(yql.get("storeCategoryId"), yql.get("storecat"));
        Set<String> filters = new LinkedHashSet<String>(split(yql.get("filters")));
        int min = yql.getInt(oneSearch ? "minprice" : "minPrice", 0);
        int max = yql.getInt(oneSearch ? "maxprice" : "maxPrice", Integer.MAX_VALUE);
        String barcode = yql.get("barcode");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : catalogue.products.values()) {
            if (keyword != null && !((String) p.get("productName")).toLowerCase().contains(keyword.toLowerCase())) {
                continue;
            }
            if (barcode != null && !p.get("productId").equals(barcode)) {
                continue;
            }
            if (!storeIds.isEmpty() && !storeIds.contains(p.get("storeId")) || excluded.contains(p.get("storeId"))) {
                continue;
            }
            if (storeCategoryId != null && !storeCategoryIds(p).contains(storeCategoryId)) {
                continue;
            }
            if (!categoryIds.isEmpty() && Collections.disjoint(categoryIds, levelIds(categoryIds, path(p)))) {
                continue;
            }
            if (price(p) < min || price(p) > max) {
                continue;
            }
            if ("1".equals(yql.get("filterAdult")) && Boolean.TRUE.equals(p.get("isAdult"))) {
                continue;
            }
            if ((filters.contains("hasstock") || filters.contains("ship_stock")) && ((Integer) p.get("stock")) <= 0) {
                continue;
            }
            if ((filters.contains("issuperior") || filters.contains("superior"))
                    && !"1".equals(catalogue.stores.get(p.get("storeId")).get("isSuperior"))) {
                continue;
            }
            found.add(p);
        }
        if (oneSearch) {
            String sortby = yql.get("sortby");
            if (sortby != null) {
                boolean desc = sortby.startsWith("-");
                String key = sortby.replace("-", "");
                return sorted(found, key.equals("p") || key.equals("price") ? "price" : key.equals("sc") ? "sc_salerank"
                        : key.equals("ptime") ? "starttime" : "updatetime", desc ? "desc" : "asc");
            }
            return found;
        }
        return sorted(found, yql.get("sortBy"), yql.get("sortOrder"));
    }

    /** Category ids given as "level-id" pairs (image search) are matched by their id. */
    private static List<String> levelIds(List<String> wanted, List<String> path) {
        List<String> ids = new ArrayList<String>(path);
        for (String w : wanted) {
            int dash = w.indexOf('-');
            if (dash > 0 && path.contains(w.substring(dash + 1))) {
                ids.add(w);
            }
        }
        return ids;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String sortBy, final String order) {
        if (sortBy == null) {
            return list;
        }
        final String key = sortBy.startsWith("sc_salerank") ? "saleRank"
                : sortBy.equals("price") ? "price" : sortBy.equals("starttime") ? "startTime" : "updateTime";
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                long x = Long.parseLong((String) a.get(key));
                long y = Long.parseLong((String) b.get(key));
                int c = x < y ? -1 : x == y ? 0 : 1;
                return "desc".equalsIgnoreCase(order) ? -c : c;
            }
        });
        return list;
    }

    /** Cuts one page (start is 1-based) and wraps it as Result.products{total, product[]}. */
    private Map<String, Object> productPage(List<Map<String, Object>> found, Yql yql) {
        int start = 1;
        int count = found.size();
        if (yql != null) {
            if (yql.args.size() == 2) {
                start = Integer.parseInt(yql.args.get(0)) + 1;
                count = Integer.parseInt(yql.args.get(1));
            }
            start = Math.max(1, yql.getInt("start", start));
            count = yql.getInt("count", count);
        }
        List<Object> page = new ArrayList<Object>();
        for (int i = start - 1; i < found.size() && page.size() < count; i++) {
            page.add(withStore(found.get(i)));
        }
        return map("products", map("total", found.size(), "product", page));
    }

    private Map<String, Object> groups(List<Map<String, Object>> found) {
        int[][] ranges = {{0, 499}, {500, 999}, {1000, 4999}, {5000, 100000}};
        List<Object> priceRanges = new ArrayList<Object>();
        for (int[] r : ranges) {
            int n = 0;
            for (Map<String, Object> p : found) {
                n += price(p) >= r[0] && price(p) <= r[1] ? 1 : 0;
            }
            if (n > 0) {
                priceRanges.add(map("minPrice", r[0], "maxPrice", r[1], "itemCount", n));
            }
        }
        Map<String, Integer> categoryCounts = new TreeMap<String, Integer>();
        Set<String> storeIds = new LinkedHashSet<String>();
        for (Map<String, Object> p : found) {
            String leaf = path(p).get(path(p).size() - 1);
            categoryCounts.put(leaf, categoryCounts.containsKey(leaf) ? categoryCounts.get(leaf) + 1 : 1);
            storeIds.add((String) p.get("storeId"));
        }
        List<Object> categories = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : categoryCounts.entrySet()) {
            Map<String, Object> c = new LinkedHashMap<String, Object>(catalogue.categories.get(e.getKey()));
            c.put("itemCount", e.getValue());
            categories.add(c);
        }
        List<Object> stores = new ArrayList<Object>();
        for (String id : storeIds) {
            stores.add(catalogue.stores.get(id));
        }
        return map("priceRanges", map("priceRange", priceRanges), "stores", map("store", stores),
                "categories", map("category", categories));
    }

    // ---- promotions ----

    private Object promotionList(Yql yql) {
        return map("promotions", promotionList(yql.get("sortBy"), yql.get("storeId"), yql.getInt("start", 1),
                yql.getInt("count", 10), yql.getInt("productCount", 6)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> promotionList(String sortBy, String storeId, int start, int count, int productCount) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> pr : catalogue.promotions) {
            if (pr.get("storeId").equals(storeId)) {
                mine.add(pr);
            }
        }
        if ("end_time".equals(sortBy)) {
            Collections.sort(mine, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare((Long) a.get("endTime"), (Long) b.get("endTime"));
                }
            });
        }
        List<Object> page = new ArrayList<Object>();
        for (int i = start - 1; i >= 0 && i < mine.size() && page.size() < count; i++) {
            Map<String, Object> pr = new LinkedHashMap<String, Object>(mine.get(i));
            List<Object> products = new ArrayList<Object>();
            for (String id : ids(pr)) {
                if (products.size() < productCount) {
                    products.add(catalogue.products.get(id));
                }
            }
            pr.put("product", products);
            page.add(pr);
        }
        return map("promotion", page, "total", mine.size());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> promotionProducts(String promotionId, String categoryIds) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> pr : catalogue.promotions) {
            if (pr.get("promotionId").equals(promotionId)) {
                for (String id : ids(pr)) {
                    Map<String, Object> p = catalogue.products.get(id);
                    if (categoryIds == null || !Collections.disjoint(split(categoryIds), path(p))) {
                        list.add(p);
                    }
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Object promotionsOf(Yql yql) {
        String productId = yql.get("productId");
        String promotionId = yql.get("promotionId");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> pr : catalogue.promotions) {
            if ((ids(pr)).contains(productId) || pr.get("promotionId").equals(promotionId)) {
                list.add(pr);
            }
        }
        if (promotionId != null) {
            return list.isEmpty() ? map() : map("promotion", list.get(0));
        }
        // the lowest price a promotion gives the product: a percentage off, or a fixed price
        Map<String, Object> lowest = null;
        Map<String, Object> product = catalogue.products.get(productId);
        for (Object o : list) {
            Map<String, Object> pr = (Map<String, Object>) o;
            int discount = (Integer) ((List<Map<String, Object>>) ((Map<String, Object>) pr.get("discountInfos"))
                    .get("discountInfo")).get(0).get("discount");
            int price = price(product);
            int promoted = "Percentage".equals(pr.get("presentType")) ? price - price * discount / 100 : Math.min(price, discount);
            if (lowest == null || promoted < Integer.parseInt((String) lowest.get("promotionPrice"))) {
                lowest = map("promotionId", pr.get("promotionId"), "productId", productId,
                        "originalPrice", String.valueOf(price), "promotionPrice", String.valueOf(promoted));
            }
        }
        return map("promotions", map("promotion", list), "lowestPriceInfo", lowest);
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Map<String, Object> promotion) {
        return (List<String>) ((Map<String, Object>) promotion.get("productIds")).get("productId");
    }

    // ---- suggestions ----

    private Object suggestions(Yql yql) {
        String query = yql.get("query") == null ? "" : yql.get("query").toLowerCase();
        List<Object> keywords = new ArrayList<Object>();
        Set<String> categoryIds = new LinkedHashSet<String>();
        for (Map<String, Object> p : catalogue.products.values()) {
            String name = ((String) p.get("productName")).toLowerCase();
            if (!query.isEmpty() && name.contains(query)) {
                if (yql.get("catId") == null || path(p).contains(yql.get("catId"))) {
                    keywords.add(name);
                    categoryIds.add(path(p).get(1));
                }
            }
        }
        List<Object> categories = new ArrayList<Object>();
        for (String id : categoryIds) {
            Map<String, Object> c = catalogue.categories.get(id);
            categories.add(map("id", id, "level", 1, "title", c.get("name")));
        }
        return map("keyword", keywords, "category", categories);
    }

    // ---- carts and favourites, per user ----

    private Object cart(Yql yql, String user) {
        if (user == null) {
            return error("401", "not signed in");
        }
        Map<String, List<Map<String, Object>>> mine = carts.get(user);
        if (mine == null) {
            mine = new ConcurrentHashMap<String, List<Map<String, Object>>>();
            carts.put(user, mine);
        }
        if (yql.table.equals("app.get_cart_list")) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, List<Map<String, Object>>> e : mine.entrySet()) {
                int quantity = 0;
                for (Map<String, Object> line : e.getValue()) {
                    quantity += (Integer) line.get("quantity");
                }
                list.add(map("cartNumber", 0, "itemCount", e.getValue().size(), "totalItemQuantity", quantity,
                        "storeId", e.getKey(), "store", catalogue.stores.get(e.getKey())));
            }
            return list.isEmpty() ? map() : map("carts", map("cart", list));
        }
        String storeId = yql.get("storeId");
        if (yql.verb.equals("insert")) {
            Map<String, Object> product = catalogue.products.get(yql.get("productId"));
            if (product == null || !product.get("storeId").equals(storeId)) {
                return error("404", "no such product in this store");
            }
            List<Map<String, Object>> lines = mine.get(storeId);
            if (lines == null) {
                lines = new CopyOnWriteArrayList<Map<String, Object>>();
                mine.put(storeId, lines);
            }
            for (Map<String, Object> line : lines) {
                if (line.get("productId").equals(yql.get("productId")) && line.get("specId").equals(yql.get("specId"))) {
                    line.put("quantity", (Integer) line.get("quantity") + 1);
                    return map("message", "ok");
                }
            }
            lines.add(map("productId", yql.get("productId"), "specId", yql.get("specId"), "quantity", 1));
            return map("message", "ok");
        }
        List<Map<String, Object>> lines = mine.get(storeId);
        if (lines == null) {
            return error("404", "no such cart");
        }
        if (yql.table.equals("cart.delete_cart")) {
            mine.remove(storeId);
        } else {
            for (Map<String, Object> line : lines) {
                if (line.get("productId").equals(yql.get("productId")) && line.get("specId").equals(yql.get("specId"))) {
                    lines.remove(line);
                }
            }
            if (lines.isEmpty()) {
                mine.remove(storeId);
            }
        }
        return map("message", "ok");
    }

    private static Set<String> favourites(Map<String, Set<String>> all, String user) {
        Set<String> set = all.get(user);
        if (set == null) {
            set = Collections.synchronizedSet(new LinkedHashSet<String>());
            all.put(user, set);
        }
        return set;
    }

    private Object collections(Yql yql, String user) {
        if (user == null) {
            return error("401", "not signed in");
        }
        Set<String> stores = favourites(favouriteStores, user);
        Set<String> products = favourites(favouriteProducts, user);
        String t = yql.table;
        if (t.equals("collection.store_collection") || t.equals("collection.product_collection")) {
            boolean store = t.equals("collection.store_collection");
            String id = yql.get(store ? "storeId" : "productId");
            if ((store ? catalogue.stores : catalogue.products).get(id) == null) {
                return error("404", "no such " + (store ? "store" : "product"));
            }
            Set<String> set = store ? stores : products;
            if (yql.verb.equals("insert")) {
                set.add(id);
            } else if (!set.remove(id)) {
                return error("404", "not a favourite");
            }
            return map("message", "ok");
        }
        if (t.equals("app.get_product_collection_list")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (String id : products) {
                found.add(catalogue.products.get(id));
            }
            return productPage(found, yql);
        }
        List<Object> list = new ArrayList<Object>();
        if (t.equals("app.get_all_product_collection_id_list")) {
            for (String id : products) {
                list.add(map("productId", id, "storeId", catalogue.products.get(id).get("storeId")));
            }
            return map("collections", map("total", String.valueOf(list.size()), "collection", list));
        }
        boolean full = t.equals("app.get_store_collection_list");
        int start = yql.getInt("start", 1);
        int count = yql.getInt("count", 200);
        int i = 0;
        for (String id : stores) {
            if (++i >= start && list.size() < count) {
                Map<String, Object> c = map("storeId", id, "description", "", "isFavorite", true, "tags", "");
                if (full) {
                    c.put("store", store(id));
                    c.put("itemCount", storeProducts(id).size());
                    c.put("ecouponCount", 0);
                    c.put("products", productPage(storeProducts(id), null).get("products"));
                }
                list.add(c);
            }
        }
        return map("collections", map("total", stores.size(), "collection", list));
    }

    // ---- coupons, vouchers, recommendations ----

    @SuppressWarnings("unchecked")
    private Object coupons(Yql yql) {
        List<String> ids = split(yql.get("couponIds"));
        double lat = yql.get("latitude") == null ? 0 : Double.parseDouble(yql.get("latitude"));
        double lng = yql.get("longitude") == null ? 0 : Double.parseDouble(yql.get("longitude"));
        int radius = yql.getInt("radius", 0);
        List<Object> found = new ArrayList<Object>();
        Map<String, Object> branches = new LinkedHashMap<String, Object>();
        for (Map<String, Object> coupon : catalogue.coupons) {
            if (!ids.isEmpty() && !ids.contains(coupon.get("couponId"))) {
                continue;
            }
            String storeId = (String) coupon.get("storeId");
            List<Object> near = new ArrayList<Object>();
            for (Map<String, Object> b : catalogue.branches.get(storeId)) {
                if (((List<String>) coupon.get("branchIds")).contains(b.get("branchId")) && (radius <= 0
                        || distance(lat, lng, Double.parseDouble((String) b.get("latitude")),
                        Double.parseDouble((String) b.get("longitude"))) <= radius)) {
                    near.add(b);
                }
            }
            if (!near.isEmpty()) {
                found.add(coupon);
                branches.put(storeId, catalogue.branches.get(storeId));
            }
        }
        return map("coupons", found, "branches", branches);
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371e3 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object vouchers(Yql yql, String user) {
        if (user == null) {
            return error("401", "not signed in");
        }
        List<String> statuses = split(yql.get("status"));
        long from = yql.get("expiredTimeStart") == null ? Long.MIN_VALUE : Long.parseLong(yql.get("expiredTimeStart"));
        long to = yql.get("expiredTimeEnd") == null ? Long.MAX_VALUE : Long.parseLong(yql.get("expiredTimeEnd"));
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> v : catalogue.vouchers) {
            long expired = (Long) v.get("expiredTime");
            String status = Catalogue.VOUCHER_STATES.get(Integer.parseInt((String) v.get("status")));
            if ((statuses.isEmpty() || statuses.contains(status)) && expired >= from && expired <= to) {
                // what the voucher's product tells of it: its store, how it is redeemed, its trust
                Map<String, Object> p = catalogue.products.get(v.get("productId"));
                Map<String, Object> voucher = new LinkedHashMap<String, Object>(v);
                voucher.put("storeId", p.get("storeId"));
                voucher.put("store", catalogue.stores.get(p.get("storeId")));
                voucher.put("product", p);
                voucher.put("redemptionDesc", p.get("extraDescription"));
                voucher.put("trustRegistration", p.get("trustRegistration"));
                list.add(voucher);
            }
        }
        int start = Math.max(1, yql.getInt("start", 1));
        int count = yql.getInt("count", -1) <= 0 ? list.size() : yql.getInt("count", 0);
        List<Object> page = list.subList(Math.min(start - 1, list.size()), Math.min(start - 1 + count, list.size()));
        return map("vouchers", page, "count", page.size());
    }

    /** The surprise deals running now (test deals when the query takes them), with their products and stores. */
    private Object surpriseDeals(Yql yql) {
        long now = System.currentTimeMillis() / 1000;
        List<Object> deals = new ArrayList<Object>();
        for (Map<String, Object> d : catalogue.surpriseDeals) {
            if ((Long) d.get("startTime") <= now && now < (Long) d.get("expireTime")
                    && (!(Boolean) d.get("isTest") || "1".equals(yql.get("includeTest")))) {
                Map<String, Object> p = catalogue.products.get(d.get("productId"));
                Map<String, Object> deal = new LinkedHashMap<String, Object>(d);
                deal.put("storeId", p.get("storeId"));
                deal.put("categoryId", leaf(p));
                deal.put("product", p);
                deal.put("store", catalogue.stores.get(p.get("storeId")));
                deals.add(deal);
            }
        }
        return map("surpriseDeals", map("surpriseDeal", deals));
    }

    /** A store's e-coupon activities in the state that the query asks for (OnGoing: running now), one page of them. */
    private Object ecouponActivities(Yql yql) {
        long now = System.currentTimeMillis() / 1000;
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> a : catalogue.ecouponActivities) {
            String status = now < Long.parseLong((String) a.get("activityStartTime")) ? "NotStarted"
                    : now < Long.parseLong((String) a.get("activityEndTime")) ? "OnGoing" : "Ended";
            if (a.get("storeId").equals(yql.get("storeId"))
                    && (yql.get("activityStatus") == null || status.equals(yql.get("activityStatus")))) {
                Map<String, Object> activity = new LinkedHashMap<String, Object>(a);
                activity.put("status", status);
                found.add(activity);
            }
        }
        return map("activities", map("total", found.size(), "hiddenCount", 0, "activity", page(yql, found)));
    }

    /** The page of the list that the query's start (from 1) and count (by default all) ask for. */
    private static List<Object> page(Yql yql, List<Object> all) {
        int start = Math.max(1, yql.getInt("start", 1));
        int count = yql.getInt("count", all.size());
        return all.subList(Math.min(start - 1, all.size()), Math.min(start - 1 + count, all.size()));
    }

    private Object recommended(Yql yql, String user) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(catalogue.products.values());
        if (user != null) {
            Set<String> stores = favourites(favouriteStores, user);
            List<Map<String, Object>> first = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : list) {
                if (stores.contains(p.get("storeId"))) {
                    first.add(p);
                }
            }
            list.removeAll(first);
            list.addAll(0, first);
        }
        if (yql.table.startsWith("slingstone")) {
            return productPage(list, yql);
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> p : list.subList(0, Math.min(yql.getInt("count", 10), list.size()))) {
            if (!p.get("productId").equals(yql.get("productId"))) {
                result.add(map("id", p.get("productId"), "productId", p.get("productId"), "title", p.get("productName"),
                        "link", "yecstore://item?itemid=" + p.get("productId"), "priceTag", price(p),
                        "store", catalogue.stores.get(p.get("storeId")), "product", withStore(p)));
            }
        }
        return map("result", result);
    }

    // ---- image search ----

    @SuppressWarnings("unchecked")
    private Object saveImage(Yql yql) {
        try {
            Map<String, Object> data = JSON.readValue(yql.get("data"), Map.class);
            byte[] bytes = Base64.getMimeDecoder().decode((String) data.get("base64EncodedImage"));
            String url = catalogue.baseUrl + "/uploads/" + uploads.size() + ".jpg";
            uploads.put(url, bytes);
            return map("url", url);
        } catch (IOException e) {
            return error("400", "bad image data");
        }
    }

    @SuppressWarnings("unchecked")
    private Object registerImage(Yql yql) {
        try {
            Map<String, Object> data = JSON.readValue(yql.get("data"), Map.class);
            String url = (String) data.get("url");
            if (!uploads.containsKey(url)) {
                return error("404", "no such upload");
            }
            String id = "img" + imageIds.size();
            imageIds.put(id, url);
            return map("id", id);
        } catch (IOException e) {
            return error("400", "bad image data");
        }
    }

    /** Products ranked by how close their image's colour is to the searched image's mean colour. */
    private Object imageProducts(Yql yql) {
        String url = imageIds.get(yql.get("imageId"));
        if (url == null) {
            return map("imageStatus", 0, "total", 0, "products", list());
        }
        final int target = meanColour(uploads.get(url));
        List<Map<String, Object>> found = search(yql);
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare(colourDistance(colour((String) a.get("productId")), target),
                        colourDistance(colour((String) b.get("productId")), target));
            }
        });
        @SuppressWarnings("unchecked")
        List<Object> page = (List<Object>) ((Map<String, Object>) productPage(found, yql).get("products")).get("product");
        List<Object> products = new ArrayList<Object>();
        for (Object o : page) {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = (Map<String, Object>) o;
            products.add(map("productId", p.get("productId"), "title", p.get("productName"), "price", p.get("price"),
                    "imageUrl", p.get("largeMainImageUrl"), "storeId", p.get("storeId"), "store", p.get("store"), "product", p));
        }
        return map("imageStatus", 200, "total", found.size(), "products", products);
    }

    /** A product's picture colour, the same for the same id on every run. */
    public static int colour(String id) {
        int h = id.hashCode();
        return ((h >> 16) & 0xff) << 16 | ((h >> 8) & 0xff) << 8 | (h & 0xff);
    }

    private static int colourDistance(int a, int b) {
        int dr = ((a >> 16) & 0xff) - ((b >> 16) & 0xff);
        int dg = ((a >> 8) & 0xff) - ((b >> 8) & 0xff);
        int db = (a & 0xff) - (b & 0xff);
        return dr * dr + dg * dg + db * db;
    }

    private static int meanColour(byte[] jpeg) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
            long r = 0, g = 0, b = 0;
            int n = image.getWidth() * image.getHeight();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    r += (rgb >> 16) & 0xff;
                    g += (rgb >> 8) & 0xff;
                    b += rgb & 0xff;
                }
            }
            return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private byte[] image(String path) throws IOException {
        if (path.startsWith("/uploads/")) {
            return uploads.get(catalogue.baseUrl + path);
        }
        String id = path.substring("/img/".length(), path.lastIndexOf('.'));
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, colour(id));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, Object> envelope(String status, Object result) {
        return map("query", map("count", 1, "results", map("Response", map("Status", status, "Result", result))));
    }

    private static Map<String, Object> error(String code, String message) {
        return map("Message", "error", "ErrorList", map("Error", list(map("ErrorCode", code, "ErrorMsg", message))));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        Collections.addAll(l, items);
        return l;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static List<String> split(String csv) {
        List<String> l = new ArrayList<String>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    l.add(s.trim());
                }
            }
        }
        return l;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

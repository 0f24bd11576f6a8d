/*
 * Models a push notification and its payload, and turns a JSON string into one.
 * ECNotification.parse hands the string to the nested Parser. The Parser first replaces empty
 * arrays, then checks that the text is a JSON object, then maps it with the shared Jackson mapper.
 * If the payload has no title, it fills one in from the app name. The payload lives in Data, whose
 * short-named accessors (setT, setSid, setMin and so on) turn compact keys into the long fields.
 * NOTIFICATION_TYPE converts between the short type codes and enum constants in both directions.
 * isInAppReminder and getNotificationYWAParams read Data afterwards, so both tolerate a null data
 * or type.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.platform.mobile.messaging.ywa.NotificationYwaParams;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;
import org.json.JSONObject;

public class ECNotification extends ECDataModel {
    public List<String> registration_ids;
    public String collapse_key;
    public int sentFrom;
    public Data data;

    /**
     * The cast relies on doParse returning parseNotification's result, which is an ECNotification,
     * or null when the input is null or fails to parse.
     */
    public static ECNotification parse(String jsonString) {
        Parser parser = new Parser();
        return (ECNotification) parser.parse(jsonString);
    }

    /**
     * type enum
     * <p/>
     * TYPE_DISCOVERYSTREAM: d
     * TYPE_SOTREMAINPAGE: st
     * TYPE_PRODUCTITEM: i
     * TYPE_AMOUNTPROMOTION: ap
     * TYPE_PRICEPROMOTION: pp
     * TYPE_ECOUPONPROMOTION: ep
     * TYPE_MARKETACTIVITY: a
     * TYPE_SURPRISEDEAL: sd
     * TYPE_STORESEARCH: kw
     * TYPE_STORECATEGORY: scid
     * TYPE_ORDER: o
     */
    public static enum NOTIFICATION_TYPE {
        TYPE_DISCOVERYSTREAM,
        TYPE_SOTREMAINPAGE,
        TYPE_PRODUCTITEM,
        TYPE_AMOUNTPROMOTION,
        TYPE_PRICEPROMOTION,
        TYPE_ECOUPONPROMOTION,
        TYPE_MARKETACTIVITY,
        TYPE_SURPRISEDEAL,
        TYPE_STORESEARCH,
        TYPE_STORECATEGORY,
        TYPE_ORDER,
        TYPE_URI,
        TYPE_O2O,
        TYPE_VOUCHER,
        TYPE_SHOPPINGCART;

        /**
         * Gives each constant its short wire code, the inverse of toType. For example,
         * TYPE_STORECATEGORY gives "scid" and toType("scid") gives TYPE_STORECATEGORY back.
         */
        @Override
        public final String toString() {
            String type;

            switch (this) {
                case TYPE_DISCOVERYSTREAM:
                    type = "d";
                    break;
                case TYPE_SOTREMAINPAGE:
                    type = "st";
                    break;
                case TYPE_PRODUCTITEM:
                    type = "i";
                    break;
                case TYPE_AMOUNTPROMOTION:
                    type = "ap";
                    break;
                case TYPE_PRICEPROMOTION:
                    type = "pp";
                    break;
                case TYPE_ECOUPONPROMOTION:
                    type = "ep";
                    break;
                case TYPE_MARKETACTIVITY:
                    type = "a";
                    break;
                case TYPE_SURPRISEDEAL:
                    type = "sd";
                    break;
                case TYPE_STORESEARCH:
                    type = "kw";
                    break;
                case TYPE_STORECATEGORY:
                    type = "scid";
                    break;
                case TYPE_ORDER:
                    type = "o";
                    break;
                case TYPE_URI:
                    type = "uri";
                    break;
                case TYPE_O2O:
                    type = "o2o";
                    break;
                case TYPE_VOUCHER:
                    type = "voucher";
                    break;
                case TYPE_SHOPPINGCART:
                    type = "shoppingcart";
                    break;
                // Every one of the fifteen constants has its own case, so the empty string is
                // reached only if a constant is added without a matching case here.
                default:
                    type = "";
                    break;
            }

            return type;
        }

        /**
         * Compares the code against each known code in turn and returns the matching constant. An
         * unrecognised code, including the empty string, falls through every branch and returns
         * null.
         */
        public static NOTIFICATION_TYPE toType(String type) {
            NOTIFICATION_TYPE nType = null;

            // A null code maps to null instead of throwing on equals.
            if (type == null) {
                return null;
            }

            if (type.equals("d")) {
                nType = TYPE_DISCOVERYSTREAM;
            } else if (type.equals("st")) {
                nType = TYPE_SOTREMAINPAGE;
            } else if (type.equals("i")) {
                nType = TYPE_PRODUCTITEM;
            } else if (type.equals("ap")) {
                nType = TYPE_AMOUNTPROMOTION;
            } else if (type.equals("pp")) {
                nType = TYPE_PRICEPROMOTION;
            } else if (type.equals("ep")) {
                nType = TYPE_ECOUPONPROMOTION;
            } else if (type.equals("a")) {
                nType = TYPE_MARKETACTIVITY;
            } else if (type.equals("sd")) {
                nType = TYPE_SURPRISEDEAL;
            } else if (type.equals("kw")) {
                nType = TYPE_STORESEARCH;
            } else if (type.equals("scid")) {
                nType = TYPE_STORECATEGORY;
            } else if (type.equals("o")) {
                nType = TYPE_ORDER;
            } else if (type.equals("uri")) {
                nType = TYPE_URI;
            } else if (type.equals("o2o")) {
                nType = TYPE_O2O;
            } else if (type.equals("voucher")) {
                nType = TYPE_VOUCHER;
            } else if (type.endsWith("shoppingcart")) {
                nType = TYPE_SHOPPINGCART;
            }

            return nType;
        }
    }

    /**
     * Payload of a notification. Each short-named getter and setter pair reads or writes one of
     * the long-named fields, so the same value can come from a compact key such as "sid" or be set
     * directly, as the history parser does.
     */
    public static class Data {
        public String alert;
        public String store_id;
        public String product_id;
        public String promotion_id;
        public String module_id;
        public String module_key;
        public String search_keyword;
        public String category_id;
        public String actc;
        public String oid;
        public String order_id;
        public String csn1;
        public String csn2;
        public String topic;
        public String messageId;
        public String uri;
        public float countMinutes;
        public String notify_time;
        public long expireTime;
        public NOTIFICATION_TYPE type;
        public String title;
        public List<String> couponIds;

        /**
         * Calls toString on type, so it expects a type that setT has already resolved to a
         * constant.
         */
        public String getT() {
            return type.toString();
        }

        /**
         * Stores the resolved constant rather than the raw code. For example, "pp" becomes
         * TYPE_PRICEPROMOTION, while an unknown or empty code leaves type null.
         */
        public void setT(String type) {
            this.type = NOTIFICATION_TYPE.toType(type);
        }

        public String getSid() {
            return store_id;
        }

        public void setSid(String store_id) {
            this.store_id = store_id;
        }

        public String getPid() {
            return product_id;
        }

        public void setPid(String product_id) {
            this.product_id = product_id;
        }

        public String getPrid() {
            return promotion_id;
        }

        public void setPrid(String promotion_id) {
            this.promotion_id = promotion_id;
        }

        public String getMid() {
            return module_id;
        }

        public void setMid(String module_id) {
            this.module_id = module_id;
        }

        public String getDkey() {
            return module_key;
        }

        public void setDkey(String module_key) {
            this.module_key = module_key;
        }

        public String getKword() {
            return search_keyword;
        }

        public void setKword(String search_keyword) {
            this.search_keyword = search_keyword;
        }

        public String getCustid() {
            return category_id;
        }

        public void setCustid(String category_id) {
            this.category_id = category_id;
        }

        public String getOrderid() {
            return order_id;
        }

        public void setOrderid(String order_id) {
            this.order_id = order_id;
        }

        /**
         * Null or empty input gives 0.0. Otherwise Float.valueOf parses the text, so "1.5" gives
         * 1.5f, and non-numeric text throws NumberFormatException to the caller.
         */
        public void setMin(String min) {
            if (null != min && !min.isEmpty()) {
                countMinutes = Float.valueOf(min);
            } else {
                countMinutes = 0.0f;
            }
        }

        /**
         * Returns Java's float text, so a stored 0 comes back as "0.0" and 1.5f as "1.5", not the
         * original string.
         */
        public String getMin() {
            return String.valueOf(countMinutes);
        }

        public void setEtime(long eTime) {
            this.expireTime = eTime;
        }

        public long getEtime() {
            return this.expireTime;
        }

        public void setCids(List<String> couponIds) {
            this.couponIds = couponIds;
        }

        public List<String> getCids() {
            return couponIds;
        }
    }

    /**
     * Nested parser for one notification object. The constructor is private, so only this class's
     * static parse creates one.
     */
    static class Parser extends ECDataModelParser {
        private Parser() {
        }

        @Override
        protected Object doParse(String jsonString) {
            return parseNotification(jsonString);
        }

        /**
         * A null input skips all work and returns null. Every parse or mapping failure is printed
         * and also yields null, so callers see null rather than an exception.
         */
        private static ECNotification parseNotification(String jsonString) {
            ECNotification result = null;
            if (null != jsonString) {
                // Every empty array literal becomes null, so "couponIds":[] maps to a null list.
                // A "[]" inside a string value is kept.
                jsonString = ECDataModel.replaceOutsideStrings(jsonString, "\\[\\]", "null");
                try {
                    // Building a JSONObject first rejects text that is not a single JSON object,
                    // with a JSONException. Its toString output is what Jackson then maps.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    result = ECDataModel.mapper.readValue(jsonObj.toString(), ECNotification.class);
                    // Only a missing title is replaced, with the app_name string; an empty title
                    // is kept. This step needs the application context to be available.
                    if (result != null && result.data != null && result.data.title == null) {
                        result.data.title = ECStoreApplication.getAppContext().getString(R.string.app_name);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Starts with an empty Data so the history parser can assign noti.data fields right away. A
     * JSON "data": null can still replace it, which is why the readers below check data for null.
     */
    public ECNotification() {
        data = new Data();
    }

    @JsonIgnore
    public boolean isInAppReminder() {
        if (data != null && data.type != null) {
            switch (data.type) {
                case TYPE_O2O:
                case TYPE_VOUCHER:
                case TYPE_SHOPPINGCART:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    @JsonIgnore
    public NotificationYwaParams getNotificationYWAParams() {
        NotificationYwaParams notifyP = new NotificationYwaParams();
        if (data != null) {
            // The content title is the alert, with ";" and the oid appended when oid is non-empty;
            // for example, alert "Sale" and oid "42" give "Sale;42". Each setter returns the
            // params object, which lets the calls chain.
            notifyP.
                    setContentTitle(data.alert +
                            (TextUtils.isEmpty(data.oid) ? "" : ";" + data.oid)).
                    setTopic(data.topic).setMessageId(data.messageId);
        }

        return notifyP;
    }
}

/*
 * Binds the JSON text of a single coupon slot to an object holding its time window, sequence
 * number, ids, title, description, image and status. parseGridString sends the text through the
 * shared parser base to parseGrid. That method uses its own Jackson mapper, set to ignore
 * properties the class does not declare. The used flag and usedTimeStamp carry no f_ prefix and
 * keep false and 0 unless the JSON supplies them.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ECOfflineCouponGrid extends ECDataModel {

    public static final int USED = 1;
    public static final int STOCKOUT = 2;

    public String f_start_time;
    public String f_end_time;
    /**
     * The sequence number is the key ECOfflineCoupons sorts its list by.
     */
    public int f_coupon_seq;
    public String f_coupon_id;
    public String f_store_id;
    public String f_coupon_title;
    public String f_coupon_desc;
    public String f_coupon_img;
    public String f_coupon_status;

    public boolean used;
    public long usedTimeStamp;

    public static ECOfflineCouponGrid parseGridString(String jsonStr) {
        return (ECOfflineCouponGrid) new ECOfflineCouponGrid.Parser().parse(jsonStr);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonStr) {
            return parseGrid(jsonStr);
        }

        private static ECOfflineCouponGrid parseGrid(String jsonStr) {
            // A fresh mapper is built on each call and told not to fail on unknown keys, so extra
            // fields in a slot are dropped rather than aborting the parse.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.
                    FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                // The input is bound as is, with no result unwrapping, so it must already be the
                // grid object itself.
                return mapper.readValue(jsonStr, ECOfflineCouponGrid.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

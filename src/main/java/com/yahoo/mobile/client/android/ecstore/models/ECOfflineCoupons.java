/*
 * Builds the list of offline coupons that are still valid from a response that stores coupons in
 * numbered slots. parseOfflineCoupons first turns empty arrays into null. It then unwraps the
 * result and probes each of the 50 slot keys in order. Every slot object is mapped to an
 * ECOfflineCouponGrid, kept only if its end time lies in the future, and its id is also collected
 * when its status is "ongoing". The kept coupons are then sorted by sequence number, and both
 * lists are stored on a new instance.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECOfflineCoupons extends ECDataModel implements DataCollectionEditor<ECOfflineCouponGrid> {

    /**
     * This is the number of slot keys probed; slots numbered above it are never read.
     */
    public static final int OFFLINE_COUPON_COUNT = 50;
    /**
     * Two-digit zero padding gives the keys "s01_grids" through "s50_grids".
     */
    public static final String GRID_JSON_NAME = "s%02d_grids";

    public List<ECOfflineCouponGrid> offlineCouponList;
    public List<String> onGoingCouponIdList;

    @Override
    public boolean insertDataItem(ECOfflineCouponGrid couponGrid) {
        return false;
    }

    @Override
    public ECOfflineCouponGrid removeDataItem(ECOfflineCouponGrid couponGrid) {
        return null;
    }

    public static ECOfflineCoupons parse(String jsonStr) {
        return (ECOfflineCoupons) new ECOfflineCoupons.Parser().parse(jsonStr);
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonStr) {
            return parseOfflineCoupons(jsonStr);
        }

        private ECOfflineCoupons parseOfflineCoupons(String jsonStr) {
            // Every literal "[]" outside string values becomes null, so a slot sent as an empty
            // array reads as absent and is skipped. Arrays with whitespace inside are left as they
            // are.
            String converedStr = ECDataModel.replaceOutsideStrings(jsonStr, "\\[\\]", "null");
            try {
                JSONObject couponsResults = ECDataModel.parseResult(converedStr);
                if (ECDataModel.checkNull(couponsResults, "Result")) {
                    return null;
                }
                ECOfflineCoupons coupons = new ECOfflineCoupons();
                List<ECOfflineCouponGrid> offlineList = new ArrayList<ECOfflineCouponGrid>();
                List<String> onGoingIdList = new ArrayList<String>();
                for (int i = 0; i < ECOfflineCoupons.OFFLINE_COUPON_COUNT; i++) {
                    // The loop index is shifted by one, so i = 0 gives "s01_grids" and i = 49
                    // gives "s50_grids".
                    String key = String.format(ECOfflineCoupons.GRID_JSON_NAME, i + 1);
                    // optJSONObject yields null for a missing key, a null value or a non-object
                    // value, so an empty or absent slot is skipped.
                    JSONObject grid = couponsResults.optJSONObject(key);
                    if (grid != null) {
                        ECOfflineCouponGrid ecOfflineCouponGrid =
                                ECDataModel.mapper.readValue(grid.toString(),
                                        ECOfflineCouponGrid.class);
                        // The current time is taken in seconds, because f_end_time is compared as
                        // epoch seconds.
                        Long curTime =
                                Calendar.getInstance().getTimeInMillis() / 1000;
                        try {
                            // Only coupons that have not expired yet are kept
                            if (ecOfflineCouponGrid.f_end_time != null
                                    && curTime < Long.parseLong(ecOfflineCouponGrid.f_end_time)) {
                                offlineList.add(ecOfflineCouponGrid);
                                if (ecOfflineCouponGrid.f_coupon_id != null
                                        && "ongoing".equals(ecOfflineCouponGrid.f_coupon_status)) {
                                    onGoingIdList.add(ecOfflineCouponGrid.f_coupon_id);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The list is sorted ascending by f_coupon_seq. Collections.sort is stable, so
                // coupons with equal sequence numbers keep their slot order.
                Collections.sort(offlineList, new Comparator<ECOfflineCouponGrid>() {

                    @Override
                    public int compare(ECOfflineCouponGrid grid1,
                            ECOfflineCouponGrid grid2) {
                        return grid1.f_coupon_seq == grid2.f_coupon_seq ? 0 :
                                grid1.f_coupon_seq < grid2.f_coupon_seq ? -1 : 1;
                    }
                });
                coupons.offlineCouponList = offlineList;
                coupons.onGoingCouponIdList = onGoingIdList;
                return coupons;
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

/*
 * Builds a list of barcode stores from the numbered grid objects of a response. It reads each
 * grid's name and id until a number has no grid, and a missing result yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Data Parser of {@link com.yahoo.mobile.client.android.ecstore.models.ECBarcodeStore}
 */
class ECBarcodeStore$Parser extends ECDataModelParser {

    @Override
    protected Object doParse(String strData) {

        JSONObject entry = ECDataModel.parseResult(strData);

        if (!ECDataModel.checkNull(entry, "Result")) {

            List<ECBarcodeStore> stores = new ArrayList<ECBarcodeStore>();
            // Grid entries are numbered from 1 until the first missing one
            int i = 1;
            // %02d pads to two digits, so an i of 1 reads s_store_01_grids and an i of 12 reads
            // s_store_12_grids.
            JSONObject gridEntry = entry.optJSONObject(String.format("s_store_%02d_grids", i));

            while (gridEntry != null) {
                gridEntry = entry.optJSONObject(String.format("s_store_%02d_grids", i));

                // With grids 01 and 02 present and 03 absent, this returns two stores. With no
                // grid 01, the loop never runs and an empty list is returned.
                if (gridEntry == null) {
                    return stores;
                }

                ECBarcodeStore store = new ECBarcodeStore();
                store.storeName = gridEntry.optString("f_store_name");
                store.storeId = gridEntry.optString("f_store_id");
                if (store.storeName != null) {
                    stores.add(store);
                }
                i++;
            }
            return stores;
        }

        return null;
    }
}

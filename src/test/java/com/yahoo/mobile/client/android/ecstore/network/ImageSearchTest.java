/*
 * Runs one image search end to end against the stub shop server. A generated bitmap is uploaded,
 * the URL the upload returns is posted back inside a crop record, and the id parsed from that
 * insert's reply drives the product search. The three steps must run in this order because each
 * one feeds the next.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECUpdateImageSearchCropAreaResult;
import com.yahoo.mobile.client.android.ecstore.models.ECUploadImageSearchPhotoResult;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchTest {
    /** A photo is uploaded by a signed POST, its crop registered, and look-alike products found. */
    @Test
    public void uploadedPhotoFindsTheProductsThatLookLikeIt() {
        ShopServer.reset();
        // Building and setting up the activity starts the app before ECStoreClient.getInstance is
        // used.
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ECStoreClient client = ECStoreClient.getInstance();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // OR-ing 0xff000000 makes the colour fully opaque; the stub's colour for p100003 is the
        // product the test later expects as the first match.
        photo.eraseColor(0xff000000 | ShopServer.colour("p100003"));

        ECUploadImageSearchPhotoResult upload = client.uploadImageSearchPhoto(photo);
        assertEquals("POST", ShopTests.lastRequest("imagesearch.saveimage").get("method"));
        assertTrue(ShopTests.lastRequest("imagesearch.saveimage").get("authorization").contains("oauth_signature="));

        String crop = Uri.encode(" (data) values ('{\"url\":\"" + upload.url + "\", \"roi\":\"0.0_39.29\"}')");
        ECUpdateImageSearchCropAreaResult image = ECUpdateImageSearchCropAreaResult.parse(
                client.executeRequest(ECStoreClient.imagesInsert + crop, ECStoreClient.QUERY_TYPE.BASE, "POST"));

        // Asks for offset 0 and 3 results: total counts every match (18), while products holds
        // only this page of 3.
        ECImageSearchProducts found = client.searchImageProducts(image.id, null, null, 0, 3);
        assertEquals(18, found.total);
        assertEquals(3, found.products.size());
        assertEquals("p100003", found.products.get(0).productId);
        assertEquals("Wireless headphones", found.products.get(0).title);
    }
}

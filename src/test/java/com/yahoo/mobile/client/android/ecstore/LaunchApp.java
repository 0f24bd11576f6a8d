package com.yahoo.mobile.client.android.ecstore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshStaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.OnboardingTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start command: starts the stand-in servers, launches the app from its launcher intent
 * under Robolectric, goes through the first start as a user would (skips sign-in, keeps the
 * categories), scrolls the feed down to its product cards, writes target/screen.png and prints the
 * texts on screen. Run by the "run" profile only.
 */
@RunWith(ECStoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        stubs.collector.Collector.start();
        stubs.pushserver.PushServer.start();
        stubs.signin.SignInServer.start();
        stubs.shop.ShopServer.start();
        stubs.eyc.EycServer.start();
        stubs.configserver.ConfigServer.start();
        ECStoreActivity activity = OnboardingTest.firstStart();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // scrolls the feed down as a user does, until a product card shows, then brings it to the top
        StaggeredGridView grid = ((ECPullToRefreshStaggeredGridView) activity.findViewById(R.id.refresh_view_discovery))
                .getRefreshableView();
        for (int i = 0; i < 600 && grid.findViewById(R.id.ec_stream_item_product) == null; i++) {
            grid.scrollBy(0, grid.getHeight() / 8);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View card = grid.findViewById(R.id.ec_stream_item_product);
        if (card != null) {
            grid.scrollBy(0, ((View) card.getParent()).getTop());
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        System.out.println("Texts on screen:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

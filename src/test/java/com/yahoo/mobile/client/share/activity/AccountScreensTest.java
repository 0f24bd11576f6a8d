/*
 * Robolectric tests of the account screens: the sign-up web page and its hand-off back to the
 * caller, and the manage-accounts screen loading linked accounts and the profile picture. They
 * also cover the comm-channel screen for a signed-out account and the cipher that wraps
 * image-cache streams. Except for the cipher test, each starts the app and signs jdoe in through
 * SignInTest. It then builds the screen under test from the intent the app makes, and waits with
 * SignInTest.await for work off the main thread.
 */
package com.yahoo.mobile.client.share.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(ECStoreTestRunner.class)
public class AccountScreensTest {
    @Test
    public void signUpScreenLoadsRegistrationAndReturnsTheHandOff() throws Exception {
        new SignInTest().startApp();
        // A plain Activity is the host, and launchSignUp starts SignUpActivity for result from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.launchSignUp(host, SignUpActivity.REQUEST_CODE_STANDARD);
        Intent signUp = shadowOf(host).getNextStartedActivityForResult().intent;

        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        final WebView view = (WebView) screen.findViewById(R$id.webview);
        SignInTest.await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        Uri page = Uri.parse(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        // The sign-up page is the registration path, and its ".src" is the manager's sdkName.
        assertEquals("/account/create", page.getPath());
        assertEquals(ECStoreApplication.getAccountManager().sdkName, page.getQueryParameter(".src"));

        // the registration page hands off to the return URL: the caller gets the result
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getQueryParameter(".done") + "?done=1");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void manageAccountsShowsLinkedAccountsAndCommChannelEndsForSignedOutAccount() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        // Gives the stub server's jdoe a linked account with id "c1" before signing in, so the
        // manage screen has one to load.
        stubs.signin.SignInServer.getAccount("jdoe").linked.put("c1", new String[] {"mailbox", "work@mail.example"});
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);

        Intent manage = new com.yahoo.mobile.client.share.accountmanager.intent.ManageAccountsIntentBuilder(
                RuntimeEnvironment.getApplication()).createIntent();
        Robolectric.buildActivity(ManageAccountsActivity.class, manage).setup().get();
        // linkedAccounts fills in off the main thread once the manage screen has started; the cast
        // to the manager's Account class reaches the field.
        SignInTest.await(() -> !((com.yahoo.mobile.client.share.account.AccountManager$Account) manager
                .getAccount(name)).linkedAccounts.isEmpty());
        assertEquals("work@mail.example", ((com.yahoo.mobile.client.share.account.AccountManager$Account) manager
                .getAccount(name)).linkedAccounts.get(0).name);

        // The account is signed out before the comm-channel screen opens.
        manager.signOut(name, false);
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), CommChannelActivity.class).putExtra("yid", name);
        CommChannelActivity comm = Robolectric.buildActivity(CommChannelActivity.class, verify).setup().get();
        // The default -9 tells a missing extra apart from a status: for the signed-out account the
        // screen returns 2 and finishes at once.
        assertEquals(2, shadowOf(comm).getResultIntent().getIntExtra("COMM_CHANNEL_STATUS", -9));
        assertTrue(comm.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manageAccountsShowsTheAccountsPicture() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        Intent manage = new com.yahoo.mobile.client.share.accountmanager.intent.ManageAccountsIntentBuilder(
                RuntimeEnvironment.getApplication()).createIntent();
        ManageAccountsActivity screen = Robolectric.buildActivity(ManageAccountsActivity.class, manage).setup().get();
        final ImageView avatar = (ImageView) screen.findViewById(R$id.account_img_avatar);
        // The stub server's picture for jdoe is filled with this colour, so the centre pixel
        // matching it shows that the fetched picture is displayed.
        final int color = stubs.signin.SignInServer.getAccount("jdoe").avatarColor;
        // the profile's picture, fetched through the image cache
        SignInTest.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) avatar.getDrawable()).getBitmap()) == color);
    }

    /**
     * The pixel at half the width and height: for a 100×80 bitmap, (50, 40).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void diskCacheStreamsAreEncryptedWhenCipherIsOn() throws Exception {
        CipherTools cipher = new CipherTools(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes written through the wrapper reach "stored" encrypted; close flushes whatever is
        // left.
        OutputStream out = cipher.encryptOutputStream(stored);
        out.write("avatar bytes".getBytes("UTF-8"));
        out.close();
        // ISO-8859-1 maps each byte to one char, so a plain copy of the text anywhere in the bytes
        // would be found.
        assertTrue(!new String(stored.toByteArray(), "ISO-8859-1").contains("avatar bytes"));
        InputStream in = cipher.decryptInputStream(new ByteArrayInputStream(stored.toByteArray()));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reads byte by byte until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            read.write(b);
        }
        assertArrayEquals("avatar bytes".getBytes("UTF-8"), read.toByteArray());
    }
}

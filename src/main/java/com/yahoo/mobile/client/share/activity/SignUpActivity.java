package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.yahoo.mobile.client.android.libs.account.R$bool;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Locale;
import java.util.Map;

/**
 * Web view activity for standard, phone, upgrade, re-authentication and caller-supplied sign-up
 * flows.
 */
public class SignUpActivity extends BaseWebViewActivity {
    
    /* Request Code */
    
    /**
     * Standard registration
     */
    public static final int REQUEST_CODE_STANDARD = 0;

    /**
     * Phone registration (progressive registration)
     */
    public static final int REQUEST_CODE_PHONE = 1;

    /**
     * Phone based upgrade
     */
    public static final int REQUEST_CODE_UPGRADE = 2;

    /**
     * Re-authentication URL needed for certain upgrades
     */
    public static final int REQUEST_CODE_REAUTHENTICATE = 3;

    /**
     * Custom sign up URL given by the caller
     */
    public static final int REQUEST_CODE_CUSTOMSIGNUP = 4;

    /** Request code to indicate sign up request */
    private int requestCode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing values default to the standard flow, and any unknown code is also handled as
        // standard by every switch below.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("request_code", REQUEST_CODE_STANDARD);
        } else {
            requestCode = getIntent().getIntExtra("request_code", REQUEST_CODE_STANDARD);
        }
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The code is read again from the intent here, so it replaces the value restored in
        // onCreate.
        requestCode = getIntent().getIntExtra("request_code", REQUEST_CODE_STANDARD);
        
        /* Log signup screen entry */
        switch(requestCode) {
            case REQUEST_CODE_PHONE:
                AccountUtils.logEventSimple("asdk_phone_signup_screen");
                break;

            case REQUEST_CODE_UPGRADE:
                AccountUtils.logEventSimple("asdk_signup_upgrade_screen");
                break;

            case REQUEST_CODE_REAUTHENTICATE:
                AccountUtils.logEventSimple("asdk_sms_reauth_screen");
                break;
            case REQUEST_CODE_CUSTOMSIGNUP:
                AccountUtils.logEventSimple("asdk_signup_screen");
                break;

            case REQUEST_CODE_STANDARD:
            default:
                // The same resource flag decides in buildDesktopUrl whether default parameters are
                // added, so the logged screen matches the URL actually loaded.
                if ( getResources().getBoolean( R$bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS ) ) {
                    AccountUtils.logEventSimple("asdk_signup_screen");
                } else {
                    AccountUtils.logEventSimple("asdk_signup_partner_screen");
                }
                break;
        }
    }

    @Override
    protected final String buildUrl() {
        final String url;
        // The request code chosen in onCreate or onStart selects the builder, and codes outside 0
        // to 4 build the desktop URL.
        switch (requestCode) {
        case REQUEST_CODE_PHONE:
            url = buildPhoneSignupUrl();
            break;

        case REQUEST_CODE_UPGRADE:
            url = buildUpgradeUrl();
            break;

        case REQUEST_CODE_REAUTHENTICATE:
            url = buildReauthUrl();
            break;

        case REQUEST_CODE_CUSTOMSIGNUP:
            url = buildCustomUrl();
            break;

        case REQUEST_CODE_STANDARD:
        default:
            url = buildDesktopUrl();
            break;
        }

        return url;
    }

    private String buildPhoneSignupUrl() {
        final String phoneSignupUrl = getResources().getString(R$string.PROGRESSIVE_REGISTRATION_URL);
        // An empty resource falls back to the return URL.
        if (Util.isNullOrEmpty(phoneSignupUrl)) {
            return returnUrl;
        }

        /* Build final URL */
        Locale locale = Locale.getDefault();
        AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(locale);

        // Construct fresh URI with important params
        String trimmedUrl = phoneSignupUrl;
        Uri.Builder builder = new Uri.Builder();
        // The builder has no scheme or authority, so the whole resource string becomes the path.
        // toString yields that string, then "?", then the encoded parameters.
        builder.encodedPath(trimmedUrl)
               .appendQueryParameter(".done", returnUrl)
               .appendQueryParameter(".intl", intl.countryCode.toLowerCase())
               .appendQueryParameter(".lang", intl.localeTag)
               .appendQueryParameter(".asdk_embedded", "1");

        return builder.toString();
    }

    private String buildDesktopUrl() {
        final String desktopUrl = getResources().getString(R$string.REGISTRATION_DESKTOP_URL);

        final String url;
        // Append params to base url
        boolean addDefaultSignupParams = getResources().getBoolean(R$bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS);
        if (addDefaultSignupParams) {
            /* Build final URL */
            Locale locale = Locale.getDefault();
            AccountUtils$IntlLang intlLang = AccountUtils$IntlLang.fromLocale(locale);
            String intl = intlLang.countryCode.toLowerCase();
            String lang = intlLang.localeTag;

            // Get country code
            String cc = "1"; /* US */
            if (locale != null) {
                String country = locale.getCountry();
                if (Util.isNullOrEmpty(country)) {
                    country = "us";
                }

                try {
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    int idd = phoneNumberUtil.getCountryCodeForRegion(country.toUpperCase());
                    cc = String.valueOf(idd);

                } catch (Exception e) {
                    // A failed lookup is logged only when the log level allows errors; the URL is
                    // still built with the default code.
                    if (Log.level <= android.util.Log.ERROR) {
                        Log.errorWithMessageAndStackTrace(
                                "SignUpActivity",
                                "Exception in getCountryCodeForRegion",
                                e);
                    }
                }
            }

            AccountManager acctMgr = AccountManager.getInstance(getApplicationContext());
            String src = acctMgr.sdkName;

            // Construct fresh URI with important params
            int questionIndex = desktopUrl.indexOf("?");
            int substringEndIndex = questionIndex < 0 ? desktopUrl.length() : questionIndex;
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(desktopUrl.substring(0, substringEndIndex))
                    .appendQueryParameter(".done", returnUrl)
                    .appendQueryParameter(".intl", intl)
                    .appendQueryParameter(".lang", lang)
                    .appendQueryParameter(".cc", cc)
                    .appendQueryParameter(".src", src)
                    .appendQueryParameter(".asdk_embedded", "1");

            url = builder.toString();

        } else {
            // With the flag off, the resource URL is loaded unchanged, with no return URL or
            // locale parameters.
            url = desktopUrl;
        }

        return url;
    }

    private String buildUpgradeUrl() {
        // The upgrade URL comes from the "upgrade_url" extra, and an empty value falls back to the
        // return URL.
        String upgradeUrl = getIntent().getStringExtra("upgrade_url");

        if (Util.isNullOrEmpty(upgradeUrl)) {
            return returnUrl;
        }

        Uri upgradeUri = Uri.parse(upgradeUrl);

        /* Build final URL */
        Locale locale = Locale.getDefault();
        AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(locale);

        // Construct fresh URI with important params
        int questionIndex = upgradeUrl.indexOf("?");
        int substringEndIndex = questionIndex < 0 ? upgradeUrl.length() : questionIndex;

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(upgradeUrl.substring(0, substringEndIndex))
               .appendQueryParameter(".done", returnUrl)
               .appendQueryParameter(".intl", intl.countryCode.toLowerCase())
               .appendQueryParameter(".lang", intl.localeTag)
               .appendQueryParameter(".asdk_embedded", "1");

        // Append .ts parameter
        String ts = upgradeUri.getQueryParameter(".ts");
        if (!Util.isNullOrEmpty(ts)) {
            builder.appendQueryParameter(".ts", ts);
        }

        return builder.toString();
    }

    private String buildReauthUrl() {
        // Re-authentication reads the same "upgrade_url" extra but keeps the whole string,
        // including any query, as the path.
        final String reAuthUrl = getIntent().getStringExtra("upgrade_url");

        if (Util.isNullOrEmpty(reAuthUrl)) {
            return returnUrl;
        }

        /* Build final URL */
        Locale locale = Locale.getDefault();
        AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(locale);

        // Construct fresh URI with important params
        String trimmedUrl = reAuthUrl;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(trimmedUrl)
               .appendQueryParameter(".done", returnUrl)
               .appendQueryParameter(".intl", intl.countryCode.toLowerCase())
               .appendQueryParameter(".lang", intl.localeTag)
               .appendQueryParameter(".asdk_embedded", "1");

        return builder.toString();
    }
    
    private String buildCustomUrl() {
        // this would given by requestor
        final String customSignUpUrl = getIntent().getStringExtra("cus_sign_up_url");
        final Uri customSignUpUri = Uri.parse(customSignUpUrl);

        /* Build final URL */
        Locale locale = Locale.getDefault();
        AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(locale);

        // Construct fresh URI with important params
        int questionIndex = customSignUpUrl.indexOf("?");
        int substringEndIndex = questionIndex < 0 ? customSignUpUrl.length() : questionIndex;

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(customSignUpUrl.substring(0, substringEndIndex))
        .appendQueryParameter(".done", returnUrl)
        .appendQueryParameter(".intl", intl.countryCode.toLowerCase())
        .appendQueryParameter(".lang", intl.localeTag)
        .appendQueryParameter(".asdk_embedded", "1");

        // Append all sign up specific params
        final Map<String, String> paramsMap = AccountUtils.getQueryParams(customSignUpUri);
        for (String key : paramsMap.keySet()) {
            builder.appendQueryParameter(key, paramsMap.get(key));
        }

        return builder.toString();
    }
    
    @Override
    protected final void logCancelEvent() {
        final EventParams eventParams = new EventParams();
        switch (requestCode) {
        case REQUEST_CODE_PHONE:
            eventParams.put("a_method", "cancel_phonereg");
            break;
        case REQUEST_CODE_UPGRADE:
            eventParams.put("a_method", "cancel_upgrade");
            break;
        case REQUEST_CODE_REAUTHENTICATE:
            eventParams.put("a_method", "cancel_reauth");
            break;
        case REQUEST_CODE_CUSTOMSIGNUP:
            eventParams.put("a_method", "cancel_signup");
            break;
        case REQUEST_CODE_STANDARD:
        default:
            // As in onStart, the standard flow's cancel name depends on whether default signup
            // parameters are enabled.
            if ( getResources().getBoolean( R$bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS ) ) {
                eventParams.put("a_method", "cancel_signup");
            } else {
                eventParams.put("a_method", "cancel_signup_partner");
            }
            break;
        }

        AccountUtils.logEventWithLevel("asdk_cancel",
                                       true,
                                       eventParams,
                                       3);
    }
    
    @Override
    protected final boolean isExitUrl(final String url) {
        if (requestCode == REQUEST_CODE_PHONE) {
            String domain = Uri.parse(url).getHost();
            if ("www.yahoo.com".equals(domain)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final String getErrorMessage() {
        // The same message is returned whatever the request code.
        return "Phone registration failed.";
    }

    @Override
    protected final void logSignUpEvent() {
        // eventParams is declared in the phone case and reassigned in later cases, which the
        // switch's single block scope allows. The custom and standard flows both log
        // signup_regular, regardless of the signup-params flag.
        switch (requestCode) {
        case REQUEST_CODE_PHONE:
            EventParams eventParams = new EventParams();
            eventParams.put("a_method", "signup_phonereg");
            AccountUtils.logEvent("asdk_signup", true, eventParams);

            break;
        case REQUEST_CODE_UPGRADE:
            AccountUtils.logEvent("asdk_upgrade", true, null);
            break;
        case REQUEST_CODE_REAUTHENTICATE:
            AccountUtils.logEvent("asdk_reauth", true, null);

            break;
        case REQUEST_CODE_CUSTOMSIGNUP:
            eventParams = new EventParams();
            eventParams.put("a_method", "signup_regular");
            AccountUtils.logEvent("asdk_signup", true, eventParams);
            
            break;
        case REQUEST_CODE_STANDARD:
        default:
            eventParams = new EventParams();
            eventParams.put("a_method", "signup_regular");
            AccountUtils.logEvent("asdk_signup", true, eventParams);
            
            break;
        }
    }

    /**
     * Returns the result to the caller after a standard sign up,
     * otherwise shows the token handoff error.
     */
    @Override
    protected final void loadInitialUrl(final WebView view, final Map<String, String> resultData) {
        if (requestCode == REQUEST_CODE_STANDARD) {

            // The result is parsed from the page's current URL and returned under
            // "activity_result" with RESULT_OK before the activity finishes.
            BaseWebViewActivity$WebViewResult result = BaseWebViewActivity$WebViewResult
                                                                               .fromUrl(getCurrentUrl());

            Intent intent = new Intent();
            intent.putExtra("activity_result", result);
            setResult(RESULT_OK, intent);

            finish();
        } else {
            showError(getString(R$string.account_token_handoff_error));
        }
    }

    @Override
    protected final String getHandoffTag() {
        // Only the phone flow has its own tag; every other code shares the full-signup tag.
        if (requestCode == REQUEST_CODE_STANDARD) {
            return "signin_handoff_full_signup";
        } else if (requestCode == REQUEST_CODE_PHONE) {
            return "signin_handoff_phone_signup";
        } else {
            return "signin_handoff_full_signup";
        }
    }

    /**
     * Logs the cancel event before going back.
     */
    @Override
    public void onBackPressed() {
        // A cancel is logged on every back press, even when the base class only navigates back
        // within the web view.
        logCancelEvent();
        
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A resource flag decides whether leaving the screen, even briefly, ends the signup.
        if (getResources().getBoolean(R$bool.ACCOUNT_DISMISS_SIGNUP_ON_PAUSE)) {
            finish();
        }
    }

    @Override
    protected final boolean isSeamlessEnabled() {
        return getResources().getBoolean(R$bool.ENABLE_SEAMLESS_REGISTRATION);
    }
}

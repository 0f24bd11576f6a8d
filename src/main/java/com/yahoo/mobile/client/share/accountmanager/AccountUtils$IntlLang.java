/*
 * Maps a Locale to a lower-case country code and a language-country tag, using 'us' and 'en-US'
 * when the locale is null. Legacy language codes are renamed first, three Chinese tags gain a
 * script subtag, and a fixed table can replace the country code for some language-country pairs,
 * with Arabic forcing 'xa' last.
 */
package com.yahoo.mobile.client.share.accountmanager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountUtils$IntlLang {
    /**
     * Country code of locale
     */
    public String countryCode;

    /**
     * Language tag of locale
    */
    public String localeTag; 

    private static Map<String, String>chineseLocaleMap = new HashMap<String, String>();
    static {
        chineseLocaleMap.put("zh-CN", "zh-Hans-CN");
        chineseLocaleMap.put("zh-TW", "zh-Hant-TW");
        chineseLocaleMap.put("zh-HK", "zh-Hant-HK");
    }

    private static Map<String, String> localeOverrides = new HashMap<String, String>();
    static {
        localeOverrides.put("ar-JO","xa");
        localeOverrides.put("en-GB","uk");
        localeOverrides.put("en-JO","xe");
        localeOverrides.put("es-US","e1");
        localeOverrides.put("fr-CA","cf");
        localeOverrides.put("ko-KR","us");
        localeOverrides.put("pt-PT","xp");
        localeOverrides.put("zh-CN","us");
    }

    public static AccountUtils$IntlLang fromLocale(Locale locale) {
        String countryCode = "us";
        String localeTag = "en-US";
        if (locale != null) {
            // An empty country gives an empty countryCode and a tag such as 'en-' for
            // Locale("en").
            String country = locale.getCountry();
            if (country != null) {
                countryCode = country.toLowerCase(Locale.US);
            }

            String lang = locale.getLanguage();
            if (lang != null) {
                // The codes iw, ji and in are replaced before the key is built, so the tag uses
                // he, yi and id.
                if (lang.equals("iw")) {
                    lang = "he";
                } else if (lang.equals("ji")) {
                    lang = "yi";
                } else if (lang.equals("in")) {
                    lang = "id";
                }
            }

            if ((lang != null) && (country != null)) {
                String key = lang.toLowerCase() + "-" + country.toUpperCase();
                localeTag = key;
                if (chineseLocaleMap.containsKey(localeTag)) {
                    localeTag = chineseLocaleMap.get(localeTag);
                }
    
                // Looked up by the unrewritten key, so zh_CN gives localeTag 'zh-Hans-CN' and
                // countryCode 'us', while zh_TW keeps 'tw'.
                if (localeOverrides.containsKey(key)) {
                    countryCode = localeOverrides.get(key);
                }
            }

            // Runs after the table, so every Arabic locale ends with 'xa', whatever its country.
            if ("ar".equalsIgnoreCase(lang)) {
                countryCode = "xa";
            }
        }
        return new AccountUtils$IntlLang(countryCode, localeTag);
    }

    private AccountUtils$IntlLang(String countryCode, String localeTag) {
        this.countryCode = countryCode;
        this.localeTag = localeTag;
    }
}

/*
 * Static helpers that turn raw strings from product data (prices, second-based timestamps,
 * distances, zip codes, discount pairs, URLs) into display text or styled spans. The helpers keep
 * no state, and several read string, color or locale resources through
 * ECStoreApplication.getAppContext(). Price text flows formatPrice → formatNumberString →
 * formatNumber, and timestamp text flows formatTimestampString or formatDateRange →
 * formatTimestamp, which pins Taipei time. buildHighlightedDateRange and
 * formatPriceWithColoredSuffix lay color spans over those results, and buildProductHtml assembles
 * an HTML page from product details.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECDistrict;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.ui.CenteredImageSpan;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Formats a number into string without decimal part.
     */
    public static String formatNumber(double numberFloat) {
        // "#,###" groups thousands and drops the fraction using DecimalFormat's default HALF_EVEN
        // rounding, so 1234.5 gives "1,234" and 1235.5 gives "1,236". Separator symbols follow the
        // default locale.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(numberFloat);
    }

    /**
     * Formats a String nuber into string without decimal part.
     */
    public static String formatNumberString(String number) {
        // Null or unparseable input keeps this 0, so the caller gets "0" instead of an exception.
        double price = 0;
        try {
            price = Double.parseDouble(number);
        } catch (NumberFormatException | NullPointerException ignore) {
        }

        return formatNumber(price);
    }

    /**
     * Formats a price String into string without decimal part.
     */
    public static String formatPrice(String priceStr) {
        // Empty or null input gives "" rather than "$0". Non-numeric, non-empty text still becomes
        // "$0" through the fallback in formatNumberString.
        if (TextUtils.isEmpty(priceStr)) {
            return "";
        }
        String result;
        // A trailing ".0" is removed before parsing, e.g. "1200.0" → "1200" → "$1,200". Any other
        // fraction is dropped by formatNumber's pattern.
        if (priceStr.endsWith(".0")) {
            result = "$" + formatNumberString(priceStr.substring(0, priceStr.length() - 2));
        } else {
            result = "$" + formatNumberString(priceStr);
        }

        return result;
    }

    /**
     * Get the formatted string time like "%d 分鐘前"
     *
     * @param timestamp in seconds
     */
    public static String formatTimeAgo(String timestamp) {
        Time now = new Time();
        now.setToNow();
        // Current time is reduced to seconds to match the second-based input. Long.parseLong below
        // is not guarded, so non-numeric input throws NumberFormatException to the caller.
        long currentTimestamp = now.toMillis(false) / 1000;
        long timestampTime = Long.parseLong(timestamp);
        long diff = currentTimestamp - timestampTime;
        // A future timestamp is folded to its absolute difference, and the sign chooses the 前
        // (before) or 後 (after) suffix.
        boolean positive = diff >= 0;
        if (!positive) { // To be positive
            diff = 0 - diff;
        }

        // Buckets use integer division. 59 s gives "0 分鐘", 3599 s gives 59 minutes, 3600 s gives 1
        // hour, and 86400 s gives 1 day. A difference of 30 days or more falls through to an
        // absolute date.
        if (diff / 60 < 60) { // in this hour, show mintues count.
            return String.format("%d 分鐘" + (positive ? "前" : "後"), diff / 60);
        } else if (diff / 3600 < 24) { // Today, show hours count
            return String.format("%d 小時" + (positive ? "前" : "後"), diff / 3600);
        } else if (diff / (3600 * 24) < 30) { // this month, show days count
            return String.format("%d 天" + (positive ? "前" : "後"), diff / (3600 * 24));
        }

        // Past 30 days, a locale-formatted date with the year is shown, with seconds converted
        // back to milliseconds.
        return DateUtils.formatDateTime(ECStoreApplication.getAppContext(), timestampTime * 1000, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Formats timestamp String into ordinary datetime String
     */
    public static String formatTimestampString(String timestamp, String formatString) {
        // Null or non-numeric input makes Long.parseLong throw NumberFormatException. That is
        // reported silently to the crash manager, and the method returns null, so callers must
        // handle null.
        String formatted = null;
        try {
            formatted = formatTimestamp(Long.parseLong(timestamp), formatString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        }

        return formatted;
    }

    public static String formatTimestamp(long timestamp, String formatString) {
        // The input is in seconds. The fixed Taiwan locale and Asia/Taipei zone make the output
        // independent of device settings. A new SimpleDateFormat per call avoids sharing that
        // non-thread-safe class.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.TAIWAN);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        return formatter.format(date);
    }

    /**
     * Join an array of strings with comma. (ex. "str1,str2,str3")
     */
    public static String joinWithComma(List<String> array) {
        // A null or empty list gives "". Null elements are concatenated as the text "null".
        String result = "";
        if (array != null && array.size() > 0) {
            result = array.get(0);
            for (int i = 1, len = array.size(); i < len; i++) {
                result += "," + array.get(i);
            }
        }

        return result;
    }

    /**
     * Formats a distance given in meters, using kilometers from 1000 meters on.
     */
    public static String formatDistance(float meterUnit) {
        // Below 1000 the value is truncated to whole meters, so 999.9 shows as 999. From 1000 on
        // it becomes kilometers with one decimal, so 1234 shows as 1.2. Unit words come from
        // string resources.
        if (meterUnit < 1000) {
            return String.format(Locale.getDefault(), "%1$d %2$s",
                    (int) meterUnit, ECStoreApplication.getAppContext().getString(R.string.ecstore_meter));
        } else {
            return String.format(Locale.getDefault(), "%1$.1f %2$s",
                    meterUnit / 1000f, ECStoreApplication.getAppContext().getString(R.string.ecstore_km));
        }
    }

    public static String joinWithSeparator(Collection<String> values,
                                           String separator) {
        // A null collection returns null and an empty one returns "". A single element is returned
        // as is, even when null. With two or more elements, null or empty entries add nothing but
        // their separators stay, so ["a", "", "b"] with "," gives "a,,b". A null or empty
        // separator joins with nothing.
        if (values == null) {
            return null;
        }

        Iterator<String> iter = values.iterator();
        if (iter == null) {
            return null;
        }

        if (!iter.hasNext()) {
            return "";
        } else {
            String result = iter.next();
            if (!iter.hasNext()) {
                return result;
            } else {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(result)) {
                    builder.append(result);
                }
                while (iter.hasNext()) {
                    if (!TextUtils.isEmpty(separator)) {
                        builder.append(separator);
                    }
                    result = iter.next();
                    if (!TextUtils.isEmpty(result)) {
                        builder.append(result);
                    }
                }
                return builder.toString();
            }
        }
    }

    /**
     * Format date range as: yyyy/MM/dd HH:mm - yyyy/MM/dd HH:mm
     *
     * @param startTime In seconds
     * @param endTime In seconds
     */
    public static String formatDateRange(long startTime, long endTime) {
        // Both ends go through formatTimestamp, so they are shown in Taipei time whatever the
        // device zone.
        String startTimeString = StringUtils.formatTimestamp(startTime, "yyyy/MM/dd HH:mm");
        String endTimeString = StringUtils.formatTimestamp(endTime, "yyyy/MM/dd HH:mm");

        return String.format("%1$s - %2$s", startTimeString, endTimeString);
    }

    public static SpannableStringBuilder prependDrawable(final Drawable drawable, final String text) {
        // add drawable to label
        final String PREFIX = "?  "; // 加個空白字元給圖片
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(PREFIX);
        if (drawable != null) {
            // The drawable is given its intrinsic size as bounds, since an image span draws the
            // drawable within its bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The anonymous subclass overrides getDrawable to return the captured drawable,
            // spanning only index 0 to 1.
            spannableStringBuilder.setSpan(new CenteredImageSpan() {
                @Override
                public Drawable getDrawable() {
                    return drawable;
                }
            }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set image to "?"
        }
        // Null text leaves only the prefix.
        if (text != null) {
            spannableStringBuilder.append(text);
        }

        return spannableStringBuilder;
    }

    /**
     * @param priceString  string format of price
     * @param listPriceString string format of list_price
     * @return discount in the string format. ex. "7折"
     */
    public static String formatDiscountPercent(String priceString, String listPriceString) {
        // The discount is the floor of price as a percent of list price. 700 of 1000 gives 70, a
        // multiple of 10, so "7" is passed to the format resource. 750 of 1000 gives "75", and 999
        // of 1000 gives "99". The result stays "" when either side is unparseable or not positive,
        // or when price is not below list price.
        int discountPercentage = 0;
        String discountString = "";
        try {
            float price = Float.parseFloat(priceString);
            float listPrice = Float.parseFloat(listPriceString);

            if (listPrice > 0 && price > 0 && listPrice > price) {
                discountPercentage = (int) Math.floor(100 * price / listPrice);
            }

            if (discountPercentage > 0) {
                discountString = discountPercentage % 10 == 0 ?
                        ECStoreApplication.getAppContext().getString(R.string.ec_format_discount, String.valueOf(discountPercentage / 10)) :
                        ECStoreApplication.getAppContext().getString(R.string.ec_format_discount, String.valueOf(discountPercentage));
            }
        } catch (NumberFormatException ignore) {

        }

        return discountString;
    }


    /**
     * Get product location string
     *
     * @param product Product
     * @param cities  ECCityDistrictCollection
     * @return Product location string
     */
    public static String formatProductLocation(ECProduct product, ECCityDistrictCollection cities) {
        String location = "";
        // A null product or zip list gives "", and so does an empty list.
        if (product == null || product.zipCodes == null) {
            return location;
        }

        // More than one zip code gives a multiple-cities label. Exactly one is split on "_" into
        // numeric city and district ids, e.g. "1_100" gives city 1 and district 100. In that case
        // cities must be non-null.
        if (product.zipCodes.size() > 1) {
            // Multiple cities
            location = ECStoreApplication.getAppContext().getString(R.string.ecstore_multiple_cities);
        } else if (product.zipCodes.size() == 1) {
            String zipCode = product.zipCodes.get(0);
            if (!TextUtils.isEmpty(zipCode)) {
                String[] cityDistrictId = zipCode.split("_");
                if (cityDistrictId.length == 2) { // Format of zipCode is like "XXX_YYY". They correspond
                    // to city and distinct.
                    try {
                        int cityId = Integer.parseInt(cityDistrictId[0]);
                        int districtId = Integer.parseInt(cityDistrictId[1]);
                        ECCityDistrictCollection$ECCity city = cities.getCityById(cityId);
                        ECCityDistrictCollection$ECDistrict district = cities.getDistrictById(districtId);
                        if (city != null && district != null && (!TextUtils.isEmpty(city.cityName))
                                && (!TextUtils.isEmpty(district.zipCodeName))) {
                            // Both city and district exist, location string is "city_short_name"+"distinct_name"
                            Context context = ECStoreApplication.getAppContext();
                            // The city suffix text from resources is removed from the city name
                            // before it is combined with the district name through the format
                            // resource. Ids that fail to parse leave the result "".
                            String cityName = city.cityName.replace(context.getString(R.string.ecstore_city), "");
                            location = context.getString(R.string.ecstore_city_district, cityName, district.zipCodeName);
                        } else if (city != null && !TextUtils.isEmpty(city.cityName)) {
                            // Only city exists, distinct not present
                            location = city.cityName;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        return location;
    }

    /**
     * Builds "from - to" date range text with the time part of both ends in the given color.
     */
    public static CharSequence buildHighlightedDateRange(String from, String to, int color) {
        // Either end empty gives "". Each end is formatted as "yyyy/MM/dd HH:mm", 16 characters,
        // so its last 5 characters are the HH:mm part.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return "";
        }

        String fromDate = StringUtils.formatTimestampString(from, "yyyy/MM/dd HH:mm");
        String toDate = StringUtils.formatTimestampString(to, "yyyy/MM/dd HH:mm");
        String dateInterval = fromDate + " - " + toDate;

        // There must be at least 5 characters to highlight.
        if (fromDate == null || fromDate.length() < 5 || toDate == null || toDate.length() < 5) {
            return dateInterval;
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(dateInterval);
            // The first span covers the time of the start, characters 11 to 16. The second covers
            // the end of the whole string, which is the time of the end value.
            builder.setSpan(new ForegroundColorSpan(color),
                    fromDate.length() - 5, fromDate.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ForegroundColorSpan(color),
                    dateInterval.length() - 5, dateInterval.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        }
    }

    /**
     * Divide a string into 5 charaters in a group.
     */
    public static String splitIntoGroups(String text) {
        // Only text longer than 5 characters is split. "ABCDEFGHIJKL" becomes "ABCDE-FGHIJ-KL",
        // and text of 5 or fewer characters is returned unchanged.
        if (text.length() > 5) {
            List<String> textList = new ArrayList<String>();

            int start = 0;
            while (start < text.length()) {
                textList.add(text.substring(start, Math.min(start + 5, text.length())));
                start += 5;
            }
            return TextUtils.join("-", textList);
        }
        return text;
    }

    public static String urlDecode(String url) {
        String result = null;
        // Empty or null input returns null, as does a decoding failure, which is only reported to
        // the crash manager.
        if (!TextUtils.isEmpty(url)) {
            try {
                /**
                 * Some url may have % to present percent sign,
                 * which will cause IllegalArgumentException when decoding if not processed.
                 */
                url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                result = URLDecoder.decode(url, "UTF-8");
            } catch (IllegalArgumentException e) {
                YCrashManager.handleSilentException(e);
            } catch (UnsupportedEncodingException e) {
                YCrashManager.handleSilentException(e);
            }
        }
        return result;
    }

    /**
     * Calculates MD5 hash for the given text.
     */
    public static final String md5(String text) {
        // Empty or null text gives "". Bytes are taken with the platform default charset.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("MD5");
            if (digest != null) {
                digest.update(text.getBytes());
                byte messageDigest[] = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < messageDigest.length; i++) {
                    // Each byte is masked to 0–255 and left-padded to two lowercase hex digits,
                    // e.g. 0x0A gives "0a". The 16-byte digest therefore gives 32 characters.
                    String h = Integer.toHexString(0xFF & messageDigest[i]);
                    if (h.length() < 2) {
                        hexString.append("0");
                    }
                    hexString.append(h);
                }
                return hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            YCrashManager.handleSilentException(e);
        }
        return "";
    }

    public static String buildProductHtml(ECProductDetails productDetails) {
        String headHtml =
                "<html>\n" +
                        "<head>\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=" +
                            "1.0\">\n" +
                            "<meta name=\"HandheldFriendly\" content=\"true\">" +
                        "</head>\n" +
                        "<body>\n" +
                        "<style>" +
                            "body{margin:0; padding:0; border:0;}\n" +
                            "img{width:100%; height:auto; margin:5px 0;}\n" +
                            ".image img{width:100%; margin:10px 0;}\n" +
                            ".video{position: relative; height: 0; " +
                                "padding-top: 20px; padding-bottom: 56.25%; /* 16:9 */}\n" +
                            ".video iframe {position: absolute; top: 0; left: 0; width: 100%; height: 100%;}\n" +
                            ".desc{display:table; padding:0; margin 0;}" +
                        "</style>";
        // Returns null when the details or long description are missing. When images is non-null,
        // its image list must be non-null too.
        String html = null;
        if (productDetails != null && productDetails.longDescription != null) {
            String longDesc = productDetails.longDescription;
            String images = "";
            // With at least one image, the page is the head, then a desc div holding an optional
            // video, the image blocks and the description, then closing tags. Without images it is
            // just the head followed by the raw description, with no video and no closing tags.
            if (productDetails.images != null && productDetails.images.image.size() != 0) {
                String videoStr = "";
                if (productDetails.videoPath != null) {
                    // Only youtu.be short links match. Everything after the slash, including any
                    // query, becomes the embed id, and any other video path adds no video block.
                    Pattern pattern = Pattern.compile("^https?:\\/\\/youtu\\.be\\/(.+)$");
                    Matcher matcher = pattern.matcher(productDetails.videoPath);
                    if (matcher.find()) {
                        String youtubeKey = matcher.group(1);
                        videoStr = String.format("<div class=\"video\"><iframe " +
                                        "width=\"640\" height=\"360\" " +
                                        "src=\"//www.youtube.com/embed/%s?rel=0\" " +
                                        "frameborder=\"0\" allowfullscreen></iframe></div>",
                                youtubeKey);
                    }
                }

                StringBuilder sb = new StringBuilder();
                for (Images.Image image : productDetails.images.image) {
                    // Each image becomes a named anchor wrapping its large image URL, in list
                    // order.
                    sb.append(String.format("<div class='image'><a name=\"%s\"><img src=\"%s\"></a></div>\n", image.name, image.largeImageUrl));
                }
                images = sb.toString();

                StringBuilder sbDesc = new StringBuilder();
                sbDesc.insert(0, headHtml);
                sbDesc.append("<div class=\"desc\">").append(videoStr).append(images).append(longDesc).append("</div>\n")
                        .append("</body>\n")
                        .append("</html>");
                html = sbDesc.toString();
            } else {
                html = headHtml + longDesc;
            }
        }
        return html;
    }

    // Get price string with range suffix.
    public static SpannableStringBuilder formatPriceWithColoredSuffix(String originalPrice) {
        // The suffix comes from resources and is colored red over its own length at the end.
        // "1200" gives "$1,200 " plus the suffix, and an empty price gives a leading space plus
        // the suffix.
        String suffix = ECStoreApplication.getAppContext().getString(R.string.ecstore_unlimited_no_space);
        int color = ECStoreApplication.getAppContext().getResources().getColor(R.color.ec_red);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatPrice(originalPrice) + " " + suffix);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color),
                spannableStringBuilder.length() - suffix.length(),
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    // Set strike through to a String
    public static SpannableStringBuilder strikeThrough(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // The strikethrough covers the whole string. An empty string gets a zero-length span.
        builder.setSpan(new StrikethroughSpan(),
                0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

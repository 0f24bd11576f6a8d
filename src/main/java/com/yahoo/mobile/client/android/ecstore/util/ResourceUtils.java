/*
 * Looks up category display names, category images and category colors, keyed by the ids in the
 * categories_id array, and caches them in static maps shared by every caller. loadCategoryMap
 * builds the id-to-name map once, and every other lookup iterates over its keys, so the "default"
 * entry it adds is also probed for images and colors. Square images come from pic_ drawables. Big
 * and crop images come from an embed_ JPEG in the app's files directory, or else from an embed_
 * drawable, and computeSampleSize downsamples them to the display size. Colors are read from
 * category_theme_ and category_textcolor_ color resources into maps that getCategoryColor reads.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads category names, images and colors from the app resources.
 */
public class ResourceUtils {
    /**
     * Log tag passed to ECLog.
     */
    private static String tag = ResourceUtils.class.getSimpleName();
    /**
     * Id-to-name map; stays null until the first loadCategoryMap call, then is shared and never
     * rebuilt.
     */
    private static HashMap<String, String> categoryNames;
    /**
     * Keyed by the full resource name ("category_theme_" plus id), not by the bare id;
     * getCategoryColor builds the same key to read it, and textColors uses the
     * "category_textcolor_" prefix the same way.
     */
    private static HashMap<String, Integer> themeColors = new HashMap<String, Integer>();
    private static HashMap<String, Integer> textColors = new HashMap<String, Integer>();

    /**
     * Image caches keyed by category id, one per CategoryImageType; each is filled on the first
     * request while it is empty and then returned as is, and an id with no loadable image simply
     * has no entry.
     */
    private static HashMap<String, Drawable> squareImages = new HashMap<String, Drawable>();
    private static HashMap<String, Drawable> bigImages = new HashMap<String, Drawable>();
    private static HashMap<String, Drawable> cropImages = new HashMap<String, Drawable>();

    /**
     * Returns the shared cache for the given type, filling it first if it is empty; returns null
     * only when type matches none of the three branches, such as a null type.
     */
    private static HashMap<String, Drawable> getImageCache(Context context, CategoryImageType type) {
        if (type == CategoryImageType.IMAGE_SQUARE) {
            if (squareImages.size() == 0) {
                HashMap<String, String> categoryNames = loadCategoryMap(context);

                for (Map.Entry<String, String> entry : categoryNames.entrySet()) {
                    String categoryId = entry.getKey().toString();
                    // Square images come only from drawables named "pic_" plus the id;
                    // getIdentifier returns 0 when no such drawable exists, so those ids are
                    // skipped.
                    String resourceName = "pic_" + categoryId;
                    int id = context.getResources().getIdentifier(resourceName, "drawable",
                            context.getPackageName());
                    if (id != 0) {
                        Drawable squareImage = context.getResources().getDrawable(id);
                        squareImages.put(categoryId, squareImage);
                    }
                }
            }

            return squareImages;
        } else if (type == CategoryImageType.IMAGE_BIG) {
            // Big images here are decoded at full size with no sample size, unlike
            // getCategoryImage's IMAGE_BIG path, which decodes anew on each call.
            if (bigImages.size() == 0) {
                HashMap<String, String> categoryNames = loadCategoryMap(context);

                for (Map.Entry<String, String> entry : categoryNames.entrySet()) {
                    String categoryId = entry.getKey().toString();
                    // The stream may come from the file cache or the embed_ resource; the finally
                    // block closes it whether or not decoding worked.
                    InputStream is = openImageStream(context, categoryId);
                    if (is != null) {
                        try {
                            Bitmap bmp = BitmapFactory.decodeStream(is);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context
                                    .getResources(), bmp);
                            bigImages.put(categoryId, bitmapDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            return bigImages;
        } else if (type == CategoryImageType.IMAGE_CROP) {
            if (cropImages.size() == 0) {
                HashMap<String, String> categoryNames = loadCategoryMap(context);
                for (Map.Entry<String, String> entry : categoryNames.entrySet()) {
                    String categoryId = entry.getKey().toString();
                    InputStream is = openImageStream(context, categoryId);
                    if (is != null) {

                        Bitmap bmp = null;
                        BitmapRegionDecoder mDecoder = null;
                        try {
                            // The same stream feeds the region decoder and the bounds pass; only
                            // the bounds pass sets options.outWidth and outHeight, which
                            // computeSampleSize reads.
                            // Find out buffer sample size
                            is.mark(is.available());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is, null, options);
                            // Rewinding after the bounds pass lets the region decoder read the
                            // image from its first byte.
                            is.reset();
                            mDecoder = BitmapRegionDecoder.newInstance(is,
                                    true);
                            Display display = ((WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            // The display's pixel size is the target, so large images are decoded
                            // at a reduced sample; see computeSampleSize for how the factor grows.
                            options.inSampleSize = computeSampleSize(context, options,
                                    display.getWidth(), display.getHeight());
                            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888,
                            // halving the bitmap's memory.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;

                            // Create cropped image
                            int width, height, left, top, right, bottom;
                            float scaleReference;
                            float unScaleReference = 0;
                            float density = context.getResources().getDisplayMetrics().density;
                            // Reference crop size: screen width times density, and checkout item
                            // height times density. Only their ratio matters below, since both are
                            // multiplied by the same scale.
                            float referenceCropWidth = (int) (ViewUtils.getScreenWidth() * density);
                            float referenceCropHeight = context.getResources()
                                    .getDimensionPixelOffset(R.dimen.checkout_item_height)
                                    * density;

                            // make sure the crop size is not greater than the
                            // image size
                            width = mDecoder.getWidth();
                            height = mDecoder.getHeight();

                            // The scale maps the reference width onto the image width, so the
                            // width rounds back to the full image width and the height keeps the
                            // reference aspect ratio. Example: image 1080x1080 with reference
                            // 720x400 gives scale 1.5, width 1080, height 600.
                            scaleReference = width * 1.0F / referenceCropWidth;
                            unScaleReference = referenceCropWidth * scaleReference;
                            width = Math.round(unScaleReference);
                            if (width > mDecoder.getWidth()) {
                                width = mDecoder.getWidth();
                            }

                            unScaleReference = referenceCropHeight * scaleReference;
                            height = Math.round(unScaleReference);
                            // Capping keeps the rectangle inside the image when the reference
                            // strip is taller, relative to its width, than the image is.
                            if (height > mDecoder.getHeight()) {
                                height = mDecoder.getHeight();
                            }
                            // Centering: with the example above, left is 0 and top is (1080 - 600)
                            // / 2 = 240, giving the rectangle (0, 240, 1080, 840).
                            left = (mDecoder.getWidth() - width) / 2;
                            top = (mDecoder.getHeight() - height) / 2;

                            right = left + width;
                            bottom = top + height;

                            Rect rect = new Rect();
                            rect.left = left;
                            rect.top = top;
                            rect.right = right;
                            rect.bottom = bottom;

                            // cropping at center
                            bmp = mDecoder.decodeRegion(rect, options);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context
                                    .getResources(), bmp);
                            cropImages.put(categoryId, bitmapDrawable);
                        } catch (IOException e) {
                            ECLog.logError(tag, "Can't lod image: " + categoryId);
                            File file = getImageFile(context, categoryId);
                            if (null != file && file.exists()) {
                                // delete the file
                                file.delete();
                                ECLog.logInfo(tag, "cache file deleted " + file.getName());
                            }
                        } catch (NullPointerException e) {
                            ECLog.logError(tag, "null pointer: " + categoryId);
                        } catch (OutOfMemoryError e) {
                            ECLog.logError(tag, "out of memory: " + categoryId);
                        } finally {
                            // The decoder and stream are released for every id, whether or not the
                            // crop succeeded.
                            if (mDecoder != null) {
                                mDecoder.recycle();
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } // end if (is != null)
                }
            }

            return cropImages;
        }

        return null;
    }

    /**
     * Opens a category's image bytes: first embed_<id>.jpg in the image directory, then the
     * drawable named "embed_" plus the id as a raw resource. Returns null when neither exists; the
     * caller must close the returned stream.
     */
    private static InputStream openImageStream(Context context, String categoryId) {
        InputStream is = null;

        // Look in the file cache first
        File imageFile = getImageFile(context, categoryId);
        if (imageFile != null && imageFile.exists() && imageFile.isFile() && imageFile.canRead()) {
            // The file stream is wrapped in a BufferedInputStream, which supports the mark and
            // reset the decoding paths rely on.
            try {
                is = new BufferedInputStream(new FileInputStream(imageFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Then try to load from the resources
        if (is == null) {
            String resourceName = "embed_" + categoryId;
            int id = context.getResources().getIdentifier(resourceName, "drawable",
                    context.getPackageName());
            // getIdentifier gives 0 for a missing resource, so null is returned rather than an
            // exception.
            if (id != 0) {
                is = context.getResources().openRawResource(id);
            }
        }
        return is;
    }

    /**
     * Returns the absolute path of the app's internal files directory, or of the first external
     * files directory when that is unavailable. Returns an empty string when neither exists, which
     * getImageFile treats as no file.
     */
    private static String getImageDirectory(Context context) {
        String directory = "";

        // Default to internal directory
        File internalDir = context.getFilesDir();
        if (internalDir != null && internalDir.isDirectory()) {
            directory = internalDir.getAbsolutePath();
        }

        // Fallback to primary external directory
        if (TextUtils.isEmpty(directory)) {
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            if (dirs != null && dirs.length > 0) {
                if (dirs[0] != null) {
                    directory = dirs[0].getAbsolutePath();

                    // Add .nomedia flag to directory to prevent picture from
                    // showing up in gallery
                    try {
                        // Only the external branch reaches this, so .nomedia is created only
                        // there; a failure to create it is logged and ignored.
                        File nomedia = new File(dirs[0], ".nomedia");
                        if (!nomedia.exists()) {
                            nomedia.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return directory;
    }

    /**
     * Builds the path of a category's cached image, e.g. "embed_12.jpg" under the image directory
     * for id "12". The file need not exist; the result is null only when there is no directory.
     */
    private static File getImageFile(Context context, String categoryId) {
        File imageFile = null;

        String directory = getImageDirectory(context);
        if (!TextUtils.isEmpty(directory)) {
            String filename = String.format("embed_%s.jpg", categoryId);
            imageFile = new File(directory, filename);
        }

        return imageFile;
    }

    /**
     * Picks a power-of-two inSampleSize from the bounds in options and the requested size. It
     * starts at 1, or at 2 on screens with density up to 1, and is set to 4 when memory is low,
     * overriding the density choice.
     */
    private static int computeSampleSize(Context context, BitmapFactory.Options options,
            int reqWidth, int reqHeight) {

        float density = context.getResources().getDisplayMetrics().density;
        int sample = 1;

        if (density <= 1.0F) {
            sample = 2;
        }
        // if phone is currently running low on memory, use higher sample.
        if (PhoneUtils.isLowMemory()) {
            sample = 4;
            ECLog.logInfo(tag, "low on memory and setting inSampleSize = 4");
        }

        int h = options.outHeight;
        int w = options.outWidth;
        // Only an image larger than the request in some dimension gets more reduction. Its sides
        // are halved first, then the sample doubles while both halved sides divided by it still
        // exceed the request.
        if (h > reqHeight || w > reqWidth) {
            h = h / 2;
            w = w / 2;

            // Example with a 1080x1920 request and density above 1: an 8000x6000 image halves to
            // 4000x3000; 3000 > 1920 and 4000 > 1080, so sample becomes 2. Then 1500 is not above
            // 1920 and the loop stops at 2. A 4000x3000 image halves to 2000x1500 and stays at 1.
            while ((h / sample) > reqHeight && (w / sample) > reqWidth) {
                sample = sample * 2;
            }
        }

        return sample;
    }

    /**
     * Returns a category image of the requested type, falling back to the "default" entry and then
     * to a dark gray ColorDrawable. Square and crop results are the cached Drawable objects
     * themselves, so callers share them; big images are decoded afresh on every call.
     */
    public static Drawable getCategoryImage(Context context, String categoryId,
            CategoryImageType type) {
        if (type == CategoryImageType.IMAGE_SQUARE) {
            HashMap<String, Drawable> imageCache = getImageCache(context, type);
            if (imageCache != null) {
                // An id missing from the cache yields the "default" entry, which is itself null
                // when no default image was loaded.
                return imageCache.get(categoryId) != null ? imageCache.get(categoryId)
                        : imageCache.get("default");
            } else {
                return new ColorDrawable(context.getResources().getColor(R.color.dark_gray));
            }
        } else if (type == CategoryImageType.IMAGE_BIG) {
            InputStream is = null;
            try {
                // Convert to default if not in list
                Map<String, String> categoryNames = loadCategoryMap(context);
                // Ids not in the category map are swapped for "default", so the embed_default
                // image is used.
                if (categoryNames != null && !categoryNames.containsKey(categoryId)) {
                    categoryId = "default";
                }

                is = openImageStream(context, categoryId);
                if (is != null) {
                    try {
                        // Mark the stream so it can be rewound after reading the bounds
                        is.mark(is.available());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        Display display = ((WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        options.inSampleSize = computeSampleSize(context, options,
                                display.getWidth(), display.getHeight());
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // The bounds pass left this flag set; clearing it makes the second decode
                        // return pixels instead of only sizes.
                        options.inJustDecodeBounds = false;

                        is.reset();
                        Bitmap bmp = BitmapFactory.decodeStream(is, null, options);

                        return new BitmapDrawable(context.getResources(), bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } // end if (is != null)
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is not an Exception, so it skips the inner catch; the finally
                // block closes the stream, and then it is reported silently here.
                YCrashManager.handleSilentException(e);
                return new ColorDrawable(context.getResources().getColor(R.color.dark_gray));
            }
        } else if (type == CategoryImageType.IMAGE_CROP) {
            HashMap<String, Drawable> imageCache = getImageCache(context, type);
            if (imageCache != null) {
                return imageCache.get(categoryId) != null ? imageCache.get(categoryId)
                        : imageCache.get("default");
            } else {
                return new ColorDrawable(context.getResources().getColor(R.color.dark_gray));
            }
        }

        // return a default image
        return new ColorDrawable(context.getResources().getColor(R.color.dark_gray));
    }

    /**
     * Returns the key view of the shared category map, including "default"; as a HashMap key set,
     * removing a key from it removes that entry from the shared map.
     */
    public static Set<String> getCategoryKeys(Context context) {
        HashMap<String, String> categoryNames = loadCategoryMap(context);
        return categoryNames.keySet();
    }

    /**
     * Built once under the class lock. Both arrays are read by index, so categories_name must
     * have at least as many entries as categories_id. "default" is added with a null name.
     */
    private static HashMap<String, String> loadCategoryMap(Context context) {
        // The first check skips the lock once the map exists; the second check inside the lock
        // stops two threads from both building it.
        if (categoryNames == null) {
            synchronized (ResourceUtils.class) {
                if (categoryNames == null) {
                    Resources res = context.getResources();
                    String[] categoryIds = res.getStringArray(R.array.categories_id);
                    String[] categories = res.getStringArray(R.array.categories_name);

                    HashMap<String, String> tempNames = new HashMap<String, String>();
                    // Names past the length of categoryIds are ignored.
                    for (int i = 0; i < categoryIds.length; i++) {
                        tempNames.put(categoryIds[i], categories[i]);
                    }
                    // default map
                    tempNames.put("default", null);
                    // The field is set only after every entry, including "default", is in the
                    // temporary map.
                    categoryNames = tempNames;
                }
            }
        }
        return categoryNames;
    }

    /**
     * Returns null for an unknown id and for "default".
     */
    public static String getCategoryName(Context context, String categoryId) {
        HashMap<String, String> categoryNames = loadCategoryMap(context);
        return categoryNames.get(categoryId);
    }

    public static String getFormattedCategoryName(Context context, String categoryId) {
        HashMap<String, String> categoryNames = loadCategoryMap(context);

        String lineSeparator = System.getProperty("line.separator");
        String categoryName = categoryNames.get(categoryId);
        // Names longer than five characters get a line break after the first '/', e.g. "AB/CDEF"
        // becomes "AB/" + separator + "CDEF". With no '/', indexOf gives -1 and the separator goes
        // in front of the whole name. A null name, from an unknown id or "default", throws
        // NullPointerException here.
        if (categoryName.length() > 5) {
            int index = categoryName.indexOf('/');
            return categoryName.substring(0, index + 1) + lineSeparator
                    + categoryName.substring(index + 1);
        } else {
            return categoryName;
        }
    }

    /**
     * Fills the color map for the requested type from color resources named after each category
     * id, then returns that shared map. The fill reruns on every call while either map is empty,
     * so one type is refilled until the other type has also been loaded; refills put the same keys
     * again.
     */
    public static HashMap<String, Integer> getColorMap(Context context, CategoryColorType type) {
        if (themeColors.size() == 0 || textColors.size() == 0) {
            HashMap<String, String> categoryNames = loadCategoryMap(context);

            for (Map.Entry<String, String> entry : categoryNames.entrySet()) {
                int id = 0;
                if (type == CategoryColorType.COLOR_THEME) {
                    String resourceName = "category_theme_" + entry.getKey().toString();
                    id = context.getResources().getIdentifier(resourceName, "color",
                            context.getPackageName());
                    if (id != 0) {
                        int color = context.getResources().getColor(id);
                        themeColors.put(resourceName, color);
                    }
                } else {
                    String resourceName = "category_textcolor_" + entry.getKey().toString();
                    id = context.getResources().getIdentifier(resourceName, "color",
                            context.getPackageName());
                    if (id != 0) {
                        int color = context.getResources().getColor(id);
                        textColors.put(resourceName, color);
                    }
                }
            }
        }

        return type == CategoryColorType.COLOR_THEME ? themeColors : textColors;
    }

    /**
     * Returns the category name from the product's category path, falling back
     * to the level one category id when the path is unavailable.
     * 
     * @param context
     * @param product
     * @return
     */
    public static String getProductCategoryName(Context context, ECProduct product) {
        // categoryNames is never null here, since loadCategoryMap always returns a built map.
        HashMap<String, String> categoryNames = ResourceUtils.loadCategoryMap(context);
        String categoryName = null;
        // Without a category path, the product's level one id is looked up; a null product returns
        // null.
        if (product == null || product.categoryPath == null || categoryNames == null) {
            String id = product != null ? product.getLevelOneCategoryId() : null;
            if (id != null) {
                categoryName = categoryNames.get(id);
            }
        } else {
            // Otherwise the name comes from the id at index 1 of the path's categoryId list.
            categoryName = categoryNames.get(product.categoryPath.categoryId.get(1));
        }
        return categoryName;
    }

    /**
     * Unlike getProductColorSafe, this needs a non-null product; a null level one id gives dark
     * gray through getCategoryColor.
     */
    public static int getProductColor(Context context, ECProduct product, CategoryColorType type) {
        return ResourceUtils.getCategoryColor(context, product.getLevelOneCategoryId(), type,
                false);
    }

    /**
     * Returns 0 (fully transparent black) when the product or its level one id is null; otherwise
     * returns the non-overlay category color.
     */
    public static int getProductColorSafe(Context context, ECProduct product, CategoryColorType type) {
        int color = 0;
        String categoryId = null;
        if (product != null) {
            categoryId = product.getLevelOneCategoryId();
        }
        if (categoryId != null) {
            color = ResourceUtils.getCategoryColor(context, categoryId, type,
                    false);
        }
        return color;
    }

    /**
     * Creates a state list drawable out of the color based on category.
     *
     * @param context
     * @param categoryId
     * @return
     */
    public static StateListDrawable createCategoryPressedDrawable(Context context,
            String categoryId) {
        // The pressed state shows the theme color at alpha 103 of 255, about 40 percent; other
        // states are transparent.
        int color = getCategoryColor(context, categoryId, CategoryColorType.COLOR_THEME, false);
        ColorDrawable pressedColor = new ColorDrawable(Color.argb(103, Color.red(color),
                Color.green(color), Color.blue(color)));

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {
            android.R.attr.state_pressed
        }, pressedColor);
        // StateListDrawable uses the first matching state set, and an empty set matches every
        // state, so this fallback must be added after the pressed entry.
        stateList.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        return stateList;
    }

    /**
     * Returns the category's theme or text color, or dark gray when the id is null or has no color
     * resource. With forOverlay, the alpha byte is replaced by the image_overlay_alpha value.
     */
    public static int getCategoryColor(Context context, String categoryId, CategoryColorType type,
            boolean forOverlay) {

        int color;

        if (categoryId == null) {
            color = context.getResources().getColor(R.color.dark_gray);
        } else {
            // load color map, and get correspond category color
            getColorMap(context, type);
            color = context.getResources().getColor(R.color.dark_gray);
            if (type == CategoryColorType.COLOR_THEME) {
                String resourceName = "category_theme_" + categoryId;
                if (themeColors.containsKey(resourceName)) {
                    color = themeColors.get(resourceName);
                }
            } else {
                String resourceName = "category_textcolor_" + categoryId;
                if (textColors.containsKey(resourceName)) {
                    color = textColors.get(resourceName);
                }
            }
            if (forOverlay) {
                TypedValue outValue = new TypedValue();
                context.getResources().getValue(R.fraction.image_overlay_alpha, outValue, true);
                int alpha = (int) (255 * outValue.getFloat());

                // Example: a fraction of 0.5 gives alpha 127, so 0xFF336699 becomes 0x7F336699;
                // the RGB bits are kept.
                color = (color & 0x00FFFFFF) | (alpha << 24);
            }
        }
        return color;
    }

    /**
     * Selects which color resource prefix and map a lookup uses.
     */
    public enum CategoryColorType {
        COLOR_THEME,
        COLOR_TEXT
    }

    /**
     * Selects the image source: square from pic_ drawables, big decoded from embed_ images, crop
     * from a centered region of embed_ images.
     */
    public enum CategoryImageType {
        IMAGE_BIG,
        IMAGE_SQUARE,
        IMAGE_CROP;
    }
}

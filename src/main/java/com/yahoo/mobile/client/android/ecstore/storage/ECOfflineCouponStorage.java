/*
 * Keeps an on-device SQLite cache of offline coupons and the store branches where they apply, plus
 * per-user records of which coupons were used or blacklisted. saveCoupons writes server data into
 * the coupons, branches and coupon-branch relation tables. The query methods join those tables
 * with the current account's usage or blacklist rows and hand each cursor to readCoupons, which
 * builds ECO2OCoupon objects and adds real distances from a given position. A coupon whose
 * branchIds column is empty applies to every branch of its store, so most queries UNION that case
 * with coupons linked through the relation table. One instance shares the database helper, and its
 * public methods are synchronized on that instance.
 */
package com.yahoo.mobile.client.android.ecstore.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupons;
import com.yahoo.mobile.client.android.ecstore.util.GoogleMapUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ECOfflineCouponStorage {
    /**
     * Assigned once in the constructor; each method wraps its use in catches for SQLiteException
     * and NullPointerException, and returns an empty list, null, false or this when no database is
     * obtained.
     */
    private ECOfflineCouponSQLiteOpenHelper dbHelper;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile ECOfflineCouponStorage instance;
    /**
     * Kept only to reach the main looper when markCouponUsed posts redeem callbacks.
     */
    private Context context;

    /**
     * Callers add and remove listeners on this list directly; markCouponUsed iterates it on the
     * main thread, after the usage row is written.
     */
    public List<OnCouponRedeemListener> redeemListeners = new ArrayList<OnCouponRedeemListener>();

    /**
     * Uses the application context, so the shared instance is bound to the application rather than
     * to a screen.
     */
    public static ECOfflineCouponStorage getInstance() {
        return getInstance(ECStoreApplication.getAppContext());
    }

    /**
     * The context argument only matters on the first call, which builds the instance; later calls
     * return it as is. The second null check inside the lock stops two racing threads from each
     * building one.
     */
    private static ECOfflineCouponStorage getInstance(Context context) {
        if (null == instance) {
            synchronized (ECOfflineCouponStorage.class) {
                if (null == instance) {
                    instance = new ECOfflineCouponStorage(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opening the database here runs onCreate or onUpgrade once, up front. If that fails, the
     * error is only printed and each later method tries to open the database again.
     */
    private ECOfflineCouponStorage(Context context) {
        this.context = context;
        try {
            dbHelper = new ECOfflineCouponSQLiteOpenHelper(context);
            // The returned handle is not kept; SQLiteOpenHelper caches the open database, and
            // every method asks for it again.
            dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts branches, coupons and coupon-branch relations in one transaction. replace()
     * overwrites rows by primary key, and nothing is deleted, so coupons missing from data stay
     * until clearAll. This is a no-op for null data, when there is no account, or when the
     * account's getStoredYid() is empty. Returns this for chaining.
     */
    public synchronized ECOfflineCouponStorage saveCoupons(ECO2OCoupons data) {
        if (data == null) {
            return this;
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        // The value from getStoredYid() is the user key in the usage and blacklist tables. Without
        // it, nothing is written.
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return this;
        }

        // A failed open leaves db null, and the method returns without writing anything.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return this;
        }
        // Use transaction to write bulk data
        db.beginTransaction();
        // An exception other than IllegalStateException passes through this block; endTransaction
        // in finally still runs, and because setTransactionSuccessful was not reached the whole
        // batch is rolled back.
        try {
            // One ContentValues is reused for every row and cleared after each replace, so columns
            // from one table's row never leak into the next insert.
            ContentValues values = new ContentValues();

            if (null != data.branches) {
                // The map key is only used to reach each list; the stored storeId comes from each
                // branch object itself.
                for (String storeId : data.branches.keySet()) {
                    List<ECO2OBranch> branches = data.branches.get(storeId);
                    for (ECO2OBranch branch : branches) {
                        values.put(ECOfflineCouponBranchTable.STORE_ID, branch.storeId);
                        values.put(ECOfflineCouponBranchTable.BRANCH_ID, branch.branchId);
                        values.put(ECOfflineCouponBranchTable.LATITUDE, branch.latitude);
                        values.put(ECOfflineCouponBranchTable.LONGITUDE, branch.longitude);
                        values.put(ECOfflineCouponBranchTable.BRANCH_NAME, branch.name);
                        values.put(ECOfflineCouponBranchTable.ADDR, branch.addr);
                        values.put(ECOfflineCouponBranchTable.PHONE, branch.phone);
                        values.put(ECOfflineCouponBranchTable.OPEN_TIME, branch.openTime);
                        // replace overwrites any row with the same (storeId, branchId) primary
                        // key, so resending a branch updates its location and details in place.
                        db.replace(ECOfflineCouponBranchTable.TABLE_NAME, null, values);
                        values.clear();
                    }
                }
            }

            if (null != data.coupons) {
                for (ECO2OCoupon coupon : data.coupons) {
                    values.put(ECOfflineCouponTable.COUPON_ID, coupon.couponId);
                    values.put(ECOfflineCouponTable.STORE_ID, coupon.storeId);
                    values.put(ECOfflineCouponTable.STORE_NAME, coupon.storeName);
                    values.put(ECOfflineCouponTable.CONTACT_PHONE, coupon.contactPhone);
                    values.put(ECOfflineCouponTable.IMG_SRC, coupon.imgSrc);
                    values.put(ECOfflineCouponTable.COUPON_TITLE, coupon.couponTitle);
                    values.put(ECOfflineCouponTable.COUPON_USAGE, coupon.couponUsage);
                    values.put(ECOfflineCouponTable.COUPON_NUMBER, coupon.couponNumber);
                    values.put(ECOfflineCouponTable.DISCOUNT, coupon.discount);
                    values.put(ECOfflineCouponTable.DESC, coupon.desc);
                    values.put(ECOfflineCouponTable.NOTICE_MSG, coupon.noticeMsg);
                    values.put(ECOfflineCouponTable.NOTICE_RADIUS, coupon.noticeRadius);
                    values.put(ECOfflineCouponTable.NOTICE_START_TIME, coupon.noticeStartTime);
                    values.put(ECOfflineCouponTable.NOTICE_END_TIME, coupon.noticeEndTime);
                    values.put(ECOfflineCouponTable.VALID_START_TIME, coupon.validStartTime);
                    values.put(ECOfflineCouponTable.VALID_END_TIME, coupon.validEndTime);
                    // Branch ids are stored as one comma-joined string, for example ["b1","b2"]
                    // becomes "b1,b2". A null or empty list becomes the empty string, which the
                    // query methods read as "valid at every branch of the store" through their
                    // branchIds='' conditions.
                    values.put(ECOfflineCouponTable.BRANCH_IDS, coupon.branchIds == null ? "" : TextUtils.join(",", coupon.branchIds));
                    values.put(ECOfflineCouponTable.BAR_CODE, coupon.barCode);
                    values.put(ECOfflineCouponTable.BAR_FORMAT, coupon.barFormat);
                    // The coupons primary key is (couponId, storeId), so the same couponId under
                    // two stores yields two rows, while a repeated pair is overwritten.
                    db.replace(ECOfflineCouponTable.TABLE_NAME, null, values);
                    values.clear();

                    // Each listed branch also gets a (couponId, storeId, branchId) relation row;
                    // the queries join on these rows rather than parsing the comma string.
                    // Relation rows from earlier saves are not removed here.
                    if (coupon.branchIds != null) {
                        for (String branchId : coupon.branchIds) {
                            values.put(ECOfflineCouponBranchRelationTable.COUPON_ID, coupon.couponId);
                            values.put(ECOfflineCouponBranchRelationTable.STORE_ID, coupon.storeId);
                            values.put(ECOfflineCouponBranchRelationTable.BRANCH_ID, branchId);
                            db.replace(ECOfflineCouponBranchRelationTable.TABLE_NAME, null, values);
                            values.clear();
                        }
                    }
                }
            }

            // Commits only when every replace above finished; an IllegalStateException skips this
            // line, so the batch is rolled back.
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return this;
    }

    /**
     * Clears the shared coupon, branch and relation tables but leaves coupon_usage and
     * coupon_blacklist alone, so per-user used and blacklist state survives a refresh. Unlike most
     * methods, it needs no signed-in account.
     */
    public synchronized ECOfflineCouponStorage clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(ECOfflineCouponTable.TABLE_NAME, null, null);
            db.delete(ECOfflineCouponBranchTable.TABLE_NAME, null, null);
            db.delete(ECOfflineCouponBranchRelationTable.TABLE_NAME, null, null);
            // VACUUM rebuilds the database file to give back the space freed by the deletes; it
            // runs outside any transaction here, as SQLite requires.
            db.execSQL("VACUUM");
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns every cached coupon for the current account, sorted by store name and then by
     * validStartTime. An empty list comes back when there is no account, the account's id is
     * empty, or the database cannot be opened.
     */
    public synchronized List<ECO2OCoupon> getAllCoupons() {
        Cursor cursor = null;

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return new ArrayList<ECO2OCoupon>();
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OCoupon>();
        }

        // The usage subquery is limited to this user before the LEFT JOIN, so another user's
        // redemption never marks a coupon as used. Without a matching usage row the comparison
        // yields NULL, and readCoupons only treats the value 1 as used.
        String sql = "SELECT C.*, U.couponId != '' AS isUsed"
                + " FROM " + ECOfflineCouponTable.TABLE_NAME + " AS C"
                + " LEFT JOIN (SELECT * FROM " + ECOfflineCouponUsageTable.TABLE_NAME + " WHERE " + ECOfflineCouponUsageTable.USER_ID + "=?) AS U"
                + " ON C." + ECOfflineCouponTable.COUPON_ID + "=U." + ECOfflineCouponUsageTable.COUPON_ID
                + " ORDER BY " + ECOfflineCouponTable.STORE_NAME + " ASC"
                + ", " + ECOfflineCouponTable.VALID_START_TIME + " ASC"
                + "";
        cursor = db.rawQuery(sql, new String[] { userId });
        ArrayList<ECO2OCoupon> list = new ArrayList<>();
        // Passing 0,0 as the position makes readCoupons set each coupon's distance to NaN, because
        // no reference point is given.
        readCoupons(list, cursor, 0, 0);
        cursor.close();
        return list;
    }

    /**
     * Finds coupons with a branch inside a box around (latitude, longitude). The box is built by
     * offsetting the centre by radius toward 0, 90, 180 and 270 degrees. Each coupon is paired
     * with a branch through the relation table, or through any branch of its store when branchIds
     * is empty, and results are ordered by the store's squared distance, the branch's squared
     * distance, store name and validStartTime.
     */
    public synchronized List<ECO2OCoupon> getCouponsInRegion(int radius, double latitude, double longitude) {
        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return new ArrayList<ECO2OCoupon>();
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OCoupon>();
        }

        // Bounding box of the given radius around the center point
        PointF centerPoint = new PointF((float) latitude, (float) longitude);
        // In these PointF values x carries latitude and y carries longitude, so the WHERE clause
        // below takes its latitude bounds from south.x and north.x and its longitude bounds from
        // west.y and east.y.
        PointF north = GoogleMapUtils.offsetPoint(centerPoint, radius, 0);
        PointF east = GoogleMapUtils.offsetPoint(centerPoint, radius, 90);
        PointF south = GoogleMapUtils.offsetPoint(centerPoint, radius, 180);
        PointF west = GoogleMapUtils.offsetPoint(centerPoint, radius, 270);

        // The coordinates are formatted into the SQL text, while userId is the only bound
        // argument. These distances are squared differences in degrees and are used only for
        // ordering. For example, centre (25.0, 121.5) and branch (25.01, 121.52) give 0.01² +
        // 0.02² = 0.0005. Metre distances are computed later in readCoupons. Coupons without a
        // branch have NULL coordinates, and BETWEEN on NULL is not true, so they drop out. Table
        // and column names here are literal strings, not the table-class constants, so renaming a
        // constant needs this text changed too.
        final String sql = "SELECT S.distance AS storeDist, IFNULL(B.distance, -1) AS branchDist, C.*"
                + ", B.branchId AS branchId, B.branchName AS branchName"
                + ", B.latitude AS latitude, B.longitude AS longitude"
                + ", U.couponId != '' AS isUsed, U.usedTimestamp AS usedTimestamp"
                + " FROM coupons AS C"
                + " LEFT JOIN (SELECT * FROM coupon_usage WHERE userId=?) AS U ON C.couponId=U.couponId"
                + " LEFT JOIN ("
                + String.format("SELECT DISTINCT C.storeId, IFNULL((latitude - %1$s) * (latitude - %1$s)"
                + " + (longitude - %2$s) * (longitude - %2$s), -1) AS distance ", latitude, longitude)
                + "FROM coupons AS C LEFT JOIN branches AS B ON C.storeId=B.storeId"
                + " GROUP BY C.storeId HAVING min(distance)) AS S ON C.storeId=S.storeId"
                + " LEFT JOIN ("
                + String.format("SELECT C1.couponId, B1.*, (latitude - %1$s) * (latitude - %1$s)"
                + " + (longitude - %2$s) * (longitude - %2$s) AS distance"
                + " FROM (SELECT * FROM coupons WHERE branchIds='') AS C1 ", latitude, longitude)
                + "INNER JOIN branches AS B1 ON C1.storeId=B1.storeId UNION "
                + String.format("SELECT R.couponId, B2.*, (latitude - %1$s) * (latitude - %1$s)"
                + " + (longitude - %2$s) * (longitude - %2$s) AS distance"
                + " FROM branches AS B2 INNER JOIN relation_coupons_branches AS R"
                + " ON B2.branchId=R.branchId AND B2.storeId=R.storeId ", latitude, longitude)
                + ") AS B ON C.couponId=B.couponId "
                + String.format("WHERE (latitude BETWEEN %1$s AND %2$s) AND (longitude BETWEEN %3$s AND %4$s)",
                        south.x, north.x, west.y, east.y)
                + "GROUP BY C.couponId HAVING MIN(branchDist)"
                + " ORDER BY storeDist ASC, branchDist ASC, storeName ASC, validStartTime ASC";

        // One argument matches the single placeholder in the usage subquery.
        Cursor cursor = db.rawQuery(sql, new String[] { userId });
        ArrayList<ECO2OCoupon> coupons = new ArrayList<>();
        // The real position is passed here, so each coupon's distance is the metre distance to the
        // branch coordinates selected with it.
        readCoupons(coupons, cursor, latitude, longitude);
        cursor.close();
        return coupons;
    }

    /**
     * Returns the coupons that should raise a notice at this position. The SQL keeps coupons with
     * a non-zero noticeRadius that the user has neither blacklisted nor used, each paired with
     * branch coordinates. The loop below then keeps only those within noticeRadius whose notice
     * window, and validity window when one is set, contains the current time.
     */
    public synchronized List<ECO2OCoupon> getNotifiableCoupons(double latitude, double longitude) {
        Cursor cursor = null;

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return new ArrayList<ECO2OCoupon>();
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OCoupon>();
        }

        // Wraps the union below as a subquery and adds a squared-degree distance column used by
        // HAVING min(distance). Latitude and longitude are each passed twice to fill the four
        // placeholders.
        String select = String.format("SELECT *, (latitude - %1$s)"
                + " * (latitude - %2$s)"
                + " + (longitude - %3$s)"
                + " * (longitude - %4$s) AS distance FROM (", latitude, latitude, longitude, longitude);
        // The NOT IN list merges this user's blacklist and usage coupon ids. The relation table's
        // COUPON_ID constant is the same "couponId" text as the coupons column, so it refers to
        // the outer rows' coupon id. Grouping by coupon id leaves one row per coupon.
        String sql = select
                + "SELECT C1.*"
                + ", B2." + ECOfflineCouponBranchTable.LATITUDE + " AS " + ECOfflineCouponBranchTable.LATITUDE
                + ", B2." + ECOfflineCouponBranchTable.LONGITUDE + " AS " + ECOfflineCouponBranchTable.LONGITUDE
                + ", B2." + ECOfflineCouponBranchTable.BRANCH_NAME + " AS " + ECOfflineCouponBranchTable.BRANCH_NAME
                + " FROM (SELECT B1.*, R." + ECOfflineCouponBranchRelationTable.COUPON_ID
                + " FROM " + ECOfflineCouponBranchTable.TABLE_NAME + " AS B1"
                + " INNER JOIN " + ECOfflineCouponBranchRelationTable.TABLE_NAME + " AS R"
                + " ON B1." + ECOfflineCouponBranchTable.BRANCH_ID + "=R." + ECOfflineCouponBranchRelationTable.BRANCH_ID
                + " AND B1." + ECOfflineCouponBranchTable.STORE_ID + "=R." + ECOfflineCouponBranchRelationTable.STORE_ID
                + ") AS B2"
                + " INNER JOIN " + ECOfflineCouponTable.TABLE_NAME + " AS C1"
                + " WHERE B2." + ECOfflineCouponBranchRelationTable.COUPON_ID + "=C1." + ECOfflineCouponTable.COUPON_ID
                + " UNION SELECT C2.*"
                + ", B3." + ECOfflineCouponBranchTable.LATITUDE + " AS " + ECOfflineCouponBranchTable.LATITUDE
                + ", B3." + ECOfflineCouponBranchTable.LONGITUDE + " AS " + ECOfflineCouponBranchTable.LONGITUDE
                + ", B3." + ECOfflineCouponBranchTable.BRANCH_NAME + " AS " + ECOfflineCouponBranchTable.BRANCH_NAME
                + " FROM (SELECT * FROM " + ECOfflineCouponTable.TABLE_NAME + " WHERE " + ECOfflineCouponTable.BRANCH_IDS + "='')"
                + " AS C2"
                + " INNER JOIN " + ECOfflineCouponBranchTable.TABLE_NAME + " AS B3"
                + " ON C2." + ECOfflineCouponTable.STORE_ID + "=B3." + ECOfflineCouponBranchTable.STORE_ID
                + ") WHERE " + ECOfflineCouponTable.NOTICE_RADIUS + "!=0"
                + " AND " + ECOfflineCouponBranchRelationTable.COUPON_ID + " NOT IN"
                + " (SELECT " + ECOfflineCouponBlacklistTable.COUPON_ID
                + " FROM (SELECT " + ECOfflineCouponBlacklistTable.COUPON_ID
                + ", " + ECOfflineCouponBlacklistTable.USER_ID
                + " FROM " + ECOfflineCouponBlacklistTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponBlacklistTable.USER_ID + "=?"
                + " UNION SELECT " + ECOfflineCouponUsageTable.COUPON_ID
                + ", " + ECOfflineCouponUsageTable.USER_ID
                + " FROM " + ECOfflineCouponUsageTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponUsageTable.USER_ID + "=?))"
                + " GROUP BY " + ECOfflineCouponBranchRelationTable.COUPON_ID
                + " HAVING min(distance)";
        // userId is bound twice, once for the blacklist part and once for the usage part of the
        // NOT IN subquery, in that order.
        cursor = db.rawQuery(sql, new String[] {userId, userId});
        ArrayList<ECO2OCoupon> list = new ArrayList<>();
        readCoupons(list, cursor, latitude, longitude);
        Iterator<ECO2OCoupon> iterator = list.iterator();
        while (iterator.hasNext()) {
            ECO2OCoupon coupon = iterator.next();
            // Compares the metre distance from readCoupons with noticeRadius; for example, 350.0 >
            // 300 removes the coupon. A NaN distance, set when a position or the branch
            // coordinates are zero, compares false and so is not removed by this check.
            if (coupon.distance > coupon.noticeRadius) {
                iterator.remove();
            } else {
                Calendar currentTime = Calendar.getInstance();
                Calendar noticeStart = coupon.getNotifyStartCalendar();
                Calendar noticeEnd = coupon.getNotifyEndCalendar();
                // Coupons outside the notice window are dropped before the validity window is
                // checked.
                if (currentTime.before(noticeStart) || currentTime.after(noticeEnd)) {
                    iterator.remove();
                } else {
                    Calendar validStart = coupon.getValidStartCalendar();
                    Calendar validEnd = coupon.getValidEndCalendar();
                    // The validity window is checked only when both calendars are present;
                    // otherwise the coupon stays.
                    if (validStart != null && validEnd != null) {
                        if (currentTime.before(validStart) || currentTime.after(validEnd)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Loads the given coupons for the current account, each joined with its usage state and one
     * branch: a related branch, or any branch of its store when branchIds is empty. A LEFT JOIN
     * keeps coupons with no branch, and their distance ends up NaN. Ids missing from the cache
     * simply produce no row; a null or empty list returns an empty list at once.
     */
    public synchronized List<ECO2OCoupon> queryCouponsByIds(ArrayList<String> listCouponIds, double latitude, double longitude) {
        Cursor cursor = null;

        if (listCouponIds == null || listCouponIds.isEmpty()) {
            return new ArrayList<ECO2OCoupon>();
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return new ArrayList<ECO2OCoupon>();
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OCoupon>();
        }
        // One "?" per requested id. The same list is used in the three IN clauses below, so the
        // ids are bound three times.
        String[] couponIds = new String[listCouponIds.size()];
        Arrays.fill(couponIds, "?");

        String couponIdsList = TextUtils.join(",", couponIds);
        // The inner query tags each coupon with isUsed for this user. The outer LEFT JOIN adds
        // branch columns and the squared-degree distance, with couponId renamed to branchCouponId
        // so it does not clash with the coupon's own couponId.
        String sql = "SELECT *, C2.storeId AS storeId FROM "
                +  "(SELECT *, U.couponId != '' AS isUsed FROM (SELECT * FROM coupons WHERE couponId IN (" + couponIdsList + ")) AS C "
                +  "LEFT JOIN (SELECT * FROM coupon_usage ";

        sql += "WHERE userId=?) AS U "
                + "ON C.couponId=U.couponId) AS C2"
                + " LEFT JOIN ("
                + String.format("SELECT couponId AS branchCouponId, B3.*, (latitude - %1$s)"
                + " * (latitude - %1$s)"
                + " + (longitude - %2$s)"
                + " * (longitude - %2$s) AS distance FROM "
                + "(SELECT * FROM coupons WHERE couponId IN (" + couponIdsList + ") AND branchIds='') AS C2 INNER JOIN branches AS B3 "
                + "ON C2.storeId=B3.storeId GROUP BY couponId HAVING min(distance) UNION ", latitude, longitude)
                + String.format("SELECT couponId AS branchCouponId, B1.*, (latitude - %1$s)"
                + " * (latitude - %1$s)"
                + " + (longitude - %2$s)"
                + " * (longitude - %2$s) AS distance"
                + " FROM branches AS B1 INNER JOIN (SELECT * FROM relation_coupons_branches WHERE couponId IN (" + couponIdsList + ")) "
                + "AS R ON B1.branchId=R.branchId AND B1.storeId=R.storeId GROUP BY couponId HAVING min(distance) ) AS B "
                + "ON C2.couponId=B.branchCouponId", latitude, longitude);

        // The argument order must match the placeholders in the text: ids for the coupons IN, then
        // userId, then ids for the store-wide branch part, then ids for the relation part. For ids
        // [a, b] the arguments are [a, b, uid, a, b, a, b], seven in all.
        ArrayList<String> ListArgs = new ArrayList<>();
        ListArgs.addAll(listCouponIds);
        ListArgs.add(userId);
        ListArgs.addAll(listCouponIds);
        ListArgs.addAll(listCouponIds);
        String[] args = ListArgs.toArray(new String[ListArgs.size()]);

        cursor = db.rawQuery(sql, args);
        ArrayList<ECO2OCoupon> list = new ArrayList<>();
        readCoupons(list, cursor, latitude, longitude);
        cursor.close();
        return list;
    }

    /**
     * Returns the coupons usable at one branch: store-wide coupons of storeId whose branchIds is
     * empty, plus coupons linked to (storeId, branchId) in the relation table, each with this
     * user's isUsed and usedTimestamp. An empty storeId or branchId, or no account, gives an empty
     * list.
     */
    public synchronized List<ECO2OCoupon> getCouponsByStoreAndBranch(String storeId, String branchId) {
        Cursor cursor = null;

        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(branchId)) {
            return new ArrayList<ECO2OCoupon>();
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return new ArrayList<ECO2OCoupon>();
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OCoupon>();
        }

        // The ORDER BY on validEndTime is applied to the union subquery C2, before the usage join.
        String sql = "SELECT C2.*, U.couponId != '' AS isUsed, U.usedTimestamp"
                + " FROM (SELECT * FROM " + ECOfflineCouponTable.TABLE_NAME + " WHERE " + ECOfflineCouponTable.STORE_ID + "=?"
                + " AND " + ECOfflineCouponTable.BRANCH_IDS + "=''"
                + " UNION SELECT C1.*"
                + " FROM (SELECT * FROM " + ECOfflineCouponBranchRelationTable.TABLE_NAME + " WHERE " + ECOfflineCouponBranchRelationTable.STORE_ID + "=?"
                + " AND " + ECOfflineCouponBranchRelationTable.BRANCH_ID + "=?) AS R"
                + " INNER JOIN " + ECOfflineCouponTable.TABLE_NAME + " AS C1 ON R." + ECOfflineCouponBranchRelationTable.COUPON_ID + "=C1." + ECOfflineCouponTable.COUPON_ID
                + " ORDER BY " + ECOfflineCouponTable.VALID_END_TIME + " ASC) AS C2"
                + " LEFT JOIN (SELECT * FROM " + ECOfflineCouponUsageTable.TABLE_NAME + " WHERE " + ECOfflineCouponUsageTable.USER_ID + "=?) AS U"
                + " ON C2." + ECOfflineCouponTable.COUPON_ID + "=U." + ECOfflineCouponUsageTable.COUPON_ID
                + "";
        // Arguments follow the placeholders: storeId for the store-wide part, storeId and branchId
        // for the relation part, then userId for the usage subquery.
        cursor = db.rawQuery(sql, new String[] {storeId, storeId, branchId, userId});
        ArrayList<ECO2OCoupon> list = new ArrayList<>();
        // No position is passed, so every coupon's distance is NaN.
        readCoupons(list, cursor, 0, 0);
        cursor.close();
        return list;
    }

    /**
     * Returns one branch with its store name, or null. The INNER JOIN needs at least one cached
     * coupon for storeId, because the store name comes from such a row (LIMIT 1), so a branch of a
     * store with no coupons is not found. distance is set in metres only when both given
     * coordinates are non-zero.
     */
    public synchronized ECO2OBranch getBranch(String storeId, String branchId, double latitude, double longitude) {
        Cursor cursor = null;

        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(branchId)) {
            return null;
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return null;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return null;
        }

        String sql = "SELECT B.*, C." + ECOfflineCouponTable.STORE_NAME + " AS " + ECOfflineCouponTable.STORE_NAME
                + " FROM (SELECT * FROM " + ECOfflineCouponTable.TABLE_NAME + " WHERE " + ECOfflineCouponTable.STORE_ID + "=? LIMIT 1) AS C"
                + " INNER JOIN (SELECT * FROM " + ECOfflineCouponBranchTable.TABLE_NAME + " WHERE " + ECOfflineCouponBranchTable.STORE_ID + "=?"
                + " AND " + ECOfflineCouponBranchTable.BRANCH_ID + "=?) AS B"
                + " ON C." + ECOfflineCouponTable.STORE_ID + "=B." + ECOfflineCouponBranchTable.STORE_ID
                + "";
        cursor = db.rawQuery(sql, new String[] {storeId, storeId, branchId});
        int cBranchId = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_ID);
        int cLatitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LATITUDE);
        int cLongitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LONGITUDE);
        int cBranchName = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_NAME);
        int cAddr = cursor.getColumnIndex(ECOfflineCouponBranchTable.ADDR);
        int cPhone = cursor.getColumnIndex(ECOfflineCouponBranchTable.PHONE);
        int cStoreId = cursor.getColumnIndex(ECOfflineCouponBranchTable.STORE_ID);
        int cStoreName = cursor.getColumnIndex(ECOfflineCouponTable.STORE_NAME);
        int cOpenTime = cursor.getColumnIndex(ECOfflineCouponBranchTable.OPEN_TIME);
        ECO2OBranch retValue = null;
        float[] result = new float[1];
        if (cursor.moveToNext()) {
            retValue = new ECO2OBranch();
            retValue.branchId = cursor.getString(cBranchId);
            // Coordinates are kept as text, for example 25.033 becomes "25.033", while the
            // distance below uses the raw doubles.
            retValue.latitude = String.valueOf(cursor.getDouble(cLatitude));
            retValue.longitude = String.valueOf(cursor.getDouble(cLongitude));
            retValue.name = cursor.getString(cBranchName);
            retValue.addr = cursor.getString(cAddr);
            retValue.phone = cursor.getString(cPhone);
            retValue.storeId = cursor.getString(cStoreId);
            retValue.storeName = cursor.getString(cStoreName);
            retValue.openTime = cursor.getString(cOpenTime);
            if (latitude != 0 && longitude != 0) {
                try {
                    Location.distanceBetween(latitude, longitude
                            , cursor.getDouble(cLatitude), cursor.getDouble(cLongitude), result);
                    retValue.distance = result[0];
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return retValue;
    }

    /**
     * Lists the branches where a coupon can be used, sorted with ECO2OBranch.DistanceComparator
     * after each distance is set. This method does not check for a signed-in account. For coupon
     * id X, the branches come from X's relation rows, plus every branch of X's store when X's
     * branchIds is empty.
     */
    public synchronized List<ECO2OBranch> getBranchesByCouponId(String id, double latitude, double longitude) {
        Cursor cursor = null;

        if (TextUtils.isEmpty(id)) {
            return new ArrayList<ECO2OBranch>();
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return new ArrayList<ECO2OBranch>();
        }

        // In the first half, C1 is the relation row joined with its coupon, so C1.branchId is the
        // relation's branch id. The second half covers the store-wide case. UNION removes
        // duplicate rows.
        String sql = "SELECT C1." + ECOfflineCouponTable.STORE_NAME + " AS " + ECOfflineCouponTable.STORE_NAME
                + ", B1.* FROM " + ECOfflineCouponBranchTable.TABLE_NAME + " AS B1"
                + " INNER JOIN (SELECT * FROM (SELECT * FROM " + ECOfflineCouponBranchRelationTable.TABLE_NAME + " WHERE " + ECOfflineCouponBranchRelationTable.COUPON_ID + "=?) AS R"
                + " INNER JOIN " + ECOfflineCouponTable.TABLE_NAME + " AS C1 ON R." + ECOfflineCouponBranchRelationTable.COUPON_ID + "=C1." + ECOfflineCouponTable.COUPON_ID + ") AS C1"
                + " ON B1." + ECOfflineCouponBranchTable.STORE_ID + "=C1." + ECOfflineCouponTable.STORE_ID +
                " AND B1." + ECOfflineCouponBranchTable.BRANCH_ID + "=C1." + ECOfflineCouponBranchTable.BRANCH_ID
                + " UNION "
                + "SELECT C2." + ECOfflineCouponTable.STORE_NAME + " AS " + ECOfflineCouponTable.STORE_NAME
                + ", B2.* FROM (SELECT * FROM " + ECOfflineCouponTable.TABLE_NAME + " WHERE " + ECOfflineCouponTable.COUPON_ID + "=? AND " + ECOfflineCouponTable.BRANCH_IDS + "='')"
                + " AS C2"
                + " INNER JOIN " + ECOfflineCouponBranchTable.TABLE_NAME + " AS B2"
                + " ON C2." + ECOfflineCouponTable.STORE_ID + "=B2." + ECOfflineCouponBranchTable.STORE_ID;
        // id is bound twice: first for the relation filter, then for the store-wide coupon filter.
        cursor = db.rawQuery(sql, new String[] {id, id});
        int cBranchId = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_ID);
        int cLatitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LATITUDE);
        int cLongitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LONGITUDE);
        int cStoreName = cursor.getColumnIndex(ECOfflineCouponTable.STORE_NAME);
        int cBranchName = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_NAME);
        int cAddr = cursor.getColumnIndex(ECOfflineCouponBranchTable.ADDR);
        int cPhone = cursor.getColumnIndex(ECOfflineCouponBranchTable.PHONE);
        int cStoreId = cursor.getColumnIndex(ECOfflineCouponBranchTable.STORE_ID);
        int cOpenTime = cursor.getColumnIndex(ECOfflineCouponBranchTable.OPEN_TIME);
        ArrayList<ECO2OBranch> list = new ArrayList<>();
        float[] result = new float[1];
        while (cursor.moveToNext()) {
            ECO2OBranch retValue = new ECO2OBranch();
            retValue.branchId = cursor.getString(cBranchId);
            retValue.latitude = String.valueOf(cursor.getDouble(cLatitude));
            retValue.longitude = String.valueOf(cursor.getDouble(cLongitude));
            retValue.storeName = cursor.getString(cStoreName);
            retValue.name = cursor.getString(cBranchName);
            retValue.addr = cursor.getString(cAddr);
            retValue.phone = cursor.getString(cPhone);
            retValue.storeId = cursor.getString(cStoreId);
            retValue.openTime = cursor.getString(cOpenTime);
            // Branches keep the default distance when either given coordinate is zero; the sort
            // afterwards still runs.
            if (latitude != 0 && longitude != 0) {
                try {
                    Location.distanceBetween(latitude, longitude
                            , cursor.getDouble(cLatitude), cursor.getDouble(cLongitude), result);
                    retValue.distance = result[0];
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            list.add(retValue);
        }

        Collections.sort(list, new ECO2OBranch.DistanceComparator());

        cursor.close();
        return list;
    }

    /**
     * Records that the current user redeemed couponId, then notifies listeners on the main thread.
     * replace on the (userId, couponId) key means marking the same coupon again only updates
     * usedTimestamp. An empty couponId, no account or no database makes this a no-op.
     */
    public synchronized ECOfflineCouponStorage markCouponUsed(String couponId) {
        if (TextUtils.isEmpty(couponId)) {
            return this;
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return this;
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return this;
        }

        // First purges this user's usage rows whose couponValidEndTime, in milliseconds, is at or
        // before now, so records of expired coupons do not build up.
        String sql = "DELETE FROM " + ECOfflineCouponUsageTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponUsageTable.COUPON_VALID_END_TIME + "<=? AND " + ECOfflineCouponUsageTable.USER_ID + "=?";
        db.execSQL(sql, new String[] {String.valueOf(Calendar.getInstance().getTimeInMillis()), userId});

        long couponValidEndTime = 0;
        String couponValidTimeQuery = "SELECT " + ECOfflineCouponTable.VALID_END_TIME + " FROM " + ECOfflineCouponTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponTable.COUPON_ID + "=?";
        Cursor cursor = db.rawQuery(couponValidTimeQuery, new String[] {couponId});
        // validEndTime is stored in seconds and scaled to milliseconds; for example, a stored 90
        // becomes 90000. A coupon missing from the cache leaves 0, so its usage row is removed by
        // the purge on this user's next markCouponUsed call.
        if (cursor.moveToNext()) {
            couponValidEndTime = cursor.getLong(cursor.getColumnIndex(ECOfflineCouponTable.VALID_END_TIME));
            couponValidEndTime *= 1000L;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(ECOfflineCouponUsageTable.USER_ID, userId);
        values.put(ECOfflineCouponUsageTable.COUPON_ID, couponId);
        values.put(ECOfflineCouponUsageTable.USED_TIMESTAMP, Calendar.getInstance().getTimeInMillis());
        values.put(ECOfflineCouponUsageTable.COUPON_VALID_END_TIME, couponValidEndTime);
        db.replace(ECOfflineCouponUsageTable.TABLE_NAME, null, values);

        // Listeners run later on the main looper, outside this synchronized method; couponId is
        // captured by the Runnable. Each listener registered when the Runnable runs is called
        // once.
        new Handler(this.context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnCouponRedeemListener listener : redeemListeners) {
                    listener.onCouponRedeem(couponId);
                }
            }
        });
        return this;
    }

    /**
     * Reports whether any branch row exists. The branches table is not per user, but the method
     * still returns false when there is no account or no database, or when the count fails.
     */
    public synchronized boolean hasBranches() {
        Cursor cursor = null;
        boolean hasData = false;

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return hasData;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return hasData;
        }

        try {
            String sql = "SELECT COUNT(" + ECOfflineCouponBranchTable.BRANCH_ID + ")"
                    + " FROM " + ECOfflineCouponBranchTable.TABLE_NAME
                    + "";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                // COUNT always returns one row, so moveToNext succeeds whenever the query ran;
                // only a positive count sets true.
                if (0 < cursor.getInt(0)) {
                    hasData = true;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasData;
    }

    /**
     * countCoupons is also synchronized on this instance; the lock is reentrant, so calling it
     * while holding the lock is allowed.
     */
    public synchronized boolean hasCoupons() {
        return countCoupons() > 0;
    }

    /**
     * Counts every cached coupon row regardless of account, and returns 0 when the database cannot
     * be opened.
     */
    private synchronized int countCoupons() {
        int retVal = 0;
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return retVal;
        }
        String sql = "SELECT COUNT(" + ECOfflineCouponTable.COUPON_ID + ") FROM " + ECOfflineCouponTable.TABLE_NAME;
        cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            retVal = cursor.getInt(0);
        }
        cursor.close();
        return retVal;
    }

    /**
     * Blacklists the given coupons for the current user, which hides them from
     * getNotifiableCoupons. Only ids found in the coupons table are written, because each row
     * needs the coupon's end time; unknown ids are skipped, and duplicate ids collapse in the map.
     * Expired blacklist rows for this user are purged first.
     */
    public synchronized ECOfflineCouponStorage addToBlacklist(List<String> listCouponId) {
        if (listCouponId == null) {
            return this;
        }
        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return this;
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return this;
        }

        String deleteSql = "DELETE FROM " + ECOfflineCouponBlacklistTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponBlacklistTable.COUPON_VALID_END_TIME + "<=? AND " + ECOfflineCouponBlacklistTable.USER_ID + "=?";
        // Like the usage purge in markCouponUsed, this compares the stored millisecond end time
        // with now and removes only this user's rows.
        db.execSQL(deleteSql, new String[] {String.valueOf(Calendar.getInstance().getTimeInMillis()), userId});

        String[] params = new String[listCouponId.size()];
        Arrays.fill(params, "?");
        String sql = "SELECT " + ECOfflineCouponTable.COUPON_ID + ", " + ECOfflineCouponTable.VALID_END_TIME
                + " FROM " + ECOfflineCouponTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponTable.COUPON_ID + " IN (" + TextUtils.join(",", params) + ")";
        HashMap<String, Long> couponIdToValidEndTime = new HashMap<>();
        Cursor cursor = db.rawQuery(sql, listCouponId.toArray(new String[listCouponId.size()]));
        int columnCouponId = cursor.getColumnIndex(ECOfflineCouponTable.COUPON_ID);
        int columnValidEndTime = cursor.getColumnIndex(ECOfflineCouponTable.VALID_END_TIME);
        while (cursor.moveToNext()) {
            String couponId = cursor.getString(columnCouponId);
            // Seconds from the coupons table become milliseconds, the unit the purge above
            // compares against.
            long couponValidEndTime = cursor.getLong(columnValidEndTime) * 1000L;

            couponIdToValidEndTime.put(couponId, couponValidEndTime);
        }
        cursor.close();

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // All rows written in this call share one blacklist timestamp.
            long now = Calendar.getInstance().getTimeInMillis();

            for (String couponId : couponIdToValidEndTime.keySet()) {
                values.clear();
                values.put(ECOfflineCouponBlacklistTable.USER_ID, userId);
                values.put(ECOfflineCouponBlacklistTable.COUPON_ID, couponId);
                values.put(ECOfflineCouponBlacklistTable.BLACKLIST_TIMESTAMP, now);
                values.put(ECOfflineCouponBlacklistTable.COUPON_VALID_END_TIME, couponIdToValidEndTime.get(couponId));
                // replace on the (userId, couponId) key refreshes the timestamp and end time of a
                // coupon that is already blacklisted.
                db.replace(ECOfflineCouponBlacklistTable.TABLE_NAME, null, values);
            }

            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return this;
    }

    /**
     * Wraps the single id in a list; both methods lock the same instance, and the reentrant lock
     * allows the nested call.
     */
    public synchronized ECOfflineCouponStorage removeFromBlacklist(String couponId) {
        List<String> ids = new ArrayList<>();
        ids.add(couponId);
        return removeAllFromBlacklist(ids);
    }

    /**
     * Deletes the current user's blacklist rows for the given ids; ids that are not blacklisted
     * have no effect. A null or empty list, no account or no database makes this a no-op.
     */
    public synchronized ECOfflineCouponStorage removeAllFromBlacklist(List<String> listCouponId) {
        if (listCouponId == null || listCouponId.isEmpty()) {
            return this;
        }

        IAccount account = NetworkUtils.getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getStoredYid())) {
            return this;
        }
        String userId = account.getStoredYid();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (null == db) {
            return this;
        }

        String[] couponIds = new String[listCouponId.size()];
        Arrays.fill(couponIds, "?");

        String sql = "DELETE FROM " + ECOfflineCouponBlacklistTable.TABLE_NAME
                + " WHERE " + ECOfflineCouponBlacklistTable.USER_ID + "=? AND " + ECOfflineCouponBlacklistTable.COUPON_ID
                + " IN (" + TextUtils.join(",", couponIds) + ")";
        // userId goes first because its placeholder comes before the IN list in the DELETE text.
        ArrayList<String> args = new ArrayList<>();
        args.add(userId);
        args.addAll(listCouponId);
        db.execSQL(sql, args.toArray(new String[args.size()]));

        return this;
    }

    /**
     * Appends one coupon per remaining cursor row; it neither rewinds nor closes the cursor, which
     * stays with the caller. Core coupon columns are read without checks, so every query passed
     * here must select them. Branch, isUsed and usedTimestamp columns are optional: getColumnIndex
     * returns -1 when a query leaves them out, and those fields are then left unset.
     */
    private static void readCoupons(ArrayList<ECO2OCoupon> result, Cursor cursor, double latitude, double longitude) {
        int cId = cursor.getColumnIndex(ECOfflineCouponTable.COUPON_ID);
        int cStoreId = cursor.getColumnIndex(ECOfflineCouponTable.STORE_ID);
        int cStoreName = cursor.getColumnIndex(ECOfflineCouponTable.STORE_NAME);
        int cStoreIcon = cursor.getColumnIndex(ECOfflineCouponTable.STORE_ICON);
        int cImgSrc = cursor.getColumnIndex(ECOfflineCouponTable.IMG_SRC);
        int cTitle = cursor.getColumnIndex(ECOfflineCouponTable.COUPON_TITLE);
        int cCouponUsage = cursor.getColumnIndex(ECOfflineCouponTable.COUPON_USAGE);
        int cCouponNumber = cursor.getColumnIndex(ECOfflineCouponTable.COUPON_NUMBER);
        int cDiscount = cursor.getColumnIndex(ECOfflineCouponTable.DISCOUNT);
        int cDesc = cursor.getColumnIndex(ECOfflineCouponTable.DESC);
        int cNoticeMsg = cursor.getColumnIndex(ECOfflineCouponTable.NOTICE_MSG);
        int cNoticeRadius = cursor.getColumnIndex(ECOfflineCouponTable.NOTICE_RADIUS);
        int cNoticeStart = cursor.getColumnIndex(ECOfflineCouponTable.NOTICE_START_TIME);
        int cNoticeEnd = cursor.getColumnIndex(ECOfflineCouponTable.NOTICE_END_TIME);
        int cValidStart = cursor.getColumnIndex(ECOfflineCouponTable.VALID_START_TIME);
        int cValidEnd = cursor.getColumnIndex(ECOfflineCouponTable.VALID_END_TIME);
        int cBarFormat = cursor.getColumnIndex(ECOfflineCouponTable.BAR_FORMAT);
        int cBarCode = cursor.getColumnIndex(ECOfflineCouponTable.BAR_CODE);
        int cBranches = cursor.getColumnIndex(ECOfflineCouponTable.BRANCH_IDS);
        int cLatitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LATITUDE);
        int cLongitude = cursor.getColumnIndex(ECOfflineCouponBranchTable.LONGITUDE);
        int cBranchId = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_ID);
        int cBranchName = cursor.getColumnIndex(ECOfflineCouponBranchTable.BRANCH_NAME);
        int cIsUsed = cursor.getColumnIndex("isUsed");
        int cUsedTimestamp = cursor.getColumnIndex(ECOfflineCouponUsageTable.USED_TIMESTAMP);

        // One reused output array for Location.distanceBetween, which writes the metre distance
        // into element 0.
        float retValue[] = new float[1];

        while (cursor.moveToNext()) {
            ECO2OCoupon coupon = new ECO2OCoupon();
            coupon.couponId = cursor.getString(cId);
            coupon.storeId = cursor.getString(cStoreId);
            coupon.storeName = cursor.getString(cStoreName);
            coupon.storeicon = cursor.getString(cStoreIcon);
            coupon.imgSrc = cursor.getString(cImgSrc);
            coupon.couponTitle = cursor.getString(cTitle);
            coupon.couponUsage = cursor.getInt(cCouponUsage);
            coupon.couponNumber = cursor.getString(cCouponNumber);
            coupon.discount = cursor.getString(cDiscount);
            coupon.desc = cursor.getString(cDesc);
            coupon.noticeMsg = cursor.getString(cNoticeMsg);
            coupon.noticeRadius = cursor.getInt(cNoticeRadius);
            coupon.noticeStartTime = cursor.getLong(cNoticeStart);
            coupon.noticeEndTime = cursor.getLong(cNoticeEnd);
            coupon.validStartTime = cursor.getLong(cValidStart);
            coupon.validEndTime = cursor.getLong(cValidEnd);
            coupon.barFormat = cursor.getString(cBarFormat);
            coupon.barCode = cursor.getString(cBarCode);

            if (cBranchName != -1) {
                coupon.branchName = cursor.getString(cBranchName);
            }
            if (cBranchId != -1) {
                coupon.branchId = cursor.getString(cBranchId);
            }
            if (cIsUsed != -1) {
                // Only the value 1 counts as used; a NULL from a coupon with no usage row does
                // not.
                coupon.isUsed = cursor.getInt(cIsUsed) == 1;
            }
            if (cUsedTimestamp != -1) {
                coupon.usedTimestamp = cursor.getLong(cUsedTimestamp);
            }
            if (cLatitude != -1) {
                coupon.branchLatitude = cursor.getDouble(cLatitude);
            }
            if (cLongitude != -1) {
                coupon.branchLongitude = cursor.getDouble(cLongitude);
            }

            // Always gives a non-null list: "b1,b2" becomes [b1, b2], and an empty or NULL column
            // gives an empty list.
            coupon.branchIds = new ArrayList<>();
            String branchIdsStr = cursor.getString(cBranches);
            if (!TextUtils.isEmpty(branchIdsStr)) {
                String[] branchIds = branchIdsStr.split(",");
                for (String id : branchIds) {
                    coupon.branchIds.add(id);
                }
            }

            // A zero value in either position is taken as "no coordinate", so distance becomes NaN
            // rather than a distance measured from (0, 0).
            if (latitude != 0 && longitude != 0 && coupon.branchLatitude != 0 && coupon.branchLongitude != 0) {
                try {
                    Location.distanceBetween(latitude, longitude
                            , coupon.branchLatitude, coupon.branchLongitude, retValue);
                    coupon.distance = retValue[0];
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                coupon.distance = Float.NaN;
            }
            result.add(coupon);
        }
    }

    /**
     * Database file version 3. Any version change drops all five tables, including per-user usage
     * and blacklist rows, and recreates them empty.
     */
    public static class ECOfflineCouponSQLiteOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "ecstore_offline_coupon.db";
        private static final int DATABASE_VERSION = 3;

        public ECOfflineCouponSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Coupons are keyed by (couponId, storeId). Times are INTEGER columns; validEndTime is
            // read back as seconds by markCouponUsed and addToBlacklist.
            String sql = "CREATE TABLE IF NOT EXISTS " + ECOfflineCouponTable.TABLE_NAME + " ("
                    + ECOfflineCouponTable.COUPON_ID + " TEXT"
                    + ", " + ECOfflineCouponTable.STORE_ID + " TEXT KEY"
                    + ", " + ECOfflineCouponTable.STORE_NAME + " TEXT"
                    + ", " + ECOfflineCouponTable.STORE_ICON + " TEXT"
                    + ", " + ECOfflineCouponTable.CONTACT_PHONE + " TEXT"
                    + ", " + ECOfflineCouponTable.IMG_SRC + " TEXT"
                    + ", " + ECOfflineCouponTable.COUPON_TITLE + " TEXT"
                    + ", " + ECOfflineCouponTable.COUPON_USAGE + " INTEGER"
                    + ", " + ECOfflineCouponTable.DISCOUNT + " TEXT"
                    + ", " + ECOfflineCouponTable.DESC + " TEXT"
                    + ", " + ECOfflineCouponTable.NOTICE_MSG + " TEXT"
                    + ", " + ECOfflineCouponTable.NOTICE_RADIUS + " INTEGER"
                    + ", " + ECOfflineCouponTable.NOTICE_START_TIME + " INTEGER"
                    + ", " + ECOfflineCouponTable.NOTICE_END_TIME + " INTEGER"
                    + ", " + ECOfflineCouponTable.VALID_START_TIME + " INTEGER"
                    + ", " + ECOfflineCouponTable.VALID_END_TIME + " INTEGER"
                    + ", " + ECOfflineCouponTable.BRANCH_IDS + " TEXT"
                    + ", " + ECOfflineCouponTable.BAR_FORMAT + " TEXT"
                    + ", " + ECOfflineCouponTable.BAR_CODE + " TEXT"
                    + ", " + ECOfflineCouponTable.COUPON_NUMBER + " TEXT"
                    + ", " + ECOfflineCouponTable.CUST_TYPE + " TEXT"
                    + ", " + ECOfflineCouponTable.CUST_DATA + " TEXT"
                    + ", PRIMARY KEY(" + ECOfflineCouponTable.COUPON_ID
                    + "," + ECOfflineCouponTable.STORE_ID + ")"
                    + ")"
                    + "";
            db.execSQL(sql);

            // Branches are keyed by (storeId, branchId), so the same branch id under different
            // stores stays separate.
            sql = "CREATE TABLE IF NOT EXISTS " + ECOfflineCouponBranchTable.TABLE_NAME + " ("
                    + ECOfflineCouponBranchTable.STORE_ID + " TEXT"
                    + ", " + ECOfflineCouponBranchTable.BRANCH_ID + " TEXT"
                    + ", " + ECOfflineCouponBranchTable.LATITUDE + " REAL"
                    + ", " + ECOfflineCouponBranchTable.LONGITUDE + " REAL"
                    + ", " + ECOfflineCouponBranchTable.BRANCH_NAME + " TEXT"
                    + ", " + ECOfflineCouponBranchTable.ADDR + " TEXT"
                    + ", " + ECOfflineCouponBranchTable.PHONE + " TEXT"
                    + ", " + ECOfflineCouponBranchTable.OPEN_TIME + " TEXT"
                    + ", PRIMARY KEY(" + ECOfflineCouponBranchTable.STORE_ID
                    + "," + ECOfflineCouponBranchTable.BRANCH_ID
                    + ")"
                    + ")"
                    + "";
            db.execSQL(sql);

            // Each row links one coupon to one branch of one store; all three columns form the
            // key, so a link is stored once.
            sql = "CREATE TABLE IF NOT EXISTS " + ECOfflineCouponBranchRelationTable.TABLE_NAME + " ("
                    + ECOfflineCouponBranchRelationTable.COUPON_ID + " TEXT"
                    + ", " + ECOfflineCouponBranchRelationTable.STORE_ID + " TEXT"
                    + ", " + ECOfflineCouponBranchRelationTable.BRANCH_ID + " TEXT"
                    + ", PRIMARY KEY(" + ECOfflineCouponBranchRelationTable.COUPON_ID
                    + "," + ECOfflineCouponBranchRelationTable.STORE_ID
                    + "," + ECOfflineCouponBranchRelationTable.BRANCH_ID
                    + ")"
                    + ")"
                    + "";
            db.execSQL(sql);

            // Per-user redemption state; the (userId, couponId) key makes repeated marking an
            // update. couponValidEndTime is in milliseconds and drives the purge in
            // markCouponUsed.
            sql = "CREATE TABLE IF NOT EXISTS " + ECOfflineCouponUsageTable.TABLE_NAME + " ("
                    + ECOfflineCouponUsageTable.USER_ID + " TEXT"
                    + ", " + ECOfflineCouponUsageTable.COUPON_ID + " TEXT"
                    + ", " + ECOfflineCouponUsageTable.USED_TIMESTAMP + " INTEGER"
                    + ", " + ECOfflineCouponUsageTable.COUPON_VALID_END_TIME + " INTEGER"
                    + ", PRIMARY KEY(" + ECOfflineCouponUsageTable.USER_ID
                    + "," + ECOfflineCouponUsageTable.COUPON_ID
                    + ")"
                    + ")"
                    + "";
            db.execSQL(sql);

            // Per-user blacklist with the same key and millisecond end time as coupon_usage;
            // clearAll leaves this table untouched.
            sql = "CREATE TABLE IF NOT EXISTS " + ECOfflineCouponBlacklistTable.TABLE_NAME + " ("
                    + ECOfflineCouponBlacklistTable.USER_ID + " TEXT"
                    + ", " + ECOfflineCouponBlacklistTable.COUPON_ID + " TEXT"
                    + ", " + ECOfflineCouponBlacklistTable.BLACKLIST_TIMESTAMP + " INTEGER"
                    + ", " + ECOfflineCouponBlacklistTable.COUPON_VALID_END_TIME + " INTEGER"
                    + ", PRIMARY KEY(" + ECOfflineCouponBlacklistTable.USER_ID
                    + "," + ECOfflineCouponBlacklistTable.COUPON_ID
                    + ")"
                    + ")"
                    + "";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All tables are rebuilt from scratch instead of migrated, so cached and per-user data
            // are lost on upgrade.
            if (newVersion != oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + ECOfflineCouponTable.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + ECOfflineCouponBranchTable.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + ECOfflineCouponBranchRelationTable.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + ECOfflineCouponUsageTable.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + ECOfflineCouponBlacklistTable.TABLE_NAME);
                this.onCreate(db);
            }
        }
    }

    /**
     * Column names for the coupons table. Several queries also spell these names as literal SQL
     * text, so renaming a constant alone does not update them.
     */
    public static class ECOfflineCouponTable {
        static final String TABLE_NAME = "coupons";

        static final String COUPON_ID = "couponId";
        static final String STORE_ID = "storeId";
        static final String STORE_NAME = "storeName";
        static final String STORE_ICON = "storeIcon";
        static final String CONTACT_PHONE = "contactPhone";
        static final String IMG_SRC = "imgSrc";
        static final String COUPON_TITLE = "couponTitle";
        static final String COUPON_USAGE = "couponUsage";
        static final String COUPON_NUMBER = "couponNumber";
        static final String DISCOUNT = "discount";
        static final String DESC = "desc";
        static final String NOTICE_MSG = "noticeMsg";
        static final String NOTICE_RADIUS = "noticeRadius";
        static final String NOTICE_START_TIME = "noticeStartTime";
        static final String NOTICE_END_TIME = "noticeEndTime";
        static final String VALID_START_TIME = "validStartTime";
        static final String VALID_END_TIME = "validEndTime";
        static final String BAR_FORMAT = "barFormat";
        static final String BAR_CODE = "barCode";
        static final String BRANCH_IDS = "branchIds";
        static final String CUST_TYPE = "custType";
        static final String CUST_DATA = "custData";
    }

    /**
     * Column names for the branches table. latitude and longitude are REAL and feed both the
     * squared-degree SQL distances and the metre distances from Location.distanceBetween.
     */
    public static class ECOfflineCouponBranchTable {
        static final String TABLE_NAME = "branches";

        static final String STORE_ID = "storeId";
        static final String BRANCH_ID = "branchId";
        static final String LATITUDE = "latitude";
        static final String LONGITUDE = "longitude";
        static final String BRANCH_NAME = "branchName";
        static final String ADDR = "addr";
        static final String PHONE = "phone";
        static final String OPEN_TIME = "openTime";
    }

    /**
     * Column names for the relation table; they match the coupons and branches names, which lets
     * the queries join on equal column names.
     */
    public static class ECOfflineCouponBranchRelationTable {
        static final String TABLE_NAME = "relation_coupons_branches";

        static final String COUPON_ID = "couponId";
        static final String STORE_ID = "storeId";
        static final String BRANCH_ID = "branchId";
    }

    /**
     * Column names for the per-user usage table; usedTimestamp is also read by readCoupons when a
     * query selects it.
     */
    public static class ECOfflineCouponUsageTable {
        static final String TABLE_NAME = "coupon_usage";

        static final String USER_ID = "userId";
        static final String COUPON_ID = "couponId";
        static final String USED_TIMESTAMP = "usedTimestamp";
        static final String COUPON_VALID_END_TIME = "couponValidEndTime";
    }

    public static class ECOfflineCouponBlacklistTable {
        static final String TABLE_NAME = "coupon_blacklist";

        static final String USER_ID = "userId";
        static final String COUPON_ID = "couponId";
        /**
         * The Java name differs from the stored column name "blackTimestamp", so raw SQL against
         * this table must use the column text.
         */
        static final String BLACKLIST_TIMESTAMP = "blackTimestamp";
        static final String COUPON_VALID_END_TIME = "couponValidEndTime";
    }

    /**
     * Called on the main thread with the coupon id after markCouponUsed has written the usage row.
     */
    public interface OnCouponRedeemListener {
        void onCouponRedeem(String couponId);
    }
}

package com.yahoo.uda.yi13n;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event queue backed by the SQLite table EventLog. All database access goes through methods
 * synchronized on this instance, and each one returns early when the database is not open.
 */
public final class SqliteEventBuffer extends EventQueue {

    /**
     * Overwritten on every fetchBatch call: largeBatchSize while wi-fi is connected, otherwise 100.
     */
    private static int batchSize = 100;
    // use larger batch size if the device is currently connected to wi-fi
    private static int largeBatchSize = 1000;

    static String dbName = "YI13N";
    private static String defaultDbName = "YI13N";

    // create DB statement
    final static String[] schemaStatements = new String[] {
            "DROP TABLE IF EXISTS RowCount;",
            "DROP TRIGGER IF EXISTS test_trigger_update;",
            "DROP TRIGGER IF EXISTS test_trigger_del;",
            "CREATE TABLE IF NOT EXISTS EventLog ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "TIMESTAMP INTEGER, "
                    + "ETYPE INTEGER, "
                    + "SPACEID INTEGER, "
                    + "PAGEPARAMS TEXT NOT NULL, "
                    + "LINKVIEWS TEXT NOT NULL, "
                    + "CLICKINFO TEXT NOT NULL, "
                    + "LOGLEVEL INTEGER, "
                    + "RESERVED TEXT NOT NULL"
                    + ");",
            "CREATE INDEX IF NOT EXISTS eventlog_ts_idx ON EventLog (timestamp ASC);" };

    private DbHelper dbHelper = null;
    SQLiteDatabase database = null;

    /**
     * Row threshold for flushing. setMaxRows never sets it below 1024, and trim trims only
     * above twice this value.
     */
    int maxRows = 1024;

    private SQLiteStatement insertStatement = null;
    private SQLiteStatement countStatement = null;

    /**
     * Set to false by a failed createDatabase, and set back to true by a successful retry.
     */
    private volatile boolean dbReady = true;

    /**
     * Only the first call does anything. Once database is set, later calls return at once, so
     * maxRows and the database name are fixed at that point.
     */
    @Override
    public final void setMaxRows(final int value) {
        synchronized (this) {
            if (database != null) {
                Log.d("YI13N", "YI13N Error: dbpointer was not null!");
                return;
            }
            maxRows = value;
            // Values below 1024, including zero and negatives, are raised to 1024.
            if (maxRows < 1024) {
                maxRows = 1024;
            }

            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "sqlite max rows: " + maxRows);
            }

            running = true;

            String processName = getProcessName();
            String packageName = getAppPackageName(Yi13nClient.getInstance().context);

            synchronized (this) {
                // if process name and package name doesn't match, then it must
                // be a mutiple-app application, create database file based on
                // process name
                if ((!StringUtils.isEmpty(processName))
                        && (!StringUtils.isEmpty(packageName))
                        && !(processName.equals(packageName))) {
                    // This must be set before createDatabase, because DbHelper reads dbName when
                    // it is constructed. When either name is empty, the default name is kept.
                    dbName = processName;
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N",
                                "YI13N SQLiteEventBuffer : processName and packageName doesn't match. Must be a multi-process application. DB file is named to be "
                                        + processName);
                    }
                }

                // The second attempt's result replaces the first failure recorded in dbReady.
                if (!createDatabase()) {
                    // try once again at yi13n initialization time
                    dbReady = createDatabase();
                }
            }

            // The send thread starts only when the database is ready. Either way, bufferReady
            // records the outcome.
            if (dbReady == true) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // we wait a moment so user can set database
                            // parameters
                            Thread.sleep(1000);
                        } catch (InterruptedException i) {
                            // do nothing
                        } catch (Exception e) {
                            // do nothing
                        }
                        mainLoop();
                    }
                });

                thread.start();
                Yi13nClient.getInstance().bufferReady = true;
            } else {
                Yi13nClient.getInstance().bufferReady = false;
                Yi13nClient.getInstance().logExceptionEvent(
                        "Failed to create DB. This user can not be tracked", null);
            }

            // initialization is finished, whether or not the DB was created
            Yi13nClient.getInstance().initFinished = true;
        }
    }

    /**
     * Create the database, including checking whether the file exists, copying
     * the corresponding DB file needed, executing the corresponding SQL
     * statements, and creating the insertStatement and countStatement.
     * 
     * @return value indicating whether the creation of database was successful
     */
    private synchronized boolean createDatabase() {
        // Fails only on SQLiteException. In that case the helper is closed and dbReady is cleared.
        boolean success = true;
        try {
            // execute SQL statements only if we copy db file from assets. If we
            // find the db file needed already exists, then don't need to copy
            // and don't need to execute SQL statements again
            boolean shouldExecuteSQL = false;

            // An existing file is reused as it is, rows included. A failed copy still falls
            // through to getWritableDatabase below.
            if (!dbFileExists(dbName)) {
                // copy the correct db file from assets only if the file doesn't
                // exist yet

                if (copyDatabaseFromAssets(defaultDbName, dbName)) {
                    // if db file is created successfully from assets, then
                    // execute SQL statements
                    shouldExecuteSQL = true;
                }
            }

            // The helper opens the file named by dbName, which is the one just copied or found.
            dbHelper = new DbHelper(Yi13nClient.getInstance().context);
            database = dbHelper.getWritableDatabase();

            // only execute SQL statements which are listed inside onCreate()
            // of DbHelper if we need to copy db file from assets
            if (shouldExecuteSQL && database != null) {

                // The copied file may lack the tables, so the schema is applied here. Every
                // statement is guarded by IF EXISTS or IF NOT EXISTS, so running it over an
                // existing schema changes nothing.
                for (int i = 0; i < schemaStatements.length; ++i) {
                    database.execSQL(schemaStatements[i]);
                }

                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N",
                            "YI13N SQLiteEventBuffer : DB file "
                                    + dbName
                                    + " is copied successfully and sqlite statements inside oncreate() are executed");
                }
            }

            // These statements should be executed anyway, either we copy the db
            // file or not.
            if (database != null) {
                // Compiled only after the schema exists. ID is bound as NULL so AUTOINCREMENT
                // assigns it, and the eight placeholders map to TIMESTAMP through RESERVED in
                // order.
                insertStatement = database
                        .compileStatement("INSERT INTO EventLog (ID, TIMESTAMP, ETYPE, SPACEID, PAGEPARAMS, LINKVIEWS, CLICKINFO, LOGLEVEL, RESERVED) VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?)");
                countStatement = database.compileStatement("SELECT COUNT(id) FROM EventLog");
            }
        } catch (SQLiteException e) {
            // this means some problems happened when trying to access the DB
            Yi13nClient.getInstance().logException("createDataBase", StringUtils.exceptionToString(e));

            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N",
                        "YI13N SQLiteEventBuffer : exception happened when trying to access the real database. Exception: "
                                + e.toString());
            }

            // The helper may be null when the exception came before it was constructed.
            if (dbHelper != null) {
                // close the opened DB before returning
                try {
                    dbHelper.close();
                } catch (IllegalStateException illegalStateE) {
                    Yi13nClient.getInstance()
                            .logException("createDataBase", StringUtils.exceptionToString(illegalStateE));
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N",
                                "YI13N SQLiteEventBuffer : Illegal state exception happened when trying to close the database after one failed attempt. Exception: "
                                        + illegalStateE.toString());
                    }
                } catch (Exception exception) {
                    Yi13nClient.getInstance().logException("createDataBase", StringUtils.exceptionToString(exception));
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N",
                                "YI13N SQLiteEventBuffer : exception happened when trying to close the database after one failed attempt. Exception: "
                                        + exception.toString());
                    }
                }
            }

            dbReady = false;
            success = false;
        }

        return success;
    }

    /**
     * Test whether the database file with Name dbname exists inside the
     * "Database" folder. It does NOT do a real test to see whether DB is usable
     * as expected.
     * 
     * @param dbname name of the DB file needed
     * @return value indicating whether db file exists or not.
     */
    private static boolean dbFileExists(String dbname) {
        boolean fileExists = false;

        // An empty name counts as missing, which leads the caller to attempt a copy.
        if (StringUtils.isEmpty(dbname)) {
            return fileExists;
        }

        try {
            Context c = Yi13nClient.getInstance().context
                    .getApplicationContext();

            // The path comes from the app context's database directory. Any exception on the way
            // is treated as "does not exist".
            File dbFile = c.getDatabasePath(dbname);

            if (dbFile.exists()) {
                fileExists = true;
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "YI13N SQLiteEventBuffer : DB file " + dbname + " exists");
                }
            } else {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "YI13N SQLiteEventBuffer : DB file " + dbname + " doesn't exist");
                }
            }
        } catch (Exception e) {
            // if anything went wrong, the file is treated as not existing.
            Yi13nClient.getInstance().logException("checkDbExist", StringUtils.exceptionToString(e));
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N",
                        "YI13N SQLiteEventBuffer : exception happened when checking whether we have a DB already. Exception :"
                                + e.toString());
            }
        }

        return fileExists;
    }

    /**
     * Copy the database file from assets to device local DB folder, saving it
     * under the name "realDbName".
     * 
     * @param assetname the name of db file inside assets folder.
     * @param realDbName final DB file name to be used (could be the process
     *            name if it's a multi-process app).
     * @return boolean value indicating copy success.
     */
    private static boolean copyDatabaseFromAssets(String assetname, String realDbName) {
        boolean succ = true;

        // The databases folder is derived by replacing every "files" in the files-dir path with
        // "databases". The same derivation builds dbPath below.
        try {
            // first, we check whether we have the folder "Databases" created
            // already. If not, then we create it.
            final File folder = new File(Yi13nClient
                    .getInstance().context.getFilesDir()
                    .getAbsolutePath().replace("files", "databases"));

            // mkdirs also returns false when the folder already exists, so the retry is harmless
            // in that case.
            if (!folder.mkdirs()) {
                // retry once if the first attempt didn't create the folder
                folder.mkdirs();
            }

            // we get the full path to the real DB file and the full path to the
            // corresponding DB file inside Assets/
            final String dbPath = Yi13nClient
                    .getInstance().context.getFilesDir()
                    .getAbsolutePath().replace("files", "databases")
                    + File.separator + realDbName;
            final String assetPath = assetname;

            // we get a stream from the assets file, and a stream to our output
            // file

            // try to copy the database from the input file in assets into where
            // we should put the database at.
            final InputStream assetStream = Yi13nClient.getInstance().context
                    .getAssets().open(assetPath);

            final OutputStream dbStream = new FileOutputStream(dbPath);

            // try to copy all the data
            final byte[] buffer = new byte[1024];
            int length = 0;

            // read returns -1 at end of stream, which ends the loop. Only the bytes actually read
            // are written.
            while ((length = assetStream.read(buffer)) > 0) {
                dbStream.write(buffer, 0, length);
            }

            dbStream.flush();
            dbStream.close();
            assetStream.close();
        } catch (final FileNotFoundException e) {
            succ = false;
            // exception happened when trying to copy the db file to where it
            // should be put in
            Yi13nClient.getInstance().logException("copyDataBase", StringUtils.exceptionToString(e));
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N SQLiteEventBuffer : copy DB file " + realDbName
                        + " failed with exception: " + e.toString());
            }
        } catch (final IOException e) {
            succ = false;
            // exception happened when trying to copy the db file to where it
            // should be put in
            Yi13nClient.getInstance().logException("checkDbExist", StringUtils.exceptionToString(e));
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N SQLiteEventBuffer : copy DB file " + realDbName
                        + " failed with exception: " + e.toString());
            }
        } catch (final Exception e) {
            succ = false;
            // exception happened when trying to copy the db file to where it
            // should be put in
            Yi13nClient.getInstance().logException("checkDbExist", StringUtils.exceptionToString(e));
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N SQLiteEventBuffer : copy DB file " + realDbName
                        + " failed with exception: " + e.toString());
            }
        }

        if (Yi13nClient.getInstance().debugLogging && succ) {
            Log.d("YI13N", "YI13N SQLiteEventBuffer : copy DB file " + realDbName + " succeeded!");
        }

        return succ;
    }

    /**
     * Get the current process name read from "/proc" directory.
     * 
     * @return process name, or an empty string if it could not be read.
     */

    private static String getProcessName() {
        StringBuilder sb = null;
        BufferedReader reader = null;
        try {
            int c, pid;

            // /proc/<pid>/cmdline holds the process name followed by NUL-separated arguments.
            pid = android.os.Process.myPid();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid
                    + "/cmdline"), "iso-8859-1"));
            // decode the file content as "iso-8859-1"

            sb = new StringBuilder();
            // Stops at the first NUL byte or at end of file, so only the process name is kept.
            while ((c = reader.read()) > 0) {
                sb.append((char) c);
            }
        } catch (Exception e) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N SQLiteEventBuffer : getProcessName encountered an exception : "
                        + e.toString());
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N", "YI13N SQLiteEventBuffer : getProcessName encountered an exception : "
                                + e.toString());
                    }
                }
            }
        }

        // Returns an empty string when the file could not be opened. Any characters read before an
        // error are kept.
        return (sb == null) ? "" : sb.toString();
    }

    /**
     * Get package name for the current app.
     * 
     * @param ctx the context of the app
     * @return package name
     */
    private static String getAppPackageName(Context ctx) {
        // Stays empty on any failure. An empty value makes setMaxRows keep the default
        // database name.
        String packageName = "";
        try {
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            packageName = pi.packageName;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }

    private boolean isDbOpen() {
        if ((database != null) && database.isOpen()) {
            return true;
        } else {
            // Every caller treats false as "do nothing", so database operations before
            // initialization are silently skipped.
            System.err.println("YI13N Error: YI13N SQLite not open but attempt to access made.");
            return false;
        }
    }

    /**
     * Empties the in-memory queue only. Rows already in EventLog are untouched.
     */
    @Override
    public final void start() {
        try {
            queue.clear();
        } catch (final UnsupportedOperationException uoe) {
            // clear() is optional for a queue; ignore if unsupported
        }
    }

    @Override
    public final void enqueue(final TrackingEvent event) {
        // A full queue drops the event and reports it instead of blocking.
        if (!queue.offer(event)) {
            Yi13nClient.getInstance().logExceptionEvent(
                    "SqliteEventBuffer is not able to add event to queue", null);
        }
    }

    @Override
    public final void storeEvent(final TrackingEvent event) {
        // The "_E" page parameter is compared with APP_START and APP_ACTIVE case-insensitively.
        // Only those events get a location.
        boolean shouldAnnotateWithLocation = false;

        // only annotate START and ACTIVE event with location information
        if (event != null
                && event.params != null
                && event.params.pageParams != null
                && event.params.pageParams
                        .getParam("_E") != null) {
            Object obj = (event.params.pageParams.getParam("_E"));
            String evt_name = obj.toString();
            if (!StringUtils.isEmpty(evt_name)) {
                // send yi13n metric when the app is launched or being in the foreground
                if (AppLifecycleEvent.APP_START.toString().equalsIgnoreCase(evt_name)
                        || AppLifecycleEvent.APP_ACTIVE.toString().equalsIgnoreCase(evt_name)) {
                    shouldAnnotateWithLocation = true;
                }
            }
        }

        // Make sure to anonate event with location data if it satisfy all
        // conditions
        if (shouldAnnotateWithLocation == true
                && LocationTracker.getInstance().isLocationAvailable()) {
            LocationFix location = null;
            LocationTracker tracker = LocationTracker.getInstance();
            if (tracker.isLocationAvailable()) {
                // Each provider is queried only when the tracker allows it. An unavailable
                // provider contributes null.
                Location passiveLocation = tracker.isLocationAvailable() && tracker.canUsePassiveLocation()
                        ? tracker.locationManager.getLastKnownLocation("passive") : null;
                Location networkLocation = tracker.isLocationAvailable() && tracker.canUseNetworkLocation()
                        ? tracker.locationManager.getLastKnownLocation("network") : null;
                // pick the best of the known locations, including the last one used
                Location bestLocation = LocationTracker.newerLocation(
                        LocationTracker.newerLocation(passiveLocation, tracker.getLastKnownLocation()),
                        networkLocation);
                // Including lastLocation means a previously used fix can still be attached when no
                // fresh one is known. The winner becomes the new lastLocation.
                if (LocationTracker.newerLocation(bestLocation, tracker.lastLocation) != null) {
                    tracker.lastLocation = LocationTracker.newerLocation(bestLocation, tracker.lastLocation);
                    location = new LocationFix(tracker.lastLocation,
                            tracker.wifiManager.getConnectionInfo().getBSSID(),
                            tracker.wifiManager.getConnectionInfo().getRssi());
                }
            }
            // This overwrites any location already on the event, with null when no fix was found.
            event.location = location;

            if (Yi13nClient.getInstance().debugLogging
                    && event.location == null) {
                Log.d("YI13N",
                        "Event: try to annotate the event with location but failed since no location data is available");
            }
        }

        // persist the event to sqlite database
        insertEvent(event);
    }

    /**
     * JSON stored in the RESERVED column. The keys "_ms", "_loc" and "_telemetry" must match the
     * ones fetchBatch reads back.
     */
    private static String toExtrasJson(TrackingEvent event) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("_ms", event.timestampMillis);
            if (event.location != null) {
                obj.put("_loc", event.location.toJson());
            }

            if (event.telemetry != null) {
                obj.put("_telemetry", event.telemetry.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Insert failures are logged and the event is dropped. No exception reaches the caller.
     */
    private synchronized void insertEvent(final TrackingEvent event) {
        if (!isDbOpen() || insertStatement == null) {
            return;
        }

        try {
            insertStatement.bindLong(1, event.timestampSeconds);
            insertStatement.bindLong(2, event.type.ordinal());
            insertStatement.bindLong(3, event.spaceId);

            insertStatement.bindString(4, event.params.pageParams.toJsonString());

            String s;
            // LINKVIEWS and CLICKINFO are NOT NULL, so absent values are stored as empty strings.
            // EventPayload.fromStrings treats empty strings as absent again.
            s = (event.params.linkViews != null) ? event.params.linkViews.toJsonArray()
                    .toString()
                    : "";
            insertStatement.bindString(5, s);

            s = (event.params.clickInfo != null) ? new JSONObject(event.params.clickInfo.params).toString()
                    : "";
            insertStatement.bindString(6, s);

            // The LOGLEVEL column holds the event sequence minus one.
            insertStatement.bindLong(7, event.sequence - 1);
            insertStatement.bindString(8, toExtrasJson(event));

            insertStatement.executeInsert();

        } catch (SQLiteException e) {
            Yi13nClient.getInstance().logException("appendToDB", StringUtils.exceptionToString(e));

            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "Executed Insertion encountered sqliteException :" + e.toString());
            }
        }
    }

    /**
     * Returns 0 when the database is closed or the count query fails, so shouldFlush is false and
     * trim trims nothing.
     */
    private synchronized int getRowCount() {
        int totalRows = 0;

        if (!isDbOpen()) {
            return totalRows;
        }

        try {
            totalRows = (int) countStatement.simpleQueryForLong();

        } catch (SQLiteException e) {
            Yi13nClient.getInstance().logException("getEventLogRowCount", StringUtils.exceptionToString(e));
        }
        return totalRows;
    }

    /**
     * Trims the oldest rows by TIMESTAMP. Rows are physically deleted only when the table is over
     * twice maxRows.
     */
    @Override
    public final synchronized void trim() {
        if (!isDbOpen()) {
            return;
        }

        // Nothing is trimmed while Tracker.getSending() reports true.
        if (Tracker.getSending()) {
            return;
        }

        if (Yi13nClient.getInstance().debugLogging) {
            Log.d("YI13N", "Trimmed event from YI13N");
        }

        // first of all, find out what the row count is in the DB
        final int numrows = getRowCount();

        // trim only once the table holds more than twice maxRows, so that
        // trimming happens less often
        final int numToDelete = numrows - (maxRows * 2);
        if (Yi13nClient.getInstance().debugLogging) {
            Log.d("YI13N", "num rows: " + numrows);
        }

        if (numToDelete > 0) {
            // Deletes the overflow plus half of maxRows. For example, with maxRows 1024 and 2100
            // rows: 2100 - 2048 = 52 over, 52 + 512 = 564 deleted, 1536 rows left.
            final int numToPhysicallyDelete = numToDelete + (maxRows / 2);

            // Oldest first by TIMESTAMP, which eventlog_ts_idx covers.
            final String deleteString = "rowid IN (SELECT rowid FROM EventLog ORDER BY timestamp ASC LIMIT "
                    + numToPhysicallyDelete + ")";

            try {
                database.delete("EventLog", deleteString, null);
            } catch (SQLiteException sqliteE) {
                Yi13nClient.getInstance().logException("trim", StringUtils.exceptionToString(sqliteE));
            }

            Yi13nClient.getInstance().logExceptionEvent(
                    "Trim() is triggered for "
                            + Integer.valueOf(numToPhysicallyDelete).toString() + " events", null);
        }
    }

    @Override
    public final synchronized boolean shouldFlush() {
        // True when the row count is at or above maxRows. A closed database counts as 0 rows.
        if (getRowCount() >= maxRows) {
            return true;
        } else {
            return false;
        }
    }

    // fetches events from database and puts them into JSONArray
    @Override
    public final synchronized void fetchBatch(final JSONArray eventsOut,
            final ArrayList<Integer> eventIds) {
        // Appends up to batchSize of the oldest rows by ID to eventsOut and their IDs to eventIds.
        // Rows stay in the table until removeEvents is called with those IDs.
        if (!isDbOpen()) {
            return;
        }

        // fetch up to batchSize oldest events
        batchSize = Yi13nClient.getInstance().isWifiConnected() ? largeBatchSize : 100;

        Cursor ret = null;

        try {
            ret = database
                    .rawQuery(
                            "SELECT ID, TIMESTAMP, ETYPE, SPACEID, PAGEPARAMS, LINKVIEWS, CLICKINFO, LOGLEVEL, RESERVED FROM EventLog ORDER BY ID ASC",
                            null);

            if (ret == null) {
                return;
            }

            ret.moveToFirst();
            // Ends at batchSize rows or at the last row, whichever comes first. An empty table
            // adds nothing.
            for (int counter = 0; (!ret.isAfterLast() && counter < batchSize); ++counter) {

                final long eventId = ret.getLong(0);
                final long timestamp = ret.getLong(1);
                final long etype = ret.getLong(2);
                final long spaceid = ret.getLong(3);
                final String pageParams = ret.getString(4);
                final String linkViews = ret.getString(5);
                final String clickInfo = ret.getString(6);

                // get extras info
                TelemetryData telemetry = null;
                int timestampMs = 0;
                LocationFix location = null;
                // RESERVED is the JSON written by toExtrasJson. On a parse error, whatever was
                // read before the error is kept and the rest stays at its default.
                String extras_json = ret.getString(8);

                if (extras_json != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(extras_json);
                        timestampMs = obj.getInt("_ms");

                        if (obj.has("_loc")) {
                            // we restore the location information
                            JSONObject loc = (JSONObject) obj.get("_loc");
                            location = LocationFix.fromJson(loc);
                        }

                        if (obj.has("_telemetry")) {
                            // we restore the telemetry information
                            JSONObject telemetryJson = (JSONObject) obj.get("_telemetry");
                            telemetry = TelemetryData.fromJson(telemetryJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // build-up EventPayload
                final EventPayload evt = EventPayload.fromStrings(pageParams, linkViews,
                        clickInfo);

                // default use EventType EVENT
                int type_num = EventType.EVENT.ordinal();

                // Stored type numbers outside the EventType range fall back to EVENT instead of
                // throwing.
                if ((int) etype >= 0 && (int) etype <= EventType.values().length - 1) {
                    // only when type number is valid then we set the correct
                    // number here
                    type_num = (int) etype;
                }

                final TrackingEvent event = new TrackingEvent(EventType.values()[type_num],
                        (int) spaceid, EventSource.DATABASE, evt, (int) timestamp,
                        timestampMs);

                // restore location information
                event.location = location;

                // restore telemetry information
                event.telemetry = telemetry;

                // append current TrackingEvent as Json object into Json array
                eventsOut.put(event.toJson());
                // ID is the INTEGER PRIMARY KEY and therefore the rowid, which is what
                // removeEvents deletes by.
                eventIds.add((int) eventId);
                ret.moveToNext();
            }

        } catch (SQLiteException e) {
            Yi13nClient.getInstance().logException("prepareToFlush", StringUtils.exceptionToString(e));
        } catch (RuntimeException e) {
            Yi13nClient.getInstance().logException("prepareToFlush", StringUtils.exceptionToString(e));
        } finally {
            if (ret != null && !ret.isClosed()) {
                ret.close();
            }
        }
    }

    // removes the rows with the given event ids from the database
    @Override
    protected final synchronized void removeEvents(final ArrayList<Integer> eventIds) {
        if (!isDbOpen()) {
            return;
        }

        // now lets remove all the entries with those ID's
        if (eventIds != null && eventIds.size() != 0) {
            // IDs are joined into a rowid IN (...) list. A null or empty list skips the delete,
            // because an empty IN list would not be valid SQL.
            final String deleteString = "rowid IN (" + StringUtils.join(eventIds, ',') + ")";
            try {
                database.delete("EventLog", deleteString, null);
            } catch (SQLiteException sqliteE) {
                Yi13nClient.getInstance().logException("commitDelete", StringUtils.exceptionToString(sqliteE));
            }
        }
    }

    /**
     * Runs on the send thread: drains the queue into the database and triggers flushes until
     * running is cleared.
     */
    private void mainLoop() {
        new EventQueueWorker(this).run();
    }

    /**
     * This only ever grows largeBatchSize. Smaller values are ignored.
     */
    protected static void updateLargeBatchSize(int batchSize) {
        // keep the largest batch size seen so far
        if (batchSize > largeBatchSize) {
            largeBatchSize = batchSize;
        }
    }

}

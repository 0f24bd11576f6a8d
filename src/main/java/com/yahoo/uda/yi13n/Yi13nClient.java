package com.yahoo.uda.yi13n;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;

/**
 * <p>Yi13nClient is a singleton that tracks events and queues them for sending.
 * Call {@code start} once before logging anything.</p>
 *
 * <h3 id="cookies">Pre-setting cookies</h3>
 * <p>Yi13nClient allows pre-setting cookies. When a cookie is set, it will persist until it is
 * overwritten by another value or removed.</p>
 */
@SuppressWarnings("deprecation")
public final class Yi13nClient {

    /**
     * Created lazily by getInstance under the class lock, so the process holds one client.
     */
    private static Yi13nClient instance = null;

    /**
     * In {@code start}, the application passes us its {@code getApplicationContext()} value.
     * This allows us to check system info and network info.
     */
    protected Context context = null;
    EventQueue eventBuffer = null;
    Properties config = null;
    private Tracker uploader = null;
    boolean debugLogging = false;
    /**
     * Created in start and null until then, which is why setCookie checks initialized first.
     */
    ConcurrentHashMap<String, String> cookies = null;

    /**
     * {@code spaceId} is the numerical space id of the application
     */
    public long spaceId = 0;
    /**
     * Holds seconds since the epoch of the last flush that handed a non-empty batch to the
     * uploader, and 0 until then. It is volatile because flushEvents may run on the executor
     * thread.
     */
    volatile long lastFlushTime = 0;
    ChangeNotifier diagnosticsNotifier = null;

    /**
     * True unless the "devmode" config is set to something other than prod.
     */
    private boolean prodMode = false;

    /**
     * Used for checking if it's been initialized
     */
    private volatile boolean initialized = false;

    /**
     * used for checking if buffer is ready (database etc.)
     */
    protected volatile boolean bufferReady = false;

    /**
     * set once the buffer's background initialization has finished, whether or not the DB was created
     */
    volatile boolean initFinished = false;

    /**
     * set when start could not schedule its background initialization
     */
    protected volatile boolean initFailed = false;

    boolean yqlDiagnostics = false;

    volatile boolean useHttps = "https".equals(Tracker.server.getScheme());

    /**
     * preference from which session data is retrieved.
     */
    private SharedPreferences sessionPrefs = null;

    /**
     * Single worker thread created in start. Background init, flushes started on the main thread
     * and direct events all run on it in submission order.
     */
    private ExecutorService executor = null;

    /**
     * Time after which a flush proceeds even without an advertiser id
     */
    long flushDeadline = 0;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private Yi13nClient() {
    }

    public synchronized final boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Cloning would break the one-instance rule.
        throw new CloneNotSupportedException();
    }

    public synchronized static Yi13nClient getInstance() {
        if (instance == null) {
            instance = new Yi13nClient();
        }
        return instance;
    }

    public final String getConfig(String key) {
        return this.config.getProperty(key);
    }

    /**
     * Parses a config flag case-insensitively. A missing or empty value, or anything other than
     * true or false, yields false. A non-empty bad value is also logged. Reads this.config, so it
     * only works once start has stored the properties.
     */
    protected final Boolean getBooleanConfig(String key) {
        Boolean rval = false;
        String lookup = this.config.getProperty(key);
        if (lookup != null && !lookup.equals("")) {
            lookup = lookup.toLowerCase();
            if (lookup.equals("true") || lookup.equals("false")) {
                rval = Boolean.valueOf(lookup);
            } else if (lookup != null && !lookup.equals("")) {
                Log.v("YI13N", "Bad config value for: " + key + ".  Value passed was: "
                        + lookup + ".  Should be 'true' or 'false'.");
            }
        }
        return rval;
    }

    /**
     * Call this to be sure we've got everything initialized
     *
     * @param name name of the calling method, used in the error message
     * @return true if logging may proceed
     */
    private boolean checkReady(String name) {
        boolean ready = false;

        // Covers both "never started" and "start threw before setting the flag".
        if (!this.initialized) {
            String msg = "YI13N Error: YI13N is not initialized, but " + name
                    + " called.  Was shutdown() called previously?  This call to log* will not log data.";
            System.err.println(msg);
        } else if (!this.bufferReady && this.initFailed) {
            this.eventBuffer.start();
            String msg = "YI13N Error: YI13N is not initialized successfully, but " + name
                    + " called.  Was database created successfully? This call to log* will not log data.";
            System.err.println(msg);
        } else {
            ready = true; // everything was correctly initialized
        }
        return ready;
    }

    /**
     * Flush is public so you can force a flush from the UI.
     */
    public synchronized final void flush() {
        boolean flush = false;

        if (checkReady("flush")) {
            boolean debug = this.debugLogging;

            if ( AdIdProvider.getAdId().isEmpty() ) {
                if ( flushDeadline == 0 ) {
                    // Sets the deadline 5000 ms after the first postponed flush. A first call at
                    // t=10000 gives 15000, and calls before then are skipped. Nothing here resets
                    // it, so once it has passed, later flushes proceed at once even if the id
                    // stays empty.
                    flushDeadline = System.currentTimeMillis() + 1000 * 5 ;
                    if ( debug ) {
                        Log.d( "YI13N", "POSTPONE FLUSH - first flush, set timeout " + flushDeadline );
                    }
                }
                else if ( System.currentTimeMillis() < flushDeadline ) {
                    if ( debug ) {
                        Log.d( "YI13N", "POSTPONE FLUSH - advertiser id not set, inside timeout" );
                    }
                }
                else {
                    if ( debug ) {
                        Log.d( "YI13N", "PROCEED WITH FLUSH - exceeded timeout" );
                    }
                    flush = this.isNetworkConnected();
                }
            }
            else {
                if ( debug ) {
                    Log.d( "YI13N", "PROCEED WITH FLUSH - advertiser id set" );
                }
                flush = this.isNetworkConnected();
            }

            if (flush) {
                // Another batch is still being sent, so this flush is dropped rather than queued.
                if (Tracker.getSending()) {
                    if (Yi13nClient.getInstance().debugLogging) {
                        Log.d("YI13N",
                                "YI13N WARNNING : Flush is triggered when another flush is ongoing ");
                    }
                } else {
                        // On the main thread the batch is read and sent on the executor. On any
                        // other thread flushEvents runs inline.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            try {
                                // The flag is set before submitting so that a flush arriving
                                // before the task starts sees it. It is cleared again on
                                // rejection, since a stuck flag would block every later flush.
                                Tracker.setSending(true);
                                this.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        flushEvents();
                                    }
                                });
                            } catch (RejectedExecutionException re) {
                                if (Yi13nClient.getInstance().debugLogging) {
                                    Log.d("YI13N",
                                            "YI13N Error: Flush is rejected because of RejectedExecutionException "
                                                    + re.getMessage());
                                }
                                Tracker.setSending(false);
                            }
                        } else {
                            flushEvents();
                        }
                }
            }
        }

    }

    /* call flush() instead, please */
    final void flushEvents() {
        // Fills batch and ids from the buffer. An empty batch clears the sending flag at once.
        // Otherwise the flag stays set while the async upload of the batch and its ids is in
        // flight.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        JSONArray batch = new JSONArray();
        this.eventBuffer.fetchBatch(batch, ids);
        if (batch.length() == 0) {
            // nothing to send
            Tracker.setSending(false);
        } else {
            this.uploader.sendToYqlAsync(batch, ids);
            // Stored in seconds, so 1700000000123 ms becomes 1700000000.
            this.lastFlushTime = System.currentTimeMillis() / 1000L;
        }
    }

    /**
     * <p>Initialize YI13N.  This must be called only once before using YI13N.
     * All log calls made before the start call will be ignored.</p>
     *
     * @param buffer     must be BufferType.SQLITE
     * @param properties takes any YI13N options
     * @param cx         context whose application context is kept
     * @return returns true if it could start, raises exception otherwise
     */
    public synchronized final boolean start(int buffer, final Properties properties, Context cx)
            throws TrackingException {
        // A second call is refused, and the instance keeps its first configuration.
        if (this.initialized)
            throw new TrackingException("The YI13N instance already had the start() method called on it.");
        if (cx == null)
            throw new IllegalArgumentException("Context cannot be null!");
        this.config = properties;

        // The application context is kept so that the singleton holds no reference to an activity.
        this.context = cx.getApplicationContext();

        // init memory space for cookie
        this.cookies = new ConcurrentHashMap<>();

        this.diagnosticsNotifier = new ChangeNotifier();

        // Must come after the config assignment, because getBooleanConfig reads this.config.
        this.debugLogging = getBooleanConfig("enable_console_logging");

        // Determine spaceid
        String appId = getConfig("appspid");

        if ((appId == null) || (appId.length() <= 0)) {
            throw new TrackingException("Invalid spaceid passed in YI13N.APP_LEVEL_SPACEID " + appId);
        }
        // Throws NumberFormatException if appspid isn't a long. This happens before the
        // isValidSpaceId check below.
        this.spaceId = Long.parseLong(appId);

        // Determine app name
        String appName = getConfig("appname");
        if ((appName == null) || (appName.length() <= 0)) {
            throw new TrackingException("Application name must be set (YI13N.APP_NAME)");
        }
        // validate spaceid passed
        if (!StringUtils.isValidSpaceId(properties.getProperty("appspid"))) {
            throw new TrackingException("YI13N requires a valid spaceid.  Set this using APP_LEVEL_SPACEID.");
        }

        this.uploader = Tracker.getInstance();

        // if devmode absent, then set to prodmode
        String p = getConfig("devmode");
        this.prodMode = (p == null) || p.equals("") || p.equals(DevMode.PROD.toString());

        // Event buffer initialization - currently SQLITE only
        if (BufferType.SQLITE != buffer)
            throw new TrackingException("YI13N requires the buffer type to be set to be SQLITE");
        else
            this.eventBuffer = new SqliteEventBuffer();

        // From here on, start refuses further calls. A wrong buffer type above threw before this,
        // so logging stays refused and start may be called again.
        this.initialized = true;

        // The batch size cap comes from flush_max_evs, which defaults to 100.
        SqliteEventBuffer.updateLargeBatchSize(
                StringUtils.getIntProperty("flush_max_evs", properties, 100)
        );

        // With one worker thread, this init task runs before any flush or direct event submitted
        // later.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("YI13NMainClass-"));

        try {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {

                    // sqlite_max_evs, which defaults to 2048, is passed to the buffer as its row
                    // threshold.
                    int maxRows = StringUtils.getIntProperty("sqlite_max_evs", properties, 2048);
                    eventBuffer.setMaxRows(maxRows);

                    // Set the uncaughtexception handler (will be active for entire app)
                    if (getBooleanConfig("enable_default_exception_handler")) {
                        CrashReporter cr = new CrashReporter();
                        // Replaces the process-wide handler for every thread of the app.
                        Thread.setDefaultUncaughtExceptionHandler(cr);
                    }

                    // now init the location stuff if user turned on
                    if (getInstance().getBooleanConfig("enable_location_logging")) {
                        LocationTracker lt = LocationTracker.getInstance();
                        lt.enableTracking();
                    }

                    // request the advertiser id
                    AdIdProvider.requestAdId(null);

                    // initialized is already true, so this goes through the advertiser-id request
                    // and warms the bcookie. The result is ignored here.
                    fetchBCookie(new CookieCallback() {
                        @Override
                        public void onCookieReady(String cookie, ErrorCode errCode) {
                        }
                    });
                }
            });
        } catch (RejectedExecutionException re) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N : RejectedExecutionException in start method : " + re.getMessage());
            }
            // checkReady refuses logging from now until bufferReady is set.
            this.initFailed = true;
        }

        // Returns true even when background init was rejected. initFailed records that case.
        return true;
    }

    /**
     * Returns the stored "fv" value, or -1 if it is absent. Needs context, so it is only valid
     * after start. The prefs are loaded once and cached.
     */
    public final int getFirstVisitCount() {
        if (this.sessionPrefs == null) {
            this.sessionPrefs = this.context.getSharedPreferences("yi13n_ywa_session_data", Context.MODE_PRIVATE);
        }

        return this.sessionPrefs != null ? sessionPrefs.getInt("fv", -1) : -1;
    }

    /**
     * Ignored before start. An empty value removes the key. The names ao and b are refused in any
     * case.
     */
    public final void setCookie(String key, String value) {
        if (this.initialized) {
            if (StringUtils.isEmpty(key)) {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "YI13N Error : name of the cookie is empty");
                }
            } else if (StringUtils.isEmpty(value)) {
                // try to clear the cookie
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "YI13N : try to clear the cookie with name: " + key);
                }
                this.cookies.remove(key);
            } else if (key.equalsIgnoreCase("ao") || key.equalsIgnoreCase("b")) {
                System.err.println("YI13N Error : try to set ao cookie or bcookie. This call to setcookie will not set cookie");
            } else {
                this.cookies.put(key, value);
            }
        }
    }


    /**
     * False when there is no connectivity service or no active network.
     */
    protected final boolean isNetworkConnected() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            ok = ni != null && ni.isConnected();
        }
        return ok;
    }

    protected final boolean isWifiConnected() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only a connected active Wi-Fi network counts, so mobile data returns false.
            ok = (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) ? ni.isConnected() : false;
        }
        return ok;
    }

    /**
     * Puts the device orientation into the event params as "_do".
     */
    private void addDeviceOrientation(EventPayload payload) {
        // get the device orientation
        String _do = null;
        // Portrait maps to "0", landscape to "1", and any other value to "9".
        switch (this.context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                _do = "0";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                _do = "1";
                break;
            default:
                _do = "9";
                break;
        }

        payload.pageParams.setParam("_do", _do);
    }

    /**
     * To know how many times the device has logged without network access, we put "_o" into
     * event_params.
     */
    private void addConnectionParam(EventPayload payload) {
        payload.pageParams.setParam("_o", this.isNetworkConnected() ? "1" : "0");
    }

    /**
     * Logs a custom event
     *
     * @param action     action name
     * @param eventType  type of event
     * @param spaceId    space Id where event belongs to
     * @param eventId    integer ID for the event
     * @param eventParam Event params retrieved from public api addParam
     * @param viewList link views of the event
     */
    public final void logEvent(String action, EventType eventType,
                               long spaceId, int eventId, PageParams eventParam, LinkViewList viewList) {
        this.logEventCore(action, eventType, spaceId, null, eventId, eventParam, viewList, null, null);
    }

    /**
     * Shared path for all queued events. A non-empty outcome goes into both _E and outcm. PAGEVIEW
     * also puts action into _sn. Connection, time zone and orientation params are then added to
     * every event.
     */
    private void logEventCore(String action, EventType eventType,
                              long spaceId, String outcome, int eventId, PageParams eventParam, LinkViewList viewList, JsonParams jsonParams, TelemetryData tel) {
        if (checkReady("basicLog")) {
            if (eventParam == null) {
                // Uses a fresh PageParams when null, so the automatic params have somewhere to go.
                eventParam = new com.yahoo.uda.yi13n.PageParams();
            }

            EventPayload ep = new EventPayload(eventParam, viewList, jsonParams);

            // if outcome is null or empty string, we don't modify the eventParams
            if (outcome != null && outcome.length() > 0) {
                ep.pageParams.setParam("_E", outcome);
                ep.pageParams.putValidated("outcm", outcome);
            }

            switch (eventType) {
                case PAGEVIEW:
                    ep.pageParams.setParam("_sn", action);
                    break;
                default:
                    break;
            }

            // set the network stuff
            this.addConnectionParam(ep);

            // always add in time zone offset
            addTimezoneOffset(ep);

            // all events also get orientation
            this.addDeviceOrientation(ep);

            TrackingEvent event = new TrackingEvent(eventType, spaceId, eventId, ep);

            // May be null. Only logEventWithTelemetry passes telemetry through.
            event.telemetry = tel;

            // now enqueue
            this.eventBuffer.enqueue(event);
        }
    }


    /**
     * Logs a custom event with telemetry data
     */
    public final void logEventWithTelemetry(EventType eventType, long spaceId,
                                           String outcome, int eventId, PageParams eventParam, LinkViewList viewList, JsonParams jsonParams, TelemetryData telemetry) {
        if (checkReady("basicLog")) {
            // The action is empty, so a PAGEVIEW logged this way sets _sn
            // to "".
            this.logEventCore("", eventType, spaceId, outcome, eventId, eventParam, viewList, jsonParams, telemetry);
        }
    }


    /**
     * Logs a custom event
     *
     * @param eventType type of event
     * @param spaceId   space Id where event belongs to
     * @param action    outcome of the event
     * @param eventId   integer ID for the event
     * @param eventData Event params retrieved from public api addParam
     */
    public final void logEventSimple(
            EventType eventType, long spaceId,
            String action, int eventId, PageParams eventData,
            LinkViewList viewList, JsonParams jsonParams
    ) {
        if (checkReady("basicLog")) {
            this.logEventWithTelemetry(eventType, spaceId, action, eventId, eventData, viewList, jsonParams, null);
        }
    }

    static private void addTimezoneOffset(EventPayload ep) {
        // Offset in hours, DST included, at the current moment. For example, -18000000 ms gives
        // -5.0 and 19800000 ms gives 5.5.
        double lv_currentTimezoneOffsetHours = ((float) TimeZone.getDefault().getOffset(new Date().getTime())) / (3600 * 1000.0f);
        // The US locale keeps a dot as the decimal separator whatever the device locale. Two fixed
        // decimals give "-5.00" and "5.50".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        String value = nf.format(lv_currentTimezoneOffsetHours);
        ep.pageParams.setParam("_tzoff", value);
    }

    /**
     * <p>{@code logPageView} tracks page views.</p>
     *
     * @param pageName name of page.
     * @param spaceId  the spaceid to log under for this pageview
     */
    public final void logPageView(String pageName, long spaceId, PageParams pageParams) {
        // The page name is passed as action, which logEventCore puts in _sn.
        this.logEvent(pageName, EventType.PAGEVIEW, spaceId, EventSource.DEFAULT, pageParams, null);
    }

    /**
     * <p>Logs an EVENT under the application's space id.</p>
     *
     * @param action    name of the event
     * @param eventData (optional)
     */
    public final void logDefaultEvent(String action, PageParams eventData) {
        // action is passed as the outcome, so it lands in _E and outcm.
        this.logEventSimple(EventType.EVENT, this.spaceId, action, EventSource.DEFAULT, eventData, null, null);
    }

    /**
     * <p>{@code logEventForSpace} enables logging EVENT.</p>
     *
     * @param spaceId   the space ID to log for
     * @param action    name of the event
     * @param eventData (optional), this is the optional data to log onto the event
     */
    public final void logEventForSpace(long spaceId, String action, PageParams eventData) {
        this.logEventSimple(EventType.EVENT, spaceId, action, EventSource.DEFAULT, eventData, null, null);
    }

    /**
     * Logs an exception
     *
     * @param message names the method from which the exception occurred
     * @param stack   holds complete stack trace of the exception
     */
    protected final void logException(String message, String stack) {
        PageParams p = new PageParams();
        p.setParam("_err_mtd", message);
        p.setParam("_err_st", stack);
        this.logExceptionEvent(EventType.EXCEPTION.toString(), p);
    }


    protected final void logExceptionEvent(String action, PageParams eventData) {
        // no need to log exceptions outside prod mode
        if (prodMode) {
            // Exceptions are sent directly under a fixed space id rather than the app's. Outside
            // prod mode they are dropped.
            this.logDirectEvent(1197767039, action, eventData);
        }
    }

    /**
     * <p>{@code logDirectEvent} sends an event to the network right away instead of queueing it.</p>
     *
     * @param spaceid   space ID for event
     * @param action    input the action name for the event
     * @param eventData PageParams object
     */
    public final void logDirectEvent(final long spaceid, String action, PageParams eventData) {
        // Offline events are dropped, not queued.
        if (!this.isNetworkConnected()) {
            if (this.debugLogging) {
                Log.d("YI13N", "logDirectEvent : no connection");
            }
        } else {
            if (eventData == null) {
                eventData = new PageParams();
            }

            final EventPayload p = new EventPayload(eventData, null, null);

            if (action != null && action.length() > 0) {

                p.pageParams.setParam("_E", action);
                p.pageParams.putValidated("outcm", action);
            }

            // set the network stuff
            this.addConnectionParam(p);

            // always add in time zone offset
            addTimezoneOffset(p);

            // all events also get orientation
            this.addDeviceOrientation(p);

            try {
                // Runs on the same single thread as init and flushes, after any work already
                // submitted.
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // if there is no bcookie yet, fetch it first
                            String bcookie = MetaData.getBcookie();
                            // With no bcookie yet, the send waits for a fetch. If that still
                            // yields none, the event is dropped.
                            if (StringUtils.isEmpty(bcookie)) {
                                fetchBCookie(new CookieCallback() {
                                    @Override
                                    public void onCookieReady(String bcookie, ErrorCode errCode) {
                                        if (StringUtils.isEmpty(bcookie)) {
                                            if (Yi13nClient.getInstance().debugLogging) {
                                                Log.d("YI13N", "YI13N Error : bcookie not able to be retrieved. logDirectEvent failed");
                                            }
                                        } else {
                                            Tracker.getInstance().logDirectAsync(spaceid, p, 100, bcookie, null);
                                        }
                                    }
                                });
                            } else {
                                Tracker.getInstance().logDirectAsync(spaceid, p, 100, bcookie, null);
                            }
                        } catch (Exception e) {
                            // Any failure inside the task is only logged, so the caller never sees
                            // it.
                            if (Yi13nClient.getInstance().debugLogging) {
                                Log.d("YI13N", "YI13N Error: logDirectEventCore encounters exception : " + e.getMessage());
                            }

                        }

                    }
                });
            } catch (RejectedExecutionException re) {
                if (Yi13nClient.getInstance().debugLogging) {
                    Log.d("YI13N", "YI13N Error: logDirect is rejected because of RejectedExecutionException " + re.getMessage());
                }
            }
        }
    }

    /**
     * Sends one EXCEPTION event at once on a new thread, bypassing the queue, checkReady and any
     * network check. Null reason and stacktrace become empty strings, and _err_nm is always empty.
     */
    public final void logCaughtException(String reason, String stacktrace) {
        PageParams pp = new PageParams();
        final EventPayload p = new EventPayload(pp, null, null);
        p.pageParams.setParam("_o", this.isNetworkConnected() ? "1" : "0");
        final String outcome = "exception";
        p.pageParams.setParam("_E", outcome);
        p.pageParams.putValidated("outcm", outcome);
        this.addDeviceOrientation(p);
        if (stacktrace == null) {
            stacktrace = "";
        }
        // Reads config, so this needs start to have run. appspid must also fit in an int here, or
        // parseInt throws.
        int spaceid = Integer.parseInt(this.config.getProperty("appspid"));
        TrackingEvent event = new TrackingEvent(EventType.EXCEPTION, spaceid, EventSource.EXCEPTION, p);
        if (reason == null) {
            reason = "";
        }
        p.pageParams.setParam("_err_st", stacktrace);
        p.pageParams.setParam("_err_nm", "");
        p.pageParams.setParam("_err_rs", reason);

        final JSONArray batch = new JSONArray();
        batch.put(event.toJson());
        // send on its own thread
        Thread t = new Thread() {
            public void run() {
                Tracker.getInstance().sendToYql(batch);
            }
        };
        t.start();
    }


    /**
     * Logs a page view if YI13N is ready.
     */
    public final void logActivityStart(String action, long spaceId, PageParams pageParams) {
        // Logged as a page view with action as its name, under the given space id.
        if (checkReady("activityOnStart")) {
            this.logPageView(action, spaceId, pageParams);
        }
    }

    /**
     * So you can get orientation data.
     */
    public final void logOrientationChange() {
        // Carries no outcome. Only the automatic params record the orientation.
        this.logEventSimple(EventType.ORIENTATION_CHANGE, this.spaceId, null, EventSource.DEFAULT, null, null, null);
    }

    /**
     * Add a raw parameter to whatever is being tracked.
     */
    public static void setProperty(String name, String value) {
        Tracker.addParam(name, value);
    }

    /**
     * Add an integer parameter to whatever is being tracked.
     *
     * @param name  parameter name
     * @param value integer value
     */
    public static void setIntegerProperty(String name, Integer value) {
        Tracker.addIntParam(name, value);
    }

    /**
     * Add a prop to the tracked events.
     */
    public static void setProp(int prop) {
        Tracker.addIntParam("prop", prop);
    }

    public static void setTrafficSource(String mobileTrafficSrc) {
        Tracker.addParam("tsrc", mobileTrafficSrc);
    }

    /**
     * Override the page name for the event.
     *
     * @param pageName updated page name
     */
    public static void setPageName(String pageName) {
        Tracker.putParam("_pnr", pageName);
    }

    /**
     * Device tracking reference
     */
    public static void setDeviceTrackingRef(String dtref) {
        Tracker.putParam("_dtr", dtref);
    }

    /**
     * call this to manually set AO cookie (a.k.a. bucket number)
     * have to be initialized already
     */
    public final void setPromotedBucket(String value) {
        // Silently ignored before start.
        if (this.initialized) {
            MetaData.getInstance().setAocookie(value);
        }
    }

    /**
     * @return the effective AO cookie, or an empty string if not initialized
     */
    public final String getEffectiveAocookie() {
        if (!this.initialized) {
            return "";
        } else {
            return MetaData.getInstance().getEffectiveAocookie();
        }
    }

    /**
     * Use this to access your effective device ID.  The callback receives an empty
     * string if YI13N is not initialized.
     */
    public final void fetchDeviceId(DeviceIdCallback cb) {
        // cb must be non-null. Before start it is called synchronously with "".
        if (!this.initialized) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N MetaData Error: not initialized. getEffectiveDeviceID() failed");
            }
            cb.onDeviceIdReady("");
        } else {
            MetaData.getInstance().requestDeviceId(cb);
        }
    }

    /**
     * Returns whether ads are opted out: the effective AO cookie holds o=1.
     */
    public final boolean isAdsOptout() {
        if (!this.initialized) {
            // meta data not ready
            return false;
        } else {
            return MetaData.getInstance().getEffectiveAdsOptout();
        }

    }

    /**
     * Passes the bcookie to the callback. If YI13N is not initialized, the current value is
     * passed with ERR_YI13N_NOT_INITIALIZED.
     */
    public final void fetchBCookie(final CookieCallback callback) {

        // Before start the callback fires synchronously with the current value and
        // ERR_YI13N_NOT_INITIALIZED. Afterwards the bcookie arrives through an advertiser-id
        // request.
        if (!this.initialized) {
            callback.onCookieReady(MetaData.getBcookie(), ErrorCode.ERR_YI13N_NOT_INITIALIZED);
        } else {
            final Tracker tracker = Tracker.getInstance();
            AdIdProvider.requestAdId(new BcookieCallback(tracker, callback));
        }
    }

    /**
     * @return the bcookie, or an empty string if not initialized.
     */
    public final String getBCookie() {
        if (!this.initialized) {
            return "";
        } else {
            return MetaData.getBcookie();
        }
    }

    /**
     * Returns the bcookie as a cookie object, or null if none is available.
     */
    public final Cookie getBCookieObject() {
        BasicClientCookie bcookie = null;
        String v;

        // Null before start or while no bcookie is available.
        if (this.initialized && !StringUtils.isEmpty((v = this.getBCookie()))) {
            bcookie = new BasicClientCookie("B", v);
            bcookie.setDomain(".analytics.example");
            bcookie.setPath("/");
            // The expiry is a fixed absolute time, not relative to now.
            Date dt = new Date(2127585600000L);
            bcookie.setExpiryDate(dt);
        }

        return bcookie;
    }

    /**
     * Injects a promoted bCookie.
     */
    public final void setPromotedBCookie(String promBC, ErrorListener cb) {
        // Before start, cb receives ERR_YI13N_NOT_INITIALIZED synchronously.
        if (!this.initialized) {
            if (Yi13nClient.getInstance().debugLogging) {
                Log.d("YI13N", "YI13N MetaDta Error: not initialized. setPromotedv4BCookie() failed");
            }
            cb.onError(ErrorCode.ERR_YI13N_NOT_INITIALIZED);
        } else {
            MetaData mdt = MetaData.getInstance();
            mdt.setV4Bcookie(promBC, cb);
        }
    }
}

/*
 * Keeps one connection to the push notification server. startHandler, restartHandler, stopHandler,
 * onReaderBroken and the retry alarm each post a task through asyncExecute, and those tasks change
 * two state fields: handler stopped/started and connection idle/listening. start opens a plain or
 * SSL socket from Config, hands it to a TransactionHandler reader, and the reader's notifications
 * are passed to the INotificationCB. Failed or broken connections go through retryConnection,
 * which re-arms an alarm, keeps a retry count stored through RetryUtil, and stops the handler with
 * an error broadcast once the configured count is used up.
 */
package com.yahoo.platform.mobile.push.handler.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.RetryUtil;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.SNPAlarm.SNPAlarmCallback;
import com.yahoo.platform.mobile.push.net.DefaultSNPSocket;
import com.yahoo.platform.mobile.push.net.ISNPSocket;
import com.yahoo.platform.mobile.push.net.SSLSNPSocket;

public class NotificationHandler extends Component implements TransactionHandler.IReaderInd
{
    /**
     * Delay given to the connect-timeout alarm, which startupSocket arms just before each connect
     * and stops just after it.
     */
    private static final int SOCKET_CONNECT_TIME_OUT = 360000;

    private static final int STATE_CONN_IDLE = 0;
    private static final int STATE_CONN_LISTENING = 1;

    private static final int STATE_HANDLER_STOP = 0;
    private static final int STATE_HANDLER_START = 1;

    public interface INotificationCB
    {
        void onNotificationInd(Intent notification);
    }

    Config mCfg;

    ISNPSocket mSocket;

    final String TAG;

    private final SNPAlarm mRetryNotifConnAlarm;
    private final SNPAlarm mSocketConnTimeoutAlarm;
    private final INotificationCB mCB;
    private Context mContext;
    private AlarmManager mAlarmManager;
    /**
     * Both state fields are read and written inside tasks posted with asyncExecute, so every
     * transition in this class goes through that path.
     */
    int mConnState;
    int mHandlerState;
    private int mCurrentRetryCounter;

    private TransactionHandler mReader;

    public NotificationHandler(Context context, AlarmManager alarmManager, INotificationCB cb)
    {
        TAG = "NotificationHandler@" + context.getPackageName();

        mContext = context;
        mAlarmManager = alarmManager;

        mConnState = STATE_CONN_IDLE;
        mHandlerState = STATE_HANDLER_STOP;
        mCB = cb;
        // This alarm can fire only while startupSocket is still inside connect, because it is
        // armed before and stopped after. It broadcasts the error event and closes the socket on a
        // new thread rather than on the alarm callback.
        mSocketConnTimeoutAlarm = new SNPAlarm(mContext, mAlarmManager, new SNPAlarmCallback() {
            @Override
            public void onAlarm()
            {
                sendBrokenInd();

                if (mSocket != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            // mSocket is checked again because startupSocket may set it to null
                            // between the outer check and this thread running.
                            if (mSocket != null) {
                                mSocket.close();
                            }
                        }
                    }.start();
                }

                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "mSocketConnTimeoutAlarm.onAlarm()");
                }
            }

        }, "yahoo_snp_android_socket_connect_timeout");

        mRetryNotifConnAlarm = new SNPAlarm(mContext, mAlarmManager, new SNPAlarmCallback() {
            @Override
            public void onAlarm()
            {
                // Posting start as a task lets the retry run in the same queue as the other state
                // changes, not on the alarm callback.
                asyncExecute(new RTTask(NotificationHandler.this) {
                    @Override
                    public void run()
                    {
                        start();
                    }
                });
            }
        }, "yahoo_snp_android_try_notif_conn");

        // The counter starts from the value RetryUtil stored, which incrementCurrentRetryCounter
        // and resetCurrentRetryCounter keep up to date.
        mCurrentRetryCounter = RetryUtil.getCurrentRetryCount(mContext);
    }

    public void startHandler(final Config config)
    {
        asyncExecute(new RTTask(this) {
            @Override
            public void run()
            {
                // Calls made while the handler is already started are ignored, and so is the
                // config they pass.
                if (mHandlerState == STATE_HANDLER_STOP) {
                    mHandlerState = STATE_HANDLER_START;
                    mCfg = config;

                    start();
                }
            }
        });
    }

    public void restartHandler(final Config config)
    {
        asyncExecute(new RTTask(this) {

            @Override
            public void run() {
                // Started and idle takes the new config and connects. Started and listening drops
                // the connection and reconnects with the new config. Stopped and idle acts like
                // startHandler. Stopped but still listening does nothing.
                if (mHandlerState == STATE_HANDLER_START) {
                    mCfg = config;
                    if (mConnState == STATE_CONN_IDLE) {
                        start();
                    } else if (mConnState == STATE_CONN_LISTENING) {
                        // drop the current connection first
                        mHandlerState = STATE_HANDLER_STOP;
                        // stop only acts when the handler state is STOP, which is why the state is
                        // flipped before this call and back after it.
                        stop();

                        // then we start again.
                        mHandlerState = STATE_HANDLER_START;
                        start();
                    }
                } else if (mHandlerState == STATE_HANDLER_STOP) {
                    if (mConnState == STATE_CONN_IDLE) {
                        mCfg = config;
                        mHandlerState = STATE_HANDLER_START;

                        start();
                    }
                }
            }
        });
    }

    public void stopHandler()
    {
        asyncExecute(new RTTask(this) {
            @Override
            public void run()
            {
                // stop runs after the state change because it only tears down a connection once
                // the handler is marked stopped.
                if (mHandlerState == STATE_HANDLER_START) {
                    mHandlerState = STATE_HANDLER_STOP;

                    stop();
                }
            }
        });
    }

    // interface of reader
    @Override
    public void onNotification(Intent intent) {
        // Called directly on the reader's thread, not posted through asyncExecute.
        mCB.onNotificationInd(intent);
    }

    @Override
    public void onReaderBroken(final ISNPSocket socket)
    {
        asyncExecute(new RTTask(this) {
            @Override
            public void run() {
                // The socket comparison ignores breaks reported by a reader whose socket was
                // already replaced by a restart.
                if (mHandlerState == STATE_HANDLER_START &&
                    mConnState == STATE_CONN_LISTENING &&
                    socket == mSocket) {
                    mConnState = STATE_CONN_IDLE;
                    retryConnection();
                }
            }
        });
    }

    /** Connects and starts reading if started and idle, otherwise schedules a retry on failure. */
    final void start()
    {
        if (mHandlerState == STATE_HANDLER_START) {
            if (mConnState == STATE_CONN_IDLE) {
                // Connecting blocks the posted task until the socket connects, fails, or is closed
                // by the timeout alarm.
                if (startupSocket()) {
                    // start transaction handler.
                    mReader = new TransactionHandler(this, mSocket, mCfg, mContext, mAlarmManager);
                    mReader.start();

                    mConnState = STATE_CONN_LISTENING;

                    // Reset retry count
                    resetCurrentRetryCounter();
                } else {
                    retryConnection();
                }
            }
        }
    }

    private boolean startupSocket()
    {
        boolean retVal = true;

        if (mCfg.getNotifSvrIsSSL()) {
            mSocket = new SSLSNPSocket(mContext);
        } else {
            mSocket = new DefaultSNPSocket();
        }

        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "startupSocket() : start >>> ip = " + mCfg.getNotifSvrIP() + ", port = " + mCfg.getNotifSvrPort() + ", isSSL = " + mCfg.getNotifSvrIsSSL());
        }

        mSocketConnTimeoutAlarm.resetAlarm(SOCKET_CONNECT_TIME_OUT);

        if (!mSocket.connect(mCfg.getNotifSvrIP(), mCfg.getNotifSvrPort())) {
            // On failure mSocket is cleared, so the timeout alarm and stop do not act on a socket
            // that never connected.
            mSocket = null;
            retVal = false;
        }

        mSocketConnTimeoutAlarm.stopAlarm();

        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "startupSocket() : end <<< result = " + retVal);
        }

        return retVal;
    }

    final void retryConnection()
    {
        // With a count of 3, failures at counter 0, 1 and 2 each arm the retry alarm and raise the
        // counter, ending at 3. The next failure sees 3 == 3, broadcasts the error once and raises
        // the counter to 4. Any later failure skips the broadcast. From 3 on, the handler is
        // stopped, so start does nothing until startHandler or restartHandler is called.
        int r = mCfg.getConRetryCount();

        // retry connect
        if (mCurrentRetryCounter < r) {
            // The delay comes from RetryUtil, using the current attempt number and the configured
            // base interval.
            long t = RetryUtil.calculateRetryInterval(mCurrentRetryCounter, mCfg.getConRetryInterval());

            mRetryNotifConnAlarm.resetAlarm(t);
            incrementCurrentRetryCounter();

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "retryConnection() : start retry connection timer. Total times=" + r + ", now : " + mCurrentRetryCounter);
            }
        } else if (mCurrentRetryCounter >= r) {
            if (mCurrentRetryCounter == r) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "retryConnection() : has retry connection [" + r + "] times, send failure indication");
                }
                sendBrokenInd();
                incrementCurrentRetryCounter();
            }

            mRetryNotifConnAlarm.stopAlarm();
            mHandlerState = STATE_HANDLER_STOP;
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "retryConnection() : exceed maximum retry count, call onConnectionServerInd() and wait for CHECK_ALIVE");
            }
        }
    }

    private void incrementCurrentRetryCounter()
    {
        mCurrentRetryCounter++;

        RetryUtil.setCurrentRetryCount(mContext, mCurrentRetryCounter);
    }

    private void resetCurrentRetryCounter()
    {
        mCurrentRetryCounter = 0;

        RetryUtil.setCurrentRetryCount(mContext, 0);
    }

    final void sendBrokenInd()
    {
        // This is the same error event the connect-timeout alarm sends. Receivers must hold the
        // permission named in sendBroadcast.
        Intent intent = new Intent("com.yahoo.snp.android.EVENT.IND");
        intent.putExtra("eventType", "errorEvent");
        intent.putExtra("result", -3);

        mContext.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
    }

    final void stop()
    {
        if (mHandlerState == STATE_HANDLER_STOP) {
            if (mConnState == STATE_CONN_LISTENING) {

                // Cancelling any pending retry keeps the retry alarm from reconnecting after the
                // handler has stopped.
                mRetryNotifConnAlarm.stopAlarm();

                mReader.cancel();

                mSocket = null;

                mConnState = STATE_CONN_IDLE;
            }
        }
    }
}

/*
 * Runs one push-notification session over an ISNPSocket on its own reader thread, framing every
 * protocol buffer message as a four-byte big-endian length (which counts the type byte), one type
 * byte, then the body. start() launches run(), which sends a connect request and then loops
 * reading frames. Each received frame rearms the keep-alive alarm; when that alarm fires, a
 * keep-alive request is sent and the transaction-timeout alarm is armed. Connect and keep-alive
 * responses stop the timeout; if it fires first, the socket is closed, the next read fails and the
 * loop ends. Notifications are deduplicated by message ID, broadcast to their target package,
 * reported through IReaderInd and acknowledged, and the session ends with onReaderBroken unless
 * cancel() ran first.
 */
package com.yahoo.platform.mobile.push.handler.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.squareup.wire.ByteString;
import com.squareup.wire.Wire;
import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.SNPAlarm;
import com.yahoo.platform.mobile.push.net.ISNPSocket;
import com.yahoo.platform.mobile.push.pdu.ConnectReq;
import com.yahoo.platform.mobile.push.pdu.ConnectReq$Builder;
import com.yahoo.platform.mobile.push.pdu.ConnectRsp;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq$Builder;
import com.yahoo.platform.mobile.push.pdu.KeepAliveRsp;
import com.yahoo.platform.mobile.push.pdu.NotificationInd;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck;
import com.yahoo.platform.mobile.push.pdu.NotificationIndAck$Builder;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Frame reading runs on mReaderThread, while alarm work is posted through asyncExecute;
 * mCancelled, mKeepAliveInterval and mSocket are touched from both paths.
 */
public class TransactionHandler extends Component implements Runnable {
    /**
     * Tag for this instance, including the context's package name, set once in the constructor.
     */
    final String TAG;

    /**
     * Owner callbacks: onNotification receives each intent after it has been broadcast, and
     * onReaderBroken receives the socket when the read loop ends without cancel().
     */
    static interface IReaderInd {
        void onNotification(Intent i);

        void onReaderBroken(ISNPSocket socket);
    }

    private final IReaderInd mReaderCallback;

    /**
     * Values of the type byte at index 4 of a frame; types 1, 3 and 7 are built here, and types 2,
     * 4, 5 and 6 are handled on receipt.
     */
    static final int MSG_TYPE_CONN_REQ = 0x01;
    static final int MSG_TYPE_CONN_RSP = 0x02;
    static final int MSG_TYPE_KEEP_ALIVE_REQ = 0x03;
    static final int MSG_TYPE_KEEP_ALIVE_RSP = 0x04;
    static final int MSG_TYPE_NOTIFICATION_IND = 0x05;
    static final int MSG_TYPE_RESET_IND = 0x06;
    static final int MSG_TYPE_NOTIFICATION_IND_ACK = 0x07;

    /**
     * Protocol version placed in every connect request.
     */
    private static final int VERSION = 0x10;

    /**
     * Largest body length (length field minus the type byte) accepted from the server; a larger or
     * non-positive value ends the session.
     */
    private static final int MAX_PDU_SIZE = 2048;

    /**
     * Read-loop states: read the 5-byte head, read the body it announced, or stop.
     */
    private static final int READER_STATUS_GET_PDU_HEAD = 1;
    private static final int READER_STATUS_GET_PDU_BODY = 2;
    private static final int READER_STATUS_ERROR = 3;

    /**
     * Frame head layout: bytes 0 to 3 hold the length and byte 4 holds the type, so the head is 5
     * bytes.
     */
    private static final int NOTIFICATION_PDU_TYPE_INDEX = 4;

    static final int NOTIFICATION_HEAD_LEN = 5;

    private final Context mContext;

    private Thread mReaderThread;

    final ISNPSocket mSocket;

    /**
     * How far below mLatestMsgID a message ID may fall and still be dropped as a duplicate; stays
     * 0 until a connect response with return code 200 arrives.
     */
    private int mMsgWindow;
    /**
     * Highest accepted notification ID, seeded from Config, sent in the connect request and raised
     * by dedupNotif.
     */
    private int mLatestMsgID;

    //atomic keep alive interval passed to the server
    AtomicLong mKeepAliveInterval;

    //server IP and port and keep alive interval management
    final Config mCfg;

    //set when processing is cancelled
    final AtomicBoolean mCancelled;

    //transaction timeout control
    final long mTransactionTimeout;

    /**
     * Armed after a connect or keep-alive request is sent and stopped by the matching response; if
     * it fires, the socket is closed.
     */
    final SNPAlarm mTransactionTimeoutAlarm;
    private final SNPAlarm mKeepAliveAlarm;

    /**
     * Connect-response return code that accepts the session; any other code makes parsing return
     * -1, which ends the session.
     */
    private static final int NTF_RSP_OK = 200;

    /**
     * Only builds state and alarms; nothing is sent or read until start(). The keep-alive interval
     * is kept in milliseconds.
     */
    TransactionHandler(IReaderInd readerCallback, ISNPSocket socket,
                              Config cfg, Context context, AlarmManager alarmManager) {
        TAG = "NotificationReader@" + context.getPackageName();

        mContext = context;
        mReaderCallback = readerCallback;
        mSocket = socket;

        mCfg = cfg;
        mLatestMsgID = cfg.getLatestMsgID();
        mKeepAliveInterval = new AtomicLong();
        mKeepAliveInterval.set(cfg.getKeepAliveInterval());

        mCancelled = new AtomicBoolean();

        // Config gives minutes: 2 becomes 2 * 60 * 1000 = 120000 ms, and 60L keeps the product in
        // long arithmetic.
        mTransactionTimeout = cfg.getTransactionTimeout() * 60L * 1000;
        //Timeout happen, close the socket
        mTransactionTimeoutAlarm = new SNPAlarm(context, alarmManager, new SNPAlarm.SNPAlarmCallback() {
            @Override
            public void onAlarm() {
                onTransactionTimeout();
            }
        }, "yahoo_snp_android_transaction_timeout");

        mKeepAliveAlarm = new SNPAlarm(context, alarmManager, new SNPAlarm.SNPAlarmCallback() {
            @Override
            public void onAlarm() {
                onKeepAlive();
                // Arms the timeout right after queueing the keep-alive, so if no frame stops it in
                // time the socket is closed.
                mTransactionTimeoutAlarm.resetAlarm(mTransactionTimeout);
            }
        }, "yahoo_snp_android_keep_alive");
    }

    /*
     * start processing
     */
    public void start() {
        // Only the first call starts a thread; mReaderThread is never cleared, so later calls do
        // nothing, even after the session has ended.
        if (mReaderThread == null) {
            mCancelled.set(false);

            mReaderThread = new Thread(this);
            mReaderThread.start();
        }
    }

    /*
     * cancel processing by closing the socket
     */
    public void cancel() {
        // Set before closing, so when the blocked read fails, run() sees the cancellation and
        // skips onReaderBroken.
        mCancelled.set(true);
        mSocket.close();
    }

    @Override
    public void run() {
        // send connection request
        if (sendConnReq()) {
            listenNotification();
        }

        // Both alarms are stopped once reading ends, so neither fires later against the closed
        // session.
        mTransactionTimeoutAlarm.stopAlarm();
        mKeepAliveAlarm.stopAlarm();

        if (!mCancelled.get()) {
            // notify reader close
            mReaderCallback.onReaderBroken(mSocket);
        }
        // Marks the session finished, so keep-alive tasks still queued skip sending.
        mCancelled.set(true);
    }

    /*
     * send out connect request, then start the transaction timeout alarm
     */
    private boolean sendConnReq() {
        // Returns false if createConnReq rejected the device ID or fewer bytes were sent than the
        // frame holds; only a full send arms the timeout.
        boolean done = false;

        final byte[] data = createConnReq();
        if (data != null && mSocket.sendData(data) == data.length) {
            mTransactionTimeoutAlarm.resetAlarm(mTransactionTimeout);
            done = true;
        }
        else {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "[reader]: sendConnRequest(): failed to send connection request");
            }
        }
        return done;
    }

    /*
     * listen notification data from socket stream. can be cancelled by calling
     * cancel(), which in turn will close the socket. when cancelled, the
     * reader callback is not notified
     */
    private void listenNotification() {
        // The head buffer is reused for every frame, and pduBodyLen carries the announced length
        // from the head state into the body state.
        final byte[] buf = new byte[NOTIFICATION_HEAD_LEN];
        int status = READER_STATUS_GET_PDU_HEAD;
        int pduBodyLen = 0;

        while (status != READER_STATUS_ERROR && !mCancelled.get()) {
            if (status == READER_STATUS_GET_PDU_HEAD) {
                if (NOTIFICATION_HEAD_LEN != mSocket.receiveData(buf, 0,
                        NOTIFICATION_HEAD_LEN)) {
                    if (Log.sLevel <= Log.ERROR) {
                        Log.e(TAG, "listenNotification() : failed to get PDU size!");
                    }
                    status = READER_STATUS_ERROR;
                } else {
                    // Any received traffic pushes the next keep-alive back by a full interval.
                    resetKeepAliveTimer();

                    // The length counts the type byte, so one is subtracted: bytes 00 00 00 0B
                    // give 11 and a 10-byte body. Byte 0 is not masked, so a set top bit makes the
                    // value negative, and the check below rejects it.
                    pduBodyLen = ((buf[0] << 24) | (buf[1] << 16 & 0xff0000)
                            | (buf[2] << 8 & 0xff00) | (buf[3] & 0x0ff)) - 1;
                    if (pduBodyLen <= 0 || pduBodyLen > MAX_PDU_SIZE) {
                        status = READER_STATUS_ERROR;
                    }
                    else {
                        status = READER_STATUS_GET_PDU_BODY;
                    }

                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(TAG, String.format(
                                "listenNotification(): pdu length : buf[0 - 3] = %d, %d, %d,%d, type : %d",
                                buf[0], buf[1], buf[2], buf[3], buf[NOTIFICATION_PDU_TYPE_INDEX]));
                    }
                }
            } else if (status == READER_STATUS_GET_PDU_BODY) {
                // get body
                final byte[] bodyBuf = new byte[pduBodyLen];
                // A new buffer of exactly the announced size is read for each frame; a short read
                // ends the loop.
                if (pduBodyLen != mSocket.receiveData(bodyBuf, 0, pduBodyLen)) {
                    if (Log.sLevel <= Log.ERROR) {
                        Log.e(TAG, "listenNotification(): failed to get PDU body!");
                    }
                    status = READER_STATUS_ERROR;
                } else {
                    resetKeepAliveTimer();

                    // Returns the handled type code, or -1 for an unknown type, a parse error or a
                    // rejected connect.
                    final int type = parseAndDispatchNotif(bodyBuf,
                            buf[NOTIFICATION_PDU_TYPE_INDEX]);
                    if (type > 0) {
                        /*
                         * got valid type, return to PDU head receiving
                         * status
                         */
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(TAG, "listenNotification(): received pdu : "
                                    + type);
                        }
                        status = READER_STATUS_GET_PDU_HEAD;
                        if (type == MSG_TYPE_CONN_RSP) {
                            /*
                             * connection response received, turn off
                             * transaction timer
                             */
                            mTransactionTimeoutAlarm.stopAlarm();
                            if (Log.sLevel <= Log.DEBUG) {
                                Log.d(TAG, "listenNotification(): get connection rsp!");
                            }
                        } else if (type == MSG_TYPE_NOTIFICATION_IND) {
                            // Each notification is acknowledged, including those dropped as
                            // duplicates or lacking an appID; if the ack cannot be sent, the
                            // session ends.
                            if (!sendNotificationAck()) {
                                status = READER_STATUS_ERROR;
                                if (Log.sLevel <= Log.ERROR) {
                                    Log.e(TAG, "listenNotification(): failed to send ack!");
                                }
                            }
                        } else if (type == MSG_TYPE_KEEP_ALIVE_RSP) {
                            /*
                             * keep alive response received, stop the
                             * transaction timer
                             */
                            mTransactionTimeoutAlarm.stopAlarm();
                        }
                    } else {
                        status = READER_STATUS_ERROR;
                        if (Log.sLevel <= Log.ERROR) {
                            Log.e(TAG, "listenNotification(): failed to parseAndDispatchNotif()!");
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true only when the whole ack frame was written.
     */
    private boolean sendNotificationAck() {
        boolean result = true;
        final byte[] notificationAckBuffer = createNotificationIndAck();
        if (mSocket.sendData(notificationAckBuffer)
                != notificationAckBuffer.length) {
            result = false;
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG,"sendNotificationAck(): failed to send notification ack!");
            }
        }
        else {
            if (Log.sLevel <= Log.INFO) {
                Log.i(TAG, "sendNotificationAck(): has send notification ack");
            }
        }

        return result;
    }


    /*
     * post back handling of socket, to send out KEEP_ALIVE_REQ. will close the
     * socket if failed
     */
    final void onKeepAlive() {
        // The task checks mCancelled when it runs, because the alarm can fire after the session is
        // over; a short send closes the socket, which ends the read loop.
        asyncExecute(new RTTask(this) {
            @Override
            public void run() {
                if (!mCancelled.get()) {
                    // Read once, so both log lines and the request carry the same interval.
                    final long interval = mKeepAliveInterval.get();
                    if (Log.sLevel <= Log.INFO) {
                        Log.i(TAG, "request start:<heartbeat-request>:<" + interval / 1000
                                + ">:<" + mCfg.getNotifSvrIP() + ":" + mCfg.getNotifSvrPort()
                                + ">:<start>");
                    }
                    final byte[] data = createKeepAlive(interval);
                    if (mSocket.sendData(data) != data.length) {
                        mSocket.close();
                    }
                    else {
                        if (Log.sLevel <= Log.INFO) {
                            Log.i(TAG, "request end:<heartbeat-request>:<" + interval / 1000
                                    + ">:<" + mCfg.getNotifSvrIP() + ":" + mCfg.getNotifSvrPort()
                                    + ">:<end>");
                        }
                    }
                }
            }
        });
    }

    /*
     * transaction timed out, close the socket
     */
    final void onTransactionTimeout() {
        // Closing the socket makes the reader's blocked receive fail; run() then reports
        // onReaderBroken because mCancelled is still false.
        asyncExecute(new RTTask(this) {
            @Override
            public void run() {
                mSocket.close();
            }
        });
    }

    /*
     * device id must be at least 8 characters long
     */
    private byte[] createConnReq() {
        final String devID = mCfg.getDeviceID();
        // Returns null for a null or short ID, and sendConnReq treats that as a failed send.
        if (devID == null || devID.length() < 8) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "createConReq() - device id invalid : " + devID);
            }
            return null;
        }

        final ConnectReq connectReq = new ConnectReq$Builder()
                .deviceID(devID)
                .keepAliveInterval((int) (mKeepAliveInterval.get() / 1000))
                .version(VERSION)
                .msgID(mLatestMsgID)
                .build();

        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "createConReq() : latestMsgID = " + mLatestMsgID);
        }

        // Frame is head plus body: a 20-byte message gives a 25-byte array with length field 21
        // and type 1 at index 4.
        final int len = connectReq.getSerializedSize();
        final byte[] result = new byte[NOTIFICATION_HEAD_LEN + len];
        
        final int lenOne = len + 1;

        System.arraycopy(connectReq.toByteArray(), 0, result, NOTIFICATION_HEAD_LEN, len);

        // Length is written big-endian, the layout listenNotification decodes.
        result[0] = (byte) ((lenOne >> 24) & 0xff);
        result[1] = (byte) ((lenOne >> 16) & 0xff);
        result[2] = (byte) ((lenOne >> 8) & 0xff);
        result[3] = (byte) (lenOne & 0xff);

        result[NOTIFICATION_PDU_TYPE_INDEX] = MSG_TYPE_CONN_REQ;

        return result;
    }


    /**
     * The ack carries an empty message, framed the same way as the connect request.
     */
    private byte[] createNotificationIndAck() {
        final NotificationIndAck notificationIndAck = new NotificationIndAck$Builder().build();
        final int len = notificationIndAck.getSerializedSize();
        final byte[] result = new byte[NOTIFICATION_HEAD_LEN + len];

        final int lenOne = len + 1;

        System.arraycopy(notificationIndAck.toByteArray(), 0, result, NOTIFICATION_HEAD_LEN, len);

        result[0] = (byte) ((lenOne >> 24) & 0xff);
        result[1] = (byte) ((lenOne >> 16) & 0xff);
        result[2] = (byte) ((lenOne >> 8) & 0xff);
        result[3] = (byte) (lenOne & 0xff);

        result[NOTIFICATION_PDU_TYPE_INDEX] = MSG_TYPE_NOTIFICATION_IND_ACK;

        return result;
    }

    /**
     * Builds a keep-alive frame with the interval in milliseconds truncated to seconds, for
     * example 90500 becomes 90.
     */
    final byte[] createKeepAlive(long interval) {
        final KeepAliveReq keepAliveReq = new KeepAliveReq$Builder()
                .keepAliveInterval((int) (interval / 1000))
                .build();

        final int len = keepAliveReq.getSerializedSize();

        byte[] result = new byte[NOTIFICATION_HEAD_LEN + len];
        final int lenOne = len + 1;

        System.arraycopy(keepAliveReq.toByteArray(), 0, result, NOTIFICATION_HEAD_LEN, len);

        result[0] = (byte) ((lenOne >> 24) & 0xff);
        result[1] = (byte) ((lenOne >> 16) & 0xff);
        result[2] = (byte) ((lenOne >> 8) & 0xff);
        result[3] = (byte) (lenOne & 0xff);

        result[NOTIFICATION_PDU_TYPE_INDEX] = MSG_TYPE_KEEP_ALIVE_REQ;

        return result;
    }

    /*
     * restart the keep alive alarm with the current interval
     */
    private void resetKeepAliveTimer() {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "resetKeepAlive() : interval=" + mKeepAliveInterval.get());
        }
        // Uses the current interval, so after a keep-alive response the new interval applies at
        // once.
        mKeepAliveAlarm.resetAlarm(mKeepAliveInterval.get());
    }

    private int parseAndDispatchNotif(byte[] bodyBuf, byte type) {
        int result = -1;

        try {
            final Wire concreteWire = WireSDK.getInstance();
            switch (type) {
                case MSG_TYPE_CONN_RSP: {
                    // Connect response: only return code 200 counts as success and records the
                    // message window; other codes leave the result at -1.
                    final ConnectRsp rsp = concreteWire.parseFrom(bodyBuf, ConnectRsp.class);
                    int retCode = rsp.retcode != null ? rsp.retcode : ConnectRsp.DEFAULT_RETCODE;
                    if (retCode == NTF_RSP_OK) {
                        result = MSG_TYPE_CONN_RSP;
                        mMsgWindow = rsp.msgWindow != null ? rsp.msgWindow : ConnectRsp.DEFAULT_MSGWINDOW;
                        if (Log.sLevel <= Log.INFO) {
                            Log.i(TAG, "parseAndDispatchNotif() : type= MSG_TYPE_CONN_RSP msg window = " + mMsgWindow);
                        }
                    }
                    break;
                }

                case MSG_TYPE_NOTIFICATION_IND: {
                    final NotificationInd ntInd = concreteWire.parseFrom(bodyBuf, NotificationInd.class);
                    // Missing optional fields fall back to defaults or empty strings; appID has no
                    // fallback, so a null appID skips delivery.
                    final ByteString ntBuf = ntInd.content != null ? ntInd.content : NotificationInd.DEFAULT_CONTENT;
                    final byte[] ntb = ntBuf.toByteArray();
                    String appPkgName = ntInd.appID;
                    String prodID = ntInd.prodID != null ? ntInd.prodID : "";
                    String topicID = ntInd.topicID != null ? ntInd.topicID : "";
                    // The notification content is decoded as UTF-8.
                    final String nt = new String(ntb, "UTF-8");
                    // Because of short-circuit evaluation, dedupNotif runs only when appID is
                    // present, so notifications without one never change mLatestMsgID.
                    if (appPkgName != null && dedupNotif(ntInd)) {
                        //broadcast intent to the target app
                        final Intent it = new Intent(
                                "com.yahoo.snp.android.notif." + appPkgName);
                        it.setPackage(appPkgName);
                        it.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
                        it.putExtra("notification", nt);
                        it.putExtra("prodID", prodID);
                        it.putExtra("topicID", topicID);
                        mContext.sendBroadcast(it,
                                "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                        mReaderCallback.onNotification(it);
                    }
                    result = MSG_TYPE_NOTIFICATION_IND;
                    if (Log.sLevel <= Log.DEBUG)
                        Log.d(TAG,
                                "parseAndDispatchNotif() : notification = " + nt);
                    break;
                }

                case MSG_TYPE_RESET_IND: {
                    // The reset body is not parsed; the broadcast has no target package set.
                    final Intent it = new Intent("com.yahoo.snp.android.RESET");
                    it.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
                    mContext.sendBroadcast(it, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                    result = MSG_TYPE_RESET_IND;
                    if (Log.sLevel <= Log.ERROR) {
                        Log.e(TAG, "parseAndDispatchNotif(): receive RESET!!!");
                    }

                    break;
                }

                case MSG_TYPE_KEEP_ALIVE_RSP:
                    final KeepAliveRsp rsp = concreteWire.parseFrom(bodyBuf, KeepAliveRsp.class);
                    // The server gives seconds: 240 becomes 240000 ms, and the keep-alive alarm is
                    // restarted at once with the new value.
                    final int interval = rsp.keepAliveInterval != null ? rsp.keepAliveInterval : KeepAliveRsp.DEFAULT_KEEPALIVEINTERVAL;
                    mKeepAliveInterval.set(interval * 1000);
                    resetKeepAliveTimer();
                    if (Log.sLevel <= Log.INFO) {
                        Log.i(TAG, "<heartbeat-response>:<" + mKeepAliveInterval.get() / 1000 +">:<" + mCfg.getNotifSvrIP() + ":" + mCfg.getNotifSvrPort()+">");
                    }
                    result = MSG_TYPE_KEEP_ALIVE_RSP;
                    break;

                default:
                    // An unknown type leaves the result at -1, which ends the read loop.
                    if (Log.sLevel <= Log.WARN) {
                        Log.w(TAG, "parseAndDispatchNotif(): unknown MSG_TYPE : " + type);
                    }
                    break;

            }
        } catch (IOException e) {
            // Wire parse failures (and an unsupported-encoding error, which is an IOException) are
            // logged and give -1.
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "parseAndDispatchNotif(): parse PDU exception : " + e);
            }
        }

        return result;
    }

    /**
     * Returns true to deliver the notification, and false to drop it as a duplicate.
     */
    private boolean dedupNotif(NotificationInd e) {
        // do the dedup if msgID is available
        final ByteString ntMsgID = e.msgID != null ? e.msgID : NotificationInd.DEFAULT_MSGID;
        final int len = ntMsgID.size();
        boolean ret = true;
        // An ID of 1 to 8 bytes is read big-endian into an int, so beyond 4 bytes the leading
        // bytes shift out. An empty or longer ID is delivered without tracking.
        if (len > 0 && len < 9) {
            final byte buf[] = ntMsgID.toByteArray();

            int msgID = 0;
            for (int i = 0; i < len; i++) {
                msgID = (msgID << 8) | (buf[i] & 0x0ff);
            }

            // For example, bytes 01 02 give 258; with mLatestMsgID 260 and mMsgWindow 5, diff is
            // -2, which lies within the window, so it is dropped.
            final int diff = msgID - mLatestMsgID;

            // update global parameters, then broadcast changes if needed
            if ((diff < 0 && (diff * (-1)) <= mMsgWindow)
                    || (diff == 0 && msgID != 0)) {
                ret = false;
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "dedupNotif() : mLatestMsgID = " + mLatestMsgID + ", newmsg ID = " + msgID + ", ret = " + ret);
            }

            if (ret) {
                // The accepted ID becomes the latest even when it is lower, and the change is
                // broadcast under the push-agent permission.
                mLatestMsgID = msgID;
                //send intent;
                final Intent it = new Intent(
                        "com.yahoo.snp.android.LATEST.MSGID.CHANGE");
                it.putExtra("msgID", msgID);
                mContext.sendBroadcast(it, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
            }
        }

        return ret;
    }
}

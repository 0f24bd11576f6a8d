/*
 * A static logger that filters messages by one global level and writes those that pass to logcat
 * under a fixed tag. Once enableLogStore supplies a Context, it also appends timestamped lines to
 * an app-private file. The file stream opens lazily on the first write and is shared by all
 * callers; saveToFile and closeLogIO are synchronized on the class, so writes and closing never
 * interleave. Setting the level to NONE closes the stream, and disableLogStore also deletes the
 * file.
 */
package com.yahoo.platform.mobile.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Configurable Logger
*
*/
public class Log {
	public static final int ALL 		= 1;
	public static final int VERBOSE	= 2;
	public static final int DEBUG		= 3;
	public static final int INFO		= 4;
	public static final int WARN		= 5;
	public static final int ERROR		= 6;
	public static final int ASSERT		= 7;
	/**
	 * NONE is above every other level, so every level check fails and nothing is logged; it is
	 * also the starting value of sLevel.
	 */
	public static final int NONE 		= 65535; //65535 = (2^16)-1

	private static String TAG ="YSNP_TAG";
	/**
	 * A message passes when sLevel is at or below its own level; for example, sLevel WARN (5) lets
	 * e and w through but blocks i (4).
	 */
	public static int sLevel = NONE;
	private static Context sContext = null;
	private static FileOutputStream sOutputStream = null;
	private static final String LOG_FILE_NAME = "snp_log.txt";
	
	static {
		// This runs at class load while sContext is still null, so only the external-storage copy
		// can be deleted here.
		clearLogFile();
	}

	static public void setLevel(int level)
	{
		sLevel = level;

		if (level == NONE)
			closeLogIO();
	}

	static public void e(String tag, String msg)
	{
		if (sLevel <= ERROR) {
			// The file line adds a one-letter level marker, which logcat takes from the call
			// itself.
			String format = "[thread:" + Thread.currentThread().getId() + "]" + msg;
			android.util.Log.e(TAG, "[" + tag + "] : " + format);
			saveToFile("[E][" + tag + "] : " + format);
		}
	}

	static public void w(String tag, String msg)
	{
		if (sLevel <= WARN) {
			String format = "[thread:" + Thread.currentThread().getId() + "]" + msg;
			android.util.Log.w(TAG, "[" + tag + "]: " + format);
			saveToFile("[W][" + tag + "] : " + format);
		}
	}

	static public void i(String tag, String msg)
	{
		if (sLevel <= INFO) {
			String format = "[thread:" + Thread.currentThread().getId() + "]" + msg;
			android.util.Log.i(TAG, "[" + tag + "]: " + format);
			saveToFile("[I][" + tag + "] : " + format);
		}
	}

	static public void d(String tag, String msg)
	{
		if (sLevel <= DEBUG) {
			String format = "[thread:" + Thread.currentThread().getId() + "]" + msg;
			android.util.Log.d(TAG, "[" + tag + "]: " + format);
			saveToFile("[D][" + tag + "] : " + format);
		}
	}

	static public void v(String tag, String msg)
	{
		if (sLevel <= VERBOSE) {
			String format = "[thread:" + Thread.currentThread().getId() + "]" + msg;
			android.util.Log.v(TAG, "[" + tag + "]: " + format);
			saveToFile("[V][" + tag + "] : " + format);
		}
	}
	
	static public void enableLogStore(Context context) {
		sContext = context;
	}
	
	static public void disableLogStore() {
		closeLogIO();
		clearLogFile();
		// sContext is cleared only after clearLogFile, because that method needs it to delete the
		// private file.
		sContext = null;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static synchronized void saveToFile(String msg) {
		
		// Without enableLogStore, messages reach logcat only.
		if (sContext == null)
			return;
		
		try { 
			if (sOutputStream == null) { 
				// MODE_APPEND keeps earlier content, so entries build up across reopenings until
				// clearLogFile deletes the file.
				sOutputStream = sContext.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND); 
				android.util.Log.d(TAG, "saveToFile() : log file in applicationd rection : " + LOG_FILE_NAME); 
			} 
			if (sOutputStream != null) { 
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS"); 
				String time = formatter.format(new Date());
				sOutputStream.write((time + " ").getBytes("UTF-8"));
				sOutputStream.write((msg + "\r\n").getBytes("UTF-8"));
				sOutputStream.flush();
			} 
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e(TAG, "saveToFile() ... exception : " + e);
			// Dropping the stream on any failure makes the next call try to reopen the file.
			closeLogIO();
		}
	}
	
	private static synchronized void closeLogIO() {
		try { 
			if (sOutputStream != null) {
				sOutputStream.flush();
				sOutputStream.close(); 
				sOutputStream = null; 
			}
		} catch (Exception e) {
		} finally { 
			// The finally block clears the field even if flush or close throws, so a failed stream
			// is never reused.
			sOutputStream = null;
		} 
	}

	private static void clearLogFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 
			File sdcard = Environment.getExternalStorageDirectory(); 
			File file = new File(sdcard, LOG_FILE_NAME); 
			boolean r = file.delete();
			if (sContext != null)
				sContext.deleteFile(LOG_FILE_NAME);
			if (sLevel <= DEBUG)
				android.util.Log.d(TAG, "remove log : log file in SD card : " + file.getAbsolutePath() + ", deleted "  + r);
		} else { 
			if (sContext != null)
				sContext.deleteFile(LOG_FILE_NAME);
			if (sLevel <= DEBUG)
				android.util.Log.d(TAG, "remove log : log file in applicationd rection : " + LOG_FILE_NAME);
		} 
	}
}

package com.ixleto.ad;

import android.util.Log;

/**
 * Levels are cumulative: a message is printed when the current level is at least its own. The
 * default of 0 prints nothing.
 */
public class PolarisAdLog {
	
	/**
	 * LOG LEVEL : NO LOG
	 */
	public final static int LOG_LEVEL_NONE = 0;
	
	/**
	 * LOG LEVEL : ERROR
	 */
	public final static int LOG_LEVEL_ERROR = 1;
	
	/**
	 * LOG LEVEL : WARNING
	 */
	public final static int LOG_LEVEL_WARN = 2;
	
	/**
	 * LOG LEVEL : INFORMATION
	 */
	public final static int LOG_LEVEL_INFO = 3;
	
	/**
	 * LOG LEVEL : ALL
	 */
	public final static int LOG_LEVEL_ALL = 4;
	
	/**
	 * log level
	 */ 
	private static int mLogLevel = LOG_LEVEL_NONE;
	
	/**
	 * Tag for Log
	 */
	private static final String TAG = PolarisAdLog.class.getName();
	
	/**
	 * set log level
	 * @param level LOG_LEVEL_* int value
	 */
	public static void setLogLevel(int level) {
		// No range check. Values above 4 act like LOG_LEVEL_ALL, and negative values act like
		// LOG_LEVEL_NONE.
		mLogLevel = level;
	}
	/**
	 * get log level
	 */
	public static int getLogLevel() {
		return mLogLevel;
	}
	
	/**
	 * Debug mode logging...
	 * 
	 * @param tag
	 *            Log Tag
	 * @param log
	 *            log message
	 */
	public static void d(String tag, String log) {
		// A null message is dropped, and a null tag falls back to this class's name. Debug output
		// needs LOG_LEVEL_ALL.
		if (log == null)
			return;
		if (tag == null)
			tag = TAG;
		if (mLogLevel >= LOG_LEVEL_ALL) {
			Log.d(tag, log);
		}
	}

	/**
	 * Information logging...
	 * 
	 * @param tag
	 *            Log Tag
	 * @param log
	 *            log message information
	 */
	public static void i(String tag, String log) {
		if (log == null)
			return;
		if (tag == null)
			tag = TAG;
		if (mLogLevel >= LOG_LEVEL_INFO) {
			Log.i(tag, log);
		}
	}

	/**
	 * Warning logging...
	 * 
	 * @param tag
	 *            Log Tag
	 * @param log
	 *            log message warning
	 */
	public static void w(String tag, String log) {
		if (log == null)
			return;
		if (tag == null)
			tag = TAG;
		if (mLogLevel >= LOG_LEVEL_WARN) {
			Log.w(tag, log);
		}
	}

	/**
	 * Error logging...
	 * 
	 * @param tag
	 *            Log Tag
	 * @param log
	 *            log message error
	 */
	public static void e(String tag, String log) {
		if (log == null)
			return;
		if (tag == null)
			tag = TAG;
		if (mLogLevel >= LOG_LEVEL_ERROR) {
			Log.e(tag, log);
		}
	}
}

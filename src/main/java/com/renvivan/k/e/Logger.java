/*
 * Static wrapper over Android's Log: every method that writes to Log returns immediately unless
 * the debug flag DebugDetector read at class load was true. The AutoTag variants build the tag
 * from the calling class by reading a fixed depth of the current stack, so they must be called
 * directly by the code being logged. configure() changes only the file-logging settings used by
 * writeToFile, not console output.
 */
package com.renvivan.k.e;

import android.annotation.SuppressLint;
import android.util.Log;

import com.renvivan.k.d.DebugDetector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides a light wrapper which can be used to configure logging across app.
 */

public class Logger {

	/**
	 * Assigned only here, so console logging is fixed for the life of the process.
	 */
	private static boolean enabled = DebugDetector.debugEnabled;

	private static String lineSeparator = "\r\n";

	private static boolean fileLogging = enabled;

	private static File logFile = null;

	public static void configure(boolean enabled, File logFile) {
		Logger.fileLogging = enabled;
		Logger.logFile = logFile;
	}

	public static void logInfoObject(Object message) {
		if (!enabled) return;
		// Uses the fixed tag "qw"; null messages are dropped instead of logged.
		if (message == null) return;

		Log.i("qw", message.toString());
	}

	public static void logInfo(String tag, String message) {
		if (!enabled) return;

		Log.i(tag, message);
	}

	public static void logVerbose(String tag, String message) {
		if (!enabled) return;

		Log.v(tag, message);
	}

	public static void logWarn(String tag, String message) {
		if (!enabled) return;

		Log.w(tag, message);
	}

	public static void logWtf(String tag, String message) {
		if (!enabled) return;

		Log.wtf(tag, message);
	}

	public static void printException(Exception e) {
		if (!enabled) return;
		if (e == null) return;

		e.printStackTrace();
	}

	/**
	 * With logging enabled this rethrows e wrapped in an unchecked exception; with it disabled e
	 * is silently discarded, so control flow differs between debug and release.
	 */
	public static void wrapException(Exception e) {
		if (!enabled) return;
		if (e == null) return;

		throw new RuntimeException(e);
	}

	public static void logInfoWithThrowable(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.i(tag, message, th);
	}

	public static void logVerboseWithThrowable(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.v(tag, message, th);
	}

	public static void logWarnWithThrowable(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.w(tag, message, th);
	}

	public static void logWtfWithThrowable(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.wtf(tag, message, th);
	}

	public static void logPhoto(Object obj) {
		if (!enabled) return;
		if (obj == null) return;

		Log.i("photo", obj.toString());
	}

	public static void logError(String tag, String message) {
		if (!enabled) return;

		Log.e(tag, message);
	}

	/**
	 * Extra calls between the caller and ctag() shift which frame is read, tagging the wrong
	 * class.
	 */
	public static void logInfoAutoTag(String message) {
		logInfo(ctag(), message);
	}	

	private static String formatLocation(String message) {
		// Reads one frame deeper than ctag(); output looks like "(MainActivity:42) message", with
		// negative line numbers shown as 0.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
		return "("
				+ (caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1) + ":" + (caller.getLineNumber() < 0 ? 0 : caller.getLineNumber()))
				+ ") " + message;
	}

	public static void logWarnAutoTag(String message) {
		logWarn(ctag(), message);
	}

	public static void logDebug(String tag, String message) {
		if (!enabled) return;

		Log.d(tag, message);
	}

	public static void logDebugWithThrowable(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.d(tag, message, th);
	}

	public static void logDebugWithThrowableAlt(String tag, String message, Throwable th) {
		if (!enabled) return;

		Log.d(tag, message, th);
	}

	public static void logWtfWithCause(String tag, Throwable th) {
		if (!enabled) return;

		Log.wtf(tag, th);
	}

	public static void logWarnWithCause(String tag, Throwable th) {
		if (!enabled) return;

		Log.w(tag, th);
	}


	public static void logErrorAutoTag(String message) {
		logError(ctag(), message);
	}

	@SuppressLint("SimpleDateFormat")
	private static String timestamp() {
		// A fresh formatter each call avoids sharing a SimpleDateFormat; the pattern has month,
		// day and time but no year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	public static String stackTraceOf(Throwable th) {
		return Log.getStackTraceString(th);
	}

	public static void logDebugAutoTag(String message) {
		logDebug(ctag(), message);
	}

	private static void writeToFile(String tag, String message, String trace) {
		// Returns only when file logging is off and no file is set; either one alone lets the
		// write go ahead.
		if (!fileLogging && logFile == null) {
			return;
		}
		// Lines use CRLF on every platform, while newLine() below adds the platform separator.
		String log = (lineSeparator + timestamp() + lineSeparator + tag
				+ lineSeparator + message + lineSeparator + trace);
		try {
			// Opens in append mode; IOExceptions are swallowed so a failed write does not reach
			// the caller.
			FileWriter fw = new FileWriter(logFile, true);
			BufferedWriter out = new BufferedWriter(fw);
			out.write(log);
			out.newLine();
			out.close();
			fw.close();
		} catch (IOException e) {
		}
	}

	private static String ctag() {
		// Index 4 counts from the top of the stack, so the result depends on the runtime's frames
		// and on how many calls sit between the AutoTag caller and here.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		String cn = caller.getClassName();
		cn = cn.substring(cn.lastIndexOf(".") + 1);
		// Inner or anonymous names such as "MainActivity$2" are cut back to "MainActivity".
		if (cn.contains("$")) {
			return cn.substring(0, cn.indexOf("$"));
		}
		return cn;
	}

}

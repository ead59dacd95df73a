/*
 * A static logging front end. The one-argument message methods find a tag from the calling class
 * and pass it to the two-argument overloads. Every overload that takes a tag, object or exception
 * has an empty body, so calls through this class write nothing. Private helpers build
 * caller-prefixed messages, timestamps and file entries, and writeToFile returns at once while
 * logFile is null.
 */
package com.renvivan.util2;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    private static final boolean DEBUG = false;
    public static final String NEWLINE = "\r\n";
    public static final boolean fileLoggingEnabled = false;
    /**
     * While this is null, writeToFile skips all output. Assigning a File enables appending to it.
     */
    public static File logFile = null;


    public static String stackTraceOf(final Throwable throwable) {
        // Returns the full stack trace of the throwable, including its causes, as one string.
        return Log.getStackTraceString(throwable);
    }

    public static void info(final String msg) {
        // callerTag reads a fixed stack depth, so it must be called directly from these one-line
        // wrappers. An extra call frame would change which class becomes the tag.
        info(callerTag(), msg);
    }

    public static void verbose(final String msg) {
        verbose(callerTag(), msg);
    }

    /**
     * Prefixes the message with the calling class name and line number.
     */
    private static String formatMessage(String msg) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        return "(" + element.getClassName().substring(element.getClassName().lastIndexOf('.') + 1)
                + ":" + (element.getLineNumber() < 0 ? 0 : element.getLineNumber()) + ") " + msg;
    }

    public static void warn(final String msg) {
        warn(callerTag(), msg);
    }

    public static void error(final String msg) {
        error(callerTag(), msg);
    }

    @SuppressLint("SimpleDateFormat")
    private static String timestamp() {
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // across threads.
        SimpleDateFormat dtf = new SimpleDateFormat("MM-dd HH:mm:ss");
        return dtf.format(new Date());
    }

    /**
     * Appends a timestamped entry to the log file.
     */
    private static void writeToFile(String kind, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        // Each entry puts the timestamp, kind, tag and message on separate CRLF-ended lines after
        // a leading blank line, and then adds a line separator.
        final String content = NEWLINE + timestamp() + NEWLINE + kind + NEWLINE + tag + NEWLINE + msg;
        FileWriter fileW;
        try {
            // The true argument opens the file in append mode, so earlier entries are kept. Any
            // IOException is swallowed and the entry is lost.
            fileW = new FileWriter(logFile, true);
            BufferedWriter buffW = new BufferedWriter(fileW);
            buffW.write(content);
            buffW.newLine();
            buffW.close();
            fileW.close();
        } catch (IOException e) {
        }
    }

    private static String callerTag() {
        String callerClass = Thread.currentThread().getStackTrace()[2].getClassName();
        // Removes the package and any inner-class suffix. For example, "com.x.Foo$1" becomes
        // "Foo", so anonymous classes are tagged with their outer class.
        callerClass = callerClass.substring(callerClass.lastIndexOf(".") + 1);
        if (callerClass.contains("$")) {
            callerClass = callerClass.substring(0, callerClass.indexOf("$"));
        }
        return callerClass;
    }

    public static void debug(Exception exception) {
    }

    public static void error(final Object object) {
    }

    public static void error(final Object object, final Throwable tr) {
    }

    public static void error(String tag, String msg) {
    }

    public static void error(String tag, String msg, Throwable tr) {
    }

    public static void error(final String msg, final Throwable tr) {
    }

    public static void info(final Exception exception) {
    }

    public static void info(final Object object) {
    }

    public static void info(final String tag, final String msg) {
    }

    public static void info(String tag, String msg, Throwable tr) {
    }

    public static void info(final String msg, final Throwable tr) {
    }

    public static void verbose(final Object object) {
    }

    public static void verbose(String tag, String msg) {
    }

    public static void verbose(String tag, String msg, Throwable tr) {
    }

    public static void debug(Object object) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void debug(String tag, String msg, Throwable tr) {
    }

    public static void warn(final Object object) {
    }

    public static void wtf(final String tag, String msg) {
    }

    public static void wtf(final String tag, String msg, Throwable tr) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void warn(String tag, String msg, Throwable tr) {
    }

    public static void trace(final String tag, final String msg) {
    }

}

/*
 * Sends debug, warning and error lines to android.util.Log under one fixed tag, and every message
 * first passes through format. When a throwable is given, it goes to Log along with the message,
 * so its stack trace is logged too.
 */
package fr.zenberel.modules.common.utils;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Writes to the Android log under one tag. Messages are String.format patterns.
 */
public final class Logger {

    private static final String TAG = "Zenberel";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void warn(String message, Throwable t, Object... args) {
        Log.w(TAG, format(message, args), t);
    }

    public static void error(String message, Throwable t, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    private static String format(String message, Object... args) {
        // With no arguments, the message is logged as is, so a lone "%" cannot throw, and a null
        // message prints as "null".
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            // Locale.US formats numbers the same way on every device. A pattern that does not fit
            // its arguments falls back to the raw message.
            return String.format(Locale.US, message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }
}

/*
 * Wraps android.util.Log with a fixed default tag, a switch that silences most output, and an
 * optional mirror of each line to a Handler as colored text. Every level method drops null
 * messages, and several also drop null tags. Each writes to Log when enabled allows, then calls
 * logalt with the matching Log priority number so a registered handler gets the same line. The
 * handler and its message what are shared static state, set and cleared together. A separate
 * helper appends timestamped lines to a text file on external storage.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
    private static final String LOG_TAG = "LAZY";
    /**
     * Gates only the android.util.Log output. logalt still forwards to the handler when this is
     * false, and the error methods write to Log regardless of it.
     */
    public static boolean enabled = true;

    private static void logDebugWithError(String tag, String message, Throwable throwable) {
        if ((tag != null) && (message != null)) {
            if (enabled) {
                Log.d(tag, message, throwable);
            }
            logalt(3, tag, message);
        }
    }

    private static void logWarningWithError(String tag, String message, Throwable throwable) {
        if ((tag != null) && (message != null)) {
            if (enabled) {
                Log.w(tag, message, throwable);
            }
            logalt(5, tag, message);
        }
    }

    private static void logInfoMessage(String tag, String message) {
        if (message == null) {
            return;
        }
        if (enabled) {
            Log.i(tag, message);
        }
        logalt(4, tag, message);
    }

    /**
     * Always tags with LOG_TAG, so callers pass only the message; this is the logging entry the
     * launch code uses.
     */
    public static void logInfo(String message) {
        if (message == null) {
            return;
        }
        if (enabled) {
            Log.i(LOG_TAG, message);
        }
        logalt(4, LOG_TAG, message);
    }

    private static void logVerboseWithError(String tag, String message, Throwable throwable) {
        if ((tag == null) || (message == null)) {
            return;
        }
        if (enabled) {
            Log.v(tag, message, throwable);
        }
        logalt(2, tag, message);
    }

    private static void logInfoWithError(String tag, String message, Throwable throwable) {
        if ((tag == null) || (message == null)) {
            return;
        }
        if (enabled) {
            Log.i(tag, message, throwable);
        }
        logalt(4, tag, message);
    }

    private static void logVerbose(String tag, String message) {
        if ((tag == null) || (message == null)) {
            return;
        }
        if (enabled) {
            Log.v(tag, message);
        }
        logalt(2, tag, message);
    }

    private static void logErrorWithError(String tag, String message, Throwable throwable) {
        if ((tag == null) || (message == null)) {
            return;
        }
        Log.e(tag, message, throwable);
        logalt(6, tag, message);
    }

    /**
     * Error output ignores enabled, and the tag is passed to Log.e without a null check.
     */
    public static void logError(String tag, String message) {
        if (message == null) {
            return;
        }
        Log.e(tag, message);
        logalt(6, tag, message);
    }

    public static void logDebug(String tag, String message) {
        if (message == null) {
            return;
        }
        if (enabled) {
            Log.d(tag, message);
        }
        logalt(3, tag, message);
    }

    private static void logWarning(String tag, String message) {
        if ((tag == null) || (message == null)) {
            return;
        }
        if (enabled) {
            Log.w(tag, message);
        }
        logalt(5, tag, message);
    }

    // Forwards a colored copy of the log line to the registered handler, if any
    private static void logalt(int priority, String tag, String message) {
        // Without a registered handler the colored copy is skipped entirely, so logging costs only
        // the Log call.
        if (logHandler == null) {
            return;
        }

        String priorityString = "";
        int color = -1;
        // Priorities follow the android.util.Log levels, from 2 for verbose to 6 for error. Each
        // level gets a one-letter prefix and an ARGB text color, and verbose keeps the initial -1.
        switch (priority) {
            case 6:
                priorityString = "E";
                color = -65536;
                break;
            case 5:
                priorityString = "W";
                color = -33024;
                break;
            case 4:
                priorityString = "I";
                color = -16744704;
                break;
            case 3:
                priorityString = "D";
                color = -16776961;
                break;
            case 2:
                priorityString = "V";
        }


        // Example: logInfo("ok") produces "I:LAZY->ok" followed by a newline.
        StringBuilder s = new StringBuilder(priorityString + ":" + tag + "->" + message + "\n");


        SpannableString spannableString = new SpannableString(s.toString());
        // The color span covers the whole line, including its trailing newline.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Sent with handlerWhat so the receiver can tell log lines apart from its other messages;
        // the SpannableString travels as obj.
        logHandler.sendMessage(logHandler.obtainMessage(handlerWhat, spannableString));
    }

    /**
     * Appends one line per call to log.txt. mkdir creates only the last directory level, and any
     * exception is swallowed, so this method never throws.
     */
    private static void writeLogFile(String message, String tag) {
        try {
            File path = new File(logDirectory);
            if (!path.exists()) {
                path.mkdir();
            }
            File f = new File(logDirectory, "log.txt");
            if (!f.exists()) {
                f.createNewFile();
            }
            // Lines look like "logger.<tag> <date>    <time>   text = <message>".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
            StringBuilder s = new StringBuilder();
            s.append("logger.");
            s.append(tag);
            s.append(" ");
            s.append(sdf.format(new Date()));
            s.append("   text = ");
            s.append(message);
            s.append("\n");

            // The stream is opened in append mode so earlier entries are kept, and it is reopened
            // for every line.
            FileOutputStream fileOutputStream = new FileOutputStream(f, true);
            fileOutputStream.write(s.toString().getBytes());
            fileOutputStream.close();
        } catch (Exception localException) {
        }
    }

    private static int handlerWhat = -1;
    /**
     * Resolved once, at class load, from the external storage root.
     */
    private static String logDirectory = Environment.getExternalStorageDirectory() + File.separator + "egame";
    private static Handler logHandler = null;

    /**
     * Clears only when the given handler is the registered one, so an older owner cannot remove a
     * newer registration. what is reset to -1 alongside it.
     */
    private static void clearHandler(Handler handler) {
        if (handler == logHandler) {
            logHandler = null;
            handlerWhat = -1;
        }
    }

    /**
     * Handler and what are replaced as a pair; the last caller wins.
     */
    private static void setHandler(Handler handler, int what) {
        logHandler = handler;
        handlerWhat = what;
    }
}

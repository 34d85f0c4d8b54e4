/*
 * Static logging facade that writes to Logcat and can also forward each message, as colored text,
 * to one registered `Handler`. The level methods drop calls with a null tag or text. They gate
 * Logcat output on `IS_DEBUG_MODE`, except the error methods, which always log. They forward to
 * the handler whether or not debug mode is on. The exception helpers only print stack traces and
 * never reach the handler. `register` and `unRegister` swap the single handler and message code
 * shared by all calls.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.File;

public class Logger {

    /**
     * One global handler and message code. While no handler is registered, forwarding is skipped.
     */
    private static Handler handler;
    private static int messageWhat = -1;

    public static boolean IS_DEBUG_MODE = true;
    public static boolean IS_ERRO_MODE = true;
    /**
     * Evaluated once at class load from the external storage directory.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "egame";

    /**
     * Builds text such as "E:Pay->timeout\n", colors the whole string by level, and sends it with
     * the registered message code.
     */
    private static void sendToHandler(int level, String TAG, String text) {

        if (handler == null) {
            return;
        }

        String prefix = "";
        int color = Color.WHITE;

        switch (level) {
            // ASSERT, VERBOSE and unknown levels keep white text. ASSERT and unknown levels also
            // get an empty prefix, giving ":TAG->text".
            case Log.ASSERT:
                break;

            case Log.DEBUG:
                color = Color.BLUE;
                prefix = "D";
                break;

            case Log.ERROR:
                color = Color.RED;
                prefix = "E";
                break;

            case Log.INFO:
                // ARGB value: opaque green. The WARN color below is opaque orange.
                color = 0xFF007F00;
                prefix = "I";
                break;

            case Log.VERBOSE:
                prefix = "V";
                break;

            case Log.WARN:
                color = 0xFFFF7F00;
                prefix = "W";
                break;

            default:
                break;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(":").append(TAG).append("->").append(text).append("\n");
        SpannableString spannableString = new SpannableString(sb.toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        handler.sendMessage(handler.obtainMessage(messageWhat, spannableString));

    }

    /**
     * Logger debug information with tag.
     */
    public static void d(String TAG, String text) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.d(TAG, text);
        }

        // Forwarding does not depend on `IS_DEBUG_MODE`, so a registered handler sees debug text
        // even when Logcat does not.
        sendToHandler(Log.DEBUG, TAG, text);

    }

    /**
     * Logger debug informations with tag and Throwable.
     */
    public static void d(String TAG, String text, Throwable throwable) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.d(TAG, text, throwable);
        }

        sendToHandler(Log.DEBUG, TAG, text);

    }

    /**
     * Logger error information.
     */
    public static void e(String TAG, String text) {

        if (TAG == null || text == null) {
            return;
        }

        // Error output ignores `IS_DEBUG_MODE`.
        Log.e(TAG, text);

        sendToHandler(Log.ERROR, TAG, text);

    }

    /**
     * Logger error informations with tag and Throwable.
     */
    public static void e(String TAG, String text, Throwable throwable) {

        if (TAG == null || text == null) {
            return;
        }

        Log.e(TAG, text, throwable);

        // Only the text is forwarded. The throwable goes to Logcat alone.
        sendToHandler(Log.ERROR, TAG, text);

    }

    /**
     * Logger erro information.
     */
    public static void erro(Exception e) {

        // Controlled by `IS_ERRO_MODE` and never forwarded to the handler.
        if (IS_ERRO_MODE) {

            e.printStackTrace();
        }

    }

    /**
     * Logger information with tag.
     */
    public static void i(String TAG, String text) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.i(TAG, text);
        }

        sendToHandler(Log.INFO, TAG, text);

    }

    /**
     * Logger informations with tag and Throwable.
     */
    public static void i(String TAG, String text, Throwable throwable) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.i(TAG, text, throwable);
        }

        sendToHandler(Log.INFO, TAG, text);

    }

    public static void lazy(Exception e) {
        if (IS_ERRO_MODE) {
            e.printStackTrace();
        }
    }

    /**
     * Logger information.
     */
    public static void lazy(String text) {

        if (text == null) {
            return;
        }

        // Fixed tag, logged and forwarded at INFO level.
        String TAG = "LAZY";

        if (IS_DEBUG_MODE) {

            Log.i(TAG, text);
        }

        sendToHandler(Log.INFO, TAG, text);

    }

    public static void register(Handler handler, int messageWhat) {

        // Replaces any earlier handler, so only the last registered one receives messages.
        Logger.handler = handler;
        Logger.messageWhat = messageWhat;

    }

    /**
     * unregister the handler.
     */
    public static void unRegister(Handler handler) {

        // The identity check keeps a stale caller from clearing a handler registered after it.
        if (handler == Logger.handler) {

            Logger.handler = null;
            Logger.messageWhat = -1;
        }

    }

    /**
     * Logger detail information with tag.
     */
    public static void v(String TAG, String text) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.v(TAG, text);
        }

        sendToHandler(Log.VERBOSE, TAG, text);

    }

    /**
     * Logger detail informations with tag and Throwable.
     */
    public static void v(String TAG, String text, Throwable throwable) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.v(TAG, text, throwable);
        }

        sendToHandler(Log.VERBOSE, TAG, text);

    }

    /**
     * Logger warning information with tag.
     */
    public static void w(String TAG, String text) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.w(TAG, text);
        }

        sendToHandler(Log.WARN, TAG, text);

    }

    /**
     * Logger warning informations with tag and Throwable.
     */
    public static void w(String TAG, String text, Throwable throwable) {

        if (TAG == null || text == null) {
            return;
        }

        if (IS_DEBUG_MODE) {

            Log.w(TAG, text, throwable);
        }

        sendToHandler(Log.WARN, TAG, text);

    }

}

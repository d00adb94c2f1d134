/*
 * Writes debug messages to Android's log under a fixed tag, unless setDebug has turned logging
 * off.
 */
package sdk.pay;

import android.util.Log;

/**
 * Log日志工具类. <br/>
 */
public class PayLogUtil {

    /**
     * Starts on, so messages print until setDebug(false).
     */
    private static boolean debugEnabled = true;

    /**
     * 输出一般日志. <br/>
     * @param msg 日志
     */
    public static void log(String msg) {
        if (debugEnabled) {
            Log.d("junfutong", msg);
        }
    }

    /**
     * 设置日志是否打印.
     */
    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }
}

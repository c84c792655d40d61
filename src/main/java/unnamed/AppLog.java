/*
 * Thin wrappers over android.util.Log that turn the message object into text with toString; noOp
 * does nothing.
 */
package unnamed;

import android.util.Log;

public class AppLog {
    public static void noOp() {
    }

    public static void logInfo(String tag, Object data) {
        Log.i(tag, data.toString());
    }

    public static void logError(String tag, Object data, Throwable params) {
        Log.e(tag, data.toString(), params);
    }
}

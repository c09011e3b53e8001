package app.logging;

import app.log.AppLogger;

import app.logapi.Logger;

/**
 * Forwards each Logger call to the matching AppLogger level.
 */
public class LogBridge implements Logger {

    @Override
    public void logDebug(String str, String str1) {
        AppLogger.debug(str, str1);
    }

    @Override
    public void logWarning(String str, String str1) {
        AppLogger.warn(str, str1);
    }

    @Override
    public void logError(String str, String str1) {
        AppLogger.error(str, str1);
    }

    @Override
    public void logInfo(String str, String str1) {
        AppLogger.info(str, str1);
    }

    @Override
    public void logThrowable(String tag, Throwable tr) {
        // AppLogger.exception takes a message, so the throwable is logged with an empty one.
        AppLogger.exception(tag, "", tr);
    }
}

/*
 * Adapts the Logger interface to AppLogger: each method forwards its tag and message unchanged to
 * the matching AppLogger call, and throwables go to AppLogger.exception with an empty message
 * string.
 */
package app.logging;

import app.log.AppLogger;

import app.logapi.Logger;

public class LogBridge implements Logger {

    @Override
    public void logDebug(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    @Override
    public void logWarning(String tag, String msg) {
        AppLogger.warn(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    @Override
    public void logThrowable(String tag, Throwable tr) {
        AppLogger.exception(tag, "", tr);
    }
}

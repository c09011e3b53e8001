package app.logapi;

/** A log sink, one method per level; LogBridge forwards each to app.log.AppLogger. */
public interface Logger {
    void logDebug(String tag, String msg);

    void logWarning(String tag, String msg);

    void logError(String tag, String msg);

    void logInfo(String tag, String msg);

    void logThrowable(String tag, Throwable tr);
}

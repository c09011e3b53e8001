package flutterplugin;

import app.log.AppLogger;
import app.pigeon.ErrorUtils;

/** Dart's log lines (PLogApi) go to the app's logger at their level. */
public class PLogApiImpl implements ErrorUtils.LogApi {
  @Override
  public void debug(String tag, String msg) {
    AppLogger.debug(tag, msg);
  }

  @Override
  public void info(String tag, String msg) {
    AppLogger.info(tag, msg);
  }

  @Override
  public void warning(String tag, String msg) {
    AppLogger.warn(tag, msg);
  }

  @Override
  public void error(String tag, String msg) {
    AppLogger.error(tag, msg);
  }

  /** The level is the channel's letter: d, i, w, e; any other (PLogApi.v sends "v") logs verbose. */
  @Override
  public void log(String level, String tag, String msg) {
    switch (level) {
      case "d":
        debug(tag, msg);
        break;
      case "i":
        info(tag, msg);
        break;
      case "w":
        warning(tag, msg);
        break;
      case "e":
        error(tag, msg);
        break;
      default:
        AppLogger.verbose(tag, msg);
    }
  }
}

/*
 * Checks that LogBridge, called through Logger, forwards each call to Android's log at the
 * matching level, read back from Robolectric's ShadowLog in call order.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import app.logapi.Logger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogBridgeTest {
  @Test
  public void eachLevelComesOutAtTheSameLevel() {
    Logger logger = new LogBridge();
    IllegalStateException failure = new IllegalStateException("x");
    logger.logDebug("T", "d");
    logger.logWarning("T", "w");
    logger.logError("T", "e");
    logger.logInfo("T", "i");
    logger.logThrowable("T", failure);

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
    // The fifth record comes from logThrowable: it is logged at ERROR with an empty message, and
    // the exception object itself travels on the record, as the assertSame below requires.
    int[] types = {Log.DEBUG, Log.WARN, Log.ERROR, Log.INFO, Log.ERROR};
    String[] messages = {"d", "w", "e", "i", ""};
    assertEquals(types.length, logs.size());
    for (int i = 0; i < types.length; i++) {
      assertEquals(types[i], logs.get(i).type);
      assertEquals(messages[i], logs.get(i).msg);
    }
    assertSame(failure, logs.get(4).throwable);
  }
}

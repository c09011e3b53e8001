/*
 * Checks that the TaskQueue runs its tasks one at a time, in the order they were added. A first
 * task is held running by a latch while the test looks at the queue. Once it is released, the test
 * expects to see the empty task's turn call setJson before the last task starts.
 */
package ads.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
  /**
   * Synchronized, because the tasks write to it from worker threads while the test reads it.
   */
  private final List<String> log = Collections.synchronizedList(new ArrayList<>());
  private JSONObject json = new JSONObject();
  /**
   * Each setJson logs "cleared", so the log shows where in the order it was called.
   */
  private final AsyncReportTask.JsonSource source = new AsyncReportTask.JsonSource() {
    @Override public void setJson(JSONObject object) { json = object; log.add("cleared"); }
    @Override public JSONObject getJson() { return json; }
  };

  private AsyncReportTask task(String name, CountDownLatch started, CountDownLatch release) {
    return new AsyncReportTask(source) {
      // Logs whether the source still has JSON, signals that it started, and then blocks until
      // released.
      @Override protected String doInBackground(Object... params) {
        log.add(name + " starts, json " + (source.getJson() != null));
        started.countDown();
        try {
          // The timeout lets a stuck task end after 5 s instead of hanging the test.
          release.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        log.add(name + " ends");
        return null;
      }
    };
  }

  @Test
  public void tasksRunOneAfterAnotherInTheirOrder() throws Exception {
    TaskQueue queue = new TaskQueue();
    CountDownLatch aStarted = new CountDownLatch(1);
    CountDownLatch releaseA = new CountDownLatch(1);
    // A count of zero makes await return at once, so task b never blocks.
    CountDownLatch open = new CountDownLatch(0);
    queue.enqueue(task("a", aStarted, releaseA));
    queue.enqueue(new EmptyReportTask(source));
    queue.enqueue(task("b", new CountDownLatch(1), open));

    assertTrue(aStarted.await(5, TimeUnit.SECONDS));
    // Gives a second task time to start if the queue wrongly ran tasks side by side, so the next
    // check would catch it.
    Thread.sleep(100);
    assertEquals(Arrays.asList("a starts, json true"), log);
    // While a runs, the empty task and b are both still waiting.
    assertEquals(2, queue.pending.size());

    releaseA.countDown();
    long deadline = System.currentTimeMillis() + 5000;
    while ((queue.current != null || !queue.pending.isEmpty()) && System.currentTimeMillis() < deadline) {
      // Robolectric's main looper only runs what is posted to it when the test idles it, and the
      // test expects the queue to move on through that work.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    // The test expects "b starts, json false": the empty task's setJson must leave the source
    // without JSON before b runs.
    assertEquals(Arrays.asList("a starts, json true", "a ends", "cleared", "b starts, json false", "b ends"), log);
    assertNull(queue.current);
  }
}

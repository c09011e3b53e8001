/*
 * Runs report tasks one after another in FIFO order: enqueue starts a task only when none is
 * current, and each finished task's callback starts the next.
 */
package ads.reporting;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements AsyncReportTask.TaskListener
{
    public final ArrayDeque<AsyncReportTask> pending = new ArrayDeque<>();
    public AsyncReportTask current = null;

    public final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1,
            1, TimeUnit.SECONDS, queue);

    @Override
    public void onTaskFinished(AsyncReportTask task) {
        // Clearing current before runNext lets an empty queue leave current null, so the next
        // enqueue starts immediately.
        current = null;
        runNext();
    }

    public final void runNext()
    {
        current = pending.poll();
        if(current != null)
        {
            current.execute(executor);
        }
    }

    public void enqueue(AsyncReportTask task)
    {
        task.setListener(this);
        pending.add(task);
        if(current == null)
        {
            runNext();
        }
    }
}

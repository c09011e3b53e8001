/*
 * Base for report tasks run as an AsyncTask on a caller-supplied executor; each reads or writes
 * JSON through a JsonSource, and completion is signalled to an optional TaskListener from
 * onPostExecute.
 */
package ads.reporting;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncReportTask extends AsyncTask<Object,Void,String>
{
    public interface JsonSource
    {
        public void setJson(JSONObject object);
        public JSONObject getJson();
    }

    public interface TaskListener
    {
        public void onTaskFinished(AsyncReportTask task);
    }

    public TaskListener listener;

    public final JsonSource source;

    public AsyncReportTask(JsonSource source)
    {
        this.source = source;
    }

    public void setListener(TaskListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(String result)
    {
        if(listener != null)
            listener.onTaskFinished(this);
    }

    public void execute(ThreadPoolExecutor executor)
    {
        // No arguments are passed, so a subclass's doInBackground receives an empty params array.
        executeOnExecutor(executor);
    }
}

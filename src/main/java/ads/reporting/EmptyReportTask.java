package ads.reporting;

// Resets the source's JSON to null
public class EmptyReportTask extends AsyncReportTask
{
    public EmptyReportTask(JsonSource source) {
        super(source);
    }

    @Override
    public String doInBackground(Object... params) {
        // When queued, tasks enqueued earlier still read the JSON before it is cleared.
        source.setJson(null);
        return null;
    }
}

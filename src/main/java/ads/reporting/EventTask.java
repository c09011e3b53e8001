/*
 * Shared inputs of event report tasks: a receiver key filter, a JSON payload and a timestamp.
 */
package ads.reporting;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class EventTask extends AsyncReportTask
{
    public final HashSet<String> eventFilter;
    public final long timestampMs;
    public final JSONObject payload;

    public EventTask(JsonSource source, HashSet<String> eventFilter, JSONObject payload, long timestampMs)
    {
        super(source);
        // Copied, so later edits to the caller's set leave this task's receivers unchanged.
        this.eventFilter = new HashSet<>(eventFilter);
        this.payload = payload;
        this.timestampMs = timestampMs;
    }
}

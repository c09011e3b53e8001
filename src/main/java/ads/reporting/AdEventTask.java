/*
 * Reports an ad event to every registered receiver whose key is in the task's filter, without
 * comparing against stored JSON. The background step only serializes the payload, and dispatch
 * happens in onPostExecute.
 */
package ads.reporting;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import ad.AdRegistry;

import xc.AdReceiver;

public class AdEventTask extends EventTask
{
    public AdEventTask(JsonSource source, HashSet<String> eventFilter, JSONObject payload, long timestampMs)
    {
        super(source, eventFilter, payload, timestampMs);
    }

    public final void dispatchToAdapters(String json)
    {
        AdRegistry registry = AdRegistry.getInstance();
        if(registry != null)
        {
            Collection<AdReceiver> adapters = registry.getReceivers();
            for(AdReceiver adapter: adapters)
            {
                if(eventFilter.contains(adapter.getKey()))
                {
                    adapter.getListener().onEvent(json, timestampMs);
                }
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        dispatchToAdapters(result);
        // The superclass call notifies the queue listener, so it comes after dispatch to keep
        // events delivered in queue order.
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Object... params)
    {
        return payload.toString();
    }
}

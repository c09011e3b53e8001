/*
 * Reports a conversion to registered receivers whose key is in the filter, but only when the
 * payload differs from the JSON stored in the source. The background step compares and stores, and
 * onPostExecute dispatches the serialized payload.
 */
package ads.reporting;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import ad.AdRegistry;

import dd.JsonUtils;

import xc.AdReceiver;

public class ConversionTask extends EventTask
{
    public ConversionTask(JsonSource source, HashSet<String> eventFilter, JSONObject payload, long timestampMs)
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
                    adapter.getListener().onConversion(json, timestampMs);
                }
            }
        }
    }

    @Override
    public void onPostExecute(String result)
    {
        // A null result means the payload matched, so receivers are skipped, yet super still runs
        // so the queue advances.
        if(!TextUtils.isEmpty(result))
            dispatchToAdapters(result);
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Object... params)
    {
        // Skips the update when the stored JSON already matches the payload
        if(JsonUtils.jsonEquals(payload, source.getJson()))
            return null;
        else
        {
            // Storing the payload makes a later task with identical JSON return null.
            source.setJson(payload);
            return payload.toString();
        }
    }
}

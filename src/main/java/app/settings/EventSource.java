/*
 * Loads the event messages from JSON, preferring a downloaded file and falling back to a copy
 * bundled as a raw resource, then publishes any result through EventsLiveData. load tries the
 * stored events_source.json when a source flag allows it, and uses the build copy only if that
 * yielded nothing. loadBuild goes straight to the build copy, and resetSource empties the stored
 * file before calling it.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EventSource 
{
	public int  periodUpdate                      = 0;
	public ArrayList<EventMessage> items          = null;
		
	public static EventSource loadBuild(Context context)
	{
		EventSource result = null;
		
		if (AppConfig.isBuildSourceEnabled())
		{
			String data = AndroidUtils.readRawResource(context, R.raw.build_events_source);                
			if (!TextUtils.isEmpty(data))
			{
			   result = parse(context, data, "VB");
			}				
			
			// The raw text is saved under its own name the first time only, even if parse above
			// returned null.
			if (!(TextUtils.isEmpty(data)) && (!FileStore.sourceExists("rawevents_source.json")))
		    {
				FileStore.saveSource("rawevents_source.json", data); 
			}
		}
		if (result!=null)
		{
			EventsLiveData.getInstance().postValue(result);
		}
		return result;		
	}
	
	public static EventSource load(Context context)
	{
		EventSource result = null;
		boolean isAmazon   = false;
		
		// All three must hold: the config switch, the user setting and a non-empty key.
		if (AppConfig.isAmazonSourceEnabled() &&
			SettingsStore.amazon(context) &&
			!(SettingsStore.getAmazonKey(context).isEmpty()))
		{
			isAmazon = true;
		}
		
		if (AppConfig.isEventsSourceEnabled() ||
			isAmazon)
		{			
			String data = FileStore.loadSource("events_source.json");
			if(!(TextUtils.isEmpty(data)))
			{
			   result = parse(context, data, isAmazon?"V":"VO");
			}			
		}
		
		// Example: the flags allow the stored file but it is empty, so result stays null and the
		// bundled copy is parsed with mode VB.
		if (AppConfig.isBuildSourceEnabled() && (result==null))
		{
			String data = AndroidUtils.readRawResource(context, R.raw.build_events_source);                
			if (!TextUtils.isEmpty(data))
			{
			   result = parse(context, data,"VB");
			}				
			
			if (!(TextUtils.isEmpty(data)) && (!FileStore.sourceExists("rawevents_source.json")))
		    {
				FileStore.saveSource("rawevents_source.json", data); 
			}
		}		
		if (result!=null)
		{
			EventsLiveData.getInstance().postValue(result);
		}
		return result;		
	}	
	
	public static EventSource parse(Context context, String data, String mode)
	{
		EventSource result = new EventSource();		
		try
		{
			JSONObject jObj = new JSONObject(data);
			
			// block_technical is required: without it getJSONObject throws, and the catch returns
			// null and shows an error toast. In load, that null then triggers the build fallback.
			JSONObject jTech      = jObj.getJSONObject("block_technical");		
			String     location   = JsonUtils.getString(jTech, "event-source_location", null);		
			result.periodUpdate   = JsonUtils.getInt(jTech, "event-source_period_update", 0);		
			    
			if (jObj.has("block_main"))
			{    
				JSONObject jObjMain = jObj.getJSONObject("block_main");
				String prefix = JsonUtils.getString(jObjMain, "event-prefix", "");
				// items stays null when block_main is absent, but is an empty list when block_main
				// has no usable items.
				result.items = new ArrayList <EventMessage>();   
			    if ((jObjMain!=null) && (jObjMain.has("event-items")))
				{
					JSONArray jItems = jObjMain.getJSONArray("event-items");
								
					if ((jItems!=null) && (jItems.length() > 0))
					{
						for (int i = 0; i < jItems.length(); i++)
						{
							EventMessage item = EventMessage.parse(context, jItems.getJSONObject(i), prefix);
							if (item!=null && item.isValid())
							{
								result.items.add(item);
							}
						}						
					}			
				}	
			}				
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result = null;
			ToastUtils.showToast(context, context.getString(R.string.toast_events_error_processing));
		}
		return result;
	}

	/**
	 * Puts the events bundled with the build back in place of any downloaded ones.
	 */
	public static EventSource resetSource(Context context)
	{
		FileStore.saveSource("events_source.json", "");
		return loadBuild(context);
	}
}

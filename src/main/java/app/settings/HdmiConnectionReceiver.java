/*
 * Turns HDMI plug broadcasts into calls on a ConnectivityListener, keeping the last reported state
 * in a static flag.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HdmiConnectionReceiver extends BroadcastReceiver
{
	public static String  ACTION = "android.intent.action.HDMI_PLUGGED";
	/**
	 * Static, so it holds the latest state across all receiver instances.
	 */
	public static boolean isConnected  = false;

	public ConnectivityReceiver.ConnectivityListener listener = null;
	
	public HdmiConnectionReceiver(ConnectivityReceiver.ConnectivityListener listener)
	{
		this.listener = listener;		
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		String action = intent.getAction();
		Log.w("HdmiConnectionReceiver", "data=" + intent.getData() + " action=" + intent.getAction());		
		
		if ((action!=null) && (action.equals(ACTION)))
		{
			// A broadcast without the state extra counts as disconnected; other actions are logged
			// but otherwise ignored.
			isConnected = intent.getBooleanExtra("state", false);
			if (isConnected)
			{
				listener.onConnected();
				Log.d("HdmiConnectionReceiver","Connected HDMI-TV");			
			}
			else
			{
				listener.onDisconnected();
				Log.d("HdmiConnectionReceiver","Disconnected HDMI-TV");			
			}
		}
	}
}

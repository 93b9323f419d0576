/*
 * Applies typefaces loaded from app assets to text views, caching each Typeface by asset path so
 * that a path loaded successfully is not read again. applyFont walks a view tree recursively and,
 * when flags equals 8, sets the bundled monospace asset font on every TextView it reaches.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils2
{  
    public static Map<String, Typeface> fontCache = 
    		new HashMap<String, Typeface>();
    
    public static Typeface getTypeface(Context context, String uri)
    {
    	// A failed load throws before put, so nothing is cached and the next call retries.
    	if (!fontCache.containsKey(uri))
    	{
    		Typeface typeface = Typeface.createFromAsset(context.getAssets(), uri);
    		fontCache.put(uri, typeface);
    	}
    	return fontCache.get(uri);
    }
    
    public static boolean trySetTypeface(Context context, TextView textView, String uri)
    {
        // Stays false if loading or setting the typeface throws; the exception is swallowed.
        boolean result = false;
        try
        {
        	Typeface typeface = getTypeface(context, uri);
        	textView.setTypeface(typeface);
        	result = true;
        }
        catch (Exception e)
        {
        }    	
        return result;
    }
    
    public static void applyFont(View view, int flags)
    {
        if (view instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyFont(((ViewGroup) view).getChildAt(i), flags);
        }
        else if (view instanceof TextView)
        {
        	if (flags == 8)
        	{
	            try 
	            {              
	            	trySetTypeface(view.getContext(), (TextView) view, "fonts/DroidSansMono.ttf");
	            } 
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
        	}
        }
    }   
}

/*
 * Holds two process-wide values read from an Android Context: the absolute path of the app's
 * private files directory and whether the app is marked debuggable. init fills both; each
 * initializer does nothing on a null context, so the fields keep their defaults (null and false).
 */
package app.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AppEnvironment {

  public static String filesDir;

  public static boolean debuggable;

  public static void init(Context context) {
    initFilesDir(context);
    initDebuggable(context);
  }

  public static void initFilesDir(Context context) {
    if (context != null) {
      try {
        filesDir = context.getFilesDir().getAbsolutePath();
      } catch (Exception exception) {
        Log.e("AppCenter", "Exception thrown when accessing the application filesystem", exception);
      }
    }
  }

  public static void initDebuggable(Context context) {
    if (context != null) {
      if (context.getApplicationInfo() != null) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
      }
    }
  }
}

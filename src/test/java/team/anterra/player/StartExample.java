package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start, as the host starts the program: the application object, then the manifest's launcher
 * activity, the main looper run, and each activity that is started followed. For each screen it
 * prints the activity in front and the texts it shows, and saves target/start-N-NAME.png.
 *
 *   mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Given -Dactivity=CLASS (and -Dextras=name=value,name:int=1,name:long=2,name:bool=true) it starts
 * that activity instead; that is how the jobs behind the licence check are tried.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television", application = ApplicationBase.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The device's part, as in the tests: work run at once, and the device's Android id.
        Host.startDevice();
        Intent intent = firstIntent();
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Host.idle(Long.getLong("idle", 5000));
            String name = "start-" + screen + "-" + type.getSimpleName();
            System.out.println("== in front: " + type.getName());
            for (String text : Host.screenTexts(activity)) System.out.println("   " + text);
            System.out.println("   png: " + Host.png(activity.getWindow().getDecorView(), name));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                System.out.println("   png: " + Host.png(dialog.getWindow().getDecorView(), name + "-dialog"));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                // an intent for another app (a browser, the installer...): this host has none
                System.out.println("== started outside the program: " + intent);
                intent = null;
            }
        }
    }

    private static Intent firstIntent() {
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            return launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }
}

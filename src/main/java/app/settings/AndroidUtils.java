/*
 * Collects static helpers for the settings screens: checks on URLs, paths and file names, Android
 * version and screen density checks, clipboard, sharing and key injection, file copy, delete and
 * listing, charset detection, and small view tweaks for leanback guidance panels. Most methods
 * stand alone. The validators build on each other: isValidCustomUrl falls through to
 * isPathOrStream, which in turn uses isStreamUrl. The only state kept between calls is the last
 * boot time, which isRebooted stores in a private preferences file. Many helpers catch exceptions,
 * print the stack trace and return a fallback such as false, an empty string or UTF-8 instead of
 * throwing.
 */
package app.settings;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import androidx.leanback.widget.GuidanceStylist;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;

import team.halvatv.android.stb.home.atvcenter.daily.R;
import team.anterra.player.ApplicationBase;

public class AndroidUtils {

    /**
     * Boot time is wall-clock time minus uptime, and it is stored on every call, so a second call
     * within the same boot returns false. The two clock readings can differ slightly, so a 2000 ms
     * tolerance applies: with 1,000,000 stored, a new value of 1,001,500 gives false and 1,003,000
     * gives true. The first call ever compares against 0 and so returns true.
     */
    public static boolean isRebooted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("reboot prefs", Context.MODE_PRIVATE);
        long lastBoot = sharedPreferences.getLong("reboot key", 0);
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        sharedPreferences.edit().putLong("reboot key", bootTime).apply();
        if (bootTime > lastBoot - 2000 && bootTime < lastBoot + 2000) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isAtLeastOreo() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /**
     * Because && binds tighter than ||, a pastebin link is rejected only when it lacks "/raw/".
     * Exact matches of the app's own configured service URLs are also rejected, and any other
     * input must still pass isPathOrStream.
     */
    public static boolean isValidCustomUrl(String input) {
        if (TextUtils.isEmpty(input)
                || input.contains("/pastebin.com/")
                && !input.contains("/raw/")
                || input.equals(AppConfig.getConnectivityCheckUrl())
                || input.equals(AppConfig.getServListAppUrl())
                || input.equals(AppConfig.getServListBannerSourcesPath())
                || input.equals(AppConfig.getServListBrandingSourcesPath())
                || input.equals(AppConfig.getServListChannelUrl())
                || input.equals(AppConfig.getServListEpgUrl())
                || input.equals(AppConfig.getServListFavoritesUrl())
                || input.equals(AppConfig.getServListEventUrl())
                || input.equals(AppConfig.getServListLabelSourcesPath())
                || input.equals(AppConfig.getServListLimitUrl())
                || input.equals(AppConfig.getServListMovieUrl())
                || input.equals(AppConfig.getServListPageUrl())) {
            return false;
        }
        return isPathOrStream(input);
    }

    /**
     * Gives exactly the result of isValidCustomUrl, as isAllowedUrl below does too.
     */
    public static boolean isUrlValid(String input) {
        return isValidCustomUrl(input);
    }

    public static boolean isAllowedUrl(String input) {
        return isValidCustomUrl(input);
    }

    /**
     * Accepts an absolute path with a leading slash, or anything isStreamUrl accepts. The
     * lowercasing only affects the checks, not the caller's string.
     */
    public static boolean isPathOrStream(String path) {
        if (TextUtils.isEmpty(path)) return false;
        path = path.toLowerCase();
        return path.startsWith("/") || isStreamUrl(path);
    }

    /**
     * True only for a name that contains a dot and does not end in one of the listed playlist,
     * archive, XML or JSON extensions: "show.mp4" gives true, while "list.m3u8" and "readme" give
     * false.
     */
    public static boolean isLikelyFileName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        boolean isNotLikely = false;
        name = name.toLowerCase();
        if (!name.contains(".")) return false;
        if (name.endsWith(".m3u")
                || name.endsWith(".m3u8")
                || name.endsWith(".gz")
                || name.endsWith(".tar")
                || name.endsWith(".zip")
                || name.endsWith(".m3u")
                || name.endsWith(".7z")
                || name.endsWith(".xml")
                || name.endsWith(".json")) {
            isNotLikely = true;
        }
        return !isNotLikely;
    }

    /**
     * Only a task in the RUNNING state is cancelled, with interruption; pending or finished tasks
     * are left alone.
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            Log.w("~~STOPTASK", task.toString() + " : " + task.getStatus());
            task.cancel(true);
        }
    }

    /**
     * A null or empty string counts as not quote-free.
     */
    public static boolean isQuoteFree(String s) {
        return !TextUtils.isEmpty(s) && (!s.contains("'") && !s.contains("\""));
    }

    public static boolean isFileValid(String s) {
        return isQuoteFree(s);
    }

    public static boolean isSafePath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return isPathOrStream(path) && isQuoteFree(path);
    }

    /**
     * Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so each call starts a
     * new thread; any failure is swallowed.
     */
    public static void sendKeyEvent(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public static boolean fileExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPieOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    // Low-density screens are scaled up; a non-zero check_density forces a density of 2.
    public static int scaleDimension(Context context, float dimension) {
        int densityDpi = DeviceInfo.getDensityDpi(context);
        float scale = 1.0f;
        if (densityDpi == 120 || densityDpi == 160 || densityDpi == 240) {
            scale = 1.3333f;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int forcedDensity = context.getResources().getDimensionPixelOffset(R.dimen.check_density);
        if (forcedDensity != 0) {
            density = 2.0f;
        }
        // At 240 dpi with density 1.5, a dimension of 10 gives 1.3333 × 10 × 1.5 = 19.9995, which
        // is truncated to 19. With check_density set, the density becomes 2 and the result is 26.
        dimension = scale * dimension * density;
        return (int) dimension;
    }

    public static boolean isStreamUrl(String input) {
        if (TextUtils.isEmpty(input)) return false;
        input = input.toLowerCase();
        if (!input.contains(".")) return false;
        if (input.startsWith("http://")
                || input.startsWith("https://")
                || input.startsWith("udp://")
                || input.startsWith("rtp://")
                || input.startsWith("rtsp://")) {
            input = input.split("://")[1];
            if (input.contains("/") && input.contains(".")) {
                if (input.split("/").length > 1 && input.split("/")[0].contains(".") && !TextUtils.isEmpty(input.split("/")[1].trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmailAddress(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isUrlFormat(String input) {
        return isStreamUrl(input);
    }

    public static boolean clipboardHasText(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a primary clip that advertises text/plain counts; an exception from the
            // clipboard service gives false.
            return clipboard != null && clipboard.getPrimaryClipDescription() != null && clipboard.getPrimaryClipDescription().hasMimeType("text/plain");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Restyles the guidance fonts and enlarges the three text views on 160 and 240 dpi screens. It
     * then adds a left-arrow ImageView to the breadcrumb view's grandparent, which is cast to
     * ViewGroup and given RelativeLayout parameters. The new arrow view is returned.
     */
    public static View addBackArrow(Context context, GuidanceStylist guidanceStylist) {
        final View ivIcon = guidanceStylist.getIconView().getRootView();
        CapsText.applyCapsToView(guidanceStylist.getIconView().getRootView());
        FontUtils.applyDefaultFont(ivIcon);
        FontUtils.applyStyle(guidanceStylist.getTitleView(), FontUtils.FontStyle.light);

        // Reads densityDpi straight from the display metrics, whereas scaleDimension takes it from
        // DeviceInfo.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 160 || densityDpi == 240) {
            TextView tvBreadCrumb = guidanceStylist.getBreadcrumbView();
            TextView tvTitle = guidanceStylist.getTitleView();
            TextView tvDescription = guidanceStylist.getDescriptionView();
            // getTextSize returns pixels, so the scaled size is set in pixels as well. At 240 dpi
            // (density 1.5), a 20 px size therefore becomes about 26.7 px.
            tvBreadCrumb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvBreadCrumb.getTextSize() * 1.3333f);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * 1.3333f);
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDescription.getTextSize() * 1.3333f);
        }

        int margin = context.getResources().getDimensionPixelSize(R.dimen.base_internal_padding);
        ViewGroup infoContainer = (ViewGroup) guidanceStylist.getBreadcrumbView().getParent().getParent();
        int pad = context.getResources().getDimensionPixelSize(R.dimen.epgchannel_content_padding_horizontal);
        final ImageView backArrow = new ImageView(context);
        backArrow.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_left));
        backArrow.setPadding(pad, pad, 0, 0);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.setMargins(margin, margin, margin, margin);
        infoContainer.addView(backArrow, arrowParams);
        return backArrow;
    }

    /**
     * Only plain files are passed to deleteFile. Subdirectories are descended into and emptied,
     * but neither they nor dir are removed. A null listing from a missing or non-directory dir
     * ends in the catch.
     */
    public static void deleteRecursively(File dir) {
        try {
            for (File f : dir.listFiles()) {
                if (f.isFile())
                    deleteFile(f);
                else
                    deleteRecursively(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns files at any depth in listing order; directories themselves are not added.
     */
    public static List<File> listFilesRecursive(File dir) {
        List<File> list = new ArrayList<>();
        for (File f : dir.listFiles()) {
            if (f.isDirectory())
                list.addAll(listFilesRecursive(f));
            else
                list.add(f);
        }
        return list;
    }

    /**
     * Reading stops at end of file, at the first zero byte, or when the detector is done.
     * UTF-8 is returned when nothing is detected or reading fails.
     */
    public static String detectCharset(File file) {
        String res = Constants.CHARSET_UTF_8;
        int b = 0;
        UniversalDetector decoder = new UniversalDetector(null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The condition stops on -1 at end of file and on a zero byte. Bytes are gathered in
            // memory and handed to the detector in one handleData call after the loop.
            while ((b = fis.read()) > 0) {
                if (decoder.isDone()) break;
                baos.write(b);
            }
            decoder.handleData(baos.toByteArray(), 0, baos.size());
            decoder.dataEnd();
            String result = decoder.getDetectedCharset();
            if (!TextUtils.isEmpty(result))
                res = result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reset runs in finally so the detector is cleared on both the success and the
            // failure path.
            decoder.reset();
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static boolean isOtherAppInForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost running task is fetched; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (!ctx.getPackageName().equals(topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole raw resource as UTF-8 in 1024-character chunks and returns null on any
     * error.
     */
    public static String readRawResource(Context ctx, int res) {
        InputStream inputStream = ctx.getResources().openRawResource(res);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public static void setLabelText(TextView view, String text) {
        // Empty text or a lone "." leaves the view untouched, including its visibility. Otherwise
        // the view is shown with up to two lines and tagged with FontUtils.FontStyle.wide_light.
        if (TextUtils.isEmpty(text) || text.equalsIgnoreCase(".")) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setSingleLine(false);
        view.setMaxLines(2);
        view.setTag(FontUtils.FontStyle.wide_light);
        view.setAllCaps(false);
    }

    public static boolean isAbsolutePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            return path.startsWith("/");
        }
        return false;
    }

    /**
     * Copies with a single FileChannel.transferTo call. The result is true only when both the copy
     * and both closes succeed, so a failed close turns an earlier success into false.
     */
    public static boolean copyFile(File original, File target) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        boolean res = false;
        try {
            inputChannel = new FileInputStream(original).getChannel();
            outputChannel = new FileOutputStream(target).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    public static Drawable tintDrawable(Drawable image, int color) {
        // mutate keeps the tint from reaching other drawables that share the same state, and
        // SRC_IN replaces the colour while keeping the image's alpha.
        Drawable wrapDrawable = DrawableCompat.wrap(image.mutate());
        DrawableCompat.setTint(wrapDrawable, color);
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
        return wrapDrawable;
    }

    /**
     * Returns an empty string when there is no plain-text clip or when reading fails.
     */
    public static String getClipboardText(Context ctx) {
        String clip = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardHasText(ctx))
                clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clip;
    }

    public static void setClipboardText(Context ctx, String path) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", path);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * True when the first child plus the vertical padding is taller than the scroll view. With no
     * child the result is false, and before layout both heights are 0, which also gives false.
     */
    public static boolean isScrollable(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        return false;
    }

    public static int indexOfFloat(float[] arr, float value, int fallback) {
        for (int i = 0; i < arr.length; i++) {
            // Uses exact float equality, so 0.1f matches only an element stored as 0.1f.
            if (arr[i] == value) {
                return i;
            }
        }
        return fallback;
    }

    public static int indexOfString(String[] arr, String text, int fallback) {
        for (int i = 0; i < arr.length; i++) {
            // Compares case-insensitively; the first match wins and fallback is returned when
            // nothing matches.
            if (arr[i].equalsIgnoreCase(text)) {
                return i;
            }
        }
        return fallback;
    }

    public static void logException(String msg, Exception e) {
        Log.w("ExceptionAfterLog", msg);
        if (e != null) e.printStackTrace();
    }

    public static void logDebug(String tag, String msg) {
        // Logs only when DeviceInfo reports debug mode.
        if (DeviceInfo.isDebugMode()) {
            Log.w(tag, msg);
        }
    }

    public static void shareText(Context ctx, String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(sharingIntent, ctx.getString(R.string.share_link)));
    }

    public static void deleteFile(File f) {
        try {
            if (f != null && f.exists())
                f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With places 2, the value 3.14159 becomes 314.159, which rounds to 314 and then gives 3.14.
     * The scale factor is cast to int, so places above 9 overflow it.
     */
    public static float roundTo(float value, int places) {
        int k = (int) Math.pow(10, places);
        float tmp = value * k;
        tmp = Math.round(tmp);
        return (float) tmp / k;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null)
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isEven(int value) {
        return value % 2 == 0;
    }

    /**
     * Delegates to isRebooted, so it also overwrites the stored boot time.
     */
    public static boolean hasDeviceBeenRebooted(Context context) {
        return isRebooted(context);
    }

    public static boolean isConnected() {
        return DeviceInfo.isNetworkConnected(ApplicationBase.getAppContext());
    }

    /**
     * Lifts the start-up restrictions once the device is known.
     */
    public static void configure(Context context) {
        ApplicationBase.setRestricted(context);
    }

    /**
     * Both indexOf overloads only delegate to the typed helpers above.
     */
    public static int indexOf(float[] arr, float value, int fallback) {
        return indexOfFloat(arr, value, fallback);
    }

    public static int indexOf(String[] arr, String text, int fallback) {
        return indexOfString(arr, text, fallback);
    }

    /**
     * True for a URL whose host is this device or a private network address (localhost,
     * 127.x, 10.x, 192.168.x, 172.16.x to 172.31.x).
     */
    public static boolean isLocalUrl(String input) {
        if (TextUtils.isEmpty(input)) return false;
        String host = android.net.Uri.parse(input.trim()).getHost();
        if (TextUtils.isEmpty(host)) return false;
        if (host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.startsWith("10.")
                || host.startsWith("192.168.")) return true;
        if (host.startsWith("172.")) {
            String[] parts = host.split("\\.");
            try {
                int second = Integer.parseInt(parts[1]);
                return second >= 16 && second <= 31;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}

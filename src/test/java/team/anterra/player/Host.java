package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import app.settings.AppStateLiveData;
import app.settings.BaseDbHelper;
import app.settings.CategoryRepository;
import app.settings.ContactLiveData;
import app.settings.EventsLiveData;
import app.settings.ChannelDatabase;
import app.settings.ChannelListLiveData;
import app.settings.SyncIntervalLiveData;
import app.settings.EpgDatabase;
import app.settings.EpgDatabaseHelper;
import app.settings.EpgLiveList;
import app.settings.InstalledAppsLiveData;
import app.settings.ItemListLiveData;
import app.settings.MenuSectionsLiveData;
import app.settings.LabelsLiveData;
import app.settings.PlaylistLiveData;
import app.settings.MovieDownloadStore;
import app.settings.RecentItemsLiveData;
import app.settings.RecommendedAppsLiveData;
import app.settings.SettingsSteps;
import app.settings.SharedLiveData;
import app.settings.SourceLiveData;
import app.settings.BrandingLiveData;
import app.settings.StatusLiveData;
import app.settings.StorageUtils;
import app.settings.VersionedLiveData;
import io.requery.android.database.sqlite.SQLiteOpenHelper;
import team.anterra.player.ui.activities.ActivitySettings;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import sun.misc.Unsafe;

/**
 * What the tests and the start example need of Robolectric's host part: WorkManager running work
 * at once, the main looper and the program's threads, the texts a window shows, a PNG of it, files
 * served on loopback, and what the tests set up as a user or the device would (the main screen
 * started, a source stored, an app installed).
 */
public final class Host {
    private Host() {
    }

    /**
     * Runs the main looper until done holds or the time (ms) is over; enqueued work reaches the
     * main looper from WorkManager's own thread. Returns whether done holds.
     */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * Plays the device's part in a start of the program, for the tests and the start example:
     * WorkManager runs work at once (this host has no job scheduler), the device has an
     * Android id, which the request headers carry, and the program reads its external storage.
     */
    public static void startDevice() {
        workAtOnce();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        externalStorageRead();
    }

    /**
     * StorageUtils reads the external storage path once per process, into a constant; each test
     * has a folder of its own there, so a new start reads this test's, as a fresh process would.
     */
    private static void externalStorageRead() {
        try {
            Field path = StorageUtils.class.getField("EXTERNAL_STORAGE_PATH");
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Unsafe unsafe = (Unsafe) field.get(null);
            unsafe.putObject(unsafe.staticFieldBase(path), unsafe.staticFieldOffset(path),
                    Environment.getExternalStorageDirectory().getPath());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The manifest's WorkManager start-up provider has already made WorkManager when a test runs,
     * one that runs work on background threads. This puts in its
     * place one for the current application, over an in-memory database, that runs each request
     * at once on the calling thread (delayed requests wait, as they do in the program).
     */
    public static void workAtOnce() {
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run).build();
        SerialExecutor serial = new SerialExecutor(Runnable::run);
        TaskExecutor atOnce = new TaskExecutor() {
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            public Executor getMainThreadExecutor() {
                return Runnable::run;
            }

            public void executeOnBackgroundThread(Runnable runnable) {
                serial.execute(runnable);
            }

            public SerialExecutor getBackgroundExecutor() {
                return serial;
            }
        };
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config, atOnce, true));
    }

    /**
     * Puts in WorkManager's place one that runs work as on a device, on the pool's background
     * threads (delayed requests wait: the job scheduler runs no jobs on this host).
     */
    public static void workOnThreads(Executor pool) {
        Configuration config = new Configuration.Builder().setExecutor(pool).setTaskExecutor(pool).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /**
     * Starts enqueued work now, as the scheduler does once its initial delay has passed (the job
     * scheduler does not run jobs on this host).
     */
    public static void startDelayedWork(UUID id) {
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(id.toString());
    }

    /**
     * Ends a test's application: the threads its screens started finish first (or they would open
     * the next test's database in this test's folder), its ANR watchdog stops (it would report the
     * paused main looper of later tests), and the stores and live data, which outlive the
     * application, are closed and dropped so the next test opens its own.
     */
    public static void endApp() {
        try {
            joinThreads();
        } catch (InterruptedException ignored) {
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AnrWatchdog")) thread.interrupt();
        }
        for (SQLiteOpenHelper helper : new SQLiteOpenHelper[]{BaseDbHelper.instance, EpgDatabase.instance,
                EpgDatabaseHelper.instance, ChannelDatabase.instance}) {
            if (helper != null) helper.close();
        }
        BaseDbHelper.instance = null;
        ChannelDatabase.instance = null;
        EpgDatabase.instance = null;
        EpgDatabaseHelper.instance = null;
        ChannelListLiveData.instance = null;
        SyncIntervalLiveData.instance = null;
        LabelsLiveData.instance = null;
        SourceLiveData.instance = null;
        ItemListLiveData.instance = null;
        MenuSectionsLiveData.instance = null;
        EpgLiveList.instance = null;
        SharedLiveData.sInstance = null;
        EpgDatabase.lastId = null;
        RecentItemsLiveData.instance = null;
        PlaylistLiveData.instance = null;
        InstalledAppsLiveData.instance = null;
        // the feeds' live data (account, events, contacts, branding, update state, pages)
        StatusLiveData.instance = null;
        EventsLiveData.instance = null;
        ContactLiveData.instance = null;
        BrandingLiveData.instance = null;
        AppStateLiveData.instance = null;
        CategoryRepository.clear();
        RecommendedAppsLiveData.reset();
        MovieDownloadStore.clearInstance();
        // the device limits loaded (decoders, voice search turned off)
        VersionedLiveData.instance = null;
        ActivityMain.retryCount = 0;
        // LiveData posts through a main-thread handler made once per process
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
        // the time read from a time server is cached; a new start has none
        ApplicationBase.cacheTimestamp = null;
        // FileProvider keeps the roots it read for its authority, which are in this test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The animation clock of the main thread outlives the test and keeps the last time it
        // reported; the next test's clock starts again near 0, and its animations would start
        // at this test's time and stand still until its clock got there.
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }

    /** Waits for the plain threads ("Thread-N") that the screens and live data started to end. */
    public static void joinThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-") && thread != Thread.currentThread()) thread.join(10000);
        }
    }

    /**
     * Runs the main looper until the program's work in the background has ended and what it
     * handed back has run: no AsyncTask (the network time the EPG checks ask for) runs or waits,
     * and no plain thread is left; what the main looper then runs may start more, waited for too.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier done = () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("Thread-"));
        long end = System.currentTimeMillis() + 20000;
        do {
            await(done, end - System.currentTimeMillis());
            idle(1000);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The main screen as its caller starts it on a TV (not in touch mode), once its start-up threads have ended. */
    public static ActivityMain startMain() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(1000);
        joinThreads();
        idle(2000);
        return main;
    }

    /** The main screen started on the section chosen by keys as start screen (base settings, row 10038). */
    public static ActivityMain startMain(long section) throws InterruptedException {
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 100000);
        SettingsSteps.click(settings, 10038);
        SettingsSteps.click(settings, section);
        return startMain();
    }

    /**
     * Stores a source row as the sources screens store one: enabled, shown, and placed after the
     * sources before it; columns are the further columns of its kind, as name, value pairs.
     */
    public static long addSource(long id, String type, String name, String url, Object... columns) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("id_source", id);
        values.put("type", type);
        values.put("name", name);
        values.put("url", url);
        values.put("enable", 1);
        values.put("visible", 1);
        values.put("priority", id + 1000);
        for (int i = 0; i < columns.length; i += 2) values.put((String) columns[i], String.valueOf(columns[i + 1]));
        BaseDbHelper.getInstance(context).getWritableDatabase().insert("sources", null, values);
        return id;
    }

    /** An app installed on the device, with the launcher activity PACKAGE.Main. */
    public static void installApp(String packageName, String label, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        packages.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * A press of a key on the remote: its down and up events go to the activity's window through
     * its view root, whose input stages hand them to the activity and, when nothing takes an arrow
     * key, move the focus. The window has the input focus while no dialog shows over it, as the
     * window manager gives it.
     */
    public static void press(Activity activity, int keyCode) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) throw new AssertionError("a dialog shows; the key would go to it");
        View decor = activity.getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        if (!decor.hasWindowFocus()) root.windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle(0);
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) root.windowFocusChanged(false);
        idle(300);
    }

    /** Runs the main looper's tasks due within the given time, delayed ones included. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The first text field under a view (an input dialog's), or null. */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts the activity's window and its showing dialog show. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts.addAll(texts(dialog.getWindow().getDecorView()));
        return texts;
    }

    /** Draws a window (run under GraphicsMode NATIVE) into the root's target/NAME.png. */
    public static File png(View root, String name) throws IOException {
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Maven runs the tests in build/app; the root's target/ is two levels up.
        File file = new File("../../target", name + ".png").getCanonicalFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Serves the given paths on a loopback port; a path not given answers 404. Returns the server,
     * whose base URL is {@link #url(HttpServer, String)}.
     */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        return serve(files, Collections.emptyMap());
    }

    /**
     * Like serve, and every answer, HEAD included, carries the file's Content-Length and, for a
     * path in dates, its Last-Modified time (millis), as a file server's answers do. Both maps are
     * read at each request, so a test may change them between requests.
     */
    public static HttpServer serve(Map<String, byte[]> files, Map<String, Long> dates) throws IOException {
        return serve(files, dates, new ArrayList<>());
    }

    /** Like serve, and the headers of each request are added to requests, its path under "path". */
    private static HttpServer serve(Map<String, byte[]> files, Map<String, Long> dates,
                                    List<Map<String, String>> requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> request = new HashMap<>();
            Headers headers = exchange.getRequestHeaders();
            for (String name : headers.keySet()) request.put(name.toLowerCase(), headers.getFirst(name));
            request.put("path", path);
            requests.add(request);
            byte[] body = files.get(path);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                if (dates.containsKey(path)) {
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(dates.get(path))));
                }
                exchange.sendResponseHeaders(200, head ? -1 : body.length);
                if (!head) exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Files served on loopback while a test runs, as a JUnit rule: the server is up from before
     * the test's set-up until after it. The maps and the requests are those of serve.
     */
    public static final class ServedFiles extends ExternalResource {
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        public final Map<String, Long> dates = new ConcurrentHashMap<>();
        /** The headers of each request, in order, with the path under "path". */
        public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
        public HttpServer server;

        @Override
        protected void before() throws IOException {
            server = serve(files, dates, requests);
        }

        @Override
        protected void after() {
            server.stop(0);
        }

        public String url(String path) {
            return Host.url(server, path);
        }

        /** Serves the text, in UTF-8, at the path. */
        public void put(String path, String text) {
            files.put(path, text.getBytes(StandardCharsets.UTF_8));
        }

        /** The requests made for one path. */
        public List<Map<String, String>> requestsFor(String path) {
            List<Map<String, String>> found = new ArrayList<>();
            synchronized (requests) {
                for (Map<String, String> request : requests) if (path.equals(request.get("path"))) found.add(request);
            }
            return found;
        }
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}

/*
 * Builds a per-channel map of programme guide entries. It queries an EPG content provider at a
 * cache timestamp, groups the rows into EpgProgram objects and hands the map to a BuildListener. A
 * main-looper Handler posts message 0, and its callback cancels any unfinished EpgBuildTask and
 * starts a new one on the serial executor. The task runs doBuild in the background, then notifies
 * the listener and schedules the next run after updateIntervalMs, so builds repeat until stop or
 * cancelScheduled removes the pending message. buildAndNotify runs the same build on the caller's
 * thread. The map is cleared and refilled in place, so the listener is handed the builder's own
 * map each time.
 */
package app.settings;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

public class EpgBuilder
{
  public Handler handler;
  public long lastBuildTime;
  public BuildListener listener;
  /**
   * This is the delay before the next build whenever a build is not requested immediately,
   * including the reschedule after each finished task.
   */
  public Long updateIntervalMs;
  public String defaultLanguage;
  public HashMap<String, ArrayList<EpgProgram>> programsByChannel;
  public String selection;
  public Integer maxPrograms;
  public boolean building;
  /**
   * This is the time the guide is built for. It is appended to the query URI and decides whether a
   * channel's first programme counts as current.
   */
  public CacheTimestamp cacheTimestamp;
  public long requestTime;
  public EpgBuildTask buildTask;
  public Handler.Callback messageCallback = new Handler.Callback()
  {
    public boolean handleMessage(Message msg)
    {
      // The older task is cancelled before a new one starts. A cancelled AsyncTask never reaches
      // onPostExecute, so only the newest task notifies the listener and reschedules.
      if ((buildTask != null) && (buildTask.getStatus() != AsyncTask.Status.FINISHED)) {
          buildTask.cancel(true);
      }
      buildTask = new EpgBuildTask();
      try {
        buildTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
      } catch (Exception e) {
          e.printStackTrace();
      }
      // Returning false lets the Handler's own handleMessage run too, and the base Handler built
      // here does nothing in it.
      return false;
    }
  };
  
  public EpgBuilder(Context context, String defaultLanguage, long[] ids, int maxPrograms, long interval, BuildListener listener)
  {
    // The ids are joined with commas into the string that doBuild passes as the query's selection.
    init(context, defaultLanguage, TextUtil.joinLongs(ids, ","), maxPrograms, interval, listener);
  }
  
  public void cancelScheduled()
  {
    Log.w("ANT:EpgBuilder", "Stop");
    if (this.handler != null) {
      this.handler.removeMessages(0);
    }
  }
  
  public boolean isScheduled()
  {
    return (this.handler != null) && (this.handler.hasMessages(0));
  }
  
  public void buildAndNotify()
  {
    try
    {
      doBuild();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (this.listener != null) {
      // The listener is called even when doBuild skipped or failed, and then it gets the map left
      // by an earlier build or an empty one.
      this.listener.onBuilt(this.cacheTimestamp.getTimestamp(), this.programsByChannel, this.requestTime);
    }
  }
  
  public CacheTimestamp getCacheTimestamp()
  {
    return this.cacheTimestamp;
  }
  
  public void scheduleUpdate(boolean forceUpdate)
  {
    // lastBuildTime starts at 0, so the first call always counts as overdue.
    long sinceLastBuildMs = System.currentTimeMillis() - this.lastBuildTime;
    // For example, a build 40 s ago gives true and a run after 20 ms. A build 10 s ago without
    // force waits updateIntervalMs.
    boolean flagTime = sinceLastBuildMs > 30000L;
    Log.w("ANT:EpgBuilder", "update flagTime:" + flagTime);
    scheduleHandler(forceUpdate || flagTime);
  }
  
  public final boolean isBuildEnabled()
  {
    Context context = ApplicationBase.getContext();
    return SettingsStore.isLocalEpg(context);
  }
  
  public final void init(Context context, String defaultLanguage, String selection, int maxPrograms, long interval, BuildListener listener)
  {
    Log.w("ANT:EpgBuilder", "init");
    this.building = false;
    this.selection = selection;
    this.maxPrograms = maxPrograms;
    this.updateIntervalMs = interval;
    this.defaultLanguage = defaultLanguage;
    this.listener = listener;
    this.programsByChannel = new HashMap<>();
    this.lastBuildTime = 0L;
    this.cacheTimestamp = new CacheTimestamp(ApplicationBase.getCurrentTime());
  }
  
  public void stop()
  {
    Log.w("ANT:EpgBuilder", "stop");
    cancelScheduled();
    AndroidUtils.cancelTask(this.buildTask);
    if (this.programsByChannel != null) {
        this.programsByChannel.clear();
    }
  }
  
  public void scheduleUpdate(long timestamp, boolean forceUpdate)
  {
    // The timestamp is reset before scheduling so that the next build queries the new time.
    this.cacheTimestamp.reset(timestamp);
    scheduleUpdate(forceUpdate);
  }
  
  public final void scheduleHandler(boolean immediately)
  {
    Log.w("ANT:EpgBuilder", "Start immediately: " + immediately);
    // Without a listener nothing is scheduled, since no one would receive the result.
    if (this.listener != null)
    {
      if (this.handler == null) {
          // The Handler is bound to the main looper, so the callback creates and starts the
          // AsyncTask on the main thread.
          this.handler = new Handler(Looper.getMainLooper(), this.messageCallback);
      }
      long delay = immediately ? 20L : this.updateIntervalMs;
      // Removing the pending message first keeps at most one build queued, so repeated calls
      // replace or postpone it.
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, delay);
    }
  }

  public synchronized void doBuild()
  {
    // A skipped build leaves the map unchanged, and callers still notify the listener with it.
    if ((this.selection == null) || (this.cacheTimestamp == null) || (this.building))
    {
      Log.w("ANT:EpgBuilder", "build skipped");
      return;
    }
    Context context = ApplicationBase.getContext();
    boolean languageLabelEnabled = SettingsStore.isLocalEpgShowLang(context);
    this.building = true;
    this.lastBuildTime = System.currentTimeMillis();
    boolean buildEnabled = isBuildEnabled();
    long timestamp = this.cacheTimestamp.getTimestamp();
    Cursor cursor = null;
    Uri uri = EPGContentProvider.URI_EPG;
    uri = ContentUris.withAppendedId(uri, timestamp);
    int maxPrograms = this.maxPrograms.intValue();
    // The URI gains two trailing path segments, the timestamp and then maxPrograms.
    uri = ContentUris.withAppendedId(uri, maxPrograms);

    ProgressLogger progressLogger = new ProgressLogger("ANT:EpgBuilder");
    try
    {
      cursor = context.getContentResolver().query(uri, null, selection, null, null);

      // An empty result returns before the map is cleared, so the previous build's entries stay.
      // The finally block still resets building and closes the cursor.
      if ((cursor == null) || (!cursor.moveToFirst())) {
        return;
      }
      int channelIndex = cursor.getColumnIndex("uid_channel");
      int startIndex = cursor.getColumnIndex("time_start");
      int endIndex = cursor.getColumnIndex("time_end");
      int typeIndex = cursor.getColumnIndex("field_type");
      int languageIndex = cursor.getColumnIndex("language");
      int valueIndex = cursor.getColumnIndex("value");
      int sourceIndex = cursor.getColumnIndex("id_epgsource");
      int visualIndex = cursor.getColumnIndex("id_visual");

      this.requestTime = progressLogger.mark("EPB Builder request");
      progressLogger.mark("Start processing");

      this.programsByChannel.clear();
      cursor.moveToFirst();

      String lastChannel = "";
      long lastStart = 0L;
      long lastEnd = 0L;
      EpgProgram dbItem = null;
      ArrayList<EpgProgram> dbItems = null;

      while (true) {
        // Past the last row, the pending programme and the current channel's list are flushed.
        // This last channel is stored without the current-programme check applied to earlier
        // channels.
        if (cursor.isAfterLast()) {
          cursor.close();
          if ((dbItem != null) && (dbItems != null) && (dbItems.size() < this.maxPrograms.intValue())) {
            dbItems.add(dbItem);
          }
          if ((!TextUtils.isEmpty(lastChannel)) && (dbItems != null) && (dbItems.size() > 0)) {
              this.programsByChannel.put(lastChannel, dbItems);
          }
          progressLogger.mark("End processing size=" + this.programsByChannel.size());
          this.building = false;
          break;
        }

        try
        {
          String channel = cursor.getString(channelIndex);
          long start = cursor.getLong(startIndex);
          long end = cursor.getLong(endIndex);
          // rows of the same channel sharing only the start or only the end with the previous row are skipped
          if (!((channel.equals(lastChannel)) && ((start != lastStart) || (end != lastEnd)) && ((start == lastStart) || (end == lastEnd))))
          {
            int type = cursor.getInt(typeIndex);
            String language = cursor.getString(languageIndex);
            String value = cursor.getString(valueIndex);
            long sourceId = cursor.getLong(sourceIndex);
            int visualId = cursor.getInt(visualIndex);

            // A new channel, start or end begins a new programme. The finished one is appended
            // first, and only while the list holds fewer than maxPrograms, so with maxPrograms 3 a
            // fourth programme is dropped. Rows of one programme, and of one channel, must
            // therefore be adjacent.
            if ((!channel.equals(lastChannel)) || (start != lastStart) || (end != lastEnd))
            {
              if ((dbItem != null) && (dbItems != null))
              {
                if (dbItems.size() < this.maxPrograms.intValue()) {
                  dbItems.add(dbItem);
                }
              }
              dbItem = new EpgProgram(Long.valueOf(sourceId), channel, Long.valueOf(start), Long.valueOf(end));
            }

            boolean resetItems = !lastChannel.equals(channel);
            // The previous programme was already appended to the old list above, so the list can
            // be stored and replaced here without losing it.
            if (resetItems)
            {
              if ((!TextUtils.isEmpty(lastChannel)) && (dbItems != null) && (dbItems.size() > 0))
              {
                EpgProgram program = dbItems.get(0);
                long firstStart = program.getStart();
                long firstEnd = program.getEnd();
                // A finished channel is kept only when its first programme runs strictly around
                // the timestamp. For example, timestamp 1500 keeps a list starting 1000–2000 but
                // drops one starting at 1500.
                if ((timestamp > firstStart) && (timestamp < firstEnd))
                  this.programsByChannel.put(lastChannel, dbItems);
              }
              dbItems = new ArrayList<>();
            }

            String label = EpgDatabase.sourcePrefix(languageLabelEnabled, Long.valueOf(sourceId), visualId);
            if (language == null) {
                // A null language shows as "[null] " when language labels are on.
                language = "null";
            }
            if (languageLabelEnabled) {
                label = label + "[" + language.toLowerCase() + "] ";
            }
            // Each row adds one field, given by its field type and value, to the current
            // programme.
            dbItem.setFieldValue(buildEnabled, this.defaultLanguage, type, language, value, label);

            lastChannel = channel;
            lastStart = start;
            lastEnd = end;
          }
        }
        catch (Exception e)
        {
          // A failing row is logged and skipped. moveToNext below still runs, so the loop keeps
          // advancing.
          AndroidUtils.logException("indexIdChannel: " + channelIndex, e);
        }
        cursor.moveToNext();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Resetting the flag here means an exception or the early return never blocks later builds.
      this.building = false;
      if ((cursor != null) && (!cursor.isClosed())) {
          cursor.close();
      }
    }
  }
  
  public void setCacheTimestamp(long timestamp)
  {
    this.cacheTimestamp.reset(timestamp);
  }
  
  public static abstract interface BuildListener
  {
    public abstract void onBuilt(long timestamp, HashMap<String, ArrayList<EpgProgram>> programs, long requestTime);
  }
  
  public class EpgBuildTask extends AsyncTask<Void, Void, Void>
  {
    public EpgBuildTask() {}
    
    public Void doInBackground(Void... params)
    {
      try
      {
        EpgBuilder.this.doBuild();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    public void onPostExecute(Void result)
    {
      if (EpgBuilder.this.listener != null) {
        EpgBuilder.this.listener.onBuilt(EpgBuilder.this.cacheTimestamp.getTimestamp(), EpgBuilder.this.programsByChannel, EpgBuilder.this.requestTime);
      }
      // Rescheduling here makes builds repeat every updateIntervalMs while the builder is running.
      scheduleHandler(false);
    }
  }
}

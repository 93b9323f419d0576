/*
 * Refreshes one EPG source's base-channel list as a WorkManager background job. It checks whether
 * the source changed, then downloads it or reuses a cached copy, unpacks it to XML when it is an
 * archive, parses it and writes the outcome to the sources table. enqueue and buildRequest
 * schedule one job per source id, passing the id as input data. doWork rebuilds an EpgSource into
 * the shared source field and hands off to refreshBaseChannels. Parsing is reached only when
 * source.forced is set, which markNeedParse does, and every status message goes through toast or
 * toastIfEnabled.
 */
package team.anterra.player.channelsbase;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;

import app.settings.ProgressLogger;
import app.settings.EpgDatabase;
import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.ArchiveUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.EpgSource;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BaseChannelWork extends Worker
{

	/**
	 * Input-data key written by buildRequest and read back by doWork; both sides must use this
	 * same key.
	 */
	public static String sourceIdKey = "id_source";
	static public void enqueue(Long sourceId) {
		Log.w("BaseChannelWork", "start");
		WorkManager.getInstance().enqueue(buildRequest(sourceId));
	}

	/**
	 * sourceId must be non-null, because putLong unboxes it.
	 */
	public static OneTimeWorkRequest buildRequest(Long sourceId)
	{
		// Cancels any queued or running job tagged for this source before building the new one, so
		// at most one refresh per source id stays pending.
		WorkManager.getInstance().cancelAllWorkByTag("BaseChannelWork" + sourceId);

		Data sourceData = new Data.Builder().putLong(sourceIdKey, sourceId).build();
		return new OneTimeWorkRequest.Builder(BaseChannelWork.class)		
		.addTag("work_deleteonexit")
		.addTag("BaseChannelWork" + sourceId)
			.setInputData(sourceData)
		.build();
	}


	@NonNull
	@Override
	public Result doWork()
	{
		// The transaction is bound to the Sentry scope so events raised during the refresh attach
		// to it; it is finished before returning on every path that reaches the end.
		ITransaction iTransaction = Sentry.startTransaction("BaseChannelWork", "task");
		Sentry.configureScope(scope -> scope.setTransaction(iTransaction));
		final Context context = getApplicationContext();

		// -1 marks a missing id. Such a job, or one that runs while offline, does no work but
		// still reports success.
		long sourceId = getInputData().getLong(sourceIdKey, -1);
		// Registers this source's job name in the shared live list for the duration of the run; it
		// is removed again after the try block.
		EpgLiveList.getInstance().add("BaseChannelWork" + sourceId);
		if (sourceId != -1 && NetworkChecker.isOnline(false)) {
			source = new EpgSource(sourceId);
			try
			{
				// refreshBaseChannels catches its own failures inside its main try, so only
				// exceptions thrown outside that block reach the handlers here.
				refreshBaseChannels(ApplicationBase.getCurrentTime());
			}
			catch (IllegalStateException e) {} //do nothing
			catch (Exception e)
			{
				String customTag = "ANT:REFRESHEPG:" + source.tag;
				ProgressLogger progress = new ProgressLogger(customTag);
				toast(context, context.getString(R.string.toast_debug_basechannel_error_process), progress);
				EpgLiveList.getInstance().remove("BaseChannelWork" + sourceId);
			}
		}

		EpgLiveList.getInstance().remove("BaseChannelWork" + sourceId);
		iTransaction.finish();
		// Success is returned even after an error, so WorkManager never retries this request.
		return Result.success();

	}

	/**
	 * Set by doWork before refreshBaseChannels runs; toast, toastIfEnabled, getSourceDescription
	 * and markNeedParse all dereference it.
	 */
	public EpgSource source = null;

	/**
	 * Unlike toastIfEnabled, this shows the error whether or not debug toasts are enabled.
	 */
	public final void toast(Context context, String text, ProgressLogger progress) {
		text = ToastUtils.buildMessage(text, getSourceDescription(), source.url);
		ToastUtils.showError(context, text);
		if (progress != null) {
			progress.log(text);
		}
	}

	public void refreshBaseChannels(final long started)
	{
		final Context context = getApplicationContext();
		File gzipFile = null;
		File xmlFile = null;

		if (source == null)	{
            return;
        }

			String customTag = "ANT:REFRESH BASECH:" + source.tag;
			ProgressLogger progress = new ProgressLogger(customTag);

			AndroidUtils.logDebug(customTag, "Process BASECH: " + source.url);
			try
			{
				// Credentials are used only when both login and password are non-empty. A null
				// result is taken to mean no new remote state.
				Pair<Long, Long> add_params = !source.login.isEmpty() && !source.password.isEmpty() ?
					DownloadChecker.checkWithCredentials(context, source.url, source.login, source.password):
					DownloadChecker.check(context, source.url);

				gzipFile = FileStore.sourceFile("basechannel_" + source.id + ".gz");

				// no new state reported and a previous download is present
				if (add_params == null && gzipFile != null && gzipFile.length() != 0)
				{
					// Precedence makes this (file present and length differs from the stored
					// length) or forced, so a forced source is always re-parsed. Otherwise
					// gzipFile is cleared and the rest is skipped.
					if (gzipFile != null && gzipFile.length() != EpgDatabase.getFileLength(context, source.url) || source.forced)
					{
						toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_need_reparse), progress);
						markNeedParse(context, gzipFile);
					}
					else
					{
						toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_notchanged), progress);
						gzipFile = null;
					}
				}
				else if (!AndroidUtils.isStreamUrl(source.url))
				{
					// A non-stream URL is treated as a local file path and read in place.
					gzipFile = new File(source.url);
					markNeedParse(context, gzipFile);
				}
				else
				{
					toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_changed), progress);
					toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_start_loading), progress);
					gzipFile = FileStore.sourceFile("basechannel_" + source.id + ".gz");
					HttpResponseState hr = HttpRequests.download(gzipFile, source.url, Pair.create(source.login, source.password));
					if (!hr.isSuccessful() || !gzipFile.exists() || gzipFile.length() <= 0)
					{
						toast(context, hr.getErrorText() + context.getString(R.string.toast_debug_basechannel_error_loading), progress);
						gzipFile = null;
					}
					else
					{
						markNeedParse(context, gzipFile);
						toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_end_loading), progress);
					}
				}

				// markNeedParse has already compared against the old stored length, so the new
				// length may only be recorded now; recording it first would make every file look
				// unchanged.
				if (gzipFile != null && gzipFile.exists() && gzipFile.length() > 0L)
				{
					EpgDatabase.setFileLength(context, source.url, gzipFile.length());
					DownloadChecker.saveState(context, source.url, add_params, "EPG");

					boolean parsed = false;

					// Without the forced flag set by markNeedParse, the file is treated as
					// unchanged and nothing is parsed.
					if (!source.forced)
					{
						toastIfEnabled(context, context.getString(R.string.toast_debug_notchange,
								context.getString(R.string.toast_debug_source),
								context.getString(R.string.toast_debug_basechannel).toUpperCase()), progress);
					}
					else
					{
						// The previous extraction target is deleted so a failed extraction cannot
						// leave stale XML to be parsed.
						xmlFile = FileStore.baseChannelsFile();
						if (xmlFile.exists())
						{
							xmlFile.delete();
						}

						if (ArchiveUtils.isGzip(gzipFile) || (ArchiveUtils.isZip(gzipFile) || ArchiveUtils.isXz(gzipFile)))
						{
							toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_decompress), progress);
						}

						// Extraction writes the entry named xmltv.xml into xmlFile. When it fails,
						// the next branches tell a plain file from a broken archive.
						if (ArchiveUtils.extract(ApplicationBase.getInstance(), gzipFile, xmlFile, "xmltv.xml"))
						{
							if (SettingsStore.isDebugToastsEnabled(context))
							{
								toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_start_parse), progress);
							}
							try
							{
								parsed = source.parse(context, xmlFile, started);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (!ArchiveUtils.isGzip(gzipFile) && (!ArchiveUtils.isZip(gzipFile) && !ArchiveUtils.isXz(gzipFile)))
						{
							// not an archive: parse the downloaded file directly
							toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_start_parse), progress);
							// Plain XML is parsed straight from the downloaded or local file,
							// after a 50 ms pause.
							try
							{
					            Thread.sleep( 50 );
					        } catch(InterruptedException e) {
					            e.printStackTrace();
					        }
							try
							{
								parsed = source.parse(context, gzipFile, started);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// An archive that could not be extracted is fetched again into the
							// cache path for stream URLs, or reread from the local path, and
							// extraction is retried once.
							toast(context, context.getString(R.string.toast_debug_basechannel_error_decompres), progress);
							File sourceFile = null;
							if (AndroidUtils.isStreamUrl(source.url))
							{
								File downloadFile = FileStore.sourceFile("basechannel_" + source.id + ".gz");
								HttpResponseState hr = HttpRequests.download(downloadFile, source.url, Pair.create(source.login, source.password));
								if (!hr.isSuccessful() || !downloadFile.exists() || downloadFile.length() <= 0)
								{
									toast(context, hr.getErrorText() + context.getString(R.string.toast_debug_basechannel_error_loading), progress);
								}
								else
								{
									markNeedParse(context, downloadFile);
									toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_end_loading), progress);
									sourceFile = downloadFile;
								}

								if (ArchiveUtils.isGzip(sourceFile) || (ArchiveUtils.isZip(sourceFile) || ArchiveUtils.isXz(sourceFile)))
								{
									toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_decompress), progress);
								}
							}
							else
							{
								sourceFile = new File(source.url);
							}

							if (ArchiveUtils.extract(ApplicationBase.getInstance(), sourceFile, xmlFile, "xmltv.xml"))
							{
								if (SettingsStore.isDebugToastsEnabled(context))
								{
									toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_start_parse), progress);
								}

								try
								{
									parsed = source.parse(context, xmlFile, started);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}

						if (parsed)
						{
							// Clearing forced means the next run re-parses only if markNeedParse
							// finds a new length.
							source.forced = false;

							ContentValues contentVal = new ContentValues();

							contentVal.put("last_modifed", started);
							contentVal.put("logo", source.logo);
							contentVal.put("need_parse", 0);
							// The name is written only while nameEdited is 0. The local table
							// update below also requires the name to be non-empty.
							if (source.nameEdited == 0) {
								contentVal.put("name", source.name);
							}

							// The same fields go to the content provider row, matched by source
							// id, and to the local sources table, matched by URL.
							context.getContentResolver().update(
								EPGContentProvider.SOURCES_URI,
								contentVal,
								"id_epgsource=?",
								new String[]{ source.id.toString() });

							ContentValues val = new ContentValues();
							val.put("last_modifed", started);
							val.put("logo", source.logo);
							val.put("need_parse", 0);
							if (source.nameEdited == 0 && !TextUtils.isEmpty(source.name)) {
								val.put("name", source.name);
							}

							BaseDbHelper.getInstance(context).getWritableDatabase().update(
								"sources",
								val,
								"url=?",
								new String[]{ source.url });

							toastIfEnabled(context, context.getString(R.string.toast_debug_basechannel_end_parse), progress);
						}
						else
						{
							toast(context, context.getString(R.string.toast_debug_basechannel_error_parse), progress);
						}

					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				toast(context, context.getString(R.string.toast_debug_basechannel_error_process), progress);
			}
			finally
			{
				// The temporary XML is removed on success, failure or exception, so it never
				// outlives a run.
				File tempXml = FileStore.baseChannelsFile();
				if (tempXml.exists())
				{
					tempXml.delete();
				}

			}

			AndroidUtils.logDebug(customTag, context.getString(R.string.toast_debug_basechannel_end_process) + source.url);
	}

	/**
	 * Builds the label used in messages: name "News" and id 7 give "News (id 7)", and an empty
	 * name gives " (id 7)".
	 */
	public String getSourceDescription() {
		StringBuilder description = new StringBuilder();
		if (!TextUtils.isEmpty(source.name)) {
			description.append(source.name);
		}
		description.append(" (id ").append(source.id.toString()).append(")");
		return description.toString();
	}

	/**
	 * Does nothing unless the file length differs from the length last stored for this URL. For
	 * example, stored 1000 and file 1200 flag the source, while equal lengths leave need_parse and
	 * forced untouched.
	 */
	public final void markNeedParse(Context context, File gzipFile)
	{
		if (gzipFile.length() != EpgDatabase.getFileLength(context, source.url))
		{
			ContentValues contentVal = new ContentValues();
			contentVal.put("need_parse", 1);

			context.getContentResolver().update(
				EPGContentProvider.SOURCES_URI,
				contentVal,
				"id_epgsource=?",
				new String[]{source.id.toString() });

			ContentValues vals = new ContentValues();
			vals.put("need_parse", 1);
			BaseDbHelper.getInstance(context).getWritableDatabase().update(
				"sources",
				vals,
				"url=?",
				new String[]{ source.url });

			// Setting forced here is what lets refreshBaseChannels go on to extraction and
			// parsing.
			source.forced = true;
		}
	}


	/**
	 * The message is always written to the progress log; it is shown as a toast only when debug
	 * toasts are enabled in settings.
	 */
	public final void toastIfEnabled(Context context, String text, ProgressLogger progress) {
		text = ToastUtils.buildMessage(text, getSourceDescription(), source.url);
		if (SettingsStore.isDebugToastsEnabled(context)) {
			ToastUtils.showToast(context, text);
		}
		if (progress != null) {
			progress.log(text);
		}
	}

	public BaseChannelWork(@NonNull Context context, @NonNull WorkerParameters workerParams)
	{
		super(context, workerParams);
	}
}

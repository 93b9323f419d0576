package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsStore {

	/**
	 * These fields hold key names, not values. depthEpgPast and depthEpgFuture hold a long that
	 * getDepthEpgPastMillis and getDepthEpgFutureMillis multiply by 1000, and the two priority
	 * keys hold text read back with AppConfig defaults. The fields are public, static and not
	 * final, so reassigning one changes the key for every reader and writer from then on, and
	 * values stored under the old name are no longer found.
	 */
	public static String depthEpgPast = "depth_epg_past";
	public static String depthEpgFuture = "depth_epg_future";
	public static String depthEpgFuturePriority = "depth_epg_future_priority";
	public static String depthEpgPastPriority = "depth_epg_past_priority";

	/**
	 * Key of the loading-EPG flag; isLoadingEpg reads it with false as the default, so the flag
	 * counts as off until setLoadingEpg writes it.
	 */
	public static String loadingEpg = "loading_epg";

	/**
	 * Key of the empty-EPG duration, kept in seconds and turned into milliseconds only on read, by
	 * getEmptyEpgMillis.
	 */
	public static String emptyEpgSec = "empty_epg_sec";

	/**
	 * Key of the flag read by isKeyConstantEnabled, with AppConfig.getDefaultKeyConstant as the
	 * value while it is unset.
	 */
	public static String keyConstant = "key_constant";


	/**
	 * Held only in memory: requestUiRefresh sets it, clearRefreshUiNeeded resets it and
	 * isRefreshUiNeeded reports it, so a new process starts with false whatever was requested
	 * before.
	 */
	public static boolean refreshUiNeeded = false;

	/**
	 * Writes the value unchanged, while getDepthEpgFutureMillis multiplies what it reads by 1000;
	 * the stored number is therefore taken as seconds, so storing 86400 reads back as 86,400,000.
	 */
	public static void setDepthEpgFutureMillis(Context context, long time) {
		setLong(context, depthEpgFuture, time);
	}

	/**
	 * Kept as text under depthEpgFuturePriority; getDepthEpgFuturePriority returns it, or
	 * AppConfig.getDefaultDepthEpgFuturePriority while the key is unset.
	 */
	public static void setDepthEpgFuturePriorityMillis(Context context, String time) {
		setString(context, depthEpgFuturePriority, time);
	}

	/**
	 * Same as the future priority, under depthEpgPastPriority; getEpgMode returns this value too.
	 */
	public static void setDepthEpgPastPriority(Context context, String time) {
		setString(context, depthEpgPastPriority, time);
	}

	/**
	 * Stored in seconds; getEmptyEpgMillis returns it multiplied by 1000.
	 */
	public static void setEmptyEpgSec(Context context, long time) {
		setLong(context, emptyEpgSec, time);
	}

	/**
	 * Writes false under the key isStartPartitionFirst reads; until this runs that getter returns
	 * its default of true, and no named setter here writes true back.
	 */
	public static void disableStartPartitionFirst(Context context) {
		setBoolean(context, "start_partition_first", false);
	}

	/**
	 * Reads the current profile's last-channel names from the JSON list setLastChannelsList
	 * writes, or returns a new empty list when the context is null or no list is stored for the
	 * profile. Element i of this list, of getLastChannelsUrls and of getLastChannelsNum describe
	 * the same channel, because the writer fills all three in one pass.
	 */
	@NonNull
	public static ArrayList<String> getLastChannels(Context context) {
		ArrayList<String> lastChannels = new ArrayList<>();
		if ((context != null) && hasLastChannels(context, getProfileCurrent(context))) {
			// getProfileCurrent is read again here, so the key is the profile plus
			// "_last_channels"; with no stored profile that is "root_last_channels".
			String url = getString(context, getProfileCurrent(context) +"_last_channels", null);
			// The anonymous TypeToken subclass keeps the generic type ArrayList<String> at run
			// time, which Gson needs in order to build a list of strings rather than a list of
			// untyped values.
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			lastChannels = new Gson().fromJson(url, type);
		}
		return lastChannels;
	}

	/**
	 * Reads the stream URLs stored beside the names; the presence check still looks only at the
	 * names key, and relies on setLastChannelsList writing the URL key in the same call.
	 */
	@NonNull
	public static ArrayList<String> getLastChannelsUrls(Context context) {
		ArrayList<String> lastChannels = new ArrayList<>();
		if ((context != null) && hasLastChannels(context, getProfileCurrent(context))) {
			String url = getString(context, getProfileCurrent(context) +"_last_channels_url", null);
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			lastChannels = new Gson().fromJson(url, type);
		}
		return lastChannels;
	}

	/**
	 * Reads the channel number labels kept beside the names under the profile plus
	 * "_last_channels_num", with the same names-key check as the two readers above.
	 */
	@NonNull
	public static ArrayList<String> getLastChannelsNum(Context context) {
		ArrayList<String> lastChannels = new ArrayList<>();
		if ((context != null) && hasLastChannels(context, getProfileCurrent(context))) {
			String url = getString(context, getProfileCurrent(context) +"_last_channels_num", null);
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			lastChannels = new Gson().fromJson(url, type);
		}
		return lastChannels;
	}

	/**
	 * profile is a profile name as returned by getProfileCurrent, and the key must match the one
	 * setLastChannelsList writes.
	 */
	public static boolean hasLastChannels(Context context, String profile) {
		return hasKey(context, profile + "_last_channels");
	}

	/**
	 * Reads favourite names from the JSON list form under the profile plus "_fav_channels"; the
	 * per-channel entries written by addFavChannel are read by getFavChannelList instead. An empty
	 * list comes back for a null context or when no list is stored for the current profile.
	 */
	@NonNull
	public static ArrayList<String> getFavChannels(Context context) {
		ArrayList<String> favChannels = new ArrayList<>();
		if ((context != null) && hasFavChannels(context, getProfileCurrent(context))) {
			String channels = getString(context, getProfileCurrent(context) +"_fav_channels", null);
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			favChannels = new Gson().fromJson(channels, type);
		}
		return favChannels;
	}

	/**
	 * Tests only that the key exists, so a stored empty list still counts; clearAppMappings uses
	 * this to decide whether the per-channel favourite entries are cleared.
	 */
	public static boolean hasFavChannels(Context context, String profile) {
		return hasKey(context, profile + "_fav_channels");
	}

	/**
	 * The last channel key is global: it carries no profile prefix, unlike the last-channels
	 * lists.
	 */
	public static boolean hasLastChannel(Context context) {
		return hasKey(context, "last_channel");
	}

	/**
	 * Returns the empty string while nothing is stored, so callers can test with isEmpty instead
	 * of calling hasLastChannel first.
	 */
	public static String getLastChannel(Context context) {
		return getString(context, "last_channel", "");
	}

	/**
	 * Marks a favourite by storing true under the profile plus "_fav_ch_" plus the name with
	 * spaces turned into underscores; only the key's presence is read back, by getFavChannelList
	 * and hasFavChannelPrefs. For the channel "News 24" under the profile "root" the key is
	 * "root_fav_ch_News_24", and names that differ only by a space versus an underscore share one
	 * key.
	 */
	public static void addFavChannel(Context context, Channel2 channel) {
		String name = channel.getName().replace(" ", "_");

		setBoolean(context, getProfileCurrent(context) +"_fav_ch_" + name, true);
	}

	/**
	 * Drops the same key addFavChannel builds, so the channel name must be unchanged since it was
	 * added for the entry to be found.
	 */
	public static void removeFavChannel(Context context, Channel2 channel) {
		String name = channel.getName().replace(" ", "_");

		removeKey(context, getProfileCurrent(context) +"_fav_ch_" + name);
	}

	/**
	 * The null check keeps a null context away from removeKey; the key is global, so no profile is
	 * involved.
	 */
	public static void clearLastChannel(Context context) {
		if (context != null) {
			removeKey(context, "last_channel");
		}
	}

	/**
	 * Stores the name untrimmed, but skips a null channel and a name that is empty or only spaces
	 * after trimming, so the previous last channel stays in place for them.
	 */
	public static void setLastChannel(Context context, Channel2 channel, boolean isNeedReset) {
		if (channel != null && !TextUtils.isEmpty(channel.getName().trim())) {
			setString(context, "last_channel", channel.getName());
		}
	}

	public static void setPlayLastChannel(Context context, boolean val) {
		setBoolean(context, "play_last_channel", val);
	}

	/**
	 * Falls back to AppConfig.getDefaultPlayLastChannel until setPlayLastChannel stores a value;
	 * isRestoreLastChannel returns the same result.
	 */
	public static boolean isPlayLastChannel(Context context) {
		return getBoolean(context, "play_last_channel", AppConfig.getDefaultPlayLastChannel());
	}

	/**
	 * The start time is committed first and the playlist check is enqueued after it, so the value
	 * is already stored when the worker is scheduled.
	 */
	public static void setTimeAppStart(Context context, long time) {
		setLong(context, "time_app_start", time);
		PlaylistCheckerWork.enqueue();
	}

	/**
	 * Returns 0 until setAppLastTimeWorkCheck has stored a time.
	 */
	public static Long getAppLastTimeWorkCheck(Context context) {
		return getLong(context, "app_last_time_work_check", 0L);
	}

	public static void setAppLastTimeWorkCheck(Context context, long time) {
		setLong(context, "app_last_time_work_check", time);
	}

	/**
	 * Returns whichever is larger, the past EPG depth in milliseconds or maxTimer: with a stored
	 * past depth of 3600 (read as 3,600,000) and a maxTimer of 600,000 the result is 3,600,000.
	 */
	public static long getTimerMaxMillis(Context context, long maxTimer) {
		return Math.max(SettingsStore.getDepthEpgPastMillis(context), maxTimer);
	}

	/**
	 * Turns the stored seconds into milliseconds: a stored or default value of 30 gives 30,000.
	 * The AppConfig default is multiplied in the same way, so it is in seconds as well.
	 */
	public static long getEmptyEpgMillis(Context context) {
		return SettingsStore.getLong(context,
				SettingsStore.emptyEpgSec, AppConfig.getDefaultEmptyEpgSec()
		) * 1000;
	}

	public static void setShowPlayer(Context context, boolean flag) {
		setBoolean(context, "show_player", flag);
	}

	/**
	 * Defaults come from AppConfig here and in most of the show flags that follow, while the group
	 * flags for favourites, last and hidden channels default to true in the code itself.
	 */
	public static boolean isShowPlayer(Context context) {
		return getBoolean(context, "show_player", AppConfig.getDefaultShowPlayer());
	}

	public static void setShowChannelAction(Context context, boolean flag) {
		setBoolean(context, "show_channelaction", flag);
	}

	public static boolean isShowChannelAction(Context context) {
		return getBoolean(context, "show_channelaction", AppConfig.getDefaultShowChannelAction());
	}

	public static boolean isShowChannelNextEpg(Context context) {
		return getBoolean(context, "show_channelnextepg", AppConfig.getDefaultShowChannelNextEpg());
	}

	public static void setShowChannelNextEpg(Context context, boolean flag) {
		setBoolean(context, "show_channelnextepg", flag);
	}

	public static boolean isShowChannelNextEpgInfo(Context context) {
		return getBoolean(context, "show_channelnextepgInfo", AppConfig.getDefaultShowChannelNextEpgInfo());
	}

	public static void setShowChannelNextEpgInfo(Context context, boolean flag) {
		setBoolean(context, "show_channelnextepgInfo", flag);
	}

	public static boolean isShowGroupByChannels(Context context) {
		return getBoolean(context, "show_groupbychannels", AppConfig.getDefaultShowGroupByChannels());
	}

	public static void setShowGroupByChannels(Context context, boolean flag) {
		setBoolean(context, "show_groupbychannels", flag);
	}

	public static boolean isShowGroupChannelsByGroup(Context context) {
		return getBoolean(context, "show_groupchannels_bygroup", AppConfig.getDefaultShowGroupChannelsByGroup());
	}

	public static void setShowGroupChannelsByGroup(Context context, boolean flag) {
		setBoolean(context, "show_groupchannels_bygroup", flag);
	}

	public static boolean isShowGroupFav(Context context) {
		return getBoolean(context, "show_groupFav", true);
	}

	public static void setShowGroupFav(Context context, boolean flag) {
		setBoolean(context, "show_groupFav", flag);
	}

	public static boolean isShowGroupLast(Context context) {
		return getBoolean(context, "show_groupLast", true);
	}

	public static void setShowGroupLast(Context context, boolean flag) {
		setBoolean(context, "show_groupLast", flag);
	}

	public static boolean isShowGroupHide(Context context) {
		return getBoolean(context, "show_groupHide", true);
	}

	public static void setShowGroupHide(Context context, boolean flag) {
		setBoolean(context, "show_groupHide", flag);
	}

	public static boolean isShowExtendedClockOnPlayer(Context context) {
		return getBoolean(context, "show_extended_clock_on_player", AppConfig.getDefaultShowExtendedClockOnPlayer());
	}

	public static void setShowExtendedClockOnPlayer(Context context, boolean flag) {
		setBoolean(context, "show_extended_clock_on_player", flag);
	}

	/**
	 * The stored text picks the clock position in applyTitlePosition; text other than the nine
	 * positions it handles leaves the view's layout as it was.
	 */
	public static String getAngleExtendedClockOnPlayer(Context context) {
		return getString(context, "angle_extended_clock_on_player", AppConfig.getDefaultAngleExtendedClock());
	}

	public static void setAngleExtendedClockOnPlayer(Context context, String time) {
		setString(context, "angle_extended_clock_on_player", time);
	}

	public static boolean isShowExtendedTime(Context context) {
		return getBoolean(context, "show_extended_time", AppConfig.getDefaultShowExtendedTime());
	}

	public static void setShowExtendedTime(Context context, boolean flag) {
		setBoolean(context, "show_extended_time", flag);
	}

	public static boolean isShowLabels(Context context) {
		return getBoolean(context, "show_labels", AppConfig.getDefaultShowLabels());
	}

	public static void setShowLabels(Context context, boolean flag) {
		setBoolean(context, "show_labels", flag);
	}

	/**
	 * Resets the labels held by LabelsLiveData before the flag is written, so the reset runs while
	 * the old value is still stored.
	 */
	public static void setShowBanners(Context context, boolean flag) {
		LabelsLiveData.resetLabels(context);
		setBoolean(context, "show_banners", flag);
	}

	/**
	 * Requires both the stored flag (or its AppConfig default) and AppConfig.isBannersSupported,
	 * so a stored true still reads false on builds without banner support; isMainScreenEnabled
	 * returns the same value.
	 */
	public static boolean isShowBanners(Context context) {
		return getBoolean(context, "show_banners", AppConfig.getDefaultShowBanners())
				&& AppConfig.isBannersSupported();
	}

	public static boolean isShowPartitionHelper(Context context) {
		return getBoolean(context, "show_partition_helper", AppConfig.getDefaultShowPartitionHelper());
	}

	public static void setShowPartitionHelper(Context context, boolean flag) {
		setBoolean(context, "show_partition_helper", flag);
	}

	public static boolean isShowPartitionBrowser(Context context) {
		return getBoolean(context, "show_partition_browser", AppConfig.getDefaultShowPartitionBrowser());
	}

	public static void setShowPartitionBrowser(Context context, boolean flag) {
		setBoolean(context, "show_partition_browser", flag);
	}

	public static boolean isShowPartitionWizard(Context context) {
		return getBoolean(context, "show_partition_wizard", AppConfig.getDefaultShowPartitionWizard());
	}

	public static void setShowPartitionWizard(Context context, boolean flag) {
		setBoolean(context, "show_partition_wizard", flag);
	}

	public static boolean isShowPartitionChannels(Context context) {
		return getBoolean(context, "show_partition_channels", AppConfig.getDefaultShowPartitionChannels());
	}

	public static void setShowPartitionChannels(Context context, boolean flag) {
		setBoolean(context, "show_partition_channels", flag);
	}

	public static boolean isShowPartitionCollections(Context context) {
		return getBoolean(context, "show_partition_collections", AppConfig.getDefaultShowPartitionCollections());
	}

	public static void setShowPartitionCollections(Context context, boolean flag) {
		setBoolean(context, "show_partition_collections", flag);
	}

	public static boolean isShowPartitionMovies(Context context) {
		return getBoolean(context, "show_partition_movies", AppConfig.getDefaultShowPartitionMovies());
	}

	public static void setShowPartitionMovies(Context context, boolean flag) {
		setBoolean(context, "show_partition_movies", flag);
	}

	public static boolean isShowPartitionApps(Context context) {
		return getBoolean(context, "show_partition_apps", AppConfig.getDefaultShowPartitionApps());
	}

	public static void setShowPartitionApps(Context context, boolean flag) {
		setBoolean(context, "show_partition_apps", flag);
	}

	public static boolean isShowPartitionPages(Context context) {
		return getBoolean(context, "show_partition_pages", AppConfig.getDefaultShowPartitionPages());
	}

	public static void setShowPartitionPages(Context context, boolean flag) {
		setBoolean(context, "show_partition_pages", flag);
	}

	public static boolean isShowPartitionSettings(Context context) {
		return getBoolean(context, "show_partition_settings", AppConfig.getDefaultShowPartitionSettings());
	}

	public static void setShowPartitionSettings(Context context, boolean flag) {
		setBoolean(context, "show_partition_settings", flag);
	}

	public static boolean isShowAdsIcon(Context context) {
		return getBoolean(context, "show_ads_icon", AppConfig.getDefaultShowAdsIcon());
	}

	public static void setShowAdsIcon(Context context, boolean state) {
		setBoolean(context, "show_ads_icon", state);
	}

	public static boolean isShowParentControlIcon(Context context) {
		return getBoolean(context, "show_parentcontrol_icon", AppConfig.getDefaultShowParentControlIcon());
	}

	public static void setShowParentControlIcon(Context context, boolean state) {
		setBoolean(context, "show_parentcontrol_icon", state);
	}

	public static boolean isShowAudioTrackIcon(Context context) {
		return getBoolean(context, "show_audiotrack_icon", AppConfig.getDefaultShowAudioTrackIcon());
	}

	public static void setShowAudioTrackIcon(Context context, boolean state) {
		setBoolean(context, "show_audiotrack_icon", state);
	}

	public static boolean isShowSubtitleIcon(Context context) {
		return getBoolean(context, "show_subtitle_icon", AppConfig.getDefaultShowSubtitleIcon());
	}

	public static void setShowSubtitleIcon(Context context, boolean state) {
		setBoolean(context, "show_subtitle_icon", state);
	}

	public static boolean isShowCatchupIcon(Context context) {
		return getBoolean(context, "show_catchup_icon", AppConfig.getDefaultShowCatchupIcon());
	}

	public static void setShowCatchupIcon(Context context, boolean state) {
		setBoolean(context, "show_catchup_icon", state);
	}

	public static boolean isShowTeletextIcon(Context context) {
		return getBoolean(context, "show_teletext_icon", AppConfig.getDefaultShowTeletextIcon());
	}

	public static void setShowTeletextIcon(Context context, boolean state) {
		setBoolean(context, "show_teletext_icon", state);
	}

	public static boolean isShowActionIcon(Context context) {
		return getBoolean(context, "show_action_icon", AppConfig.getDefaultShowActionIcon());
	}

	public static void setShowActionIcon(Context context, boolean state) {
		setBoolean(context, "show_action_icon", state);
	}

	public static boolean isStartBoot(Context context) {
		return getBoolean(context, "start_boot", AppConfig.getDefaultStartBoot());
	}

	public static void setStartBoot(Context context, boolean state) {
		setBoolean(context, "start_boot", state);
	}

	public static boolean isEpgList(Context context) {
		return getBoolean(context, "epg_list", AppConfig.getDefaultEpgList());
	}

	public static void setEpgList(Context context, boolean state) {
		setBoolean(context, "epg_list", state);
	}

	public static boolean isEpgDetails(Context context) {
		return getBoolean(context, "epg_details", AppConfig.getDefaultEpgDetails());
	}

	public static void setEpgDetails(Context context, boolean state) {
		setBoolean(context, "epg_details", state);
	}

	public static boolean isLocalEpg(Context context) {
		return getBoolean(context, "local_epg", AppConfig.getDefaultLocalEpg());
	}

	public static void setLocalEpg(Context context, boolean state) {
		setBoolean(context, "local_epg", state);
	}

	public static boolean isLocalEpgShowLang(Context context) {
		return getBoolean(context, "local_epg_show_lang", true);
	}

	public static void setLocalEpgShowLang(Context context, boolean flag) {
		setBoolean(context, "local_epg_show_lang", flag);
	}


	public static boolean isLocalEpgShowNoLang(Context context) {
		return getBoolean(context, "local_epg_show_nolang", true);
	}

	public static void setLocalEpgShowNoLangFlag(Context context, boolean flag) {
		setBoolean(context, "local_epg_show_nolang", flag);
	}

	public static String getLocalEpgLang(Context context) {
		return getString(context, "local_epg_lang", UiDefaults.DEFAULT_LANG);
	}

	public static void setLocalEpgLang(Context context, String lang) {
		setString(context, "local_epg_lang", lang);
	}

	/**
	 * Resolves the EPG language in three cases. A stored value equal to UiDefaults.DEFAULT_LANG,
	 * which is also what an unset key reads, defers to the app language from getLang, or to
	 * DeviceInfo.getLanguage when getLang is empty; a stored empty string also gives the device
	 * language; any other stored value comes back as it is. getEpgTimeShift and getEpgSettings
	 * return this same result.
	 */
	public static String getLocalEpgLangOrDefault(Context context) {
		String lang = getString(context, "local_epg_lang", UiDefaults.DEFAULT_LANG);

		// The equals check comes first, so the empty-string branch below is reached only when the
		// stored value differs from UiDefaults.DEFAULT_LANG.
		if (lang.equals(UiDefaults.DEFAULT_LANG)) {
			//При выборе системного языка, но если он не выбран только тогда поведение по умолчанию
			if (getLang(context).isEmpty()) {
				return DeviceInfo.getLanguage(context);
			}
			//в случае если язык был выбран вручную и не равен дефолтному, вернет выбранный язык
			return getLang(context);
		} else if (lang.isEmpty()) {
			return DeviceInfo.getLanguage(context);
		}
		return lang;
	}

	/**
	 * Removes by prefix, so each call also takes any key that merely begins with the given text:
	 * the last call, with the profile plus "_fav_channels", matches the _num and _url keys as
	 * well, and those are already gone when it runs. The per-channel "_fav_ch_" keys do not begin
	 * with "_fav_channels" and stay.
	 */
	public static void clearLegacyFavChannels(Context context) {
		removeByPrefix(context, getProfileCurrent(context) + "_fav_channels_num");
		removeByPrefix(context, getProfileCurrent(context) + "_fav_channels_url");
		removeByPrefix(context, getProfileCurrent(context) + "_fav_channels");
	}

	public static boolean isIgnoreEpgError(Context context) {
		return getBoolean(context, "ignore_epgerror", AppConfig.getDefaultIgnoreEpgError());
	}

	public static void setIgnoreEpgError(Context context, boolean state) {
		setBoolean(context, "ignore_epgerror", state);
	}

	public static String getExtactTimeExitApp(Context context) {
		return getString(context, "extacttime_exit_app","");
	}

	public static void setExtactTimeExitApp(Context context, String time) {
		setString(context, "extacttime_exit_app", time);
	}

	public static String getExtactTimeExitTv(Context context) {
		return getString(context, "extacttime_exit_tv","");
	}

	public static void setExtactTimeExitTv(Context context, String time) {
		setString(context, "extacttime_exit_tv", time);
	}

	public static String getExtactTimeReloadingApp(Context context) {
		return getString(context, "extacttime_reloading_app","");
	}

	public static void setExtactTimeReloadingApp(Context context, String time) {
		setString(context, "extacttime_reloading_app", time);
	}

	public static String getExtactTimeReloadingTv(Context context) {
		return getString(context, "extacttime_reloading_tv","");
	}

	public static void setExtactTimeReloadingTv(Context context, String time) {
		setString(context, "extacttime_reloading_tv", time);
	}

	public static String getExtactTimeStopStream(Context context) {
		return getString(context, "extacttime_stop_stream","");
	}

	public static void setExtactTimeStopStream(Context context, String time) {
		setString(context, "extacttime_stop_stream", time);
	}

	/**
	 * Maps each of five codes to one scheduled-time setter, the same pairing setTimerByCode uses
	 * for the timer values; any other code writes nothing.
	 */
	public static void setExtactTimeByCode(Context context, int code, String time) {
		if (code == 10285) {
			setExtactTimeReloadingApp(context, time);
		} else if (code == 10286) {
			setExtactTimeReloadingTv(context, time);
		} else if (code == 10287) {
			setExtactTimeStopStream(context, time);
		} else if (code == 10288) {
			setExtactTimeExitApp(context, time);
		} else if (code == 10289) {
			setExtactTimeExitTv(context, time);
		}
	}

	/**
	 * The read side of setExtactTimeByCode; each key reads as the empty string while unset, and an
	 * unknown code also gives the empty string.
	 */
	public static String getExtactTimeByCode(Context context, int code) {
		if (code == 10285) {
			return getExtactTimeReloadingApp(context);
		} else if (code == 10286) {
			return getExtactTimeReloadingTv(context);
		} else if (code == 10287) {
			return getExtactTimeStopStream(context);
		} else if (code == 10288) {
			return getExtactTimeExitApp(context);
		} else if (code == 10289) {
			return getExtactTimeExitTv(context);
		} else {
			return "";
		}
	}

	/**
	 * With a stored time zone, reports its display name followed by its offset at the current
	 * moment, which includes any daylight saving time in effect now; java.util.TimeZone turns an
	 * unknown id into GMT rather than failing. With a null or empty stored zone it returns the
	 * system_value string instead.
	 */
	public static String getTimezoneDisplay(Context context) {
		String timezone = SettingsStore.getTimeTimezone(context);
		if (!TextUtils.isEmpty(timezone)) {
			TimeZone tz = TimeZone.getTimeZone(timezone);
			// The offset is in milliseconds, as TimeZone.getOffset returns it, and goes to
			// TimeFormat.formatOffset in that unit.
			Calendar cal = Calendar.getInstance();
			int offset = tz.getOffset(cal.getTimeInMillis());
			return tz.getDisplayName().concat(" ").concat(
					TimeFormat.formatOffset(offset));
		} else
			return context.getString(R.string.system_value);
	}

	/**
	 * Returns the stored player user agent, or the by_build string when that is null or empty;
	 * getPlayerTitle returns this result.
	 */
	public static String getUserAgentOrBuild(Context context) {
		String playerUserAgent = SettingsStore.getPlayerUserAgent(
				context);
		if (TextUtils.isEmpty(playerUserAgent))
			playerUserAgent = context.getString(R.string.by_build);
		return playerUserAgent;
	}

	public static void setCheckConnectionGen(Context context, boolean state) {
		setBoolean(context, "checkconnection_gen", state);
	}

	/**
	 * Returns a boxed Boolean; subscription unboxes it and setSubscription writes the same key.
	 */
	public static Boolean getCheckConnectionGenFlag(Context context) {
		return getBoolean(context, "checkconnection_gen", AppConfig.getDefaultCheckConnectionGen());
	}

	public static void setVoicePrefer(Context context, boolean state) {
		setBoolean(context, "voice_preffer", state);
	}

	/**
	 * The default from AppConfig.getDefaultVoicePrefer(context) is worked out on every read, even
	 * when a value is stored; isAutoSwitchEnabled returns this flag.
	 */
	public static boolean isVoicePrefer(Context context) {
		return getBoolean(context, "voice_preffer", AppConfig.getDefaultVoicePrefer(context));
	}

	public static void setExternalBrowser(Context context, boolean state) {
		setBoolean(context, "external_browser", state);
	}

	public static void setExternalBrowserDialog(Context context, boolean state) {
		setBoolean(context, "external_browser_dialog", state);
	}

	public static void setExternalBrowserStopPlayer(Context context, boolean state) {
		setBoolean(context, "external_browser_stopplayer", state);
	}

	public static String getWebBrowserUserAgent(Context context) {
		return getString(context, "webbrowser_useragent",
				AppConfig.getDefaultWebBrowserUserAgent());
	}

	public static void setWebBrowserUserAgent(Context context, String ua) {
		setString(context, "webbrowser_useragent", ua);
	}

	/**
	 * An empty or null stored agent, or an empty AppConfig default, falls back to a fixed agent
	 * string; getPlayerUserAgentOrDefault does the same for the player agent.
	 */
	public static String getWebBrowserUserAgentOrDefault(Context context) {
		String webbrowserUserAgent = SettingsStore.getWebBrowserUserAgent(
				context);
		if (TextUtils.isEmpty(webbrowserUserAgent))
			webbrowserUserAgent = "Home.ATVCenter";
		return webbrowserUserAgent;
	}

	public static void setWebBrowserHomepage(Context context, String url) {
		setString(context, "webbrowser_homepage", url);
	}

	/**
	 * While unset, the homepage is the connectivity check URL from AppConfig rather than a
	 * separate browser default, which also makes isExternalBrowserDialog read the stored flag.
	 */
	public static String getWebBrowserHomepage(Context context) {
		return getString(context, "webbrowser_homepage", AppConfig.getConnectivityCheckUrl());
	}

	public static String getWebBrowserHelperPage(Context context) {
		return getString(context, "webbrowser_helperpage", AppConfig.getDefaultWebBrowserHelperPage());
	}

	public static void setWebBrowserHelperPage(Context context, String url) {
		setString(context, "webbrowser_helperpage", url);
	}

	public static String getPlayerUserAgent(Context context) {
		return getString(context, "player_useragent",
				AppConfig.getDefaultPlayerUserAgent());
	}

	public static void setPlayerUserAgent(Context context, String ua) {
		setString(context, "player_useragent", ua);
	}

	public static String getPlayerUserAgentOrDefault(Context context) {
		String playerUserAgent = SettingsStore.getPlayerUserAgent(
				context);
		if (TextUtils.isEmpty(playerUserAgent))
			playerUserAgent = "Home.ATVCenter";
		return playerUserAgent;
	}

	public static void setAgeLimitSystem(Context context, String age) {
		setString(context, "agelimit_system", age);
	}

	/**
	 * Age-limit text, AppConfig's default while unset; getRegionIndex returns it.
	 */
	public static String getAgeLimitSystem(Context context) {
		return getString(context, "agelimit_system",
				AppConfig.getDefaultAgeLimitSystem());
	}

	public static void setCheckConnectionUrl(Context context, String url) {
		setString(context, "checkconnection_url", url);
	}

	public static String getCheckConnectionUrl(Context context) {
		return getString(context, "checkconnection_url",
				AppConfig.getDefaultCheckConnectionUrl());
	}

	public static String getNtpServer(Context context) {
		return getString(context, "ntp_server", AppConfig.getNtpServer());
	}

	public static void setNtpServer(Context context, String url) {
		setString(context, "ntp_server", url);
	}

	/**
	 * The update lists that UpdateCheckWork reads, comma separated; none by default.
	 */
	public static String getUpdateSourceUrls(Context context) {
		return getString(context, "update_source_urls", "");
	}

	public static void setUpdateSourceUrls(Context context, String urls) {
		setString(context, "update_source_urls", urls);
	}

	/**
	 * The hosts the web browser may download files from, comma separated; none by default.
	 */
	public static String getAllowedHosts(Context context) {
		return getString(context, "allowed_hosts", "");
	}

	public static void setAllowedHosts(Context context, String hosts) {
		setString(context, "allowed_hosts", hosts);
	}

	/**
	 * The SMTP server that bug reports go through, and the address they go to; none by default.
	 */
	public static String getSmtpHost(Context context) {
		return getString(context, "smtp_host", "");
	}

	public static void setSmtpHost(Context context, String host) {
		setString(context, "smtp_host", host);
	}

	/**
	 * Kept as text; reads "25" while unset.
	 */
	public static String getSmtpPort(Context context) {
		return getString(context, "smtp_port", "25");
	}

	public static void setSmtpPort(Context context, String port) {
		setString(context, "smtp_port", port);
	}

	public static String getReportAddress(Context context) {
		return getString(context, "report_address", "");
	}

	public static void setReportAddress(Context context, String address) {
		setString(context, "report_address", address);
	}

	public static String getReportSender(Context context) {
		return getString(context, "report_sender", "");
	}

	public static void setReportSender(Context context, String address) {
		setString(context, "report_sender", address);
	}

	/**
	 * A boxed Integer from getInt, with AppConfig's default while the key is unset.
	 */
	public static Integer getHttpTimeout(Context context) {
		return getInt(context, "http_timeout", AppConfig.getDefaultHttpTimeout());
	}

	/**
	 * Unboxes the Integer before writing, so a null timeout throws NullPointerException before
	 * anything is stored.
	 */
	public static void setHttpTimeout(Context context, Integer timeout) {
		setInt(context, "http_timeout", timeout.intValue());
	}

	public static void setIsSplash(Context context, boolean isSplash) {
		setBoolean(context, "issplash", isSplash);
	}

	public static boolean isSplash(Context context) {
		return getBoolean(context, "issplash", false);
	}

	/**
	 * The default is the AppConfig default only when an external browser is available, so an unset
	 * key reads false where none is; a stored true comes back as it is, whatever the availability.
	 */
	public static boolean isExternalBrowser(Context context) {
		return getBoolean(context, "external_browser", AppConfig.getDefaultExternalBrowser() && AppConfig.isExternalBrowserAvailable());
	}

	/**
	 * The stored dialog flag counts only while the homepage is non-empty; with an empty homepage
	 * this returns true whatever is stored.
	 */
	public static boolean isExternalBrowserDialog(Context context) {
		if (!SettingsStore.getWebBrowserHomepage(context).isEmpty()) {
			return getBoolean(context,
					"external_browser_dialog", AppConfig.getDefaultExternalBrowserDialog());
		} else {
			return true;
		}
	}

	public static boolean isExternalBrowserStopPlayer(Context context) {
		return getBoolean(context, "external_browser_stopplayer", AppConfig.getDefaultExternalBrowserStopPlayer());
	}

	public static boolean isEnableAc3(Context context) {
		return getBoolean(context, "enable_ac3", AppConfig.getDefaultEnableAc3());
	}

	public static void setEnableAc3(Context context, boolean state) {
		setBoolean(context, "enable_ac3", state);
	}

	public static void setDebugMessagesFlag(Context context, boolean debugmessages) {
		setBoolean(context, "debug_messages", debugmessages);
	}

	/**
	 * Defaults to DeviceInfo.isMaster while unset; isDebug, isDebugEnabled, isDebugMode,
	 * isDebugToastsEnabled and isDebugMessageEnabled all return this value.
	 */
	public static boolean isDebugMessages(Context context) {
		return getBoolean(context, "debug_messages", DeviceInfo.isMaster());
	}

	public static void setHideNavigationBar(Context context, boolean hideNavigationBar) {
		setBoolean(context, "hide_navigation_bar", hideNavigationBar);
	}

	public static boolean isHideNavigationBar(Context context) {
		return getBoolean(context, "hide_navigation_bar", AppConfig.getDefaultHideNavigationBar());
	}

	public static void setLang(Context context, String lang) {
		setString(context, "lang", lang);
	}

	/**
	 * getLocalEpgLangOrDefault reads this as the app language, and moves on to the device language
	 * when it is empty.
	 */
	public static String getLang(Context context) {
		return getString(context, "lang", AppConfig.getDefaultLang());
	}

	public static String getTimeTimezone(Context context) {
		return getString(context, "time_timezone", AppConfig.getDefaultTimeZone());
	}

	public static void setTimeTimezone(Context context, String timezone) {
		ApplicationBase.getInstance().reloadTimeZone();
		setString(context, "time_timezone", timezone);
	}

	/**
	 * Keys the engine by the raw channel name through getPlayerKey, spaces included, unlike the
	 * favourite keys that replace spaces; getPlayerEngine reads it back.
	 */
	public static void setPlayerEngine(Context context, Channel2 channel, PlayerEngine engine) {
		setString(context, getPlayerKey(channel), engine.getKey());
	}

	/**
	 * The key is per channel and global across profiles, since it has no profile prefix; a null
	 * channel gives the empty string.
	 */
	public static String getPlayerKey(Channel2 channel) {
		if (channel != null) {
			return "player_" + channel.getName();
		}
		return "";
	}

	public static boolean isUserAgentChannelSet(Context context, Channel2 channel) {
		String name = channel.getName().replace(" ", "_");
		return hasKey(context, getProfileCurrent(context) +"_fav_ch_" + name);
	}

	/**
	 * Returns the commit result of the removal, or false when the context is unusable or the
	 * removal throws; clearUserAgent returns the same.
	 */
	public static boolean removeUserAgent(Context context, Channel2 channel) {
		return removeKey(context, getUserAgentKey(channel));
	}

	public static void setUserAgentValue(Context context, Channel2 channel, String userAgent) {
		setString(context, getUserAgentKey(channel), userAgent);
	}

	/**
	 * Empty while nothing is stored; hasUserAgent tells an unset value from a stored empty one.
	 */
	public static String getUserAgent(Context context, Channel2 channel) {
		return getString(context, getUserAgentKey(channel), "");
	}

	public static boolean hasUserAgent(Context context, Channel2 channel) {
		return hasKey(context, getUserAgentKey(channel));
	}

	/**
	 * Keyed by the channel's name (Channel2.getType).
	 */
	public static String getUserAgentKey(Channel2 channel) {
		return "useragent_" + channel.getType();
	}

	/**
	 * The four crop sides share getCropKey(channel) as a stem with _top, _left, _right or _bottom
	 * appended, so for a channel whose getType() is "X" the top value sits under "crop_X_top".
	 */
	public static void setCropTop(Context context, Channel2 channel, int cropTop) {
		setInt(context, getCropKey(channel) + "_top", cropTop);
	}

	public static void setCropLeft(Context context, Channel2 channel, int cropLeft) {
		setInt(context, getCropKey(channel) + "_left", cropLeft);
	}

	public static void setCropRight(Context context, Channel2 channel, int cropRight) {
		setInt(context, getCropKey(channel) + "_right", cropRight);
	}

	public static void setCropBottom(Context context, Channel2 channel, int cropBottom) {
		setInt(context, getCropKey(channel) + "_bottom", cropBottom);
	}

	/**
	 * Each side reads 0 while unset, which isCropAny treats the same as a stored 0.
	 */
	public static Integer getCropTop(Context context, Channel2 channel) {
		return getInt(context, getCropKey(channel) + "_top", 0);
	}

	public static Integer getCropLeft(Context context, Channel2 channel) {
		return getInt(context, getCropKey(channel) + "_left", 0);
	}

	public static Integer getCropRight(Context context, Channel2 channel) {
		return getInt(context, getCropKey(channel) + "_right", 0);
	}

	public static Integer getCropBottom(Context context, Channel2 channel) {
		return getInt(context, getCropKey(channel) + "_bottom", 0);
	}

	/**
	 * This check and the four below need a non-null channel that has the capability and the
	 * matching icon setting on; hasAction, hasTeletext, hasParentControl, hasCatchup and hasAds
	 * return their results.
	 */
	public static boolean isCropAvailable(Context context, Channel2 channel) {
		return (channel != null && channel.hasAction()) && isShowActionIcon(context);
	}

	public static boolean isCropTeletext(Context context, Channel2 channel) {
		return (channel != null && channel.hasTeletext()) && isShowTeletextIcon(context);
	}

	public static boolean isCropDefault(Context context, Channel2 channel) {
		return (channel != null && channel.hasParentControl()) && isShowParentControlIcon(context);
	}

	public static boolean isCropRegularEnabled(Context context, Channel2 channel) {
		return (channel != null && channel.hasCatchup()) && isShowCatchupIcon(context);
	}

	public static boolean isAdsIconShown(Context context, Channel2 channel) {
		return (channel != null && channel.hasAds()) && isShowAdsIcon(context);
	}

	/**
	 * Builds the key as the profile plus "order_chF_" plus id, "_" and the lowercased type, with
	 * no underscore after the profile, the same form setOrderChannelValue writes and
	 * getOrderChannelList scans for; profile "root", id 7 and type "Live" give
	 * "rootorder_chF_7_live".
	 */
	public static boolean isChannelOrdered(Context context, Channel2 channel) {
		return hasKey(context, getProfileCurrent(context) +"order_chF_" + channel.id + "_" + channel.getType().toLowerCase());
	}

	/**
	 * Needs a non-null channel with audio and the audio track icon on; hasAudioTrack returns the
	 * same.
	 */
	public static boolean isChannelAspectEnabled(Context context, Channel2 channel) {
		return (channel != null && channel.hasAudio() && isShowAudioTrackIcon(
				context));
	}

	/**
	 * Needs a non-null channel with subtitles and the subtitle icon on; hasSubtitle returns the
	 * same.
	 */
	public static boolean isChannelRightEnabled(Context context, Channel2 channel) {
		return (channel != null && channel.hasSubtitle() && isShowSubtitleIcon(
				context));
	}

	// Removes all four crop values; stops at the first key that could not be removed.
	public static boolean removeCrop(Context context, Channel2 channel) {
		return removeKey(context, getCropKey(channel) + "_top") && removeKey(context, getCropKey(channel) + "_bottom")
				&& removeKey(context, getCropKey(channel) + "_right")
				&& removeKey(context, getCropKey(channel) + "_left");
	}

	/**
	 * True when any side is non-zero; the sides are read in the order top, bottom, right, left,
	 * and the check stops at the first non-zero one.
	 */
	public static boolean isCropAny(Context context, Channel2 channel) {
		return getCropTop(context, channel) != 0 || getCropBottom(context,
				channel) != 0
				|| getCropRight(context, channel) != 0 || getCropLeft(
				context, channel) != 0;
	}

	/**
	 * Keyed by the channel's name (Channel2.getType), with the four crop values under it.
	 */
	public static String getCropKey(Channel2 channel) {
		return "crop_" + channel.getType();
	}

	/**
	 * Kept per profile, and read back as 10 while unset.
	 */
	public static void setCountLastChannels(Context context, int count) {
		setInt(context, getProfileCurrent(context) +"_count_last_channels", count);
	}

	public static Integer getCountLastChannels(Context context) {
		return getInt(context, getProfileCurrent(context) +"_count_last_channels", 10);
	}

	public static String getProfileRootIcons(Context context) {
		return getString(context, "profile_root_icons", getProfileRootIconDefault());
	}

	public static void setProfileRootIcons(Context context, String value) {
		setString(context, "profile_root_icons", value);
	}

	/**
	 * Color.parseColor runs on the accent color on every read, even when a value is stored, so
	 * accent text it cannot parse throws IllegalArgumentException on each call.
	 */
	public static int getProfileRootColor(Context context) {
		return getInt(context, "profile_root_color", Color.parseColor(AppConfig.getAccentColor()));
	}

	public static void setProfileRootColor(Context context, int value) {
		setInt(context, "profile_root_color", value);
	}

	public static String getProfileRootColorU(Context context) {
		return getString(context, "profile_root_color_u", AppConfig.getAccentColor());
	}

	/**
	 * Parses the stored color text, or the accent color while unset; parseColor throws
	 * IllegalArgumentException on text it does not recognize.
	 */
	public static int parseProfileRootColorU(Context context) {
		return Color.parseColor(getProfileRootColorU(context));
	}

	public static void setProfileRootColorU(Context context, String value) {
		setString(context, "profile_root_color_u", value);
	}

	/**
	 * The root and master profile settings (icons, colors, password and its switch) use global
	 * keys, not keys prefixed with the current profile.
	 */
	public static boolean isProfileRootPassEnabled(Context context) {
		return getBoolean(context, "profile_root_pass_enable", AppConfig.getDefaultProfileRootPassEnable());
	}

	public static void setProfileRootPassEnable(Context context, boolean value) {
		setBoolean(context, "profile_root_pass_enable", value);
	}

	/**
	 * Password text, AppConfig's default while unset; getRootPin and getPinCode return it.
	 */
	public static String getProfileRootPass(Context context) {
		return getString(context, "profile_root_pass", AppConfig.getDefaultProfileRootPass());
	}

	public static String getProfileRootIconUser(Context context) {
		return getString(context, "profile_root_icon_user", "");
	}

	public static void setProfileRootPass(Context context, String value) {
		setString(context, "profile_root_pass", value);
	}

	public static void setProfileRootIconUser(Context context, String value) {
		setString(context, "profile_root_icon_user", value);
	}

	/**
	 * Falls back to the text from getProfileMasterIconDefault while unset.
	 */
	public static String getProfileMasterIcons(Context context) {
		return getString(context, "profile_master_icons", getProfileMasterIconDefault());
	}

	public static void setProfileMasterIcons(Context context, String value) {
		setString(context, "profile_master_icons", value);
	}

	/**
	 * Same as the root color, with the background color from AppConfig as the parsed default.
	 */
	public static int getProfileMasterColor(Context context) {
		return getInt(context, "profile_master_color", Color.parseColor(AppConfig.getBackgroundColor()));
	}

	public static void setProfileMasterColor(Context context, int value) {
		setInt(context, "profile_master_color", value);
	}

	public static String getProfileMasterColorU(Context context) {
		return getString(context, "profile_master_color_u", AppConfig.getBackgroundColor());
	}

	/**
	 * Reads profile_master_color_u with getProfileMasterColorU as the fallback; that call reads
	 * the same key, so while unset the result is the AppConfig background color, and either way
	 * the text is parsed into a color int.
	 */
	public static int getProfileMasterColorValue(Context context) {
		return Color.parseColor(getString(context, "profile_master_color_u", getProfileMasterColorU(context)));
	}

	public static void setProfileMasterColorU(Context context, String value) {
		setString(context, "profile_master_color_u", value);
	}

	public static boolean isProfileMasterPassEnabled(Context context) {
		return getBoolean(context, "profile_master_pass_enable", AppConfig.getDefaultProfileMasterPassEnable());
	}

	public static void setProfileMasterPassEnable(Context context, boolean value) {
		setBoolean(context, "profile_master_pass_enable", value);
	}

	public static String getProfileMasterPass(Context context) {
		return getString(context, "profile_master_pass", AppConfig.getDefaultProfileMasterPass());
	}

	public static String getProfileMasterIconUser(Context context) {
		return getString(context, "profile_master_icon_user", "");
	}

	public static void setProfileMasterPass(Context context, String value) {
		setString(context, "profile_master_pass", value);
	}

	public static void setProfileMasterIconUser(Context context, String value) {
		setString(context, "profile_master_icon_user", value);
	}

	/**
	 * The default icon is kept as text made by String.valueOf, the same form the icon setters
	 * store.
	 */
	public static String getProfileRootIconDefault() {
		return String.valueOf(R.drawable.ic_settings_profile_root_1);
	}

	public static String getProfileMasterIconDefault() {
		return String.valueOf(R.drawable.ic_settings_profile_master_1);
	}

	/**
	 * Builds "audiotrack_" plus type, "_" and the channel name, so the type "audio" on the channel
	 * "News" gives "audiotrack_audio_News"; a null channel or type gives the empty string.
	 */
	public static String getAudioTrackKey(Channel2 channel, String type) {
		if (channel != null && type != null) {
			return "audiotrack_".concat(type).concat("_").concat(channel.getName());
		}
		return "";
	}

	/**
	 * Reads -1 while nothing is stored for the channel and type; isExtactActionEnabled tests the
	 * same key for presence.
	 */
	public static int getAudioTrackIndex(Context context, Channel2 channel, String type) {
		return getInt(context, getAudioTrackKey(channel, type), -1);
	}

	public static void setAudioTrack(Context context, Channel2 channel, String type, int value) {
		setInt(context, getAudioTrackKey(channel, type), value);
	}

	/**
	 * Keyed by the channel's name (Channel2.getType); an unset value reads as -1.
	 */
	public static String getAspectKey(Channel2 channel) {
		return "aspect_" + channel.getType();
	}

	/**
	 * Reads -1 while unset; hasAspect tells an unset value apart and removeAspect drops it.
	 */
	public static int getAspect(Context context, Channel2 channel) {
		return getInt(context, getAspectKey(channel), -1);
	}

	public static void setAspect(Context context, Channel2 channel, int value) {
		setInt(context, getAspectKey(channel), value);
	}

	public static boolean hasAspect(Context context, Channel2 channel) {
		return hasKey(context, getAspectKey(channel));
	}

	public static boolean removeAspect(Context context, Channel2 channel) {
		return removeKey(context, getAspectKey(channel));
	}

	/**
	 * Turns the stored key, or AppConfig's default key while unset, into an AspectMode;
	 * setDefaultAspectMode stores the getAspecKey text the lookup expects.
	 */
	public static AspectMode getDefaultAspectMode(Context context) {
		return AspectMode.getInstance(getString(context, "default_aspectmode",
				AppConfig.getDefaultAspectMode()));
	}

	public static void setDefaultAspectMode(Context context, AspectMode aspectMode) {
		setString(context, "default_aspectmode", aspectMode.getAspecKey());
	}

	/**
	 * Places the title view for the stored clock position by rewriting its RelativeLayout rules,
	 * size, gravity and side margins. The cast needs the view's current layout params to be
	 * RelativeLayout.LayoutParams, or it throws ClassCastException.
	 */
	public static void applyTitlePosition(Context context, TextView title) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();

		switch (getAngleExtendedClockOnPlayer(context)) {
			// Every case sets all four parent-alignment rules, passing 0 to drop a rule, because
			// the params object is the view's own and still holds rules from the previous
			// position; without the resets, moving from top to bottom would leave the view aligned
			// to both edges at once.
			case "top":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				title.setGravity(Gravity.CENTER);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin = 0;
				break;
			case "bottom":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				title.setGravity(Gravity.CENTER);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin = 0;
				break;
			case "right":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				// Side positions swap the sizes: width wraps the text and height fills the parent,
				// so gravity CENTER centres the clock vertically along that edge.
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				title.setGravity(Gravity.CENTER);
				// The margin moves the clock in from the right edge it is aligned to; the left
				// margin is zeroed so a value from an earlier left position does not remain.
				layoutParams.rightMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
				layoutParams.leftMargin = 0;
				break;

			case "left":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				title.setGravity(Gravity.CENTER);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
				break;

			// All four alignment rules together with MATCH_PARENT in both directions make the view
			// fill its parent, and gravity CENTER then puts the text in the middle.
			case "center":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				title.setGravity(Gravity.CENTER);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin = 0;
				break;

			case "topright":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// The corner cases wrap both sizes and push the text toward the corner with
				// gravity; top-right alone adds card_base_internal_padding to its right margin, so
				// its inset is larger than at the other corners.
				title.setGravity(Gravity.TOP | Gravity.END);
				layoutParams.rightMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth) +
								context.getResources().getDimensionPixelOffset(R.dimen.card_base_internal_padding);
				layoutParams.leftMargin = 0;
				break;

			case "topleft":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				title.setGravity(Gravity.TOP | Gravity.START);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
				break;

			case "bottomright":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				title.setGravity(Gravity.BOTTOM | Gravity.END);
				layoutParams.rightMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
				layoutParams.leftMargin = 0;
				break;

			case "bottomleft":
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				title.setGravity(Gravity.BOTTOM | Gravity.START);
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin =
						context.getResources().getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
				break;

			// An unknown position changes nothing here, and the params are set back unchanged
			// below.
			default:
				break;
		}
		// Setting the params again makes the view lay itself out with the edited rules; changing
		// the fields in place alone does not request a new layout.
		title.setLayoutParams(layoutParams);
	}

	/** Every loaded channel, hidden ones included; the callers pick the ones to show. */
	public static ArrayList<Channel2> getAllChannels(Context context) {
		return ChannelListLiveData.getInstance().getValue();
	}

	/**
	 * Returns the current profile's favourites in the order of the loaded channel list, not the
	 * order they were added: first every stored key starting with the profile plus "_fav_ch_" is
	 * collected, then each loaded channel is kept when its name, with spaces turned into
	 * underscores, completes one of those keys. Two loaded channels with the same name are both
	 * returned, and favourites whose channel is not loaded are left out.
	 */
	@SuppressWarnings("SuspiciousMethodCalls")
	public static ArrayList<Channel2> getFavChannelList(Context context) {
		String key = (getProfileCurrent(context) +"_fav_ch_");
		// getAll is read once, so the scan works on the entries present at this moment.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> all = sp.getAll();
		LinkedList<String> fav = new LinkedList<>();
		for (Map.Entry<String, ?> e : all.entrySet()) {
			String storedKey = e.getKey();
			if (storedKey.startsWith(key)) {
				fav.add(storedKey);
			}
		}

		ArrayList<Channel2> list = new ArrayList<>();

		for (Channel2 c : ChannelListLiveData.getInstance().getChannels()) {
			String name = c.getName();
			String favKey = key + name.replace(" ", "_");
			// contains on the LinkedList walks the list, so the cost grows with the number of
			// favourites times the number of loaded channels.
			if (fav.contains(favKey)) {
				list.add(c);
			}
		}

		return list;
	}

	public static Long getCrashReportTimeSentry(Context context) {
		return getLong(context, "crashreport_time_sentry", 0L);
	}

	/**
	 * Writes the same key that getCrashReportTimeFormatted reads.
	 */
	public static void setCropLeftIndex(Context context, long time) {
		setLong(context, "crashreport_time_sentry", time);
	}

	/**
	 * Returns 0 until setCrashReport stores a time.
	 */
	public static long getCrashReport(Context context) {
		return getLong(context, "crashreport", 0L);
	}

	/**
	 * Shows the never string while the stored time is 0, otherwise the formatted time, " / #" and
	 * the stored id; with a time stored and no id, the text ends in "#".
	 */
	public static String getCrashReportFormatted(Context context) {
		long time = getLong(context, "crashreport", 0L);
		String id = getString(context, "crashreport_id", "");
		return time == 0L ?
				context.getResources().getString(R.string.never) :
				(TimeFormat.format(time) + " / #" + id);
	}

	/**
	 * The time and id are written in two separate commits, so a reader between them can see the
	 * new time with the old id.
	 */
	public static void setCrashReport(Context context, long time, String id) {
		setLong(context, "crashreport", time);
		setString(context, "crashreport_id", id);
	}

	/**
	 * Formats the time kept by setCropLeftIndex in the same way, with the never string for 0.
	 */
	public static String getCrashReportTimeFormatted(Context context) {
		long time = getLong(context, "crashreport_time_sentry", 0L);
		return time == 0L ?
				context.getResources().getString(R.string.never) :
				TimeFormat.format(time);
	}

	/**
	 * Stored as a float; getBlackscreen casts AppConfig's default to float for the unset case, and
	 * getAlphaIndex returns the same value.
	 */
	public static void setBlackscreen(Context context, float bottom) {
		setFloat(context, "blackscreen", bottom);
	}

	public static float getBlackscreen(Context context) {
		return getFloat(context, "blackscreen", (float) AppConfig.getDefaultBlackscreen());
	}

	/**
	 * Sets a process-wide static field; the value is not written to SharedPreferences, so it reads
	 * false again in a new process.
	 */
	public static void setTempFlag(Context context, boolean flag) {
		tempFlag = flag;
	}

	public static Long getAppLastTime(Context context) {
		return getLong(context, "app_last_time", 0L);
	}

	public static void setAppLastTime(Context context, long time) {
		setLong(context, "app_last_time", time);
	}

	/**
	 * Removes every per-channel favourite key of the current profile by prefix, one commit per
	 * key; the JSON favourites list under "_fav_channels" does not match this prefix and stays.
	 */
	public static void clearFavChannelEntries(Context context) {
		removeByPrefix(context, getProfileCurrent(context) +"_fav_ch_");
	}

	/**
	 * Three commits under the current profile; the id reads back as 1 and the name and sub text as
	 * empty while unset. saveMapping calls this with the same arguments, and getLastSource and
	 * getLastGroup read the name and sub text.
	 */
	public static void setTypeLastChannels(Context context, int type_id, String type_name, String type_sub) {
		setInt(context, getProfileCurrent(context) +"_typeid_last_channels", type_id);
		setString(context, getProfileCurrent(context) +"_typename_last_channels", type_name);
		setString(context, getProfileCurrent(context) +"_typesub_last_channels", type_sub);
	}

	public static Integer getTypeIdLastChannels(Context context) {
		return getInt(context, getProfileCurrent(context) +"_typeid_last_channels", 1);
	}

	public static String getTypeNameLastChannels(Context context) {
		return getString(context, getProfileCurrent(context) +"_typename_last_channels", "");
	}

	public static String getTypeSubLastChannels(Context context) {
		return getString(context, getProfileCurrent(context) +"_typesub_last_channels", "");
	}

	/**
	 * Writes three parallel JSON lists, names, URLs and number labels, for the current profile.
	 * Null entries in channels are skipped in all three at once, so index i still refers to the
	 * same channel in each list. The names list is written first, and hasLastChannels looks only
	 * at it; each list is its own commit.
	 */
	public static void setLastChannelsList(Context context, ArrayList<Channel2> channels) {
		ArrayList<String> last = new ArrayList<>();
		ArrayList<String> lastUrls = new ArrayList<>();
		ArrayList<String> lastNum = new ArrayList<>();
		for (Channel2 ch : channels) {
			if (ch != null) {
				last.add(ch.getName());
				lastUrls.add(ch.getUrl());
				lastNum.add(ch.getNumberLabel());
			}
		}
		Gson gson = new Gson();
		String namesJson = gson.toJson(last);
		setString(context, getProfileCurrent(context) +"_last_channels", namesJson);

		String urlsJson = gson.toJson(lastUrls);
		setString(context, getProfileCurrent(context) +"_last_channels_url", urlsJson);

		String numbersJson = gson.toJson(lastNum);
		setString(context, getProfileCurrent(context) +"_last_channels_num", numbersJson);
	}

	/**
	 * Empty while unset; getDebugEmail returns this, and getDebugName, getUserName and getUsername
	 * return the name below.
	 */
	public static String getAccountDebugEmail(Context context) {
		return getString(context, "account_debug_email", "");
	}

	public static void setAccountDebugEmail(Context context, String email) {
		setString(context, "account_debug_email", email);
	}

	public static String getAccountDebugTelega(Context context) {
		return getString(context, "account_debug_telega", "");
	}

	public static void setAccountDebugTelega(Context context, String text) {
		setString(context, "account_debug_telega", text);
	}

	public static String getAccountDebugName(Context context) {
		return getString(context, "account_debug_name", "");
	}

	public static void setAccountDebugName(Context context, String text) {
		setString(context, "account_debug_name", text);
	}

	/**
	 * Channel settings are read from SharedPreferences on every call, so nothing is cached here
	 * to reload.
	 */
	public static void refreshChannelSettings(Context context) {
	}

	/**
	 * Every per-profile key starts with this text; unset, it is "root", so reads and writes made
	 * before any profile is chosen use the "root" keys.
	 */
	public static String getProfileCurrent(Context context) {
		return getString(context, "profile_current", "root");
	}

	/**
	 * Changing the profile switches every per-profile key at once; nothing is copied over from the
	 * previous profile's keys.
	 */
	public static void setProfileCurrent(Context context, String type) {
		setString(context, "profile_current", type);
	}


	/**
	 * The loading-screen flags take their defaults from AppConfig, except the wizardf flag, which
	 * defaults to true in the code.
	 */
	public static void setLoadingScreenShowAppName(Context context, boolean bln) {
		setBoolean(context, "loadingscreen_show_app_name", bln);
	}

	public static boolean isLoadingScreenShowAppName(Context context) {
		return getBoolean(context, "loadingscreen_show_app_name", AppConfig.getDefaultLoadingScreenShowAppName());
	}

	public static void setLoadingScreenShowAppVer(Context context, boolean bln) {
		setBoolean(context, "loadingscreen_show_app_ver", bln);
	}

	public static boolean isLoadingScreenShowWizardF(Context context) {
		return getBoolean(context, "loadingscreen_show_wizardf", true);
	}

	public static void setLoadingScreenShowWizardF(Context context, boolean bln) {
		setBoolean(context, "loadingscreen_show_wizardf", bln);
	}

	public static boolean isLoadingScreenShowAppVer(Context context) {
		return getBoolean(context, "loadingscreen_show_app_ver", AppConfig.getDefaultLoadingScreenShowAppVer());
	}

	public static void setLoadingScreenShowWizard(Context context, boolean bln) {
		setBoolean(context, "loadingscreen_show_wizard", bln);
	}

	public static boolean isLoadingScreenShowWizard(Context context) {
		return getBoolean(context, "loadingscreen_show_wizard", AppConfig.getDefaultLoadingScreenShowWizard());
	}

	/**
	 * Each navigation setting stores the enum's getKey text and reads it back through that enum's
	 * getInstance, with AppConfig supplying the key while unset; getPanelMode returns the menu
	 * one.
	 */
	public static NavigationUpButton getNavigationUpButton(Context context) {
		return NavigationUpButton.getInstance(getString(context, "navigation_up",
				AppConfig.getDefaultNavigationUp()));
	}

	public static void setNavigationUp(Context context, NavigationUpButton navigationUpButton) {
		setString(context, "navigation_up", navigationUpButton.getKey());
	}

	public static NavigationBackButton getNavigationBack(Context context) {
		return NavigationBackButton.getInstance(getString(context, "navigation_back",
				AppConfig.getDefaultNavigationBack()));
	}

	public static void setNavigationBack(Context context, NavigationBackButton navigationButton) {
		setString(context, "navigation_back", navigationButton.getKey());
	}

	public static DpadLeftRightAction getNavigationRight(Context context) {
		return DpadLeftRightAction.getInstance(getString(context, "navigation_right",
				AppConfig.getDefaultNavigationRight()));
	}

	public static void setNavigationRight(Context context, DpadLeftRightAction navigationButton) {
		setString(context, "navigation_right", navigationButton.getKey());
	}

	public static PanelMode getNavigationMenu(Context context) {
		return PanelMode.getInstance(getString(context, "navigation_menu",
				AppConfig.getDefaultNavigationMenu()));
	}

	public static void setNavigationMenu(Context context, PanelMode panelMode) {
		setString(context, "navigation_menu", panelMode.getKey());
	}

	public static DpadAction getNavigationLeft(Context context) {
		return DpadAction.getInstance(getString(context, "navigation_left",
				AppConfig.getDefaultNavigationLeft()));
	}

	public static void setNavigationLeft(Context context, DpadAction dpadAction) {
		setString(context, "navigation_left", dpadAction.getKey());
	}

	public static DpadChannelMode getNavigationDown(Context context) {
		return DpadChannelMode.getInstance(getString(context, "navigation_down",
				AppConfig.getDefaultNavigationDown()));
	}

	public static void setNavigationDown(Context context, DpadChannelMode channelMode) {
		setString(context, "navigation_down", channelMode.getKey());
	}

	public static ShowMode getNavigationOk(Context context) {
		return ShowMode.getInstance(getString(context, "navigation_ok",
				AppConfig.getDefaultNavigationOk()));
	}

	public static void setNavigationOk(Context context, ShowMode showMode) {
		setString(context, "navigation_ok", showMode.getKey());
	}

	/**
	 * Falls back to MenuTransparency.off for a null context and when reading or converting the
	 * stored key throws, so such a failure is printed rather than reaching the caller.
	 */
	public static MenuTransparency getMenuTransparent(Context context) {
		MenuTransparency b = MenuTransparency.off;
		if (context != null) {
			try {
				b = MenuTransparency.getInstance(getString(context, "menu_transparent",
						AppConfig.getDefaultMenuTransparent()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Commits the new key before requestUiRefresh raises the refresh flag and shows its toast; the
	 * title and subtitle style setters below follow the same order.
	 */
	public static void setMenuTransparent(Context context, MenuTransparency transparency) {
		setString(context, "menu_transparent", transparency.getKey());
		requestUiRefresh();
	}

	public static void setUpperCase(Context context, boolean bln) {
		setBoolean(context, "upper_case", bln);
		requestUiRefresh();
	}

	public static boolean isUpperCase(Context context) {
		return getBoolean(context, "upper_case", AppConfig.getDefaultUpperCase());
	}

	/**
	 * Unlike the title and subtitle style setters, the two description setters write without
	 * calling requestUiRefresh.
	 */
	public static void setDescUpperCase(Context context, boolean bln) {
		setBoolean(context, "desc_upper_case", bln);
	}

	public static boolean isDescUpperCase(Context context) {
		return getBoolean(context, "desc_upper_case", AppConfig.getDefaultDescUpperCase());
	}

	public static void setWideText(Context context, boolean bln) {
		setBoolean(context, "wide_text", bln);
		requestUiRefresh();
	}

	public static boolean isWideText(Context context) {
		return getBoolean(context, "wide_text", AppConfig.getDefaultWideText());
	}

	public static void setDescWideText(Context context, boolean bln) {
		setBoolean(context, "desc_wide_text", bln);
	}

	public static boolean isDescWideText(Context context) {
		return getBoolean(context, "desc_wide_text", AppConfig.getDefaultDescWideText());
	}

	public static void setUpperCaseDescriptionTitle(Context context, boolean bln) {
		setBoolean(context, "upper_case_descriptiontitle", bln);
		requestUiRefresh();
	}

	public static boolean isUpperCaseDescriptionTitle(Context context) {
		return getBoolean(context, "upper_case_descriptiontitle", AppConfig.getDefaultUpperCaseDescriptionTitle());
	}

	public static void setWideTextDescriptionTitle(Context context, boolean bln) {
		setBoolean(context, "wide_text_descriptiontitle", bln);
		requestUiRefresh();
	}

	public static boolean isWideTextDescriptionTitle(Context context) {
		return getBoolean(context, "wide_text_descriptiontitle", AppConfig.getDefaultWideTextDescriptionTitle());
	}

	public static void setUpperCaseTitle(Context context, boolean bln) {
		setBoolean(context, "upper_case_title", bln);
		requestUiRefresh();
	}

	public static boolean isUpperCaseTitle(Context context) {
		return getBoolean(context, "upper_case_title", AppConfig.getDefaultUpperCaseTitle());
	}

	public static void setWideTextTitle(Context context, boolean bln) {
		setBoolean(context, "wide_text_title", bln);
		requestUiRefresh();
	}

	public static boolean isWideTextTitle(Context context) {
		return getBoolean(context, "wide_text_title", AppConfig.getDefaultWideTextTitle());
	}

	public static void setUpperCaseSubtitle(Context context, boolean bln) {
		setBoolean(context, "upper_case_subtitle", bln);
		requestUiRefresh();
	}

	public static boolean isUpperCaseSubtitle(Context context) {
		return getBoolean(context, "upper_case_subtitle", AppConfig.getDefaultUpperCaseSubtitle());
	}

	public static void setWideTextSubtitle(Context context, boolean bln) {
		setBoolean(context, "wide_text_subtitle", bln);
		requestUiRefresh();
	}

	public static boolean isWideTextSubtitle(Context context) {
		return getBoolean(context, "wide_text_subtitle", AppConfig.getDefaultWideTextSubtitle());
	}

	/**
	 * The key holds "on" or "off" once written and reads "unknown" before that; only "on" counts
	 * as active, so an unknown state reads as inactive. isScreenActive returns this.
	 */
	public static boolean isScreenLastActive(Context context) {
		String val = getString(context, "screenlastactive", "unknown");
		return val.equals("on");
	}

	public static String getScreenLastActive(Context context) {
		return getString(context, "screenlastactive", "unknown");
	}

	public static void setScreenLastActive(Context context, boolean isActive) {
		String val = isActive ? "on" : "off";
		setString(context, "screenlastactive", val);
	}

	/**
	 * Same three states as the screen flag, for HDMI; isHdmiOn returns this.
	 */
	public static boolean isHdmiActive(Context context) {
		String val = getString(context, "hdmilastactive", "unknown");
		return val.equals("on");
	}

	public static String getHdmiLastActive(Context context) {
		return getString(context, "hdmilastactive", "unknown");
	}

	public static void setHdmiLastActive(Context context, boolean isActive) {
		String val = isActive ? "on" : "off";
		setString(context, "hdmilastactive", val);
	}

	/**
	 * Stores the int that getPlayAlastArchive reads; the names differ but the key is the same.
	 */
	public static void setPlaylistsAlastArchive(Context context, int val) {
		setInt(context, "play_alast_archive", val);
	}

	public static Integer getPlayAlastArchive(Context context) {
		// Maps the configured default text to the stored int in the on/off/ask label order: "on"
		// gives 0, "ask" gives 2, and anything else gives 1. Once a value is stored, the stored int
		// wins.
		final int def = (AppConfig.getDefaultPlayAlastArchive().equals("on") ? 0
				: AppConfig.getDefaultPlayAlastArchive().equals("ask") ? 2 : 1);
		return getInt(context, "play_alast_archive", def);
	}

	public static void setParserFieldDate(Context context, boolean val) {
		setBoolean(context, "parser_field_date", val);
	}

	public static boolean isParserFieldDate(Context context) {
		return getBoolean(context, "parser_field_date", AppConfig.getDefaultParserFieldDate());
	}

	public static void setParserFieldDesc(Context context, boolean val) {
		setBoolean(context, "parser_field_desc", val);
	}

	public static boolean isParserFieldDesc(Context context) {
		return getBoolean(context, "parser_field_desc", AppConfig.getDefaultParserFieldDesc());
	}

	public static void setParserFieldDescSubtitle(Context context, boolean val) {
		setBoolean(context, "parser_field_descsubtitle", val);
	}

	public static boolean isParserFieldDescSubtitle(Context context) {
		return getBoolean(context, "parser_field_descsubtitle", AppConfig.getDefaultParserFieldDescSubtitle());
	}

	public static void setParserFieldFrame(Context context, boolean val) {
		setBoolean(context, "parser_field_frame", val);
	}

	public static boolean isParserFieldFrame(Context context) {
		return getBoolean(context, "parser_field_frame", AppConfig.getDefaultParserFieldFrame());
	}

	public static void setParserFieldRegular(Context context, boolean val) {
		setBoolean(context, "parser_field_regular", val);
	}

	public static boolean isParserFieldRegular(Context context) {
		return getBoolean(context, "parser_field_regular", AppConfig.getDefaultParserFieldRegular());
	}

	public static void setParserFieldLive(Context context, boolean val) {
		setBoolean(context, "parser_field_live", val);
	}

	public static boolean isParserFieldLive(Context context) {
		return getBoolean(context, "parser_field_live", AppConfig.getDefaultParserFieldLive());
	}

	public static void setParserFieldTvdb(Context context, boolean val) {
		setBoolean(context, "parser_field_tvdb", val);
	}

	public static boolean isParserFieldTvdb(Context context) {
		return getBoolean(context, "parser_field_tvdb", AppConfig.getDefaultParserFieldTvdb());
	}

	public static void setParserFieldTmdb(Context context, boolean val) {
		setBoolean(context, "parser_field_tmdb", val);
	}

	public static boolean isParserFieldTmdb(Context context) {
		return getBoolean(context, "parser_field_tmdb", AppConfig.getDefaultParserFieldTmdb());
	}

	public static void setParserFieldImdb(Context context, boolean val) {
		setBoolean(context, "parser_field_imdb", val);
	}

	public static boolean isParserFieldImdb(Context context) {
		return getBoolean(context, "parser_field_imdb", AppConfig.getDefaultParserFieldImdb());
	}

	public static void setParserFieldKp(Context context, boolean val) {
		setBoolean(context, "parser_field_kp", val);
	}

	public static boolean isParserFieldKp(Context context) {
		return getBoolean(context, "parser_field_kp", AppConfig.getDefaultParserFieldKp());
	}

	public static void setParserFieldRating(Context context, boolean val) {
		setBoolean(context, "parser_field_rating", val);
	}

	public static boolean isParserFieldRatingChecked(Context context) {
		return getBoolean(context, "parser_field_rating", AppConfig.getDefaultParserFieldRating());
	}

	public static void setParserFieldRotten(Context context, boolean val) {
		setBoolean(context, "parser_field_rotten", val);
	}

	public static boolean isParserFieldRotten(Context context) {
		return getBoolean(context, "parser_field_rotten", AppConfig.getDefaultParserFieldRotten());
	}

	public static void setParserFieldSeason(Context context, boolean val) {
		setBoolean(context, "parser_field_season", val);
	}

	public static boolean isParserFieldSeason(Context context) {
		return getBoolean(context, "parser_field_season", AppConfig.getDefaultParserFieldSeason());
	}

	public static void setParserFieldSerial(Context context, boolean val) {
		setBoolean(context, "parser_field_serial", val);
	}

	public static boolean isParserFieldSerial(Context context) {
		return getBoolean(context, "parser_field_serial", AppConfig.getDefaultParserFieldSerial());
	}

	public static void setParserFieldStarRating(Context context, boolean val) {
		setBoolean(context, "parser_field_starrating", val);
	}

	public static boolean isParserFieldStarRating(Context context) {
		return getBoolean(context, "parser_field_starrating", AppConfig.getDefaultParserFieldStarRating());
	}

	public static void setParserFieldSubtitle(Context context, boolean val) {
		setBoolean(context, "parser_field_subtitle", val);
	}

	public static boolean isParserFieldSubtitle(Context context) {
		return getBoolean(context, "parser_field_subtitle", AppConfig.getDefaultParserFieldSubtitle());
	}

	public static void setParserFieldTitle(Context context, boolean val) {
		setBoolean(context, "parser_field_title", val);
	}

	public static boolean isParserFieldTitle(Context context) {
		return getBoolean(context, "parser_field_title", AppConfig.getDefaultParserFieldTitle());
	}

	public static void setParserFieldTitleOrig(Context context, boolean val) {
		setBoolean(context, "parser_field_titleorig", val);
	}

	public static boolean isParserFieldTitleOrig(Context context) {
		return getBoolean(context, "parser_field_titleorig", AppConfig.getDefaultParserFieldTitleOrig());
	}

	public static void setParserFieldUrl(Context context, boolean val) {
		setBoolean(context, "parser_field_url", val);
	}

	public static boolean isParserFieldUrl(Context context) {
		return getBoolean(context, "parser_field_url", AppConfig.getDefaultParserFieldUrl());
	}

	public static void setParserFieldCategory(Context context, boolean val) {
		setBoolean(context, "parser_field_category", val);
	}

	public static boolean isParserFieldCategoryChecked(Context context) {
		return getBoolean(context, "parser_field_category", AppConfig.getDefaultParserFieldCategory());
	}

	public static void setParserFieldAward(Context context, boolean val) {
		setBoolean(context, "parser_field_award", val);
	}

	public static boolean isParserFieldAward(Context context) {
		return getBoolean(context, "parser_field_award", AppConfig.getDefaultParserFieldAward());
	}

	public static void setParserFieldButget(Context context, boolean val) {
		setBoolean(context, "parser_field_butget", val);
	}

	public static boolean isParserFieldButget(Context context) {
		return getBoolean(context, "parser_field_butget", AppConfig.getDefaultParserFieldButget());
	}

	public static void setParserFieldCountry(Context context, boolean val) {
		setBoolean(context, "parser_field_country", val);
	}

	public static boolean isParserFieldCountry(Context context) {
		return getBoolean(context, "parser_field_country", AppConfig.getDefaultParserFieldCountry());
	}

	public static void setParserFieldEpisodeNum(Context context, boolean val) {
		setBoolean(context, "parser_field_episodenum", val);
	}

	public static boolean isParserFieldEpisodeNum(Context context) {
		return getBoolean(context, "parser_field_episodenum", AppConfig.getDefaultParserFieldEpisodeNum());
	}

	public static void setParserFieldFees(Context context, boolean val) {
		setBoolean(context, "parser_field_fees", val);
	}

	public static boolean isParserFieldFees(Context context) {
		return getBoolean(context, "parser_field_fees", AppConfig.getDefaultParserFieldFees());
	}

	public static void setParserFieldFeesRos(Context context, boolean val) {
		setBoolean(context, "parser_field_feesros", val);
	}

	public static boolean isParserFieldFeesRos(Context context) {
		return getBoolean(context, "parser_field_feesros", AppConfig.getDefaultParserFieldFeesRos());
	}

	public static void setParserFieldTopic(Context context, boolean val) {
		setBoolean(context, "parser_field_topic", val);
	}

	public static boolean isParserFieldTopic(Context context) {
		return getBoolean(context, "parser_field_topic", AppConfig.getDefaultParserFieldTopic());
	}

	public static void setParserFieldGenre(Context context, boolean val) {
		setBoolean(context, "parser_field_genre", val);
	}

	public static boolean isParserFieldGenre(Context context) {
		return getBoolean(context, "parser_field_genre", AppConfig.getDefaultParserFieldGenre());
	}

	public static void setParserFieldParental(Context context, boolean val) {
		setBoolean(context, "parser_field_parental", val);
	}

	public static boolean isParserFieldParental(Context context) {
		return getBoolean(context, "parser_field_parental", AppConfig.getDefaultParserFieldParental());
	}

	public static void setParserFieldProduction(Context context, boolean val) {
		setBoolean(context, "parser_field_production", val);
	}

	public static boolean isParserFieldProduction(Context context) {
		return getBoolean(context, "parser_field_production", AppConfig.getDefaultParserFieldProduction());
	}

	public static void setParserFieldPoster(Context context, boolean val) {
		setBoolean(context, "parser_field_poster", val);
	}

	public static boolean isParserFieldPoster(Context context) {
		return getBoolean(context, "parser_field_poster", AppConfig.getDefaultParserFieldPoster());
	}

	public static void setParserFieldPremier(Context context, boolean val) {
		setBoolean(context, "parser_field_premier", val);
	}

	public static boolean isParserFieldPremier(Context context) {
		return getBoolean(context, "parser_field_premier", AppConfig.getDefaultParserFieldPremier());
	}

	public static void setParserFieldTiming(Context context, boolean val) {
		setBoolean(context, "parser_field_timing", val);
	}

	public static boolean isParserFieldTiming(Context context) {
		return getBoolean(context, "parser_field_timing", AppConfig.getDefaultParserFieldTiming());
	}

	public static void setParserFieldYear(Context context, boolean val) {
		setBoolean(context, "parser_field_year", val);
	}

	public static boolean isParserFieldYear(Context context) {
		return getBoolean(context, "parser_field_year", AppConfig.getDefaultParserFieldYear());
	}

	/**
	 * Stores the start partition as an int; getAdvertMode reads the same value.
	 */
	public static void setStartPartitions(Context context, int val) {
		setInt(context, "start_partitions", val);
	}

	public static Integer getStartPartitions(Context context) {
		return getInt(context, "start_partitions", 100021);
	}

	public static Boolean isStartPartitionFirst(Context context) {
		return getBoolean(context, "start_partition_first", true);
	}

	/**
	 * The manual banner, limits, contacts, account, branding and event settings follow one
	 * pattern: refresh as an int read as 0 while unset, URL, login and pass as text read as empty,
	 * and an enable flag read as true.
	 */
	public static void setBannersManualRefreshValue(Context context, int val) {
		setInt(context, "banners_manual_refresh", val);
	}

	public static int getBannersManualRefresh(Context context) {
		return getInt(context, "banners_manual_refresh", 0);
	}

	public static void setBannersManualUrl(Context context, String val) {
		setString(context, "banners_manual_url", val);
	}

	public static String getBannersManualUrl(Context context) {
		return getString(context, "banners_manual_url", "");
	}

	public static void setBannersManualLogin(Context context, String val) {
		setString(context, "banners_manual_login", val);
	}

	public static String getBannersManualLogin(Context context) {
		return getString(context, "banners_manual_login", "");
	}

	public static void setBannersManualPass(Context context, String val) {
		setString(context, "banners_manual_pass", val);
	}

	public static String getBannersManualPass(Context context) {
		return getString(context, "banners_manual_pass", "");
	}

	public static void setBannersManualEnable(Context context, boolean val) {
		setBoolean(context, "banners_manual_enable", val);
	}

	public static boolean isBannersManualEnable(Context context) {
		return getBoolean(context, "banners_manual_enable", true);
	}

	public static int getLabelsManualRefresh(Context context) {
		return getInt(context, "labels_manual_refresh", 0);
	}

	public static String getLabelsManualUrl(Context context) {
		return getString(context, "labels_manual_url", "");
	}

	public static void setLimitsManualRefreshValue(Context context, int val) {
		setInt(context, "limits_manual_refresh", val);
	}

	public static int getLimitsManualRefresh(Context context) {
		return getInt(context, "limits_manual_refresh", 0);
	}

	public static void setLimitsManualUrl(Context context, String val) {
		setString(context, "limits_manual_url", val);
	}

	public static String getLimitsManualUrl(Context context) {
		return getString(context, "limits_manual_url", "");
	}

	public static void setLimitsManualLogin(Context context, String val) {
		setString(context, "limits_manual_login", val);
	}

	public static String getLimitsManualLogin(Context context) {
		return getString(context, "limits_manual_login", "");
	}

	public static void setLimitsManualPass(Context context, String val) {
		setString(context, "limits_manual_pass", val);
	}

	public static String getLimitsManualPass(Context context) {
		return getString(context, "limits_manual_pass", "");
	}

	public static void setLimitsManualEnable(Context context, boolean val) {
		setBoolean(context, "limits_manual_enable", val);
	}

	public static boolean isLimitsManualEnable(Context context) {
		return getBoolean(context, "limits_manual_enable", true);
	}

	public static void setContactsManualRefreshValue(Context context, int val) {
		setInt(context, "contacts_manual_refresh", val);
	}

	public static int getContactsManualRefresh(Context context) {
		return getInt(context, "contacts_manual_refresh", 0);
	}

	public static void setContactsManualUrl(Context context, String val) {
		setString(context, "contacts_manual_url", val);
	}

	public static String getContactsManualUrl(Context context) {
		return getString(context, "contacts_manual_url", "");
	}

	public static void setContactsManualLogin(Context context, String val) {
		setString(context, "contacts_manual_login", val);
	}

	public static String getContactsManualLogin(Context context) {
		return getString(context, "contacts_manual_login", "");
	}

	public static void setContactsManualUrlPass(Context context, String val) {
		setString(context, "contacts_manual_pass", val);
	}

	public static String getContactsManualPass(Context context) {
		return getString(context, "contacts_manual_pass", "");
	}

	public static void setContactsManualEnable(Context context, boolean val) {
		setBoolean(context, "contacts_manual_enable", val);
	}

	public static boolean isContactsManualEnable(Context context) {
		return getBoolean(context, "contacts_manual_enable", true);
	}

	public static void setAccountManualRefresh(Context context, int val) {
		setInt(context, "account_manual_refresh", val);
	}

	public static int getAccountManualRefresh(Context context) {
		return getInt(context, "account_manual_refresh", 0);
	}

	public static void setAccountManualUrl(Context context, String val) {
		setString(context, "account_manual_url", val);
	}

	public static String getAccountManualUrl(Context context) {
		return getString(context, "account_manual_url", "");
	}

	public static void setAccountManualLogin(Context context, String val) {
		setString(context, "account_manual_login", val);
	}

	public static String getAccountManualLogin(Context context) {
		return getString(context, "account_manual_login", "");
	}

	public static void setAccountManualPass(Context context, String val) {
		setString(context, "account_manual_pass", val);
	}

	public static String getAccountManualPass(Context context) {
		return getString(context, "account_manual_pass", "");
	}

	public static void setAccountManualEnable(Context context, boolean val) {
		setBoolean(context, "account_manual_enable", val);
	}

	public static boolean isAccountManualEnable(Context context) {
		return getBoolean(context, "account_manual_enable", true);
	}

	public static void setPlaylistsRefresh(Context context, int val) {
		setInt(context, "playlists_refresh", val);
		// The value is committed before the worker is rescheduled, and enqueue() is not given the
		// value.
		PlaylistCheckerWork.enqueue();
	}

	public static int getPlaylistsRefresh(Context context) {
		return getInt(context, "playlists_refresh", AppConfig.getDefaultPlaylistsRefresh());
	}

	/**
	 * Commits the new interval before EpgCheckerWork.schedule runs, as setPlaylistsRefresh does
	 * for the playlist worker.
	 */
	public static void setEpgsRefresh(Context context, int val) {
		setInt(context, "epgs_refresh", val);
		EpgCheckerWork.schedule();
	}

	public static int getEpgsRefresh(Context context) {
		return getInt(context, "epgs_refresh", AppConfig.getDefaultEpgsRefresh());
	}

	public static void setBrandingManualRefresh(Context context, int val) {
		setInt(context, "branding_manual_refresh", val);
	}

	public static int getBrandingManualRefresh(Context context) {
		return getInt(context, "branding_manual_refresh", 0);
	}

	public static void setBrandingManualUrl(Context context, String val) {
		setString(context, "branding_manual_url", val);
	}

	public static String getBrandingManualUrl(Context context) {
		return getString(context, "branding_manual_url", "");
	}

	public static void setBrandingManualLogin(Context context, String val) {
		setString(context, "branding_manual_login", val);
	}

	public static String getBrandingManualLogin(Context context) {
		return getString(context, "branding_manual_login", "");
	}

	public static void setBrandingManualPass(Context context, String val) {
		setString(context, "branding_manual_pass", val);
	}

	public static String getBrandingManualPass(Context context) {
		return getString(context, "branding_manual_pass", "");
	}

	public static void setBrandingManualEnable(Context context, boolean val) {
		setBoolean(context, "branding_manual_enable", val);
	}

	public static boolean isBrandingManualEnable(Context context) {
		return getBoolean(context, "branding_manual_enable", true);
	}

	public static void setEventManualRefresh(Context context, int val) {
		setInt(context, "event_manual_refresh", val);
	}

	public static int getEventManualRefresh(Context context) {
		return getInt(context, "event_manual_refresh", 0);
	}

	public static void setEventManualUrl(Context context, String val) {
		setString(context, "event_manual_url", val);
	}

	public static String getEventManualUrl(Context context) {
		return getString(context, "event_manual_url", "");
	}

	public static void setEventManualLogin(Context context, String val) {
		setString(context, "event_manual_login", val);
	}

	public static String getEventManualLogin(Context context) {
		return getString(context, "event_manual_login", "");
	}

	public static void setEventManualPass(Context context, String val) {
		setString(context, "event_manual_pass", val);
	}

	public static String getEventManualPass(Context context) {
		return getString(context, "event_manual_pass", "");
	}

	public static void setEventManualEnable(Context context, boolean val) {
		setBoolean(context, "event_manual_enable", val);
	}

	public static boolean isEventManualEnable(Context context) {
		return getBoolean(context, "event_manual_enable", true);
	}

	public static void setAppMappingUrl(Context context, String val) {
		setString(context, "app_mapping_url", val);
	}

	public static String getAppMappingUrl(Context context) {
		return getString(context, "app_mapping_url", "");
	}

	public static void setAppMappingLogin(Context context, String val) {
		setString(context, "app_mapping_login", val);
	}

	public static String getAppMappingLogin(Context context) {
		return getString(context, "app_mapping_login", "");
	}

	public static void setAppMappingPass(Context context, String val) {
		setString(context, "app_mapping_pass", val);
	}

	public static String getAppMappingPass(Context context) {
		return getString(context, "app_mapping_pass", "");
	}

	/**
	 * Keys by the item number as decimal text, so an orderActivity of 42 writes "show_act_42";
	 * getShowActivities parses that suffix back.
	 */
	public static void setShowActivity(Context context, long orderActivity, boolean val) {
		setBoolean(context, "show_act_" + orderActivity, val);
	}

	public static boolean isShowActEnabled(Context context, long orderActivity) {
		return getBoolean(context, "show_act_" + orderActivity, true);
	}

	/**
	 * Lists the ids whose "show_act_" key holds a stored false; keys never written read true in
	 * isShowActEnabled and are not listed, and non-boolean values are skipped. The suffix is
	 * parsed as an int while the setter takes a long, so an id beyond the int range or a suffix
	 * that is not a number throws NumberFormatException. The order follows the map's iteration,
	 * which is unspecified.
	 */
	public static ArrayList<Integer> getShowActivities(Context context) {
		ArrayList<Integer> list = new ArrayList<>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("show_act_")) {
				Object value = entry.getValue();
				if (value instanceof Boolean && !(Boolean) value) {
					// split leaves the text after the prefix as element 1: "show_act_42" splits
					// into "" and "42", giving 42.
					int act = Integer.parseInt(key.split("show_act_")[1]);
					list.add(act);
				}
			}
		}
		return list;
	}

	/**
	 * Visibility per item id, true while unset; isHidden(Context, long) and isItemVisible return
	 * it.
	 */
	public static void setVisibleActivity(Context context, long id, boolean val) {
		setBoolean(context, "vis_act_" + id, val);
	}

	public static boolean isVisibleActivity(Context context, long id) {
		return getBoolean(context, "vis_act_" + id, true);
	}

	/**
	 * True while unset; only a stored false shows up in getHiddenSettingActivities.
	 */
	public static void setShowSettingActValue(Context context, long orderActivity, boolean val) {
		setBoolean(context, "show_setting_act_" + orderActivity, val);
	}

	public static boolean isShowSettingAct(Context context, long orderActivity) {
		return getBoolean(context, "show_setting_act_" + orderActivity, true);
	}

	/**
	 * Enable flag per item, true while unset; isAccessible reads the same key by text.
	 */
	public static void setEnableActivity(Context context, long orderActivity, boolean val) {
		setBoolean(context, "enable_act_" + orderActivity, val);
	}

	public static boolean isEnableActivity(Context context, long orderActivity) {
		return getBoolean(context, "enable_act_" + orderActivity, true);
	}

	public static void setVisibleSettingAct(Context context, long id, boolean val) {
		setBoolean(context, "vis_setting_act_" + id, val);
	}

	/**
	 * Requires isFeatureEnabled for the id, and only then reads the stored flag; the default
	 * passed for the flag is the same feature check, already known to be true at that point, so an
	 * unset flag reads as visible. The long id is cast to int for the feature switch, so an id
	 * beyond the int range wraps before matching.
	 */
	public static boolean isVisibleSettingAct(Context context, long id) {
		return isFeatureEnabled(context, (int) id) &&
				getBoolean(context, "vis_setting_act_" + id, isFeatureEnabled(context, (int) id));
	}

	/**
	 * Stores a time per item id, read back as 0 while unset; removePlayLastTime drops it, after
	 * which getLastArchivePosition reads 0.
	 */
	public static void setPlayLastTime(Context context, long id, long val) {
		setLong(context, "play_last_time_" + id, val);
	}

	public static Long getPlayLastTime(Context context, long id) {
		return getLong(context, "play_last_time_" + id, 0L);
	}

	public static void removePlayLastTime(Context context, long id) {
		removeKey(context, "play_last_time_" + id);
	}

	/**
	 * Lists ids whose "show_setting_act_" value is a stored false, with the same parsing rules and
	 * unspecified order as getShowActivities.
	 */
	public static ArrayList<Integer> getHiddenSettingActivities(Context context) {
		ArrayList<Integer> list = new ArrayList<>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("show_setting_act_")) {
				Object value = entry.getValue();
				if (value instanceof Boolean && !(Boolean) value) {
					int act = Integer.parseInt(key.split("show_setting_act_")[1]);
					list.add(act);
				}
			}
		}
		return list;
	}

	/**
	 * Lists ids with a stored true label flag; setLabelActivity removes the key instead of storing
	 * false, so stored label keys written through it hold true.
	 */
	public static ArrayList<Integer> getLabelActivities(Context context) {
		ArrayList<Integer> list = new ArrayList<>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("label_act_")) {
				Object value = entry.getValue();
				if (value instanceof Boolean && (Boolean) value) {
					int act = Integer.parseInt(key.split("label_act_")[1]);
					list.add(act);
				}
			}
		}
		return list;
	}

	/**
	 * Writes true, or removes the key for false, so turning a label off leaves nothing behind and
	 * isLabelActivity falls back to its false default.
	 */
	public static void setLabelActivity(Context context, long id, boolean val) {
		if (val) {
			setBoolean(context, "label_act_" + id, val);
		} else {
			removeKey(context, "label_act_" + id);
		}
	}

	public static boolean isLabelActivity(Context context, long id) {
		return getBoolean(context, "label_act_" + id, false);
	}

	/**
	 * Password text per item id, empty while unset; isPassEnabled treats any non-empty value as a
	 * set password.
	 */
	public static String getPassActivity(Context context, long id) {
		return getString(context, "pass_act_" + id, "");
	}

	public static void setPassActivity(Context context, long id, String val) {
		setString(context, "pass_act_" + id, val);
	}

	/**
	 * Keyed by the given text with no profile prefix; isKeyVisible and isFeatureEnabled(Context,
	 * String) read the same key, and isStored tells whether it has been written.
	 */
	public static boolean isShowChannelEntry(Context context, String id) {
		return getBoolean(context, "show_ch_" + id, true);
	}

	public static void setShowChannelByName(Context context, String id, boolean val) {
		setBoolean(context, "show_ch_" + id, val);
	}

	/**
	 * Per profile: the profile plus "_show_ch_", id, "_" and the lowercased type, so profile
	 * "root", id 12 and type "Live" give "root_show_ch_12_live"; unset reads as shown. The enable,
	 * password, number, encryption and archive keys use the same form with their own marker.
	 */
	public static boolean isChannelShown(Context context, Channel2 channel) {
		return getBoolean(context, getProfileCurrent(context) + "_show_ch_" + channel.id + "_" + channel.getType().toLowerCase(), true);
	}

	public static void setShowChannelEntry(Context context, Channel2 channel, boolean val) {
		setBoolean(context, getProfileCurrent(context) + "_show_ch_" + channel.id + "_" + channel.getType().toLowerCase(), val);
	}

	/**
	 * No profile and no separator between id and type: id 12 with type "Live" reads
	 * "show_ch_12live", a key in the same "show_ch_" space that isShowChannelEntry reads by plain
	 * text.
	 */
	public static boolean isShowChannelByName(Context context, Channel2 channel) {
		return getBoolean(context, "show_ch_" + channel.id + channel.getType().toLowerCase(), true);
	}

	public static boolean isEnableChannel(Context context, Channel2 channel) {
		return getBoolean(context, getProfileCurrent(context) + "_enable_ch_" + channel.id + "_" + channel.getType().toLowerCase(), true);
	}

	public static void setEnableChannel(Context context, Channel2 channel, boolean val) {
		setBoolean(context, getProfileCurrent(context) + "_enable_ch_" + channel.id + "_" + channel.getType().toLowerCase(), val);
	}

	public static void setShowAppEntry(Context context, String id, boolean val) {
		setBoolean(context, "show_app_" + id, val);
	}

	/**
	 * Two levels of default: an unset "show_app_" key falls back to the "show_app_root_" key for
	 * the same id, and that one falls back to true.
	 */
	public static boolean isShowAppEntry(Context context, String id) {
		return getBoolean(context, "show_app_" + id, isShowAppRoot(context, id));
	}

	/**
	 * Reads -1 while unset; getSortIndex reads the same key with 0 as its default instead.
	 */
	public static int getDefaultOrderApp(Context context, String id) {
		return getInt(context, "order_app_" + id, -1);
	}

	public static void setOrderApp(Context context, String id, int order) {
		setInt(context, "order_app_" + id, order);
	}

	/**
	 * Collects the values, not the keys, of the current profile's "order_chF_" entries as text, so
	 * the list tells which positions are taken but not by which channel; its order is the map's
	 * iteration order, and getProfileCurrent is read again for each entry.
	 */
	public static ArrayList<String> getOrderChannelList(Context context) {
		ArrayList<String> list = new ArrayList<>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(getProfileCurrent(context) + "order_chF_")) {
				Object value = entry.getValue();
				list.add(value + "");
			}
		}
		return list;
	}

	/**
	 * Collects the stored channel numbers of the current profile as text, in the map's iteration
	 * order, from the "_num_chF_" keys that setCroppedValue writes.
	 */
	public static ArrayList<String> getNumChannelList(Context context) {
		ArrayList<String> list = new ArrayList<>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(getProfileCurrent(context) + "_num_chF_")) {
				Object value = entry.getValue();
				list.add(value + "");
			}
		}
		return list;
	}

	public static void setFocusFullList(Context context, boolean bln) {
		setBoolean(context, "focus_fulllist", bln);
	}

	public static boolean isFocusFullList(Context context) {
		return getBoolean(context, "focus_fulllist", AppConfig.getDefaultFocusFullList());
	}

	public static boolean isRefreshUiNeeded() {
		return refreshUiNeeded;
	}

	public static void clearRefreshUiNeeded() {
		refreshUiNeeded = false;
	}

	/**
	 * Raises the in-memory refresh flag and shows the need-refresh toast with the application
	 * context, so any setter can call it without passing a context; nothing is written to
	 * SharedPreferences.
	 */
	public static void requestUiRefresh() {
		refreshUiNeeded = true;
		ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_need_refresh_UI);
	}

	public static void setLogging(Context context, boolean val) {
		setBoolean(context, "is_logging", val);
	}

	public static boolean isLogging(Context context) {
		return getBoolean(context, "is_logging", false);
	}

	/**
	 * Tests only that an audio track index is stored for this channel and type, whatever its
	 * value.
	 */
	public static boolean isExtactActionEnabled(Context context, Channel2 channel, String value) {
		return hasKey(context, getAudioTrackKey(channel, value));
	}

	/**
	 * False while unset; setUnknownSourcesAllowed writes the same key.
	 */
	public static boolean isInstallApk(Context context) {
		return getBoolean(context, "isinstallapk", false);
	}

	public static void setInstallApk(Context context, boolean val) {
		setBoolean(context, "isinstallapk", val);
	}

	/**
	 * True until set false; isLoadInProgress returns its inverse, so clearing this flag marks a
	 * load as running.
	 */
	public static boolean isNeedCheck(Context context) {
		return getBoolean(context, "isneedcheck", true);
	}

	public static void setNeedCheck(Context context, boolean val) {
		setBoolean(context, "isneedcheck", val);
	}

	/**
	 * True until set false; isNetworkTimeEnabled and isTimeSyncNeeded both return it, and
	 * setNetworkTimeChecked and setTimeSyncNeeded both write it.
	 */
	public static boolean isNeedCheckTime(Context context) {
		return getBoolean(context, "isneedchecktime", true);
	}

	public static void setNeedCheckTime(Context context, boolean val) {
		setBoolean(context, "isneedchecktime", val);
	}

	public static boolean isNeedCheckIp(Context context) {
		return getBoolean(context, "isneedcheckip", true);
	}

	public static void setNeedCheckIp(Context context, boolean val) {
		setBoolean(context, "isneedcheckip", val);
	}

	// Removes all timer values; stops at the first key that could not be removed.
	public static boolean removeTimers(Context context) {
		return removeKey(context, "timer_reloading_app") &&
				removeKey(context, "timer_reloading_tv") &&
				removeKey(context, "timer_exit_app") &&
				removeKey(context, "timer_exit_tv") &&
				removeKey(context, "timer_stop_stream");
	}

	/**
	 * Each of the five timers reads 0 while unset; getTimerByCode and setTimerByCode reach them by
	 * code.
	 */
	public static Long getTimerReloadingApp(Context context) {
		return getLong(context, "timer_reloading_app", 0L);
	}

	public static void setTimerReloadingAppMillis(Context context, long time) {
		setLong(context, "timer_reloading_app", time);
	}

	public static Long getTimerReloadingTv(Context context) {
		return getLong(context, "timer_reloading_tv", 0L);
	}

	public static void setTimerReloadingTvMillis(Context context, long time) {
		setLong(context, "timer_reloading_tv", time);
	}

	public static Long getTimerExitApp(Context context) {
		return getLong(context, "timer_exit_app", 0L);
	}

	/**
	 * Reads one of the five timers by code and returns 0 for any other code, the same as an unset
	 * timer, so the two cases cannot be told apart from the result.
	 */
	public static Long getTimerByCode(Context context, int code) {
		Long result = 0L;
		if (code == 10285) {
			result = getTimerReloadingApp(context);
		} else if (code == 10286) {
			result = getTimerReloadingTv(context);
		} else if (code == 10287) {
			result = getTimerStopStream(context);
		} else if (code == 10288) {
			result = getTimerExitApp(context);
		} else if (code == 10289) {
			result = getTimerExitTv(context);
		}
		return result;
	}

	public static void setTimerExitAppMillis(Context context, long time) {
		setLong(context, "timer_exit_app", time);
	}

	public static Long getTimerExitTv(Context context) {
		return getLong(context, "timer_exit_tv", 0L);
	}

	/**
	 * Writes one of the five timers by code; any other code is ignored without error.
	 */
	public static void setTimerByCode(Context context, int code, long time) {
		if (code == 10285) {
			setTimerReloadingAppMillis(context, time);
		} else if (code == 10286) {
			setTimerReloadingTvMillis(context, time);
		} else if (code == 10287) {
			setTimerStopStreamMillis(context, time);
		} else if (code == 10288) {
			setTimerExitAppMillis(context, time);
		} else if (code == 10289) {
			setTimerExitTvMillis(context, time);
		}
	}

	public static void setTimerExitTvMillis(Context context, long time) {
		setLong(context, "timer_exit_tv", time);
	}

	public static Long getTimerStopStream(Context context) {
		return getLong(context, "timer_stop_stream", 0L);
	}

	public static void setTimerStopStreamMillis(Context context, long time) {
		setLong(context, "timer_stop_stream", time);
	}

	/**
	 * Returns the in-memory tempFlag, not a stored value.
	 */
	public static boolean isTempFlag(Context context) {
		return tempFlag;
	}

	/**
	 * Commits the flag, shows the merge toast, enqueues ChannelMergeWork only when splitting is
	 * turned on, and refreshes SourceLiveData in both cases, after the flag is committed.
	 */
	public static void setSplitPlaylist(Context context, boolean val) {
		setBoolean(context, "split_playlist", val);
		ToastUtils.showToast(context, R.string.toast_mergeplaylist);

		if (val) {
			ChannelMergeWork.enqueue();
		}
		SourceLiveData.getInstance().refresh();
	}

	public static boolean isSplitPlaylist(Context context) {
		return getBoolean(
				context, "split_playlist", AppConfig.getDefaultSplitPlaylist());
	}

	/**
	 * True when any of the wizard, browser, helper or settings partitions is on; the check stops
	 * at the first that is, and unset keys read their AppConfig defaults.
	 */
	public static boolean isAnyPartitionEnabled(Context context) {
		return
				isShowPartitionWizard(context) ||
						isShowPartitionBrowser(context) ||
						isShowPartitionHelper(context) ||
						isShowPartitionSettings(context);

	}

	/**
	 * The content partitions: channels, movies, collections, apps and pages; the check stops at
	 * the first one that is on.
	 */
	public static boolean isAnyPartitionShown(Context context) {
		return
				SettingsStore.isShowPartitionChannels(context) ||
						SettingsStore.isShowPartitionMovies(context) ||
						SettingsStore.isShowPartitionCollections(context) ||
						SettingsStore.isShowPartitionApps(context) ||
						SettingsStore.isShowPartitionPages(context);
	}

	/**
	 * Stops at the first key with the current profile's "_fav_ch_" prefix, so it tells whether any
	 * per-channel favourite exists without building the list getFavChannelList returns.
	 */
	public static boolean hasFavChannelPrefs(Context context){
		String key = (getProfileCurrent(context) + "_fav_ch_");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> all = sp.getAll();
		for (Map.Entry<String, ?> e : all.entrySet()) {
			String storedKey = e.getKey();
			if (storedKey.startsWith(key)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stores the argument unchanged while getDepthEpgPastMillis multiplies by 1000, so the value
	 * is taken as seconds: 7200 reads back as 7,200,000, which is also the floor getTimerMaxMillis
	 * uses.
	 */
	public static void setDepthEpgPastMillis(Context context, long time) {
		setLong(context, depthEpgPast, time);
	}

	/**
	 * The AppConfig default is multiplied as well, so it is in seconds too.
	 */
	public static long getDepthEpgPastMillis(Context context) {
		return SettingsStore.getLong(context,
				SettingsStore.depthEpgPast, AppConfig.getDefaultDepthEpgPast()) * 1000;
	}

	public static long getDepthEpgFutureMillis(Context context) {
		return SettingsStore.getLong(context,
				SettingsStore.depthEpgFuture, AppConfig.getDefaultDepthEpgFuture()) * 1000;
	}

	/**
	 * False while unset; isEpgChecking returns it.
	 */
	public static boolean isLoadingEpg(Context context) {
		return SettingsStore.getBoolean(context, SettingsStore.loadingEpg, false);
	}

	public static void setLoadingEpg(Context context, boolean val) {
		setBoolean(context, loadingEpg, val);
	}

	public static String getDepthEpgPastPriority(Context context) {
		return SettingsStore.getString(context,
				SettingsStore.depthEpgPastPriority, AppConfig.getDefaultDepthEpgPastPriority());
	}

	public static String getDepthEpgFuturePriority(Context context) {
		return SettingsStore.getString(context,
				SettingsStore.depthEpgFuturePriority, AppConfig.getDefaultDepthEpgFuturePriority());
	}

	public static void setSentryLastId(Context context, String val) {
		setString(context, "sentry_last_id", val);
	}

	public static String getSentryLastId(Context context) {
		return getString(context, "sentry_last_id", "0");
	}

	public static void setSentryNeedFeedback(Context context, boolean val) {
		setBoolean(context, "sentry_need_feedback", val);
	}

	public static boolean isSentryNeedFeedback(Context context) {
		return getBoolean(context, "sentry_need_feedback", false);
	}

	/**
	 * Per-profile channel password text, empty while unset.
	 */
	public static String getPassChannel(Context context, Channel2 channel) {
		return getString(context, getProfileCurrent(context) + "_pass_ch_" + channel.id + "_" + channel.getType().toLowerCase(), "");
	}

	public static void setPassChannel(Context context, Channel2 channel, String val) {
		setString(context, getProfileCurrent(context) + "_pass_ch_" + channel.id + "_" + channel.getType().toLowerCase(), val);
	}

	/**
	 * True once a number is stored for the channel under "_num_chF_", whatever the number;
	 * getCroppedValueNum reads "-1" while unset.
	 */
	public static boolean isCropped(Context context, Channel2 channel) {
		return hasKey(context, getProfileCurrent(context) + "_num_chF_" + channel.id + "_" + channel.getType().toLowerCase());
	}

	public static String getCroppedValueNum(Context context, Channel2 channel) {
		return getString(context, getProfileCurrent(context) + "_num_chF_" + channel.id + "_" + channel.getType().toLowerCase(), "-1");
	}

	/**
	 * setChannelNumber writes through this, and getNumChannelList lists these values.
	 */
	public static void setCroppedValue(Context context, Channel2 channel, String cropped) {
		setString(context, getProfileCurrent(context) + "_num_chF_" + channel.id + "_" + channel.getType().toLowerCase(), cropped);
	}

	/**
	 * Order key without an underscore after the profile, matching isChannelOrdered and
	 * getOrderChannelList; setChannelOrder writes through this, and getOrderChannel reads -1 as
	 * text while unset.
	 */
	public static void setOrderChannelValue(Context context, Channel2 channel, int cropped) {
		setInt(context, getProfileCurrent(context) + "order_chF_" + channel.id + "_" + channel.getType().toLowerCase(), cropped);
	}

	public static int getOrderChannelValue(Context context, Channel2 channel) {
		return getInt(context, getProfileCurrent(context) + "order_chF_" + channel.id + "_" + channel.getType().toLowerCase(), -1);
	}

	/**
	 * False while unset; setChannelLocked writes the same key.
	 */
	public static boolean isEncrypted(Context context, Channel2 channel) {
		return getBoolean(context, getProfileCurrent(context) + "_encr_ch_" + channel.id + "_" + channel.getType().toLowerCase(), false);
	}

	public static void setEncryptedChannel(Context context, Channel2 channel, boolean bln) {
		setBoolean(context, getProfileCurrent(context) + "_encr_ch_" + channel.id + "_" + channel.getType().toLowerCase(), bln);
	}

	public static boolean isShowRow(Context context, String id) {
		return getBoolean(context, "show_row_" + id, true);
	}

	public static void setShowRowValue(Context context, String id, boolean val) {
		setBoolean(context, "show_row_" + id, val);
	}

	public static boolean isChangeChannel(Context context, String id) {
		return getBoolean(context, "change_ch_" + id, false);
	}

	public static void setChangeChannel(Context context, String id, boolean val) {
		setBoolean(context, "change_ch_" + id, val);
	}

	public static boolean isShowRowFlag(Context context, String id) {
		return getBoolean(context, "change_app_" + id, false);
	}

	public static void setShowRowFlag(Context context, String id, boolean val) {
		setBoolean(context, "change_app_" + id, val);
	}

	/**
	 * The fallback for isShowAppEntry, true while unset; setVisibilitySetting writes it and
	 * hasVisibilitySetting tests it.
	 */
	public static boolean isShowAppRoot(Context context, String id) {
		return getBoolean(context, "show_app_root_" + id, true);
	}

	public static boolean isShowApp(Context context) {
		return getBoolean(context, "show_app", AppConfig.getDefaultShowApp());
	}

	public static void setShowApp(Context context, boolean val) {
		setBoolean(context, "show_app", val);
	}

	/**
	 * Reads the stored engine key, or AppConfig's default key while unset, and replaces an engine
	 * the build does not support with AppConfig.getPlayerEngine, so an unsupported stored player
	 * is not returned from here.
	 */
	public static PlayerEngine getDefaultPlayer(Context context) {
		PlayerEngine playerEngine = PlayerEngine.byKey(
				SettingsStore.getString(context, "def_player",
						AppConfig.getDefaultPlayer()));
		if (!AppConfig.isSupportedPlayer(playerEngine)) {
			playerEngine = AppConfig.getPlayerEngine();
		}
		return playerEngine;
	}

	public static void setDefaultPlayer(Context context, PlayerEngine value) {
		setString(context, "def_player", value.getKey());
	}

	/**
	 * The per-channel engine falls back to the checked default player's key, but a stored
	 * per-channel key is looked up with byKey without the support check that getDefaultPlayer
	 * applies.
	 */
	public static PlayerEngine getPlayerEngine(Context context, Channel2 channel) {
		return PlayerEngine.byKey(getString(context, getPlayerKey(channel), getDefaultPlayer(context).getKey()));
	}

	public static boolean hasPlayerEngine(Context context, Channel2 channel) {
		return hasKey(context, getPlayerKey(channel));
	}

	public static boolean removePlayerEngine(Context context, Channel2 channel) {
		return removeKey(context, getPlayerKey(channel));
	}

	public static boolean isDefPlayerReconnect(Context context) {
		return getBoolean(context, "def_player_reconnect", AppConfig.getDefaultDefPlayerReconnect());
	}

	public static void setDefPlayerReconnect(Context context, boolean arg) {
		setBoolean(context, "def_player_reconnect", arg);
	}

	public static boolean isKeyConstantEnabled(Context context) {
		return getBoolean(context, keyConstant, AppConfig.getDefaultKeyConstant());
	}

	public static void setKeyConstantEnabled(Context context, boolean arg) {
		setBoolean(context, keyConstant, arg);
	}

	/**
	 * Runs the checks with alwaysTrue set to false; isItemSet, isActionPermitted and isAppMapped
	 * return the same.
	 */
	public static boolean isFeatureEnabled(Context context, int featureID) {
		return isFeatureAllowed(context, false, featureID);
	}

	// Feature ids without an own rule are allowed.
	public static boolean isFeatureAllowed(Context context, boolean alwaysTrue, int featureID) {
		// With alwaysTrue set, most ids return true at once, but not all: 499 is false either way;
		// 403 and 404 still need their availability check; 405 still needs one of its two
		// availability checks; and the ids that read a stored partition or group setting, as well
		// as 100033 to 100036 and 100038, ignore alwaysTrue entirely.
		switch (featureID) {
			case 499:
				return false;
			case 507:
				return alwaysTrue || AppConfig2.isFeature507Enabled();
			case 560:
				return alwaysTrue || AppConfig2.isFeature560Enabled();
			case 100000:
				return alwaysTrue || AppConfig2.isFeature100000Enabled();
			case 100018:
				return alwaysTrue || AppConfig2.isFeature100018Enabled();
			case 100021:
				return isShowPartitionChannels(context);
			case 556:
				return alwaysTrue || AppConfig2.isFeature556Enabled();
			case 557:
				return alwaysTrue || AppConfig2.isFeature557Enabled();
			case 403:
				// && binds tighter than ||, so this is availability and (alwaysTrue or (pro and
				// enabled)); with alwaysTrue set, the availability check alone decides.
				return AppConfig2.isFeature403Available()
						&& (alwaysTrue || AppConfig2.isPro() && AppConfig2.isFeature403Enabled());
			case 404:
				return AppConfig2.isFeature404Available()
						&& (alwaysTrue || AppConfig2.isPro() && AppConfig2.isFeature404Enabled());
			case 405:
				// The pro check can be bypassed here, but the result still needs one of the two
				// availability checks: alwaysTrue with both unavailable gives false.
				return (alwaysTrue || AppConfig2.isPro())
						&& (AppConfig2.isFeature405Available() || AppConfig2.isFeature405AltAvailable());
			case 406:
				// 406 reads the flag named for 100012, and 408 below reads the one named for
				// 100011, so each shares its enable flag with that id, with the pro check added.
				return alwaysTrue || (AppConfig2.isPro() && AppConfig2.isFeature100012Enabled());
			case 407:
				return alwaysTrue || (AppConfig2.isPro() && AppConfig2.isFeature407Enabled());
			case 408:
				return alwaysTrue || (AppConfig2.isPro() && AppConfig2.isFeature100011Enabled());
			// Stacked case labels: 409 and 100006 share one rule, as 410 and 100015 do below.
			case 409:
			case 100006:
				return alwaysTrue || AppConfig2.isFeature409Enabled();
			case 410:
			case 100015:
				return alwaysTrue || AppConfig2.isFeature410Enabled();
			case 411:
				return alwaysTrue || (AppConfig2.isPro() && AppConfig2.isFeature411Enabled());
			case 551:
				return alwaysTrue || AppConfig2.isFeature551Enabled();
			case 552:
				return alwaysTrue || AppConfig2.isFeature552Enabled();
			case 553:
				return alwaysTrue || AppConfig2.isFeature553Enabled();
			case 100004:
				return alwaysTrue || AppConfig2.isFeature100004Enabled();
			case 100005:
				return alwaysTrue || AppConfig2.isFeature100005Enabled();
			case 100007:
				return alwaysTrue || AppConfig2.isFeature100007Enabled();
			case 100008:
				return alwaysTrue || AppConfig2.isFeature100008Enabled();
			case 100009:
				return alwaysTrue || AppConfig2.isFeature100009Enabled();
			case 100010:
				return alwaysTrue || AppConfig2.isFeature100010Enabled();
			case 100011:
				return alwaysTrue || AppConfig2.isFeature100011Enabled();
			case 100012:
				return alwaysTrue || AppConfig2.isFeature100012Enabled();
			case 100013:
				return alwaysTrue || AppConfig2.isFeature100013Enabled();
			case 100014:
				return alwaysTrue || AppConfig2.isFeature100014Enabled();
			case 100016:
				return alwaysTrue || AppConfig2.isFeature100016Enabled();
			case 100023:
				return isShowGroupHide(context);
			case 100024:
				// Partition ids need both the build switch in AppConfig2 and the stored partition
				// setting; either one off gives false.
				return AppConfig2.isPartitionAppsEnabled() && isShowPartitionApps(context);
			case 100025:
				return AppConfig2.isPartitionPagesEnabled() && isShowPartitionPages(context);
			case 100026:
				return AppConfig2.isPartitionMoviesEnabled() && isShowPartitionMovies(context);
			case 100027:
				return AppConfig2.isPartitionSettingsEnabled() && isShowPartitionSettings(context);
			case 100029:
				return AppConfig2.isBrowserEnabled() && isShowPartitionBrowser(context);
			case 100030:
				return AppConfig2.isPartitionWizardEnabled() && isShowPartitionWizard(context);
			case 100031:
				// The helper partition also needs the browser enabled in AppConfig2, so turning
				// the browser off makes both 100029 and 100031 false.
				return AppConfig2.isHelperEnabled() && AppConfig2.isBrowserEnabled()
						&& isShowPartitionHelper(context);
			case 100032:
				return AppConfig2.isPartitionCollectionsEnabled() && isShowPartitionCollections(context);
			case 100033:
				// False while DeviceInfo.isLauncherDefault is true, even with the flag on.
				return AppConfig2.isFeature100033Enabled() && !DeviceInfo.isLauncherDefault(context);
			case 100034:
				return AppConfig2.isFeature100034Enabled();
			case 100035:
				return AppConfig2.isFeature100035Enabled();
			case 100036:
				return AppConfig2.isFeature100036Enabled();
			case 100037:
				return alwaysTrue || AppConfig2.isFeature100037Enabled();
			case 100038:
				return AppConfig2.isFeature100038Enabled();
			// Unlisted ids pass, so a new id is allowed until a case is added for it.
			default:
				return true;
		}
	}

	public static boolean hasAction(Context context, Channel2 channel) {
		return isCropAvailable(context, channel);
	}

	public static boolean hasAds(Context context, Channel2 channel) {
		return isAdsIconShown(context, channel);
	}

	public static boolean hasAudioTrack(Context context, Channel2 channel) {
		return isChannelAspectEnabled(context, channel);
	}

	public static boolean hasCatchup(Context context, Channel2 channel) {
		return isCropRegularEnabled(context, channel);
	}

	public static boolean hasParentControl(Context context, Channel2 channel) {
		return isCropDefault(context, channel);
	}

	public static boolean hasSubtitle(Context context, Channel2 channel) {
		return isChannelRightEnabled(context, channel);
	}

	public static boolean hasTeletext(Context context, Channel2 channel) {
		return isCropTeletext(context, channel);
	}

	/**
	 * Kept per profile like the other per-channel flags; an unset key means the archive is on.
	 */
	public static boolean isArchiveEnabled(Context context, Channel2 channel) {
		return getBoolean(context, getProfileCurrent(context) + "_archive_ch_" + channel.id + "_" + channel.getType().toLowerCase(), true);
	}

	/**
	 * Writes through setOrderChannelValue, so this order and the one getOrderChannel reads share a
	 * key.
	 */
	public static void setChannelOrder(Context context, Channel2 channel, int order) {
		setOrderChannelValue(context, channel, order);
	}

	/**
	 * The stored order as text, the same form getOrderChannelList returns.
	 */
	public static String getOrderChannel(Context context, Channel2 channel) {
		return String.valueOf(getOrderChannelValue(context, channel));
	}

	/**
	 * Keyed by the channel name as it is, like getPlayerKey.
	 */
	public static boolean hasCustomLogo(Context context, Channel2 channel) {
		return hasKey(context, "logo_" + channel.getName());
	}

	public static String getCustomLogo(Context context, Channel2 channel) {
		return getString(context, "logo_" + channel.getName(), "");
	}

	/**
	 * Empty while unset.
	 */
	public static String getDefaultLogo(Context context) {
		return getString(context, "default_logo", "");
	}

	public static boolean isChannelNumberShown(Context context) {
		return getBoolean(context, "show_channel_number", true);
	}

	public static boolean isGroupNumbering(Context context) {
		return getBoolean(context, "group_numbering", false);
	}

	public static boolean isNumberPrefix(Context context) {
		return getBoolean(context, "number_prefix", false);
	}

	public static boolean isShowAllGroups(Context context) {
		return getBoolean(context, "show_all_groups", true);
	}

	/**
	 * The methods from here on are further names for the settings above; each reads or writes the
	 * same key as the method it calls, so changing one changes what both names return.
	 */
	public static boolean isGroupingEnabled(Context context) {
		return isShowGroupChannelsByGroup(context);
	}

	public static String getLastSource(Context context) {
		return getTypeNameLastChannels(context);
	}

	public static String getLastGroup(Context context) {
		return getTypeSubLastChannels(context);
	}

	public static boolean isLastListEnabled(Context context) {
		return isFocusFullList(context);
	}

	public static void saveMapping(Context context, int type_id, String type_name, String type_sub) {
		setTypeLastChannels(context, type_id, type_name, type_sub);
	}

	public static void saveRecentItems(Context context, ArrayList<Channel2> channels) {
		setLastChannelsList(context, channels);
	}

	/**
	 * The current profile's last-channels list, the form setLastChannelsList writes.
	 */
	public static boolean hasLastChannels(Context context) {
		return hasLastChannels(context, getProfileCurrent(context));
	}

	/**
	 * Returns isShowAppEntry unchanged, so true means the entry is shown or unset.
	 */
	public static boolean isHidden(Context context, String id) {
		return isShowAppEntry(context, id);
	}

	/**
	 * Returns isVisibleActivity unchanged, true while unset.
	 */
	public static boolean isHidden(Context context, long id) {
		return isVisibleActivity(context, id);
	}

	/**
	 * Reads only: returns isShowAppEntry for the id and writes nothing.
	 */
	public static boolean setAppMappingWhite(Context context, String id) {
		return isShowAppEntry(context, id);
	}

	/**
	 * Stores nothing until a value is written, so an unset app keeps its visibility from
	 * isShowAppRoot.
	 */
	public static boolean hasVisibilitySetting(Context context, String id) {
		return hasKey(context, "show_app_root_" + id);
	}

	public static void setVisibilitySetting(Context context, String id, boolean val) {
		setBoolean(context, "show_app_root_" + id, val);
	}

	/**
	 * Shares the "order_app_" keys with setOrderApp; 0 means no order is stored.
	 */
	public static int getSortIndex(Context context, String id) {
		return getInt(context, "order_app_" + id, 0);
	}

	/**
	 * Writes through setOrderApp, the same key getDefaultOrderApp reads with -1 as its default.
	 */
	public static void setSortIndex(Context context, String id, int order) {
		setOrderApp(context, id, order);
	}

	/**
	 * Reads the sort index with its 0 default.
	 */
	public static int getIntPref(Context context, String id) {
		return getSortIndex(context, id);
	}

	public static boolean isKeyVisible(Context context, String id) {
		return isShowChannelEntry(context, id);
	}

	public static boolean isFeatureEnabled(Context context, String id) {
		return isShowChannelEntry(context, id);
	}

	/**
	 * True once a "show_ch_" entry is stored for the key, whatever its value.
	 */
	public static boolean isStored(Context context, String id) {
		return hasKey(context, "show_ch_" + id);
	}

	/**
	 * Same "enable_act_" key as isEnableActivity when the key is the item id.
	 */
	public static boolean isAccessible(Context context, String key) {
		return getBoolean(context, "enable_act_" + key, true);
	}

	/**
	 * Same "pass_act_" key as getPassActivity when the key is the item id.
	 */
	public static String getRestrictions(Context context, String key) {
		return getString(context, "pass_act_" + key, "");
	}

	/**
	 * True when a non-empty password is stored for the item id.
	 */
	public static boolean isPassEnabled(Context context, long id) {
		return !getPassActivity(context, id).isEmpty();
	}

	public static boolean isActionEnabled(Context context, long id) {
		return isEnableActivity(context, id);
	}

	/**
	 * Returns the enable flag, as isActionEnabled and isItemEnabled do.
	 */
	public static boolean getActionIntent(Context context, long id) {
		return isEnableActivity(context, id);
	}

	public static boolean isItemEnabled(Context context, long id) {
		return isEnableActivity(context, id);
	}

	public static boolean isItemVisible(Context context, long id) {
		return isVisibleActivity(context, id);
	}

	/**
	 * Returns isShowSettingAct, true while unset.
	 */
	public static boolean isItemLocked(Context context, long id) {
		return isShowSettingAct(context, id);
	}

	/**
	 * isItemAllowed, isFeatureIdEnabled and isLocked all return isVisibleSettingAct, which needs
	 * the feature check to pass first.
	 */
	public static boolean isItemAllowed(Context context, long id) {
		return isVisibleSettingAct(context, id);
	}

	public static boolean isFeatureIdEnabled(Context context, long id) {
		return isVisibleSettingAct(context, id);
	}

	public static boolean isLocked(Context context, long id) {
		return isVisibleSettingAct(context, id);
	}

	public static boolean isItemSet(Context context, int id) {
		return isFeatureEnabled(context, id);
	}

	public static boolean isActionPermitted(Context context, int id) {
		return isFeatureEnabled(context, id);
	}

	public static boolean isAppMapped(Context context, int id) {
		return isFeatureEnabled(context, id);
	}

	/**
	 * A purchase state: unpaid until stored, and nothing in the app stores it.
	 */
	public static boolean isItemPurchased(Context context, long id) {
		return getBoolean(context, "purchased_act_" + id, false);
	}

	/**
	 * Returns getShowActivities: the ids with a stored false show flag.
	 */
	public static ArrayList<Integer> getHiddenActivities(Context context) {
		return getShowActivities(context);
	}

	/**
	 * Returns the ids with a stored label flag.
	 */
	public static ArrayList<Integer> getPartitionIds(Context context) {
		return getLabelActivities(context);
	}

	public static boolean isPartitionEnabled(Context context) {
		return isShowLabels(context);
	}

	public static boolean isLabelsEnabled(Context context) {
		return isShowLabels(context);
	}

	/**
	 * Needs both the stored banner flag and build support, as isShowBanners does.
	 */
	public static boolean isMainScreenEnabled(Context context) {
		return isShowBanners(context);
	}

	public static boolean isCapsEnabled(Context context) {
		return isUpperCase(context);
	}

	public static boolean isDescriptionCapsEnabled(Context context) {
		return isDescUpperCase(context);
	}

	public static String getLanguage(Context context) {
		return getLang(context);
	}

	/**
	 * Returns the past priority text, the same value getDepthEpgPastPriority gives.
	 */
	public static String getEpgMode(Context context) {
		return getDepthEpgPastPriority(context);
	}

	/**
	 * The inverse of isLocalEpg, so one key answers both.
	 */
	public static boolean isEpgDisabled(Context context) {
		return !isLocalEpg(context);
	}

	/**
	 * Turns the default aspect mode into its declaration position in AspectMode; the number
	 * follows the enum's order, so reordering its constants changes what this returns while the
	 * stored key stays the same.
	 */
	public static int getAspectMode(Context context) {
		return getDefaultAspectMode(context).ordinal();
	}

	/**
	 * Returns the ntp_server value, or AppConfig.getNtpServer while unset.
	 */
	public static String getAppTitle(Context context) {
		return getNtpServer(context);
	}

	/**
	 * Unboxes the Boolean that getCheckConnectionGenFlag returns.
	 */
	public static boolean subscription(Context context) {
		return getCheckConnectionGenFlag(context);
	}

	public static String getAccountsManualUrl(Context context) {
		return getAccountManualUrl(context);
	}

	public static boolean isDebug(Context context) {
		return isDebugMessages(context);
	}

	public static boolean isDebugEnabled(Context context) {
		return isDebugMessages(context);
	}

	public static boolean isDebugMode(Context context) {
		return isDebugMessages(context);
	}

	public static boolean isDebugToastsEnabled(Context context) {
		return isDebugMessages(context);
	}

	public static String getDebugName(Context context) {
		return getAccountDebugName(context);
	}

	public static String getUserName(Context context) {
		return getAccountDebugName(context);
	}

	public static String getDebugTelegram(Context context) {
		return getAccountDebugTelega(context);
	}

	public static String getTelegramUser(Context context) {
		return getAccountDebugTelega(context);
	}

	public static String getSentryId(Context context) {
		return getSentryLastId(context);
	}

	public static void setDebugKeys(Context context, boolean val) {
		setBoolean(context, "debug_keys", val);
	}

	public static boolean isPlayerLoggingEnabled(Context context) {
		return isLogging(context);
	}

	public static int getRootColor(Context context) {
		return getProfileRootColor(context);
	}

	public static void setRootColor(Context context, int value) {
		setProfileRootColor(context, value);
	}

	public static int getMasterColor(Context context) {
		return getProfileMasterColor(context);
	}

	public static void setMasterColor(Context context, int value) {
		setProfileMasterColor(context, value);
	}

	public static String getRootPin(Context context) {
		return getProfileRootPass(context);
	}

	public static boolean isRootPinEnabled(Context context) {
		return isProfileRootPassEnabled(context);
	}

	public static void setRootPinEnabled(Context context, boolean value) {
		setProfileRootPassEnable(context, value);
	}

	public static boolean isMasterPinEnabled(Context context) {
		return isProfileMasterPassEnabled(context);
	}

	public static String getDefaultRootIcon() {
		return getProfileRootIconDefault();
	}

	public static String getDefaultMasterIcon() {
		return getProfileMasterIconDefault();
	}

	public static boolean isParserFieldBudget(Context context) {
		return isParserFieldButget(context);
	}

	public static boolean isParserFieldCategory(Context context) {
		return isParserFieldCategoryChecked(context);
	}

	public static boolean isParserFieldDescSubTitle(Context context) {
		return isParserFieldDescSubtitle(context);
	}

	public static boolean isParserFieldEpisodeNumber(Context context) {
		return isParserFieldEpisodeNum(context);
	}

	public static boolean isParserFieldIdImdb(Context context) {
		return isParserFieldImdb(context);
	}

	public static boolean isParserFieldIdKinopoisk(Context context) {
		return isParserFieldKp(context);
	}

	public static boolean isParserFieldIdRotten(Context context) {
		return isParserFieldRotten(context);
	}

	public static boolean isParserFieldIdTmdb(Context context) {
		return isParserFieldTmdb(context);
	}

	public static boolean isParserFieldIdTvdb(Context context) {
		return isParserFieldTvdb(context);
	}

	public static boolean isParserFieldRating(Context context) {
		return isParserFieldRatingChecked(context);
	}

	public static boolean isParserFieldSubTitle(Context context) {
		return isParserFieldSubtitle(context);
	}

	public static boolean isParserFieldTitleOriginal(Context context) {
		return isParserFieldTitleOrig(context);
	}

	/**
	 * Reads the device clock format through android.text.format.DateFormat rather than
	 * SharedPreferences.
	 */
	public static boolean is24HourFormat(Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	public static boolean amazon(Context context) {
		return getBoolean(context, "amazon", true);
	}

	public static String getAmazonKey(Context context) {
		return getString(context, "amazon_key", "");
	}

	public static boolean isAutoPlayEnabled(Context context) {
		return getBoolean(context, "auto_play", true);
	}

	public static boolean isCustomBackground(Context context) {
		return getBoolean(context, "custom_background", true);
	}

	/**
	 * The same "cached_background" key the branding config writes.
	 */
	public static String getBackgroundPath(Context context) {
		return getString(context, "cached_background", "");
	}

	public static boolean isHighlightEnabled(Context context) {
		return getBoolean(context, "highlight", true);
	}

	/**
	 * A card reads its values with this as the second fallback flag (a plain value, given for no
	 * language), as EpgProgram reads its own with the parser field setting.
	 */
	public static boolean isCompactLayout(Context context) {
		return isParserFieldDesc(context);
	}

	public static boolean isManualMode(Context context) {
		return getBoolean(context, "manual_mode", true);
	}

	public static boolean isManualPassEnabled(Context context) {
		return getBoolean(context, "manual_pass", true);
	}

	public static boolean isNumberedTitles(Context context) {
		return getBoolean(context, "numbered_titles", false);
	}

	public static boolean isProgressEnabled(Context context) {
		return getBoolean(context, "import_progress", true);
	}

	/**
	 * The e-mail and Telegram values the account screen stores under "email" and "telegram".
	 */
	public static String getSourceName(Context context) {
		return getString(context, "email", "");
	}

	public static String getSourcePath(Context context) {
		return getString(context, "telegram", "");
	}

	/**
	 * get, putString, getStringValue, getIntValue, setIntValue and remove expose the generic
	 * helpers for any key, with the same null-context behaviour.
	 */
	public static String get(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		setString(context, key, value);
	}

	public static String getStringValue(Context context, String key, String defaultValue) {
		return getString(context, key, defaultValue);
	}

	public static int getIntValue(Context context, String key, int defaultValue) {
		return getInt(context, key, defaultValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		setInt(context, key, value);
	}

	public static boolean remove(Context context, String key) {
		return removeKey(context, key);
	}

	/**
	 * Stored in minutes.
	 */
	public static long getSyncInterval(Context context) {
		return getLong(context, "sync_interval", 0L);
	}

	public static void setSyncInterval(Context context, long minutes) {
		setLong(context, "sync_interval", minutes);
	}

	/**
	 * The value is stored as given, and reads 0 while unset.
	 */
	public static long getLastSyncMinutes(Context context) {
		return getLong(context, "last_sync", 0L);
	}

	public static void setLastSync(Context context, long minutes) {
		setLong(context, "last_sync", minutes);
	}

	public static void setLoaded(Context context, boolean val) {
		setBoolean(context, "loaded", val);
	}

	public static void setSplashDone(Context context, boolean val) {
		setBoolean(context, "splash_done", val);
	}

	/**
	 * A load runs while the check flag is off: the loader clears it at the start and sets it again
	 * at the end.
	 */
	public static boolean isLoadInProgress(Context context) {
		return !isNeedCheck(context);
	}

	/**
	 * Clears the in-memory flag kept for the running session.
	 */
	public static void clearSession(Context context) {
		setTempFlag(context, false);
	}

	/**
	 * Writes the store out at once. Each setter already commits, so this only makes sure nothing
	 * is left pending.
	 */
	public static void commit() {
		Context context = ApplicationBase.getAppContext();
		// Returns quietly when the context, its package name or the preferences are missing.
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.commit();
	}

	/**
	 * Drops the branding kept in the store: the theme colors and the cached image URLs.
	 */
	public static void clearBranding() {
		// Passes the application context, so no caller context is needed.
		BrandingConfig.clearBranding(ApplicationBase.getAppContext());
	}

	public static boolean isAutostartEnabled(Context context) {
		return isStartBoot(context);
	}

	/**
	 * Writes the issplash flag that isSplash reads.
	 */
	public static void setLaunched(Context context, boolean val) {
		setIsSplash(context, val);
	}

	public static boolean isCapsEnabledRegion(Context context) {
		return isUpperCase(context);
	}

	public static void setChannelLocked(Context context, Channel2 channel, boolean val) {
		setEncryptedChannel(context, channel, val);
	}

	public static void setChannelNumber(Context context, Channel2 channel, String number) {
		setCroppedValue(context, channel, number);
	}

	public static boolean clearUserAgent(Context context, Channel2 channel) {
		return removeUserAgent(context, channel);
	}

	public static void setUserAgent(Context context, Channel2 channel, String userAgent) {
		setUserAgentValue(context, channel, userAgent);
	}

	public static String getDebugEmail(Context context) {
		return getAccountDebugEmail(context);
	}

	public static String getUsername(Context context) {
		return getAccountDebugName(context);
	}

	public static boolean isDebugMessageEnabled(Context context) {
		return isDebugMessages(context);
	}

	public static PlayerEngine getMediaPlayer(Context context) {
		return getDefaultPlayer(context);
	}

	public static boolean isSoftSoundEnabled(Context context) {
		return isEnableAc3(context);
	}

	public static boolean isHdmiOn(Context context) {
		return isHdmiActive(context);
	}

	public static boolean isScreenActive(Context context) {
		return isScreenLastActive(context);
	}

	public static void setUnknownSourcesAllowed(Context context, boolean val) {
		setInstallApk(context, val);
	}

	public static boolean isImmersiveMode(Context context) {
		return isHideNavigationBar(context);
	}

	public static String getEpgTimeShift(Context context) {
		return getLocalEpgLangOrDefault(context);
	}

	public static String getTimeZoneId(Context context) {
		return getTimeTimezone(context);
	}

	public static PanelMode getPanelMode(Context context) {
		return getNavigationMenu(context);
	}

	public static boolean useExternalBrowser(Context context) {
		return isExternalBrowser(context);
	}

	/**
	 * Every helper below starts with the same guard, except removeByPrefix: a null context, a null
	 * package name or null preferences makes readers return their default, hasKey and removeKey
	 * return false and writers do nothing, so a call without a usable context fails quietly
	 * instead of throwing.
	 */
	public static boolean hasKey(Context context, String key) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return false;
		return PreferenceManager.getDefaultSharedPreferences(context)
				.contains(key);
	}

	/**
	 * Commits the removal synchronously and returns the commit result; any exception is printed
	 * and turned into false.
	 */
	public static boolean removeKey(Context context, String key) {
		try{
			if ((context == null) || (context.getPackageName() == null)
					|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
				return false;
			return PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.remove(key)
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
	}

	/**
	 * Has no guard for a null context. Each matching key is removed through removeKey with its own
	 * commit, so clearing n keys costs n synchronous writes.
	 */
	public static void removeByPrefix(Context context, String prefix) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> all = sp.getAll();
		for (Map.Entry<String, ?> e : all.entrySet()) {
			String storedKey = e.getKey();
			if (storedKey.startsWith(prefix)) {
				removeKey(context, storedKey);
			}
		}
	}

	/**
	 * The try keeps the default when the stored value has another type, since
	 * SharedPreferences.getFloat throws ClassCastException for it; getInt does the same below,
	 * while getString, getLong and getBoolean let that exception through.
	 */
	public static float getFloat(Context context, String key, float defaultValue) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return defaultValue;
		SharedPreferences sharedPreferences
				= PreferenceManager.getDefaultSharedPreferences(context);
		try {
			// The default is overwritten only when the read succeeds, so a failed read returns the
			// caller's default.
			defaultValue = sharedPreferences.getFloat(key, defaultValue);
		} catch (Exception e) {
			// keep default value here
		}
		return defaultValue;
	}

	public static int getInt(Context context, String key, int defaultValue) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return defaultValue;
		SharedPreferences sharedPreferences
				= PreferenceManager.getDefaultSharedPreferences(context);
		try {
			defaultValue = sharedPreferences.getInt(key, defaultValue);
		} catch (Exception e) {
			// keep default value here
		}
		return defaultValue;
	}

	public static String getString(Context context, String key, String defaultValue) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return defaultValue;
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defaultValue);
	}

	/**
	 * The Long default is unboxed for SharedPreferences.getLong, so a null default throws
	 * NullPointerException; the result is boxed again on return.
	 */
	public static Long getLong(Context context, String key, Long defaultValue) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return defaultValue;
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getLong(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return defaultValue;
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}

	/**
	 * Each writer opens its own editor and commits synchronously on the calling thread, so the
	 * value is written when the call returns, with the disk work done on that thread; the commit
	 * result is dropped.
	 */
	public static void setString(Context context, String key, String value) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(key, value)
				.commit();
	}

	public static void setInt(Context context, String key, int value) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putInt(key, value)
				.commit();
	}

	public static void setFloat(Context context, String key, float value) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putFloat(key, value)
				.commit();
	}

	/**
	 * Takes a Long, so a long argument is boxed and a null value throws NullPointerException on
	 * unboxing.
	 */
	public static void setLong(Context context, String key, Long value) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putLong(key, value)
				.commit();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		if ((context == null) || (context.getPackageName() == null)
				|| (PreferenceManager.getDefaultSharedPreferences(context) == null))
			return;
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(key, value)
				.commit();
	}

	/**
	 * Process-wide and not persisted: setTempFlag and clearSession write it and isTempFlag reads
	 * it; it starts false in each new process.
	 */
	public static boolean tempFlag = false;

	// Other names of the settings above, under which the screens read and write them.

	public static String getScheduleTime(Context context, int code) {
		return getExtactTimeByCode(context, code);
	}

	/**
	 * The timer value by code, 0 for any code it does not know.
	 */
	public static Long getScheduleTimestamp(Context context, int code) {
		return getTimerByCode(context, code);
	}

	public static boolean isRestoreLastChannel(Context context) {
		return isPlayLastChannel(context);
	}

	/**
	 * Returns the root profile's password setting, a global key, not one tied to the current
	 * profile.
	 */
	public static String getPinCode(Context context) {
		return getRootPin(context);
	}

	/**
	 * Returns the start partitions value.
	 */
	public static int getAdvertMode(Context context) {
		return getStartPartitions(context);
	}

	/**
	 * The play-last-archive option in the on/off/ask order: 2 asks before playing.
	 */
	public static int getStartupMode(Context context) {
		return getPlayAlastArchive(context);
	}

	/**
	 * The Long id is unboxed into the long parameter, so a null id throws NullPointerException;
	 * the result is 0 while no time is stored.
	 */
	public static long getLastArchivePosition(Context context, Long channelId) {
		return getPlayLastTime(context, channelId);
	}

	/**
	 * Marks the saved archive position of the channel as handled, so it is not offered again.
	 */
	public static void setLastArchivePosition(Context context, Long channelId) {
		removePlayLastTime(context, channelId);
	}

	/**
	 * The per-channel favourite entries are rebuilt from the favourites list:
	 * clearAppMappings, then saveAppMapping for each listed channel. As in the splash's copy,
	 * they are cleared only while that list is stored, since it is the one they are rebuilt from.
	 */
	public static void clearAppMappings(Context context) {
		if (hasFavChannels(context, getProfileCurrent(context)))
			clearFavChannelEntries(context);
	}

	/**
	 * Returns the JSON favourites list, the one clearAppMappings checks for.
	 */
	public static ArrayList<String> getAppMappings(Context context) {
		return getFavChannels(context);
	}

	public static void saveAppMapping(Context context, Channel2 channel) {
		addFavChannel(context, channel);
	}

	public static boolean isEpgChecking(Context context) {
		return isLoadingEpg(context);
	}

	public static boolean isNetworkTimeEnabled(Context context) {
		return isNeedCheckTime(context);
	}

	public static void setNetworkTimeChecked(Context context, boolean val) {
		setNeedCheckTime(context, val);
	}

	public static boolean isTimeSyncNeeded(Context context) {
		return isNeedCheckTime(context);
	}

	public static void setTimeSyncNeeded(Context context, boolean val) {
		setNeedCheckTime(context, val);
	}

	/**
	 * Returns isLoadInProgress, the inverse of the isneedcheck flag.
	 */
	public static boolean isLoadingData(Context context) {
		return isLoadInProgress(context);
	}

	public static String getLogin(Context context) {
		return getAccountManualLogin(context);
	}

	public static String getEpgSettings(Context context) {
		return getLocalEpgLangOrDefault(context);
	}

	/**
	 * Casts the view to TextView before positioning it, so a view of another type throws
	 * ClassCastException.
	 */
	public static void bindClock(Context context, android.view.View clock) {
		applyTitlePosition(context, (TextView) clock);
	}

	public static float getAlphaIndex(Context context) {
		return getBlackscreen(context);
	}

	public static String getRegionIndex(Context context) {
		return getAgeLimitSystem(context);
	}

	public static String getTimeZoneName(Context context) {
		return getTimezoneDisplay(context);
	}

	public static PlayerEngine getDefaultPlayerEngine(Context context) {
		return getDefaultPlayer(context);
	}

	public static void setSubscription(Context context, boolean state) {
		setCheckConnectionGen(context, state);
	}

	// Settings kept under their own keys.

	public static boolean isNeedRefreshSplash(Context context) {
		return getBoolean(context, "need_refresh_splash", false);
	}

	public static void setNeedRefreshSplash(Context context, boolean val) {
		setBoolean(context, "need_refresh_splash", val);
	}

	/**
	 * Process-wide and not persisted: a sleep requested while the main screen was away, handled on
	 * its next resume.
	 */
	public static boolean sleepPending = false;

	public static boolean isSleepPending() {
		return sleepPending;
	}

	/**
	 * Clears the pending sleep, so the splash is not shown for it again.
	 */
	public static void resetSplash() {
		sleepPending = false;
	}

	public static void setAppRunning(Context context, boolean val) {
		setBoolean(context, "app_running", val);
	}

	/**
	 * Reads 0 while unset, and the float helper also keeps 0 when the key holds another type.
	 */
	public static float getAspectRatio(Context context) {
		return getFloat(context, "aspect_ratio", 0F);
	}

	public static float getVolumeStep(Context context) {
		return getFloat(context, "volume_step", 0F);
	}

	public static boolean isRestorePlayerEnabled(Context context) {
		return getBoolean(context, "restore_player", true);
	}

	/**
	 * True until the data has been loaded with the stored login.
	 */
	public static boolean isLoginNeeded(Context context) {
		return getBoolean(context, "login_needed", true);
	}

	public static boolean isConnectionToastEnabled(Context context) {
		return getBoolean(context, "connection_toast", false);
	}

	/**
	 * The user and tags go to the crash reporter once, while the report is pending.
	 */
	public static boolean isSentryEnabled(Context context) {
		return AppConfig.isSentryEnabled() && getBoolean(context, "user_report_pending", true);
	}

	public static void setUserReportPending(Context context, boolean val) {
		setBoolean(context, "user_report_pending", val);
	}

	/**
	 * Both EPG display values read 0 while unset.
	 */
	public static Integer getEpgDisplayMode(Context context) {
		return getInt(context, "epg_display_mode", 0);
	}

	public static int getEpgLayout(Context context) {
		return getInt(context, "epg_layout", 0);
	}

	/**
	 * isAutoSwitchEnabled and the names below each return a flag stored under another name, so the
	 * key read is the one of the method called.
	 */
	public static boolean isAutoSwitchEnabled(Context context) {
		return isVoicePrefer(context);
	}

	public static boolean isShowSecondEnabled(Context context) {
		return isLocalEpg(context);
	}

	public static boolean isChannelChangeEnabled(Context context) {
		return isFocusGenreList(context);
	}

	public static boolean isNoticeEnabled(Context context) {
		return isPlayerScreenshotEnabled(context);
	}

	public static boolean isOptionEnabled(Context context) {
		return isRestartChannelEnabled(context);
	}

	public static boolean isMarkOff(Context context) {
		return isHideNavigationBar(context);
	}

	public static boolean isLiveTvEnabled(Context context) {
		return isStartBoot(context);
	}

	public static boolean isRecordingEnabled(Context context) {
		return isSoftSoundEnabled(context);
	}

	public static String getPlayerTitle(Context context) {
		return getUserAgentOrBuild(context);
	}

	public static boolean isFocusGenreList(Context context) {
		return getBoolean(context, "focus_genre_list", false);
	}

	public static void setFocusGenreList(Context context, boolean val) {
		setBoolean(context, "focus_genre_list", val);
	}

	/**
	 * Defaults to AppConfig2.getPlayerScreenshot while unset; isNoticeEnabled returns this.
	 */
	public static boolean isPlayerScreenshotEnabled(Context context) {
		return getBoolean(context, "player_screenshot", AppConfig2.getPlayerScreenshot());
	}

	public static void setPlayerScreenshotEnabled(Context context, boolean val) {
		setBoolean(context, "player_screenshot", val);
	}

	public static void setSoftAudioEnabled(Context context, boolean val) {
		setEnableAc3(context, val);
	}

	/**
	 * Defaults to AppConfig2.getRestartChannel while unset; isOptionEnabled returns this.
	 */
	public static boolean isRestartChannelEnabled(Context context) {
		return getBoolean(context, "restart_channel", AppConfig2.getRestartChannel());
	}

	public static void setRestartChannelEnabled(Context context, boolean val) {
		setBoolean(context, "restart_channel", val);
	}

	public static boolean isChannelsButtonShown(Context context) {
		return getBoolean(context, "channels_button", true);
	}

	public static void setChannelsButtonShown(Context context, boolean val) {
		setBoolean(context, "channels_button", val);
	}

	public static boolean isShowDate(Context context) {
		return getBoolean(context, "show_date", false);
	}

	public static void setShowDate(Context context, boolean val) {
		setBoolean(context, "show_date", val);
	}

	/**
	 * AppConfig2 supplies the default while unset.
	 */
	public static boolean isShowDecoderName(Context context) {
		return getBoolean(context, "show_decoder_name", AppConfig2.getShowDecoderName());
	}

	public static void setShowDecoderName(Context context, boolean val) {
		setBoolean(context, "show_decoder_name", val);
	}

	/**
	 * Source rows show their position as "[3] News" when on.
	 */
	public static boolean isSourceIdVisible(Context context) {
		return getBoolean(context, "source_id_visible", false);
	}

	/**
	 * Drops the stored events source, so no events are shown until one is loaded again.
	 */
	public static void clear() {
		FileStore.deleteSource("events_source.json");
	}

	/**
	 * Drops the stored device limits, so none apply until they are loaded again.
	 */
	public static void clearLimits() {
		FileStore.deleteSource("limits_devices.json");
	}

	/**
	 * Clears the cached time zone, so the time zone step and the clocks read the stored one.
	 */
	public static void prepareTimeZone(Context context) {
		ApplicationBase.getInstance().reloadTimeZone();
	}

	/**
	 * Keeps the time a network time check ended with under "network_time". The app clock is the
	 * time server's answer, which NetworkTimeTask caches itself; a check that fell back to the
	 * device clock leaves it as it was.
	 */
	public static void setNetworkTime(Context context, long time) {
		setLong(context, "network_time", time);
	}

	/**
	 * Writes network_time through setNetworkTime.
	 */
	public static void setServerTime(Context context, long time) {
		setNetworkTime(context, time);
	}
}

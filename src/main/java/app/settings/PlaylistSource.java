/*
 * Holds one source row from the content provider and starts the jobs and cache reads for it.
 * loadSource builds an instance from the source row, then fills the catchup url parts from that
 * source's detail row; five static aliases return the same. The type code selects the display name
 * in buildName, the key offset in computeKey and the loader's enabled state in createLoader, while
 * the subscription parsed from the api type selects the parser. The load and refresh methods hand
 * this object, its url, sourceId or id to a work class; the loadCached methods read a JSON file
 * named after sourceId and publish a valid parse.
 */
package app.settings;

import team.anterra.player.ApplicationBase;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.account.AccountWork;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.banners.BannersWork;
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.channelsbase.BaseChannelWork;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.events.EventWork;
import team.anterra.player.labels.LabelsWork;
import team.anterra.player.limits.LimitsWork;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.pages.PageWork;
import team.anterra.player.picons.PiconWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PlaylistSource extends BaseStreamInfo implements Serializable {
	/**
	 * parseSubscription matches these by exact, case-sensitive name, so a code such as "M3U" or
	 * "P" becomes unknow, which createLoader treats like m3u.
	 */
	public enum SourceType {
		unknow,
		m3u,
		json,
		tolkun,
		xspf,
		archive,
		template
	}

	/**
	 * Parsed from the constructor's type code, which loadSource takes from the "typeapi" column,
	 * so it can differ from type.
	 */
	public SourceType subscription;
	public Integer visualId;
	public Integer catchupIcon;
	public Integer audioTrackIcon;
	public Integer parentControlIcon;
	public Integer subtitleIcon;
	public Integer actionIcon;
	public Integer teletextIcon;
	public Integer adsIcon;
	public Boolean catchupEnabled;
	public Boolean catchupOn;
	public String catchupHost;
	public String catchupType;
	public String catchupTemplate;
	/**
	 * Null means no duration is set: getCatchupTime then gives 0 and hasCatchupTime false. The
	 * constructor starts it as null.
	 */
	public Integer catchupTime;
	public String lastUserAgent;
	public String userAgent;
	public Long id;
	public String apiType;
	public Long listId;
	public String type;
	public String url;
	public String login;
	public String password;
	public String logo;
	public String badge;
	public int priority;
	/**
	 * Read from "last_modifed"; 0, which is also the value before loading, makes isNeverModified
	 * true.
	 */
	public long lastModified;
	public boolean useLogo;
	public boolean needParse;
	public boolean catchupEdited;
	/**
	 * These catchup url parts are set only from the detail row in loadSource and stay null when
	 * that row is missing or unreadable.
	 */
	public String catchupUrlLink, catchupProt, catchupDomen, catchupPort, catchupUrlHost;
	public String catchupBase, catchupBaseExt, catchupBasePath, catchupParams, catchupUtc;
	public String catchupCurrentUtc, paramsD, catchupOffsetSec, catchupOffsetMin, catchupTimestamp;
	public String paramsH, catchupDurationMin, catchupYear, catchupMonth, catchupDay, catchupHour;
	public String catchupMinute;
	/**
	 * Credentials sent with content requests: the login and password of the row.
	 */
	public String headerKey, headerValue;
	public String tvgLogo;
	/**
	 * Defaults of a playlist's entries, used where an entry sets no value of its own. A flag
	 * counts as on above 0.
	 */
	public boolean defaultArchive;
	public int startFlag, defaultCatchupFlag, defaultTimeshiftFlag, defaultEpgFlag, defaultTtxFlag;
	public int defaultRecordFlag, defaultVodFlag;
	public String defaultCatchupSource, defaultProtection;
	/**
	 * The archive settings as the check screens name them: the catchup values of the row, set
	 * together with them in loadSource.
	 */
	public Boolean archiveEnabled;
	public String archiveType, archiveHost, archiveTemplate;
	/**
	 * A guide url for every entry of the playlist; null when the source gives none.
	 */
	public String epgUrl;

	/**
	 * Starts with catchup on and enabled, empty catchup strings, no catchup duration, zero icon
	 * ids and empty user agents.
	 */
	public PlaylistSource(String typeCode) {
		super(typeCode);

		// type and apiType both begin as the given code; loadSource later replaces type from the
		// "type" column but keeps apiType.
		type = apiType = typeCode;
		parseSubscription(typeCode);

		catchupOn = catchupEnabled = true;
		catchupHost = "";
		catchupType = "";
		catchupTime = null;
		catchupTemplate = "";

		catchupIcon= audioTrackIcon = parentControlIcon = subtitleIcon = actionIcon = teletextIcon = adsIcon = 0;
		lastUserAgent = "";
		userAgent = "";

		TvgIdMode.getDefault();
	}

	/**
	 * Reads the source row with the given id, then its detail row. Returns null when no source row
	 * exists or the first query fails, and logs any exception instead of throwing. Each call
	 * queries the provider again and builds a new object.
	 */
	public static PlaylistSource loadSource(Context context, Long id) {
		PlaylistSource source = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(BaseContentProvider.SOURCE_URI, null, "id_source=" + id, null, null);

			// Only the first matching row is read.
			if (cursor != null && cursor.moveToFirst()) {
				source = new PlaylistSource(cursor.getString(cursor.getColumnIndex("typeapi")));

				source.id = cursor.getLong(cursor.getColumnIndex("id_source"));
				// sourceId is the id as text; cache file names and picon loading use it.
				source.sourceId = String.valueOf(source.id);
				source.listId = cursor.getLong(cursor.getColumnIndex("id_list"));
				source.visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
				// These flags are true only for a stored 1; any other value, including 2, reads as
				// false.
				source.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
				source.useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
				source.visible = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
				source.needParse = cursor.getInt(cursor.getColumnIndex("need_parse")) == 1;
				source.catchupEdited = cursor.getInt(cursor.getColumnIndex("catchup_edited")) == 1;
				source.name = cursor.getString(cursor.getColumnIndex("name"));
				source.url = cursor.getString(cursor.getColumnIndex("url"));
				source.login = cursor.getString(cursor.getColumnIndex("login"));
				source.password = cursor.getString(cursor.getColumnIndex("password"));
				source.headerKey = source.login;
				source.headerValue = source.password;
				source.logo = cursor.getString(cursor.getColumnIndex("logo"));
				source.badge = cursor.getString(cursor.getColumnIndex("badge"));
				try {
					// If this column cannot be read, superIndex falls back to 21600.
					source.superIndex = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
				} catch (Exception e) {
					e.printStackTrace();
					source.superIndex = 21600;
				}
				// Overwrites the type code passed to the constructor: subscription was parsed from
				// "typeapi", while type now comes from "type".
				source.type = cursor.getString(cursor.getColumnIndex("type"));
				source.priority = cursor.getInt(cursor.getColumnIndex("priority"));
				source.lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));
				TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
				source.userAgent = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
				source.lastUserAgent = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

				{
					String catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
					// When CatchupType.isExclude accepts the stored type, the stored catchup
					// values are ignored: catchupOn becomes false, catchupEnabled stays true, the
					// strings become empty and catchupTime becomes 0, so hasCatchupTime is false.
					boolean excludeType = CatchupType.isExclude(catchupType);

					if (!excludeType) {
						// Unlike the flags above, these two count any value above 0 as on.
						source.catchupOn = cursor.getInt(cursor.getColumnIndex("source_catchup_enable")) > 0;
						source.catchupEnabled = cursor.getInt(cursor.getColumnIndex("catchup_enable")) > 0;
						source.catchupHost = cursor.getString(cursor.getColumnIndex("catchup_host"));
						source.catchupType = catchupType;
						source.catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));
						source.catchupTime = cursor.getInt(cursor.getColumnIndex("catchup_time"));
					} else {
						source.catchupOn = false;
						source.catchupEnabled = true;
						source.catchupHost = "";
						source.catchupType = "";
						source.catchupTemplate = "";
						source.catchupTime = 0;
					}
					// Copied after either branch, so the archive fields always equal the catchup
					// fields as loaded.
					source.archiveEnabled = source.catchupEnabled;
					source.archiveType = source.catchupType;
					source.archiveHost = source.catchupHost;
					source.archiveTemplate = source.catchupTemplate;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// The detail query runs only for a found source; if it fails or finds no row, the source
		// is still returned with its url parts null.
		if (source != null) {
			try {
				// cursor is reused; the first one was already closed by the finally above.
				cursor = context.getContentResolver().query(BaseContentProvider.SOURCE_DETAIL_URI, null, "id_source=" + id, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					source.catchupUrlLink = cursor.getString(cursor.getColumnIndex("link"));
					source.catchupProt = cursor.getString(cursor.getColumnIndex("prot"));
					source.catchupDomen = cursor.getString(cursor.getColumnIndex("domen"));
					source.catchupPort = cursor.getString(cursor.getColumnIndex("port"));
					source.catchupUrlHost = cursor.getString(cursor.getColumnIndex("host"));
					source.catchupBase = cursor.getString(cursor.getColumnIndex("base"));
					source.catchupBaseExt = cursor.getString(cursor.getColumnIndex("base_ext"));
					source.catchupBasePath = cursor.getString(cursor.getColumnIndex("base_path"));
					source.catchupParams = cursor.getString(cursor.getColumnIndex("params"));
					source.catchupUtc = cursor.getString(cursor.getColumnIndex("utc"));
					source.catchupCurrentUtc = cursor.getString(cursor.getColumnIndex("current_utc"));
					// paramsD holds the "offset" column, and paramsH, below, holds
					// "program_duration_sec".
					source.paramsD = cursor.getString(cursor.getColumnIndex("offset"));
					source.catchupOffsetSec = cursor.getString(cursor.getColumnIndex("offset_sec"));
					source.catchupOffsetMin = cursor.getString(cursor.getColumnIndex("offset_min"));
					source.catchupTimestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					source.paramsH = cursor.getString(cursor.getColumnIndex("program_duration_sec"));
					source.catchupDurationMin = cursor.getString(cursor.getColumnIndex("program_duration_min"));
					source.catchupYear = cursor.getString(cursor.getColumnIndex("year"));
					source.catchupMonth = cursor.getString(cursor.getColumnIndex("mounth"));
					source.catchupDay = cursor.getString(cursor.getColumnIndex("date"));
					source.catchupHour = cursor.getString(cursor.getColumnIndex("hour"));
					source.catchupMinute = cursor.getString(cursor.getColumnIndex("min"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return source;
	}

	/**
	 * This method and findSource, findById, loadById and getStream only call loadSource.
	 */
	public static PlaylistSource load(Context context, Long id) {
		return loadSource(context, id);
	}

	public static PlaylistSource findSource(Context context, Long id) {
		return loadSource(context, id);
	}

	public static PlaylistSource findById(Context context, Long id) {
		return loadSource(context, id);
	}

	public static PlaylistSource loadById(Context context, Long id) {
		return loadSource(context, id);
	}

	// Shifts the id by an offset that depends on the source type
	public static int computeKey(final String source, Long domainId) {
		// A null domainId counts as 0; intValue keeps only the low 32 bits of the id.
		int key = domainId != null ? domainId.intValue() : 0;

		// For example, "P" with id 5 gives 1005, "PO" gives -772 and "PB" gives -883, while any
		// code not listed returns the id unchanged. source must be non-null, since a switch on a
		// null String throws NullPointerException.
		switch (source) {
			case "P": return key + 1000;
			case "PO": return key - 777;
			case "PB": return key - 888;
			case "E": return key + 1000;
			case "EO": return key - 777;
			case "EB": return key - 888;
			// EDVB ignores the id and always gives Integer.MIN_VALUE + 1.
			case "EDVB": return Integer.MIN_VALUE + 1;
			case "EBP": return key - 6000;
			case "EOP": return key - 5000;

			case "EP":
				return key + 100;
		}

		return key;
	}

	/**
	 * Priority of a new source row of this type; see computeKey.
	 */
	public static int priorityFor(String type, Long id) {
		return computeKey(type, id);
	}

	/**
	 * Picons are loaded by sourceId, while limits, events, branding, account, contacts and banners
	 * are loaded by url alone.
	 */
	public void loadPicons() {
		PiconWork.load(sourceId);
	}

	public void loadLimits() {
		LimitsWork.load(url);
	}

	public boolean loadCachedMovies(Context context) {
		// The cache file is "movies_" plus sourceId plus ".json", such as movies_12.json for
		// sourceId "12". If there is no such file, nothing is shown and false is returned.
		String content = FileStore.loadSource("movies_" + sourceId + ".json");

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_movies_cache), name, url));
			}

			MovieSource source = MovieSource.create(context, content, name, url);
			// Only a non-null, valid parse marks the movies section and is saved; otherwise false
			// is returned.
			if (source != null && source.isValid()) {
				MenuSectionsLiveData.getInstance().setSection(MenuSection.movies);

				MovieDownloadStore.getInstance(context).save(this, source);

				return true;
			}
		}

		return false;
	}

	public void loadMovies() {
		MovieWork.load(this);
	}

	public void loadPages() {
		PageWork.load(this);
	}

	public void loadEvents() {
		EventWork.load(url);
	}

	public void loadBranding() {
		BrandingWork.load(url);
	}

	public boolean loadCachedApps(Context context) {
		String content;

		// Reads "app_recomended_" plus sourceId plus ".json"; a missing file gives false.
		content = FileStore.loadSource("app_recomended_" + sourceId + ".json");

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_app_cache), name, url));
			}

			// Only type code "AO" (any case) sets the cloud flag. type must be non-null.
			AppSource source = AppSource.create(context, sourceId, priority, type.equalsIgnoreCase("AO"), content, name, url);
			if (source != null && source.isValid()) {
				MenuSectionsLiveData.getInstance().setSection(MenuSection.app);

				// Each successful call adds a new ItemLiveData to the shared list and then posts
				// the source into it; postValue hands the value to the main thread later.
				ItemLiveData itemLiveData = new ItemLiveData();

				RecommendedAppsLiveData.getInstance(context).add(itemLiveData);

				itemLiveData.postValue(source);

				return true;
			}
		}

		return false;
	}

	public boolean loadCachedPages(Context context) {
		String fileName = "pages_" + sourceId + ".json";

		// A "D" type, in any case, reads "manual_pages_<sourceId>.json" instead of
		// "pages_<sourceId>.json"; type must be non-null.
		if (type.equalsIgnoreCase("D")) {
			fileName = "manual_" + fileName;
		}

		String content = FileStore.loadSource(fileName);

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_deal_cache), name, url));
			}

			PageSource source = PageSource.parse(context, content, name, url);
			// A null or invalid parse returns false without touching the pages section or the
			// repository.
			if (source != null && source.isValid()) {
				MenuSectionsLiveData.getInstance().setSection(MenuSection.pages);

				CategoryRepository.getInstance(context).save(this, source);
				return true;
			}
		}

		return false;
	}

	public void loadAccount() {
		AccountWork.load(url);
	}

	/**
	 * True when the source was edited and its playlist waits to be parsed again.
	 */
	public boolean isEdited() {
		return needParse;
	}

	/**
	 * True when "last_modifed" held 0 or lastModified was never set.
	 */
	public boolean isNeverModified() {
		return lastModified == 0;
	}

	public void loadContacts() {
		ContactWork.load(url);
	}

	public void loadBanners() {
		BannersWork.load(url);
	}

	public void loadChannels() {
		// Hands the whole source to ChannelWork; refreshChannels reaches here too.
		ChannelWork.enqueue(this);
	}

	public void loadRecommendedApps() {
		AppRecomendedWork.load(this);
	}

	/**
	 * Deletes this source with its channels and data.
	 */
	public void remove() {
		// Deletion is keyed by both url and id.
		BaseDbHelper.deleteSource(ApplicationBase.getContext(), url, id);
	}

	public void updateLabels() {
		LabelsWork.load(this);
	}

	public int getCatchupTime() {
		// A null duration reads as 0; getDefaultDuration and getArchiveTime return the same value.
		return catchupTime != null ? catchupTime : 0;
	}

	public boolean hasCatchupTime() {
		// True only for a set duration above 0, so the 0 from an excluded catchup type counts as
		// none.
		return catchupTime != null && catchupTime > 0;
	}

	/**
	 * Sets subscription from an exact enum name, so "m3u" gives m3u but "M3U", "P" or null fall to
	 * unknow. The exceptions Enum.valueOf throws for unknown and null names are both caught.
	 */
	public void parseSubscription(String subscriptionSource) {
		try {
			subscription = SourceType.valueOf(subscriptionSource);
		} catch (Exception e) {
			subscription = SourceType.unknow;
		}
	}

	public AbstractLoader createLoader(Context context) {
		AbstractLoader loader = null;

		// m3u and unknow share the M3U parser; tolkun uses PlaylistParser. Any other type has no
		// parser and gets null, which ChannelWork.insertChannels skips.
		switch (subscription) {
			case m3u:
			case unknow:
				loader = new M3uParser(this);
				break;
			case tolkun:
				loader = new PlaylistParser(this);
				break;
			default:
				return null;
		}

		// && binds before ||, so the loader is enabled only for type "P" with Pro, "PO" with pro
		// online or "PB" with pro build. For example, a "PO" source with pro online off still gets
		// a parser, but a disabled one. type must be non-null.
		loader.setEnabled(
				//Плейлист пользователя, подписка Pro
				type.equals("P") && AppConfig2.isPro() ||
				//Плейлист облака, подписка Pro online
				type.equals("PO") && AppConfig.isProOnlineEnabled() ||
				//Плейлист build-in, подписка Pro build
				type.equals("PB") && AppConfig.isProBuildEnabled()
		);

		return loader;
	}

	public void setCatchupTime(int catchupTime) {
		this.catchupTime = catchupTime;
	}

	/**
	 * A known type code picks a localized label, any other code uses the given name, and " #" with
	 * num is appended on every path.
	 */
	public static String buildName(Context context, String name, String type, final int num) {
		StringBuilder result = new StringBuilder();

		switch (type) {
			case "E":
				result.append(context.getResources().getString(R.string.source_epg_user));
				break;
			case "EOL":
				result.append(context.getResources().getString(R.string.source_epg_list_cloud));
				break;
			case "EP":
				result.append(context.getResources().getString(R.string.setting_sources_epg_from_user_playlist));
				break;
			case "EOP":
				result.append(context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
				break;
			case "EO":
				result.append(context.getResources().getString(R.string.source_epg_cloud));
				break;
			case "EDVB":
				result.append(context.getResources().getString(R.string.epg_dvb));
				break;
			case "PB":
				result.append(context.getResources().getString(R.string.source_channels_build));
				break;
			case "PO":
				result.append(context.getResources().getString(R.string.source_channels_cloud));
				break;
			case "P":
				result.append(context.getResources().getString(R.string.source_channels_user));
				break;
			case "PL":
				result.append(context.getResources().getString(R.string.source_channels_list_user));
				break;
			case "POL":
				result.append(context.getResources().getString(R.string.source_channels_list_cloud));
				break;
			case "PBL":
				result.append(context.getResources().getString(R.string.source_channels_list_build));
				break;
			case "FO":
				result.append(context.getResources().getString(R.string.source_movies_cloud));
				break;
			case "F":
				result.append(context.getResources().getString(R.string.source_movies_user));
				break;
			case "DO":
				result.append(context.getResources().getString(R.string.source_pages_cloud));
				break;
			case "D":
				result.append(context.getResources().getString(R.string.source_pages_user));
				break;
			case "AO":
				result.append(context.getResources().getString(R.string.source_app_cloud));
				break;
			case "AU":
				result.append(context.getResources().getString(R.string.source_app_user));
				break;
			default:
				// Removes a whitespace, a "#" and one digit before a word boundary, so "My list
				// #2" with num 3 becomes "My list #3". An empty name becomes "Source", and name
				// must be non-null.
				result.append(name.isEmpty() ? "Source" : name.replaceAll("\\s#\\d\\b", ""));
		}

		result.append(" #").append(num);

		return result.toString();
	}

	public static PlaylistSource getStream(Context context, Long id) {
		return loadSource(context, id);
	}

	public static String nameFor(Context context, String name, String type, final int num) {
		return buildName(context, name, type, num);
	}

	public Long getId() {
		return id;
	}

	public String getListName() {
		return name;
	}

	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * The source that the channels a parse builds belong to: their id_source.
	 */
	public long nextId() {
		return id;
	}

	/**
	 * Sets the same field as setCatchupTime; a value set here is what getDefaultDuration and
	 * getArchiveTime return.
	 */
	public void setCatchupDuration(int catchupDuration) {
		setCatchupTime(catchupDuration);
	}

	public boolean hasDefaultDuration() {
		return hasCatchupTime();
	}

	public int getDefaultDuration() {
		return getCatchupTime();
	}

	public int getArchiveTime() {
		return getCatchupTime();
	}

	/**
	 * Whether pages are on in this build; when off, the source is refreshed once and not
	 * checked again.
	 */
	public boolean isPagesEnabled(Context context) {
		return AppConfig.isPagesEnabled();
	}

	/**
	 * The context is not used here or in the two neighbouring checks; each answer comes from
	 * AppConfig alone.
	 */
	public boolean isMoviesEnabled(Context context) {
		return AppConfig.isMoviesEnabled();
	}

	public boolean isAppsEnabled(Context context) {
		return AppConfig.isAppsEnabled();
	}

	/**
	 * Each refresh method only calls its load counterpart, so refreshing and loading start the
	 * same work.
	 */
	public void refreshChannels() {
		loadChannels();
	}

	public void refreshMovies() {
		loadMovies();
	}

	public void refreshPages() {
		loadPages();
	}

	public void refreshApps() {
		loadRecommendedApps();
	}

	public void refreshBanners() {
		loadBanners();
	}

	public void refreshBranding() {
		loadBranding();
	}

	public void refreshAccounts() {
		loadAccount();
	}

	public void refreshContacts() {
		loadContacts();
	}

	public void refreshEvents() {
		loadEvents();
	}

	public void refreshLimits() {
		loadLimits();
	}

	public void refreshPicons() {
		loadPicons();
	}

	public void refreshChq() {
		// Only the id is handed to BaseChannelWork.
		BaseChannelWork.enqueue(id);
	}

}

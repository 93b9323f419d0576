package app.settings;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.account.AccountWork;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.banners.BannersWork;
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.events.EventWork;
import team.anterra.player.labels.LabelsWork;
import team.anterra.player.limits.LimitsWork;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.pages.PageWork;
import team.anterra.player.picons.PiconWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PlaylistSource extends BaseStreamInfo implements Serializable {
	public enum SourceType {
		unknow,
		m3u,
		json,
		tolkun,
		xspf,
		archive,
		template
	}

	public SourceType subscription;
	public Integer visualId;
	public Integer extraA;
	public Integer extraB;
	public Integer extraC;
	public Integer extraD;
	public Integer extraE;
	public Integer extraF;
	public Integer extraG;
	public Boolean catchupEnabled;
	public Boolean sourceCatchupEnabled;
	public String catchupHost;
	public String catchupType;
	public String catchupTemplate;
	public Integer catchupTime;
	public String userAgentItemsFromSource;
	public String userAgentItems;

	/**
	 * An unrecognised or null typeCode leaves subscription as unknow. Catchup defaults to enabled
	 * with no time and empty strings.
	 */
	public PlaylistSource(String typeCode) {
		super(typeCode);

		parseSubscription(typeCode);

		sourceCatchupEnabled = catchupEnabled = true;
		catchupHost = "";
		catchupType = "";
		catchupTime = null;
		catchupTemplate = "";

		extraA= extraB = extraC = extraD = extraE = extraF = extraG = 0;
		userAgentItemsFromSource = "";
		userAgentItems = "";

		TvgIdMode.getDefault();
	}

	/**
	 * Returns null when no row matches id or the main query throws. Cursors are closed in every
	 * path.
	 */
	public static PlaylistSource loadSource(Context context, Long id) {
		PlaylistSource source = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(BaseContentProvider.SOURCE_URI, null, "id_source=" + id, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				source = new PlaylistSource(cursor.getString(cursor.getColumnIndex("typeapi")));

				source.sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
				source.listId = cursor.getLong(cursor.getColumnIndex("id_list"));
				source.visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
				// Only a stored 1 counts as true for these flags, while the catchup flags below
				// accept any positive value.
				source.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
				source.useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
				source.visible = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
				source.needParse = cursor.getInt(cursor.getColumnIndex("need_parse")) == 1;
				source.catchupEdited = cursor.getInt(cursor.getColumnIndex("catchup_edited")) == 1;
				source.name = cursor.getString(cursor.getColumnIndex("name"));
				source.url = cursor.getString(cursor.getColumnIndex("url"));
				source.login = cursor.getString(cursor.getColumnIndex("login"));
				source.password = cursor.getString(cursor.getColumnIndex("password"));
				source.logo = cursor.getString(cursor.getColumnIndex("logo"));
				source.badge = cursor.getString(cursor.getColumnIndex("badge"));
				try {
					// If reading this column throws, superIndex falls back to 21600 and loading
					// continues.
					source.superIndex = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
				} catch (Exception e) {
					e.printStackTrace();
					source.superIndex = 21600;
				}
				// Overwrites the type code passed to the constructor: subscription was parsed from
				// "typeapi", while typeCode now comes from "type".
				source.typeCode = cursor.getString(cursor.getColumnIndex("type"));
				source.priority = cursor.getInt(cursor.getColumnIndex("priority"));
				source.lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));
				TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
				source.userAgentItems = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
				source.userAgentItemsFromSource = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

				{
					String catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
					boolean excludeType = CatchupType.isExclude(catchupType);

					// Excluded catchup types ignore the stored catchup columns. catchupTime
					// becomes 0, not null, but hasCatchupTime() is false either way.
					if (!excludeType) {
						source.sourceCatchupEnabled = cursor.getInt(cursor.getColumnIndex("source_catchup_enable")) > 0;
						source.catchupEnabled = cursor.getInt(cursor.getColumnIndex("catchup_enable")) > 0;
						source.catchupHost = cursor.getString(cursor.getColumnIndex("catchup_host"));
						source.catchupType = catchupType;
						source.catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));
						source.catchupTime = cursor.getInt(cursor.getColumnIndex("catchup_time"));
					} else {
						source.sourceCatchupEnabled = false;
						source.catchupEnabled = true;
						source.catchupHost = "";
						source.catchupType = "";
						source.catchupTemplate = "";
						source.catchupTime = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// The detail query runs only when the main row was found. Detail fields stay unset if it
		// finds nothing or throws.
		if (source != null) {
			try {
				cursor = context.getContentResolver().query(BaseContentProvider.SOURCE_DETAIL_URI, null, "id_source=" + id, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					source.link = cursor.getString(cursor.getColumnIndex("link"));
					source.protocol = cursor.getString(cursor.getColumnIndex("prot"));
					source.domain = cursor.getString(cursor.getColumnIndex("domen"));
					source.port = cursor.getString(cursor.getColumnIndex("port"));
					source.host = cursor.getString(cursor.getColumnIndex("host"));
					source.base = cursor.getString(cursor.getColumnIndex("base"));
					source.baseExt = cursor.getString(cursor.getColumnIndex("base_ext"));
					source.basePath = cursor.getString(cursor.getColumnIndex("base_path"));
					source.paramsA = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsB = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsC = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsD = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsE = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsF = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsG = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsH = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsI = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsJ = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsK = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsL = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsM = cursor.getString(cursor.getColumnIndex("params"));
					source.paramsN = cursor.getString(cursor.getColumnIndex("params"));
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

	// Shifts the id by an offset that depends on the source type
	public static int computeKey(final String source, Long domainId) {
		// A null domainId counts as 0. For example, "PO" with 42 gives -735, "P" with null gives
		// 1000, "EDVB" ignores the id, and unlisted codes return the id unchanged. source must not
		// be null, because switching on a null String throws NullPointerException.
		int key = domainId != null ? domainId.intValue() : 0;

		switch (source) {
			case "P": return key + 1000;
			case "PO": return key - 777;
			case "PB": return key - 888;
			case "E": return key + 1000;
			case "EO": return key - 777;
			case "EB": return key - 888;
			case "EDVB": return Integer.MIN_VALUE + 1;
			case "EBP": return key - 6000;
			case "EOP": return key - 5000;

			case "EP":
				return key + 100;
		}

		return key;
	}

	public void loadPicons() {
		PiconWork.load(sourceId);
	}

	public void loadLimits() {
		LimitsWork.load(url);
	}

	/**
	 * Returns true only when the cache file exists and parses into a valid source. Otherwise
	 * nothing is saved and the section is left unchanged.
	 */
	public boolean loadCachedMovies(Context context) {
		String content = FileStore.loadSource("movies_" + sourceId + ".json");

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_movies_cache), name, url));
			}

			MovieSource source = MovieSource.create(context, content, name, url);
			if (source != null && source.isValid()) {
				ItemListLiveData2.getInstance().setSection(MenuSection.movies);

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

	/**
	 * Returns true only when the cache file exists and parses into a valid source. That source is
	 * then published through a new live data entry.
	 */
	public boolean loadCachedApps(Context context) {
		String content;

		content = FileStore.loadSource("app_recomended_" + sourceId + ".json");

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_app_cache), name, url));
			}

			// Only type code "AO" (any case) sets the cloud flag. typeCode must be non-null.
			AppSource source = AppSource.create(context, sourceId, priority, typeCode.equalsIgnoreCase("AO"), content, name, url);
			if (source != null && source.isValid()) {
				ItemListLiveData2.getInstance().setSection(MenuSection.app);

				ItemLiveData<AppSource> ll = new ItemLiveData<>();

				RecommendedAppsLiveData.getInstance(context).add(ll);

				ll.postValue(source);

				return true;
			}
		}

		return false;
	}

	public boolean loadCachedPages(Context context) {
		String fileName = "pages_" + sourceId + ".json";

		// Type "D" reads a separate cache, e.g. "pages_7.json" becomes "manual_pages_7.json".
		if (typeCode.equalsIgnoreCase("D")) {
			fileName = "manual_" + fileName;
		}

		String content = FileStore.loadSource(fileName);

		if (content != null) {
			if (SettingsStore.isDebugMode(context)) {
				ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_deal_cache), name, url));
			}

			PageSource source = PageSource.create(context, content, name, url);
			if (source != null && source.isValid()) {
				ItemListLiveData2.getInstance().setSection(MenuSection.pages);

				CategoryRepository.getInstance(context).save(this, source);
				return true;
			}
		}

		return false;
	}

	public void loadAccount() {
		AccountWork.load(url);
	}

	public boolean isNeverModified() {
		// A lastModified of 0 marks a source that was never modified.
		return lastModified == 0;
	}

	public void loadContacts() {
		ContactWork.load(url);
	}

	public void loadBanners() {
		BannersWork.load(url);
	}

	public void loadChannels() {
		ChannelWork.load(this);
	}

	public void loadRecommendedApps() {
		AppRecomendedWork.load(this);
	}

	public void reset() {
	}

	public void updateLabels() {
		LabelsWork.load(this);
	}

	public int getCatchupTime() {
		// A null catchupTime reads as 0.
		return catchupTime != null ? catchupTime : 0;
	}

	public boolean hasCatchupTime() {
		return catchupTime != null && catchupTime > 0;
	}

	public void parseSubscription(String subscriptionSource) {
		try {
			// valueOf is case-sensitive and throws for null or unmatched names; both cases map to
			// unknow.
			subscription = SourceType.valueOf(subscriptionSource);
		} catch (Exception e) {
			subscription = SourceType.unknow;
		}
	}

	public AbstractLoader createLoader(Context context) {
		AbstractLoader loader = null;

		// m3u and unknow share the M3U parser; tolkun uses PlaylistParser.
		switch (subscription) {
			case m3u:
			case unknow:
				loader = new M3uParser(this);
				break;
			case tolkun:
				loader = new PlaylistParser(this);
				break;
		}

		// && binds tighter than ||, so each type code is paired only with its own config flag. Any
		// other code gets a disabled loader.
		loader.setEnabled(
				//Плейлист пользователя, подписка Pro
				typeCode.equals("P") && AppConfig2.isPro() ||
				//Плейлист облака, подписка Pro online
				typeCode.equals("PO") && AppConfig.isProOnlineEnabled() ||
				//Плейлист build-in, подписка Pro build
				typeCode.equals("PB") && AppConfig.isProBuildEnabled()
		);

		return loader;
	}

	public void setCatchupTime(int catchupTime) {
		this.catchupTime = catchupTime;
	}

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
				// Strips a whitespace, "#", single-digit suffix before the number is appended: "My
				// list #3" with num 5 gives "My list #5", but "List #12" keeps its suffix and
				// gives "List #12 #5". An empty name gives "Source #5". name must be non-null
				// here.
				result.append(name.isEmpty() ? "Source" : name.replaceAll("\\s#\\d\\b", ""));
		}

		result.append(" #").append(num);

		return result.toString();
	}

}

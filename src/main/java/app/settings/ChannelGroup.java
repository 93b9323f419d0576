/*
 * Maps one channel between the app's SQLite tables and an in-memory object: the channel row, its
 * lower-cased guide names, guide ids, genres, countries and packs (channels_multidata rows), and
 * its streams (streams rows). To write a channel, toContentValues gives the channels row, and
 * setId must then set uid to the new row id before toMultidataRows and getStreamRows build child
 * rows keyed by uid_channel. To read, getChannels (one source) and getChannel (one channel) join
 * channels with sources, fill the fields through the setters, then load multidata, the source's
 * catchup_val parts and the streams for each channel. Many accessors are aliases over the same
 * fields, so enable, for example, is both the enable flag and the catchup flag.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ChannelGroup extends Account2 {

	/**
	 * The id of the source the channel belongs to (the id_source column), not the channel's own
	 * row id; getId and getSourceId both return it, and uid holds the row id.
	 */
	public long id;
	public long epgSource;
	/**
	 * Guide names, each lower-cased by addName; null until addName, setName or setTvgName first
	 * runs, and getName returns the first entry.
	 */
	public ArrayList<String> names;
	/**
	 * Guide ids in insertion order, with no de-duplication; getFirstId and getEpgId return the
	 * first entry.
	 */
	public ArrayList<String> ids;
	public boolean show;
	public String code;
	public boolean enable;
	/**
	 * On load this starts from the visible column, and a switched-off genre, country or pack
	 * setting can turn it off (see getChannels).
	 */
	public boolean visible;
	public boolean internalSources;
	public TvgIdMode tvgIdMode;
	/**
	 * The channels row _id; setUid and setId both write it, and every multidata and streams row
	 * carries it as uid_channel.
	 */
	public long uid;
	public String name;
	public ArrayList<String> countries;
	public ArrayList<String> packs;
	public String logoUrl;
	public boolean encrypt;
	public boolean haveArchive;
	public int archivePeriod;
	public int archivePast;
	public int archiveFuture;
	public String showNumber;
	public String colorNumber;
	public String showNumberPlaylist;
	public int orderPos;
	public String tvgId;
	public String tvgName;
	public String groupTitle;
	public String className;
	public String group;
	public long startTime;
	/**
	 * Carried for the player's channel (Channel2), which copies them to and from a group.
	 */
	public Long groupId;
	public String category;
	public String sourceUrl;
	public String streamId;
	public String catchupSource;
	public String nameRaw;
	public String epgUrl;
	public long lastWatch;
	public String displayName;
	public boolean timeshiftEnabled;
	public boolean flagged;
	/**
	 * The logo url as a list, kept in step by setLogoUrl; empty when the channel has none.
	 */
	public ArrayList<String> logos = new ArrayList<>();


	/**
	 * epgSource starts at 0, and the second argument fills show_number_playlist, not the channel
	 * number.
	 */
	public ChannelGroup(long id, String showNumberPlaylist) {
		this.id = id;
		epgSource = 0;
		setShowNumberPlaylist(showNumberPlaylist);
	}

	public ArrayList<ContentValues> toMultidataRows() {
		ArrayList<ContentValues> list = new ArrayList<>();
		if (names != null) {
			for (String name : names) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("field_type", "N");
				// Lower-cased again here because names is public and may be filled without going
				// through addName.
				cv.put("value", name.toLowerCase());
				list.add(cv);
			}
		}
		if (ids != null) {
			for (String id : ids) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("field_type", "I");
				cv.put("value", id);
				list.add(cv);
			}
		}
		if (genres != null) {
			for (String genre : genres) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("field_type", "G");
				cv.put("value", genre);
				list.add(cv);
			}
		}
		if (countries != null) {
			for (String country : countries) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("field_type", "C");
				cv.put("value", country);
				list.add(cv);
			}
		}
		if (packs != null) {
			for (String pack : packs) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("field_type", "P");
				cv.put("value", pack);
				list.add(cv);
			}
		}
		return list;
	}

	/**
	 * Returns null for a null or empty list; setName relies on that null to decide whether to seed
	 * the list.
	 */
	public String getName() {
		if (names != null && names.size() > 0) {
			return names.get(0);
		} else {
			return null;
		}
	}

	public String getFirstId() {
		if (ids != null && ids.size() > 0) {
			return ids.get(0);
		} else {
			return null;
		}
	}

	public TvgIdMode getTvgIdMode() {
		return tvgIdMode;
	}

	public Long getId() {
		return id;
	}

	/**
	 * False for both null and "" logo urls.
	 */
	public boolean hasLogo() {
		return !TextUtils.isEmpty(logoUrl);
	}

	/**
	 * The list is created even when the name is empty, so names can be non-null but empty.
	 * Duplicates are kept, and each one becomes its own N row.
	 */
	public void addName(String name) {
		if (names == null) {
			names = new ArrayList<>();
		}
		if (!TextUtils.isEmpty(name)) {
			this.names.add(name.toLowerCase());
		}
	}

	/**
	 * Same pattern as addName, but the id keeps its case.
	 */
	public void addId(String id) {
		if (ids == null) {
			ids = new ArrayList<>();
		}
		if (!TextUtils.isEmpty(id)) {
			this.ids.add(id);
		}
	}



	/**
	 * Builds the channels row. name must be non-null, or name.toLowerCase() throws a
	 * NullPointerException; isValid checks this first. uid is not written here, because the row id
	 * comes back from the insert.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id_source", id);
		cv.put("name", name);
		cv.put("name_low", name.toLowerCase());
		cv.put("logo_url", getLogoUrl());
		cv.put("have_archive", haveArchive);
		cv.put("archive_future_duration", archiveFuture);
		cv.put("archive_past_duration", archivePast);
		cv.put("archive_period_duration", archivePeriod);
		cv.put("id_epgsource", epgSource);
		cv.put("show_number", showNumber);
		cv.put("color_number", colorNumber);
		cv.put("show_number_playlist", showNumberPlaylist);
		cv.put("order_pos", orderPos);
		cv.put("code", code);
		cv.put("enable", enable);
		cv.put("show", show);
		cv.put("visible", visible);
		// Only the first badge is stored. When there is none, the badge columns are left out of
		// the values, so this row does not set them.
		Badge badge = getFirstBadge();
		if (badge != null) {
			cv.put("badge_text", badge.getText());
			cv.put("badge_color", badge.getColor());
			cv.put("badge_background", badge.getBackground());
		}
		return cv;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}

	public String getCode() {
		return code;
	}

	public void setEpgSource(long epgSource) {
		this.epgSource = epgSource;
	}

	public long getEpgSource() {
		return epgSource;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * One row per stream in episodes, all keyed by the current uid. Boolean icon and catchup flags
	 * become 1 or 0. catchupSource is written to catchup_template_u, which the loaders read back
	 * through setCatchupTemplateU. The source-level catchup parts (link, host, base and the rest)
	 * are not written: the loaders take them from catchup_val.
	 */
	public ArrayList<ContentValues> getStreamRows() {
		ArrayList<ContentValues> list = new ArrayList<>();
		if (episodes != null) {
			for (StreamInfo stream : episodes) {
				ContentValues cv = new ContentValues();
				cv.put("uid_channel", uid);
				cv.put("url", stream.url);
				cv.put("is_radio", stream.radio);
				cv.put("aspect", stream.aspect);
				cv.put("audiotrack", stream.audiotrack);
				cv.put("crop_left", stream.cropLeft);
				cv.put("crop_right", stream.cropRight);
				cv.put("crop_top", stream.cropTop);
				cv.put("crop_bottom", stream.cropBottom);
				cv.put("catchup_enable", stream.catchupEnable ? 1 : 0);
				cv.put("catchup_template", stream.catchupTemplate);
				cv.put("catchup_template_u", stream.catchupSource);
				cv.put("catchup_host", stream.catchupHost);
				cv.put("catchup_url", stream.catchupUrl);
				cv.put("catchup_type", stream.catchupType);
				cv.put("catchup_seconds", stream.catchupSeconds);
				cv.put("player_type", stream.playerType);
				cv.put("catchup_icon", stream.catchupIcon ? 1 : 0);
				cv.put("audiotrack_icon", stream.audiotrackIcon ? 1 : 0);
				cv.put("parentcontrol_icon", stream.parentcontrolIcon ? 1 : 0);
				cv.put("subtitle_icon", stream.subtitleIcon ? 1 : 0);
				cv.put("action_icon", stream.actionIcon ? 1 : 0);
				cv.put("teletext_icon", stream.teletextIcon ? 1 : 0);
				cv.put("ads_icon", stream.adsIcon ? 1 : 0);
				cv.put("channel_nick", stream.channelNick);
				cv.put("useragent", stream.useragent);
				list.add(cv);
			}
		}
		return list;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}

	/**
	 * Called once the channels row is inserted: the row id becomes uid, which the streams and
	 * multidata rows are keyed by.
	 */
	public void setId(long uid) {
		this.uid = uid;
	}

	public long getSourceId() {
		return id;
	}

	/**
	 * The first name set also becomes the channel's first (lower-cased) "N" name, which getName
	 * returns and toMultidataRows writes, unless a name was added before.
	 */
	public void setName(String name) {
		this.name = name;
		if (getName() == null) {
			addName(name);
		}
	}

	/**
	 * Each call replaces logos with a new list, so it holds at most one url and is empty for a
	 * null or "" url, while logoUrl keeps exactly what was passed.
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
		logos = new ArrayList<>();
		if (!TextUtils.isEmpty(logoUrl)) {
			logos.add(logoUrl);
		}
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * The logo as a picon url, "" when the channel has none.
	 */
	public String getPicon() {
		return logoUrl == null ? "" : logoUrl;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setEnabled(boolean enable) {
		setEnable(enable);
	}

	public void setHaveArchive(boolean haveArchive) {
		this.haveArchive = haveArchive;
	}

	public void setArchivePeriodDuration(int archivePeriod) {
		this.archivePeriod = archivePeriod;
	}

	public void setArchivePastDuration(int archivePast) {
		this.archivePast = archivePast;
	}

	public void setArchiveFutureDuration(int archiveFuture) {
		this.archiveFuture = archiveFuture;
	}

	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public String getShowNumber() {
		return showNumber;
	}

	public void setColorNumber(String colorNumber) {
		this.colorNumber = colorNumber;
	}

	public void setShowNumberPlaylist(String showNumberPlaylist) {
		this.showNumberPlaylist = showNumberPlaylist;
	}

	/**
	 * The channel's number as the playlist gives it (show_number); the constructor's second
	 * argument is the playlist's order (show_number_playlist), not this number.
	 */
	public void setNumber(String number) {
		setShowNumber(number);
	}

	public String getNumber() {
		return showNumber;
	}

	public void setOrderPos(int orderPos) {
		this.orderPos = orderPos;
	}

	/**
	 * The tvg-id is also the channel's first guide id, its "I" multidata row.
	 */
	public void setTvgId(String tvgId) {
		this.tvgId = tvgId;
		addId(tvgId);
	}

	public String getTvgId() {
		return tvgId;
	}

	/**
	 * The tvg-name is one more guide name of the channel, an "N" multidata row.
	 */
	public void setTvgName(String tvgName) {
		this.tvgName = tvgName;
		addName(tvgName);
	}

	public String getTvgName() {
		return tvgName;
	}

	/**
	 * The playlist group (group-title, or #EXTGRP through setGroup) is the channel's genre, its
	 * "G" multidata row.
	 */
	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
		addGenre(groupTitle);
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Like setGroupTitle, this adds the value as a genre, so a channel given both a group and a
	 * group-title gets a genre from each call.
	 */
	public void setGroup(String group) {
		this.group = group;
		addGenre(group);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Like addName, the list is created even for an empty value.
	 */
	public void addCountry(String country) {
		if (countries == null) {
			countries = new ArrayList<>();
		}
		if (!TextUtils.isEmpty(country)) {
			this.countries.add(country);
		}
	}

	/**
	 * Same pattern as addCountry: the list is created on the first call, and empty values are
	 * dropped.
	 */
	public void addPack(String pack) {
		if (packs == null) {
			packs = new ArrayList<>();
		}
		if (!TextUtils.isEmpty(pack)) {
			this.packs.add(pack);
		}
	}

	/**
	 * The streams rows, as getStreamRows builds them.
	 */
	public ArrayList<ContentValues> getStreams() {
		return getStreamRows();
	}

	/**
	 * The channels_multidata rows, as toMultidataRows builds them.
	 */
	public ArrayList<ContentValues> getMultidata() {
		return toMultidataRows();
	}

	public long getEpgSourceId() {
		return epgSource;
	}

	/**
	 * The channel code, as stored in the code column.
	 */
	public String getChannelCode() {
		return code;
	}

	/**
	 * The channel's enable flag, which Channel2 keeps as catchupEnabled and reads in isEnabled.
	 */
	public boolean isCatchupEnabled() {
		return enable;
	}

	/**
	 * An encrypted channel is a locked one.
	 */
	public boolean isLocked() {
		return encrypt;
	}

	public boolean isHidden() {
		return !visible;
	}

	/**
	 * Stored inverted in visible, so setHidden(true) and setVisible(false) have the same effect.
	 */
	public void setHidden(boolean hidden) {
		this.visible = !hidden;
	}

	public void setLocked(boolean locked) {
		this.encrypt = locked;
	}

	public void setChannelCode(String channelCode) {
		this.code = channelCode;
	}

	/**
	 * Writes the same field as setEnable and setEnabled, so the channel's enable flag and its
	 * catchup flag can never differ.
	 */
	public void setCatchupEnabled(boolean catchupEnabled) {
		this.enable = catchupEnabled;
	}

	/**
	 * Narrowing cast: values beyond the int range wrap, so 2147483648 is stored as -2147483648.
	 */
	public void setArchiveLength(long archiveLength) {
		this.archivePast = (int) archiveLength;
	}

	public boolean isInternalSources() {
		return internalSources;
	}

	/**
	 * The EPG of the channel comes from its own source (internal_sources of the source).
	 */
	public long getLastWatch() {
		return lastWatch;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * How far back the archive reaches (archive_past_duration).
	 */
	public long getArchiveLength() {
		return archivePast;
	}

	public boolean isTimeshiftEnabled() {
		return timeshiftEnabled;
	}

	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * The same flag as isInternalSources, taken from the source's internal_sources column on load.
	 */
	public boolean isInternalEpg() {
		return isInternalSources();
	}

	/**
	 * The tvg id, the first "I" multidata entry; null when there is none.
	 */
	public String getEpgId() {
		return getFirstId();
	}

	/**
	 * The EPG name, the first (lower-cased) "N" multidata entry; null when there is none.
	 */
	public String getAltEpgId() {
		return getName();
	}

	/**
	 * The order of the playlist the channel came from, as given to the constructor
	 * (show_number_playlist).
	 */
	public String getSourceOrder() {
		return showNumberPlaylist;
	}

	/**
	 * The channel number the playlist gives (show_number); empty when it gives none.
	 */
	public String getCid() {
		return showNumber;
	}

	/**
	 * The playlist the channel was packaged in, by its order; see getSourceOrder.
	 */
	public String getPackaged() {
		return getSourceOrder();
	}

	/**
	 * The number the playlist forces on the channel; see getCid.
	 */
	public String getForced() {
		return getCid();
	}

	/**
	 * The logical channel number, the channel's order in its playlist (order_pos); 0 when unset.
	 */
	public Integer getLcn() {
		// orderPos is an int, so the boxed result is never null.
		return orderPos;
	}

	/**
	 * The channel's name as stored in the name column.
	 */
	public String getCustomName() {
		return name;
	}

	/**
	 * The time stamp the parser gave the entry, 0 when none.
	 */
	public long getStopTime() {
		return startTime;
	}

	/**
	 * A channel can be stored only with a name (name_low is derived from it) and at least one
	 * stream.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(name) && episodes != null && !episodes.isEmpty();
	}

	/**
	 * Every channel of one source, as getChannels loads them. The column itself ("s.id_source"),
	 * which ChannelListLiveData passes for a full load, matches every source: their channels come
	 * source by source, in priority order.
	 */
	public static ArrayList<ChannelGroup> loadBySource(Context context, String id_source) {
		// A null id_source throws a NullPointerException here; any other value is passed on as a
		// single source id.
		if (!id_source.equals("s.id_source"))
			return getChannels(context, id_source);
		ArrayList<ChannelGroup> list = new ArrayList<>();
		// Runs one getChannels call, with its own transaction, per source id, and appends the
		// results in the order getAllSourceIds returns them.
		for (Long id : BaseDbHelper.getAllSourceIds(BaseDbHelper.getInstance(context).getReadableDatabase()))
			list.addAll(getChannels(context, String.valueOf(id)));
		return list;
	}

	/**
	 * Loads every channel of one source. The method is synchronized on the class, so concurrent
	 * list loads run one at a time; getChannel is not synchronized. If an exception stops the
	 * outer loop, the channels built so far are still returned. If a child query fails, its
	 * channel is kept with whatever that query had read.
	 */
	synchronized public static ArrayList<ChannelGroup> getChannels(Context context, String id_source) {
		ChannelGroup playlist;
		ArrayList<ChannelGroup> list = new ArrayList<>();
		SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
		int haveArch;
		Cursor cs = null;
		Cursor c = null;
		db.beginTransaction();
		try {
			// Set once before the loop. Because the WHERE fixes one source, the catchup columns
			// are the same on every row, and a failed read keeps the earlier value, or 0 on the
			// first row.
			haveArch = 0;
			// Column 0, flag, is enable times isuse_logo of the source: 1 only when both are 1
			// (for example 1*0 gives 0). The source's enable is read only inside that product, so
			// getColumnIndex("enable") below finds the channel's column from c.*. Filtering on
			// s.id_source also drops channels that have no matching source row.
			c = db.rawQuery("SELECT s.enable*s.isuse_logo flag, s.catchup_enable, s.catchup_time, "+
							" s.mode_tvgid, s.internal_sources, c.* FROM channels c LEFT OUTER JOIN sources s ON s.id_source=c.id_source WHERE s.id_source=?", new String[]{id_source});
			while (c.moveToNext()) {
				playlist = new ChannelGroup(c.getLong(c.getColumnIndex("id_source")),
						c.getString(c.getColumnIndex("show_number_playlist")));
				try {
					int catchupEnable = c.getInt(c.getColumnIndex("catchup_enable"));
					int catchupTime = c.getInt(c.getColumnIndex("catchup_time"));
					// The source enables archive only when catchup is on and catchup_time is
					// positive: catchup_enable 1 with catchup_time 30 gives 1, while catchup_time
					// 0 gives 0.
					haveArch = ((catchupEnable == 1) && (catchupTime > 0)) ? 1 : 0;
				} catch (Exception ex) {
					// the value of the previous row is kept
				}
				playlist.setUid(c.getLong(c.getColumnIndex("_id")));
				// Runs before the multidata rows are read, so names starts with the lower-cased
				// name column, followed by the stored N values.
				playlist.setName(c.getString(c.getColumnIndex("name")));
				// Logos are kept only when flag is 1; otherwise logoUrl stays null and logos stays
				// empty.
				if (c.getInt(0) == 1) {
					playlist.setLogoUrl(c.getString(c.getColumnIndex("logo_url")));
				}
				playlist.setEpgSource(c.getLong(c.getColumnIndex("id_epgsource")));
				playlist.setCode(c.getString(c.getColumnIndex("code")));
				playlist.setEnable(c.getInt(c.getColumnIndex("enable")) == 1);
				playlist.setEncrypt(c.getInt(c.getColumnIndex("encrypt")) == 1);
				playlist.setShow(c.getInt(c.getColumnIndex("show")) == 1);
				playlist.setVisible(c.getInt(c.getColumnIndex("visible")) == 1);
				// Archive is on when either the channel's have_archive is 1 or the source's
				// catchup settings enable it.
				playlist.setHaveArchive((c.getInt(c.getColumnIndex("have_archive")) == 1) || (haveArch == 1));
				playlist.setArchivePeriodDuration(c.getInt(c.getColumnIndex("archive_period_duration")));
				playlist.setArchivePastDuration(c.getInt(c.getColumnIndex("archive_past_duration")));
				playlist.setArchiveFutureDuration(c.getInt(c.getColumnIndex("archive_future_duration")));
				playlist.setShowNumber(c.getString(c.getColumnIndex("show_number")));
				playlist.setColorNumber(c.getString(c.getColumnIndex("color_number")));
				playlist.setOrderPos(c.getInt(c.getColumnIndex("order_pos")));
				String btext = c.getString(c.getColumnIndex("badge_text"));
				if (!TextUtils.isEmpty(btext)) {
					Badge badge = new Badge(btext);
					badge.setColor(c.getInt(c.getColumnIndex("badge_color")));
					badge.setBackground(c.getInt(c.getColumnIndex("badge_background")));
					playlist.addBadge(badge);
				}
				playlist.tvgIdMode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
				playlist.internalSources = c.getInt(c.getColumnIndex("internal_sources")) == 1;

				Cursor cc = null;
				try {
					// No ORDER BY is given, so the list entries follow the order SQLite returns.
					// Rows with an empty type or value are skipped, and unknown type letters are
					// ignored.
					cc = db.query("channels_multidata", null, "uid_channel=" + playlist.getUid(), null, null, null, null);
					while (cc.moveToNext()) {
						String field_type = cc.getString(cc.getColumnIndex("field_type"));
						String value = cc.getString(cc.getColumnIndex("value"));
						if (!TextUtils.isEmpty(field_type) &&
								!TextUtils.isEmpty(value)) {
							if (field_type.equals("N")) {
								playlist.addName(value);
							} else if (field_type.equals("I")) {
								playlist.addId(value);
							} else if (field_type.equals("G")) {
								playlist.addGenre(value);
								// A visible channel is checked against the show setting for each
								// of its genres ("ch_2_"), countries ("ch_3_") and packs
								// ("ch_4_"). The first switched-off entry hides it, and later
								// entries are then not checked: a channel whose genre "news" is
								// shown but whose country "fr" is switched off ends up hidden. A
								// channel stored with visible 0 is never checked.
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_2_" + value);
									playlist.setVisible(master);
								}
							} else if (field_type.equals("C")) {
								playlist.addCountry(value);
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_3_" + value);
									playlist.setVisible(master);
								}
							} else if (field_type.equals("P")) {
								playlist.addPack(value);
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_4_" + value);
									playlist.setVisible(master);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cc != null) {
						cc.close();
					}
				}

				// Empty defaults reach every stream when the source has no catchup_val row or the
				// query fails; a null column replaces its default with null.
				String domen = "";
				String params = "";
				String utc = "";
				String current_utc = "";
				String link = "";
				String prot = "";
				String port = "";
				String host = "";
				String base = "";
				String base_path = "";
				String base_ext = "";
				String offset = "";
				String offset_sec = "";
				String offset_min = "";
				String timestamp = "";
				String program_duration_sec = "";
				String program_duration_min = "";
				String year = "";
				String mounth = "";
				String date = "";
				String hour = "";
				String min = "";
				Cursor ccc = null;
				try {
					// Keyed by the source id, not the channel, and only the first row is used.
					// Every channel of the source therefore gets the same parts, queried again for
					// each channel.
					ccc = db.rawQuery("SELECT * FROM catchup_val WHERE id_source=" + playlist.getId(), null);
					if (ccc.moveToFirst()) {
						link = ccc.getString(ccc.getColumnIndex("link"));
						prot = ccc.getString(ccc.getColumnIndex("prot"));
						domen = ccc.getString(ccc.getColumnIndex("domen"));
						port = ccc.getString(ccc.getColumnIndex("port"));
						host = ccc.getString(ccc.getColumnIndex("host"));
						base = ccc.getString(ccc.getColumnIndex("base"));
						base_path = ccc.getString(ccc.getColumnIndex("base_path"));
						base_ext = ccc.getString(ccc.getColumnIndex("base_ext"));
						params = ccc.getString(ccc.getColumnIndex("params"));
						utc = ccc.getString(ccc.getColumnIndex("utc"));
						current_utc = ccc.getString(ccc.getColumnIndex("current_utc"));
						offset = ccc.getString(ccc.getColumnIndex("offset"));
						offset_sec = ccc.getString(ccc.getColumnIndex("offset_sec"));
						offset_min = ccc.getString(ccc.getColumnIndex("offset_min"));
						timestamp = ccc.getString(ccc.getColumnIndex("timestamp"));
						program_duration_sec = ccc.getString(ccc.getColumnIndex("program_duration_sec"));
						program_duration_min = ccc.getString(ccc.getColumnIndex("program_duration_min"));
						year = ccc.getString(ccc.getColumnIndex("year"));
						mounth = ccc.getString(ccc.getColumnIndex("mounth"));
						date = ccc.getString(ccc.getColumnIndex("date"));
						hour = ccc.getString(ccc.getColumnIndex("hour"));
						min = ccc.getString(ccc.getColumnIndex("min"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ccc != null) {
						ccc.close();
					}
				}



				StreamInfo stream;
				try {
					// Column indexes are looked up once per channel instead of once per row. cs is
					// reused across channels and closed in the finally block after each one.
					cs = db.query("streams", null, "uid_channel=" + playlist.getUid(), null, null, null, null);
					int idxUrl = cs.getColumnIndex("url");
					int idxAspect = cs.getColumnIndex("aspect");
					int idxAudiotrack = cs.getColumnIndex("audiotrack");
					int idxIsRadio = cs.getColumnIndex("is_radio");
					int idxCropLeft = cs.getColumnIndex("crop_left");
					int idxCropTop = cs.getColumnIndex("crop_top");
					int idxCropRight = cs.getColumnIndex("crop_right");
					int idxCropBottom = cs.getColumnIndex("crop_bottom");
					int idxCatchupEnable = cs.getColumnIndex("catchup_enable");
					int idxCatchupTemplate = cs.getColumnIndex("catchup_template");
					int idxCatchupTemplateU = cs.getColumnIndex("catchup_template_u");
					int idxCatchupHost = cs.getColumnIndex("catchup_host");
					int idxCatchupUrl = cs.getColumnIndex("catchup_url");
					int idxCatchupType = cs.getColumnIndex("catchup_type");
					int idxCatchupSeconds = cs.getColumnIndex("catchup_seconds");
					int idxPlayerType = cs.getColumnIndex("player_type");
					int idxCatchupIcon = cs.getColumnIndex("catchup_icon");
					int idxAudiotrackIcon = cs.getColumnIndex("audiotrack_icon");
					int idxParentcontrolIcon = cs.getColumnIndex("parentcontrol_icon");
					int idxSubtitleIcon = cs.getColumnIndex("subtitle_icon");
					int idxActionIcon = cs.getColumnIndex("action_icon");
					int idxTeletextIcon = cs.getColumnIndex("teletext_icon");
					int idxAdsIcon = cs.getColumnIndex("ads_icon");
					int idxChannelNick = cs.getColumnIndex("channel_nick");
					int idxUseragent = cs.getColumnIndex("useragent");
					while (cs.moveToNext()) {
						stream = new StreamInfo(cs.getString(idxUrl));
						stream.setAspect(cs.getString(idxAspect));
						stream.setAudiotrack(cs.getInt(idxAudiotrack));
						// is_radio counts only when it equals 1, while the catchup and icon flags
						// below count for any value above 0, so a stored 2 is true for those flags
						// but not for radio.
						stream.setRadio(cs.getInt(idxIsRadio) == 1);
						stream.setCropLeft(cs.getInt(idxCropLeft));
						stream.setCropTop(cs.getInt(idxCropTop));
						stream.setCropRight(cs.getInt(idxCropRight));
						stream.setCropBottom(cs.getInt(idxCropBottom));
						stream.setCatchupEnabled(cs.getInt(idxCatchupEnable) > 0);
						stream.setCatchupTemplate(cs.getString(idxCatchupTemplate));
						stream.setCatchupTemplateU(cs.getString(idxCatchupTemplateU));
						// Every stream of the channel gets the same source-level catchup parts
						// read above.
						stream.link = link;
						stream.prot = prot;
						stream.domen = domen;
						stream.port = port;
						stream.host = host;
						stream.base = base;
						stream.basePath = base_path;
						stream.baseExt = base_ext;
						stream.params = params;
						stream.utc = utc;
						stream.currentUtc = current_utc;
						stream.offset = offset;
						stream.offsetSec = offset_sec;
						stream.offsetMin = offset_min;
						stream.timestamp = timestamp;
						stream.programDurationSec = program_duration_sec;
						stream.programDurationMin = program_duration_min;
						stream.year = year;
						stream.month = mounth;
						stream.date = date;
						stream.hour = hour;
						stream.min = min;
						stream.setCatchupHost(cs.getString(idxCatchupHost));
						stream.setCatchupUrl(cs.getString(idxCatchupUrl));
						stream.setCatchupType(cs.getString(idxCatchupType));
						stream.setCatchupSeconds(cs.getInt(idxCatchupSeconds));
						stream.setPlayerType(cs.getString(idxPlayerType));
						stream.setCatchupIcon(cs.getInt(idxCatchupIcon) > 0);
						stream.setAudiotrackIcon(cs.getInt(idxAudiotrackIcon) > 0);
						stream.setParentcontrolIcon(cs.getInt(idxParentcontrolIcon) > 0);
						stream.setSubtitleIcon(cs.getInt(idxSubtitleIcon) > 0);
						stream.setActionIcon(cs.getInt(idxActionIcon) > 0);
						stream.setTeletextIcon(cs.getInt(idxTeletextIcon) > 0);
						stream.setAdsIcon(cs.getInt(idxAdsIcon) > 0);
						stream.setChannelNick(cs.getString(idxChannelNick));
						stream.setUseragent(cs.getString(idxUseragent));
						playlist.addEpisode(stream);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
				list.add(playlist);
			}
			// Reached only if the whole loop finishes; on an exception the transaction ends
			// without it, and the partial list is still returned.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// The channel cursor is closed after the transaction ends, including when an exception
			// was caught.
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
		return list;
	}

	public static ChannelGroup findById(Context context, long id_channel) {
		return getChannel(context, id_channel);
	}

	/**
	 * Loads one channel by its row id, filling it the same way getChannels does. Returns null when
	 * there is no such row or when an exception comes before the object is built. An exception
	 * after that returns the partly filled channel.
	 */
	public static ChannelGroup getChannel(Context context, long id_channel) {
		ChannelGroup playlist = null;
		SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
		Cursor c = null;
		Cursor cs = null;
		db.beginTransaction();
		try {
			// The filter is on c._id, so the LEFT OUTER JOIN keeps a channel whose source row is
			// missing, with the source columns null.
			c = db.rawQuery("SELECT s.enable*s.isuse_logo flag, s.catchup_enable, s.catchup_time, "+
							"s.mode_tvgid, s.internal_sources, c.* FROM channels c "+
							"LEFT OUTER JOIN sources s ON s.id_source=c.id_source "+
							"WHERE c._id=" + id_channel, null);
			if (c.moveToFirst()) {
				int haveArch;
				try {
					int catchupEnable = c.getInt(c.getColumnIndex("catchup_enable"));
					int catchupTime = c.getInt(c.getColumnIndex("catchup_time"));
					haveArch = ((catchupEnable == 1) && (catchupTime > 0)) ? 1 : 0;
				} catch (Exception ex) {
					// Unlike getChannels, a failed read resets the flag to 0, because there is no
					// earlier row to carry over.
					haveArch = 0;
				}

				playlist = new ChannelGroup(c.getLong(c.getColumnIndex("id_source")),
						c.getString(c.getColumnIndex("show_number_playlist")));
				playlist.setUid(c.getLong(c.getColumnIndex("_id")));
				playlist.setName(c.getString(c.getColumnIndex("name")));
				// flag is column 0: the logo is loaded only when the source is enabled and uses
				// logos.
				if (c.getInt(0) == 1) {
					playlist.setLogoUrl(c.getString(c.getColumnIndex("logo_url")));
				}
				playlist.setEpgSource(c.getLong(c.getColumnIndex("id_epgsource")));
				playlist.setCode(c.getString(c.getColumnIndex("code")));
				playlist.setEnable(c.getInt(c.getColumnIndex("enable")) == 1);
				playlist.setEncrypt(c.getInt(c.getColumnIndex("encrypt")) == 1);
				playlist.setShow(c.getInt(c.getColumnIndex("show")) == 1);
				playlist.setVisible(c.getInt(c.getColumnIndex("visible")) == 1);
				playlist.setHaveArchive((c.getInt(c.getColumnIndex("have_archive")) == 1) || (haveArch == 1));
				playlist.setArchivePeriodDuration(c.getInt(c.getColumnIndex("archive_period_duration")));
				playlist.setArchivePastDuration(c.getInt(c.getColumnIndex("archive_past_duration")));
				playlist.setArchiveFutureDuration(c.getInt(c.getColumnIndex("archive_future_duration")));
				playlist.setShowNumber(c.getString(c.getColumnIndex("show_number")));
				playlist.setColorNumber(c.getString(c.getColumnIndex("color_number")));
				playlist.setOrderPos(c.getInt(c.getColumnIndex("order_pos")));
				String btext = c.getString(c.getColumnIndex("badge_text"));
				if (!TextUtils.isEmpty(btext)) {
					Badge badge = new Badge(btext);
					badge.setColor(c.getInt(c.getColumnIndex("badge_color")));
					badge.setBackground(c.getInt(c.getColumnIndex("badge_background")));
					playlist.addBadge(badge);
				}
				playlist.tvgIdMode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
				playlist.internalSources = c.getInt(c.getColumnIndex("internal_sources")) == 1;

				Cursor cc = null;
				try {
					// Same multidata handling as getChannels: N, I, G, C and P rows fill the
					// lists, and each G, C or P value can hide a visible channel through its show
					// setting.
					cc = db.query("channels_multidata", null, "uid_channel=" + playlist.getUid(), null, null, null, null);
					while (cc.moveToNext()) {
						String field_type = cc.getString(cc.getColumnIndex("field_type"));
						String value = cc.getString(cc.getColumnIndex("value"));
						if (!TextUtils.isEmpty(field_type) &&
								!TextUtils.isEmpty(value)) {
							if (field_type.equals("N")) {
								playlist.addName(value);
							} else if (field_type.equals("I")) {
								playlist.addId(value);
							} else if (field_type.equals("G")) {
								playlist.addGenre(value);
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_2_" + value);
									playlist.setVisible(master);
								}
							} else if (field_type.equals("C")) {
								playlist.addCountry(value);
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_3_" + value);
									playlist.setVisible(master);
								}
							} else if (field_type.equals("P")) {
								playlist.addPack(value);
								if (playlist.visible) {
									boolean master = SettingsStore.isShowChannelEntry(context, "ch_4_" + value);
									playlist.setVisible(master);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cc != null) {
						cc.close();
					}
				}


				String domen = "";
				String params = "";
				String utc = "";
				String current_utc = "";
				String link = "";
				String prot = "";
				String port = "";
				String host = "";
				String base = "";
				String base_path = "";
				String base_ext = "";
				String offset = "";
				String offset_sec = "";
				String offset_min = "";
				String timestamp = "";
				String program_duration_sec = "";
				String program_duration_min = "";
				String year = "";
				String mounth = "";
				String date = "";
				String hour = "";
				String min = "";
				Cursor ccc = null;
				try {
					// Catchup parts come from the first catchup_val row of the channel's source,
					// with "" kept when none is found.
					ccc = db.rawQuery("SELECT * FROM catchup_val WHERE id_source=" + playlist.getId(), null);
					if (ccc.moveToFirst()) {
						link = ccc.getString(ccc.getColumnIndex("link"));
						prot = ccc.getString(ccc.getColumnIndex("prot"));
						domen = ccc.getString(ccc.getColumnIndex("domen"));
						port = ccc.getString(ccc.getColumnIndex("port"));
						host = ccc.getString(ccc.getColumnIndex("host"));
						base = ccc.getString(ccc.getColumnIndex("base"));
						base_path = ccc.getString(ccc.getColumnIndex("base_path"));
						base_ext = ccc.getString(ccc.getColumnIndex("base_ext"));
						params = ccc.getString(ccc.getColumnIndex("params"));
						utc = ccc.getString(ccc.getColumnIndex("utc"));
						current_utc = ccc.getString(ccc.getColumnIndex("current_utc"));
						offset = ccc.getString(ccc.getColumnIndex("offset"));
						offset_sec = ccc.getString(ccc.getColumnIndex("offset_sec"));
						offset_min = ccc.getString(ccc.getColumnIndex("offset_min"));
						timestamp = ccc.getString(ccc.getColumnIndex("timestamp"));
						program_duration_sec = ccc.getString(ccc.getColumnIndex("program_duration_sec"));
						program_duration_min = ccc.getString(ccc.getColumnIndex("program_duration_min"));
						year = ccc.getString(ccc.getColumnIndex("year"));
						mounth = ccc.getString(ccc.getColumnIndex("mounth"));
						date = ccc.getString(ccc.getColumnIndex("date"));
						hour = ccc.getString(ccc.getColumnIndex("hour"));
						min = ccc.getString(ccc.getColumnIndex("min"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ccc != null) {
						ccc.close();
					}
				}

				StreamInfo stream;
				try {
					// Streams are rebuilt exactly as in getChannels, and each gets the catchup
					// parts read above.
					cs = db.query("streams", null, "uid_channel=" + playlist.getUid(), null, null, null, null);
					int idxUrl = cs.getColumnIndex("url");
					int idxAspect = cs.getColumnIndex("aspect");
					int idxAudiotrack = cs.getColumnIndex("audiotrack");
					int idxIsRadio = cs.getColumnIndex("is_radio");
					int idxCropLeft = cs.getColumnIndex("crop_left");
					int idxCropTop = cs.getColumnIndex("crop_top");
					int idxCropRight = cs.getColumnIndex("crop_right");
					int idxCropBottom = cs.getColumnIndex("crop_bottom");
					int idxCatchupEnable = cs.getColumnIndex("catchup_enable");
					int idxCatchupTemplate = cs.getColumnIndex("catchup_template");
					int idxCatchupTemplateU = cs.getColumnIndex("catchup_template_u");
					int idxCatchupHost = cs.getColumnIndex("catchup_host");
					int idxCatchupUrl = cs.getColumnIndex("catchup_url");
					int idxCatchupType = cs.getColumnIndex("catchup_type");
					int idxCatchupSeconds = cs.getColumnIndex("catchup_seconds");
					int idxPlayerType = cs.getColumnIndex("player_type");
					int idxCatchupIcon = cs.getColumnIndex("catchup_icon");
					int idxAudiotrackIcon = cs.getColumnIndex("audiotrack_icon");
					int idxParentcontrolIcon = cs.getColumnIndex("parentcontrol_icon");
					int idxSubtitleIcon = cs.getColumnIndex("subtitle_icon");
					int idxActionIcon = cs.getColumnIndex("action_icon");
					int idxTeletextIcon = cs.getColumnIndex("teletext_icon");
					int idxAdsIcon = cs.getColumnIndex("ads_icon");
					int idxChannelNick = cs.getColumnIndex("channel_nick");
					int idxUseragent = cs.getColumnIndex("useragent");
					while (cs.moveToNext()) {
						stream = new StreamInfo(cs.getString(idxUrl));
						stream.setAspect(cs.getString(idxAspect));
						stream.setAudiotrack(cs.getInt(idxAudiotrack));
						stream.setRadio(cs.getInt(idxIsRadio) == 1);
						stream.setCropLeft(cs.getInt(idxCropLeft));
						stream.setCropTop(cs.getInt(idxCropTop));
						stream.setCropRight(cs.getInt(idxCropRight));
						stream.setCropBottom(cs.getInt(idxCropBottom));
						stream.setCatchupEnabled(cs.getInt(idxCatchupEnable) > 0);
						stream.setCatchupTemplate(cs.getString(idxCatchupTemplate));
						stream.setCatchupTemplateU(cs.getString(idxCatchupTemplateU));
						stream.link = link;
						stream.prot = prot;
						stream.domen = domen;
						stream.port = port;
						stream.host = host;
						stream.base = base;
						stream.basePath = base_path;
						stream.baseExt = base_ext;
						stream.params = params;
						stream.utc = utc;
						stream.currentUtc = current_utc;
						stream.offset = offset;
						stream.offsetSec = offset_sec;
						stream.offsetMin = offset_min;
						stream.timestamp = timestamp;
						stream.programDurationSec = program_duration_sec;
						stream.programDurationMin = program_duration_min;
						stream.year = year;
						stream.month = mounth;
						stream.date = date;
						stream.hour = hour;
						stream.min = min;
						stream.setCatchupHost(cs.getString(idxCatchupHost));
						stream.setCatchupUrl(cs.getString(idxCatchupUrl));
						stream.setCatchupType(cs.getString(idxCatchupType));
						stream.setCatchupSeconds(cs.getInt(idxCatchupSeconds));
						stream.setPlayerType(cs.getString(idxPlayerType));
						stream.setCatchupIcon(cs.getInt(idxCatchupIcon) > 0);
						stream.setAudiotrackIcon(cs.getInt(idxAudiotrackIcon) > 0);
						stream.setParentcontrolIcon(cs.getInt(idxParentcontrolIcon) > 0);
						stream.setSubtitleIcon(cs.getInt(idxSubtitleIcon) > 0);
						stream.setActionIcon(cs.getInt(idxActionIcon) > 0);
						stream.setTeletextIcon(cs.getInt(idxTeletextIcon) > 0);
						stream.setAdsIcon(cs.getInt(idxAdsIcon) > 0);
						stream.setChannelNick(cs.getString(idxChannelNick));
						stream.setUseragent(cs.getString(idxUseragent));
						playlist.addEpisode(stream);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
			}
			// Marked successful only when no exception escaped; endTransaction in the finally
			// block closes the transaction in both cases.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
		return playlist;
	}

}

/*
 * Lists the catchup (archive) settings of each playlist source stored in the sources table and
 * lets the user edit them on a separate page per source. The outer fragment builds one row per
 * source, grouped by three source types, plus a row that adds an archive to a source that has
 * none. Clicking a row opens SourceArchiveFragment, which loads that source and its catchup_val
 * row, then keeps the placeholder values in the outer class's shared static fields.
 * CustomTemplateFragment edits those static values one placeholder at a time. Nothing reaches the
 * database until Apply on the source page writes the sources, channels, streams and catchup_val
 * tables in one transaction.
 */
package app.settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top settings page. Its rows are rebuilt from the database on every resume, so edits saved on a
 * source page show up when the user comes back.
 */
public class CatchupSettingsFragment extends BaseGuidedFragment {

	/**
	 * These statics hold the placeholder values of the source page that is open. They are shared
	 * by every instance. SourceArchiveFragment.onCreateActions clears them and reloads them from
	 * catchup_val, CustomTemplateFragment changes them, and Apply writes them back. An edit made
	 * without Apply lives only here until the next source page clears it.
	 */
	public static String link;
	public static String host;
	public static String prot;
	public static String domen;
	public static String port;
	public static String base;
	public static String basePath;
	public static String baseExt;
	public static String params;
	public static String utc;
	public static String currentUtc;
	public static String offset;
	public static String offsetSec;
	public static String offsetMin;
	public static String timestamp;
	public static String programDurationSec;
	public static String programDurationMin;
	/**
	 * year, month, date, hour and minute back the {YYYY}, {MM}, {DD}, {hh} and {mm} placeholders.
	 * month is stored in the catchup_val column "mounth".
	 */
	public static String year;
	public static String month;
	public static String date;
	public static String hour;
	public static String minute;

	/**
	 * Maps a source type code to the icon of its row. "P", "PB" and "PO" are the codes that
	 * onResume queries; any other value gets the same icon as "P". A null argument throws
	 * NullPointerException, because a switch on a String dereferences it.
	 */
	public static int catchupIconRes(String catchupType){
		switch (catchupType){
			case "P": return R.drawable.ic_guideaction_source_catchup_manual;
			case "PB": return R.drawable.ic_guideaction_source_catchup_build;
			case "PO": return R.drawable.ic_guideaction_source_catchup_cloud;
			default: return R.drawable.ic_guideaction_source_catchup_manual;
		}
	}

	public static String getLink() {
		return link;
	}

	/**
	 * Like every setter below, this stores the value in the shared static field and returns that
	 * same value, so a caller can assign and use it in one expression.
	 */
	public static String setLink(String value) {
		link = value;
		return value;
	}

	/**
	 * One value serves both the {stream-url-host} and the {catchup-url-host} placeholders, and it
	 * is written to the catchup_val column "host".
	 */
	public static String getCatchupHost() {
		return host;
	}

	public static String setHost(String value) {
		host = value;
		return value;
	}

	/**
	 * prot has no getter. CustomTemplateFragment and Apply read the field directly.
	 */
	public static String setProt(String value) {
		prot = value;
		return value;
	}

	public static String getPort() {
		return port;
	}

	public static String setPort(String value) {
		port = value;
		return value;
	}

	public static String getDomen() {
		return domen;
	}

	public static String setDomen(String value) {
		domen = value;
		return value;
	}

	public static String getBase() {
		return base;
	}

	public static String setBase(String value) {
		base = value;
		return value;
	}

	public static String getBasePath() {
		return basePath;
	}

	public static String setBasePath(String value) {
		basePath = value;
		return value;
	}

	public static String getBaseExt() {
		return baseExt;
	}

	public static String setBaseExt(String value) {
		baseExt = value;
		return value;
	}

	public static String getParams() {
		return params;
	}

	public static String setParams(String param) {
		params = param;
		return param;
	}

	public static String getUtc() {
		return utc;
	}

	public static String setUtc(String utc) {
		CatchupSettingsFragment.utc = utc;
		return utc;
	}

	public static String getCurrentUtc() {
		return currentUtc;
	}

	public static String setCurrentUtc(String value) {
		currentUtc = value;
		return value;
	}

	public static String getOffset() {
		return offset;
	}

	public static String setOffset(String value) {
		offset = value;
		return value;
	}

	public static String getOffsetSec() {
		return offsetSec;
	}

	public static String setOffsetSec(String offsets) {
		offsetSec = offsets;
		return offsets;
	}

	public static String getOffsetMin() {
		return offsetMin;
	}

	public static String setOffsetMin(String offsetMin) {
		CatchupSettingsFragment.offsetMin = offsetMin;
		return offsetMin;
	}

	public static String getTimestamp() {
		return timestamp;
	}

	public static String setTimestamp(String value) {
		timestamp = value;
		return value;
	}

	public static String getProgramDurationSec() {
		return programDurationSec;
	}

	public static String setProgramDurationSec(String durations) {
		programDurationSec = durations;
		return durations;
	}

	public static String getProgramDurationMin() {
		return programDurationMin;
	}

	public static String setProgramDurationMin(String value) {
		programDurationMin = value;
		return value;
	}

	public static String getYear() {
		return year;
	}

	public static String setYear(String value) {
		year = value;
		return value;
	}

	public static String getMonth() {
		return month;
	}

	public static String setMonth(String value) {
		month = value;
		return value;
	}

	public static String getDate() {
		return date;
	}

	public static String setDate(String date) {
		CatchupSettingsFragment.date = date;
		return date;
	}

	public static String getHour() {
		return hour;
	}

	public static String setHour(String value) {
		hour = value;
		return value;
	}

	public static String getMinute() {
		return minute;
	}

	public static String setMinute(String value) {
		minute = value;
		return value;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The base handler gets the first chance at the click. After it, the row id decides the path:
	 * the add row opens a picker of sources, and every other row id is a source id that opens that
	 * source's page.
	 */
	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		if (super.handleBaseAction(action)) return;
		FragmentActivity act = getActivity();
		switch ((int) action.getId()) {
			case 0: {
				break;
			}
			// This id is shared with the add row that buildActions creates. The sources the picker
			// offers come from buildArchiveQuery, so the add-permission settings apply both to the
			// empty check and to the dialog list.
			case 2147483646: {
				String archiveQuery = buildArchiveQuery();
				// With no matching rows the dialog would be empty, so a toast is shown instead and
				// nothing is pushed.
				if (!ArchiveAddDialog.hasRows(act, archiveQuery)) {
					ToastUtils.showToast(getActivity(), R.string.empty_archive_playlist);
					return;
				}

				ArchiveAddDialog dialog = ArchiveAddDialog.newInstance(
						getString(R.string.setting_sources_archive_title),
						getString(R.string.setting_archive_add_title),
						getString(R.string.setting_archive_add_title_description),
						getString(R.string.setting_archive_add_content_description),
						R.drawable.ic_guideaction_source_add,
						0,
						archiveQuery);
				dialog.setListener(new ArchiveAddDialog.ArchiveAddListener() {
					@Override
					public void onItemSelected(long sourceId, String sourceName, String logoUrl, int iconRes) {
						// The chosen source opens with isNew set to true. Its page then has no
						// Delete button, and buildActions uses the new-archive switch settings for
						// it.
						FragmentNavigator.add( getFragmentManager(), SourceArchiveFragment.newInstance(sourceId, sourceName, true, getActionLogo(sourceId), iconRes));
					}
				});
				FragmentNavigator.add( getFragmentManager(), dialog);

				break;
			}
			default: {
				// The row id is the id_source of the source. buildActions put the icon resource
				// from catchupIconRes into the row's inputType, and it is passed on here as the
				// page's guidance icon.
				FragmentNavigator.add( getFragmentManager(), SourceArchiveFragment.newInstance(action.getId(), action.getTitle().toString(), false, getActionLogo(action.getId()), action.getInputType()));
			}
		}
	}

	/**
	 * Logo url of each source row, by action id. Set while the rows are built.
	 */
	public HashMap<Long, String> actionLogos = new HashMap<>();

	/**
	 * Keeps the logo of the row and loads it as the row's icon. Rows whose archive is off get their
	 * logo as well; buildActions dims them through markActions.
	 */
	public void setActionLogo(long id, String logo, boolean enabled) {
		actionLogos.put(id, logo);
		setIconFallback(id, logo);
	}

	/**
	 * The logo url set for the row, or null when it has none.
	 */
	public String getActionLogo(long id) {
		return actionLogos.get(id);
	}

	/**
	 * Builds the rows in this order: a version row, a blank row, the add row when it applies, and
	 * then the build, cloud and user groups, each under its own header. Each group appears only
	 * when its source type is enabled and its archive is shown, and its sources are sorted by
	 * priority. The three group queries share one non-exclusive transaction. An exception is
	 * printed, and the rows built before it are still returned.
	 */
	public List<GuidedAction> buildActions(Context context) {
		ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
		List<GuidedAction> actions = new ArrayList<>();
		actions.add(ApplicationBase.buildVersionAction(context));
		actions.add(ApplicationBase.buildBlankAction(context));

		SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
		// Counts enabled sources of the three types whose catchup_type is empty or null. Only if
		// at least one exists, and user sources are enabled, is the add row offered.
		Cursor cur = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND (type=? or type=? or type=?) AND (catchup_type=='' OR catchup_type IS NULL)", new String[]{ AppConfig.cloudSourceType(), AppConfig.userSourceType(), AppConfig.buildSourceType() });
		boolean hasManualSources = cur.moveToFirst() && AppConfig.userSourcesEnabled();
		cur.close();
		if(hasManualSources) {
			actions.add(new GuidedAction.Builder(context).id(2147483646L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add)).title(context.getResources().getString(R.string.setting_archive_add_title)).description(context.getResources().getString(R.string.setting_archive_add_title_description)).hasNext(true).build());
			actionStylist.setActionFlag(2147483646, AppConfig2.userItemsFlagged());
		}

		// The transaction only reads. It is marked successful after the last group so that
		// endTransaction in the finally block commits rather than rolls back.
		db.beginTransactionNonExclusive();
		Cursor c = null;
		try {
			if (AppConfig.buildSourcesEnabled() && AppConfig.buildArchiveShown()) {
				c = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority",
						new String[]{ AppConfig.buildSourceType() });
				if (c.moveToFirst()) {
					// Every header row uses this same id and cannot be edited, which keeps it
					// apart from the source ids of the rows below it.
					actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_archive_build) + ":").editable(false).build());
					// The group's editable setting applies to every row in the group. A row that
					// is not editable is also built with hasNext false, so it cannot be opened.
					boolean enabled = AppConfig.buildArchiveEditable();
					c.moveToFirst();
					while (!c.isAfterLast()) {
						long idSource = c.getLong(c.getColumnIndex("id_source"));
						c.getString(c.getColumnIndex("logo"));
						// The description comes from the type, the stored catchup_time in seconds
						// and the rule template. It is dropped when the group's description
						// setting is off.
						String archiveDesc = CatchupType.getArchiveDesc(context, c.getString(c.getColumnIndex("catchup_type")), c.getLong(c.getColumnIndex("catchup_time")), c.getString(c.getColumnIndex("catchup_template")));
						if (!AppConfig.buildArchiveDescShown()) archiveDesc = null;
						// The row title is a prefix string plus the source name. The icon is
						// dimmed through getTypeDrawable when source_catchup_enable is not 1.
						actions.add(new GuidedAction.Builder(context).id(idSource).title(context.getString(R.string.setting_sources_archive_from) + " " + c.getString(c.getColumnIndex("name"))).description(archiveDesc).inputType(catchupIconRes(c.getString(c.getColumnIndex("type")))).icon(getTypeDrawable(context, c.getString(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("source_catchup_enable")) == 1)).enabled(enabled).hasNext(enabled).build());
						actionStylist.setActionFlag(idSource, AppConfig2.buildItemsFlagged() && AppConfig.isBuildItemsEnabled());

						c.moveToNext();
					}
				}
				c.close();
			}

			if (AppConfig.cloudSourcesEnabled() && AppConfig.cloudArchiveShown()) {
				c = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority",
						new String[]{ AppConfig.cloudSourceType() });
				if (c.moveToFirst()) {
					actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_archive_cloud) + ":").editable(false).build());
					boolean enabled = AppConfig.cloudArchiveEditable();
					c.moveToFirst();
					while (!c.isAfterLast()) {
						long idSource = c.getLong(c.getColumnIndex("id_source"));
						c.getString(c.getColumnIndex("logo"));
						String catchupType = c.getString(c.getColumnIndex("catchup_type"));
						String archiveDesc = CatchupType.getArchiveDesc(context, catchupType, c.getLong(c.getColumnIndex("catchup_time")), c.getString(c.getColumnIndex("catchup_template")));
						if (!AppConfig.cloudArchiveDescShown()) archiveDesc = null;
						actions.add(new GuidedAction.Builder(context).id(idSource).title(context.getString(R.string.setting_sources_archive_from) + " " + c.getString(c.getColumnIndex("name"))).description(archiveDesc).inputType(catchupIconRes(c.getString(c.getColumnIndex("type")))).icon(getTypeDrawable(context, c.getString(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("source_catchup_enable")) == 1)).enabled(enabled).hasNext(enabled).build());
						actionStylist.setActionFlag(idSource, AppConfig2.cloudItemsFlagged() && AppConfig.isCloudItemsEnabled());

						c.moveToNext();
					}
				}
				c.close();
			}

			// Unlike the two groups above, the loop here is not inside the moveToFirst check. On
			// an empty cursor, isAfterLast is true, so the loop adds no rows and only the header
			// is skipped.
			if (AppConfig.userSourcesEnabled() && AppConfig.userArchiveShown()) {
				c = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority",
						new String[]{ AppConfig.userSourceType() });
				if (c.moveToFirst()) {
					actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_archive_user) + ":").editable(false).build());
				}
				boolean enabled = AppConfig.userArchiveEditable();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					long idSource = c.getLong(c.getColumnIndex("id_source"));
					c.getString(c.getColumnIndex("logo"));
					String archiveDesc = CatchupType.getArchiveDesc(context, c.getString(c.getColumnIndex("catchup_type")), c.getLong(c.getColumnIndex("catchup_time")), c.getString(c.getColumnIndex("catchup_template")));
					if (!AppConfig.userArchiveDescShown()) archiveDesc = null;
					actions.add(new GuidedAction.Builder(context).id(idSource).title(context.getString(R.string.setting_sources_archive_from) + " " + c.getString(c.getColumnIndex("name"))).description(archiveDesc).inputType(catchupIconRes(c.getString(c.getColumnIndex("type")))).icon(getTypeDrawable(context, c.getString(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("source_catchup_enable")) == 1)).enabled(enabled).hasNext(enabled).build());
					// The flag here depends on two AppConfig2 settings, while the build and cloud
					// groups combine an AppConfig2 flag with an AppConfig setting.
					actionStylist.setActionFlag(idSource, AppConfig2.userItemsFlagged() && AppConfig2.userItemsFlagEnabled());

					c.moveToNext();
				}
				c.close();
			}

			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			// Closes a cursor that an exception left open partway through a group, before the
			// transaction is ended.
			if (c != null && !c.isClosed()) c.close();
			db.endTransaction();
		}

		return actions;
	}

	/**
	 * Fills each type slot with that source type only when adding an archive to it is allowed.
	 * Otherwise the slot is empty. For example, if only cloud sources are addable, the clause
	 * reads type='<cloud type>' OR type='' OR type='', which in practice keeps just cloud sources.
	 * Only sources without an archive match: catchup_type 'no', empty or null.
	 */
	public final String buildArchiveQuery(){
		return "SELECT * FROM sources WHERE enable=1 AND (type='{s1}' OR type='{s2}' OR type='{s3}') AND (catchup_type='no' OR catchup_type='' OR catchup_type IS NULL) ORDER BY priority"
				.replace("{s1}", AppConfig.cloudArchiveAddable() ? AppConfig.cloudSourceType() : "")
				.replace("{s2}", AppConfig.userArchiveAddable() ? AppConfig.userSourceType() : "")
				.replace("{s3}", AppConfig.buildArchiveAddable() ? AppConfig.buildSourceType() : "");
	}

	/**
	 * Tells whether this page has anything to show. It mirrors the conditions in buildActions for
	 * the add row and the three groups, but it does not check whether any group actually has
	 * sources.
	 */
	public static boolean hasArchiveItems(Context context) {
		Cursor cur = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT _id FROM sources WHERE enable=1 AND (type=? or type=? or type=?) AND (catchup_type=='' OR catchup_type IS NULL)", new String[]{ AppConfig.cloudSourceType(), AppConfig.userSourceType(), AppConfig.buildSourceType() });
		boolean hasManualSources = cur.moveToFirst() && AppConfig.userSourcesEnabled();
		cur.close();
		if (hasManualSources) return true;
		if (AppConfig.buildSourcesEnabled() && AppConfig.buildArchiveShown()) return true;
		if (AppConfig.cloudSourcesEnabled() && AppConfig.cloudArchiveShown()) return true;
		return AppConfig.userSourcesEnabled() && AppConfig.userArchiveShown();
	}

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
		// Rows are built before the permission check, so the list is ready even while the
		// permission request is pending.
		actions.addAll(buildActions(getActivity()));

		// Permissions
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			FragmentActivity activity = getActivity();
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			}
		}

		super.onCreateActions(actions, savedInstanceState);
	}

	@Override
	@NonNull
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		String title = getString(R.string.setting_sources_archive_title);
		String breadcrumb = getString(R.string.setting_sources_title);
		Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
		String description = getString(R.string.setting_sources_archive_title_description);
		return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
	}

	@Override
	public void onStart() {
		super.onStart();
		// When a header image is configured, the plain description is replaced by that image with
		// the page title.
		setDescription(R.string.setting_sources_archive_content_description);
		if(!TextUtils.isEmpty(AppConfig.getHeaderImage())) setDescription(AppConfig.getHeaderImage(), getResources().getString(R.string.setting_sources_archive_title));
	}

	@Override
	public void onResume() {
		super.onResume();
		final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
		// The stylist is reset first so that row flags and marks from the previous build do not
		// stay on rows whose ids are reused.
		stylist.reset();
		// Rebuilt on every resume so that changes saved on a source page are shown.
		setActions(buildActions(getActivity()));

		SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
		Cursor cur = null;
		try{
			// Covers all sources of the three types, enabled or not. Logos and dimming are applied
			// to the rows that were just set. An id with no row only adds an entry to actionLogos.
			cur = db.rawQuery("SELECT * FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);
			boolean enable;
			cur.moveToFirst();
			while(!cur.isAfterLast()){
				long id = cur.getLong(cur.getColumnIndex("id_source"));
				String logo = cur.getString(cur.getColumnIndex("logo"));
				enable = cur.getInt(cur.getColumnIndex("source_catchup_enable")) == 1;
				if(!TextUtils.isEmpty(logo)) setActionLogo(id, logo, enable);

				// Runs after setActions, so the mark lands on the freshly built row of a source
				// whose archive is switched off.
				if(!enable) stylist.markActions(new Long[]{ id });

				cur.moveToNext();
			}
		} catch(Exception ex){
			ex.printStackTrace();
		} finally{
			if(cur != null && !cur.isClosed()) cur.close();
		}
	}

	/**
	 * Loads the type icon from catchupIconRes and hands it to ImageUtils.applyEnabledState with
	 * the enabled state. The list rows use it for their icons.
	 */
	public static Drawable getTypeDrawable(Context context, String type, boolean enabled){
		return ImageUtils.applyEnabledState(context, AppCompatResources.getDrawable(context, catchupIconRes(type)), enabled);
	}

	/**
	 * Editor for one source's archive: on/off, catchup type, period in hours, rule template and
	 * placeholder values. The fields hold the unsaved edit. onCreateActions loads them, the row
	 * handlers change them, and buildActions renders them. Only Apply (id 10) writes them to the
	 * database, and Delete (id 11) clears the archive of an existing source.
	 */
	public static class SourceArchiveFragment extends BaseGuidedFragment {

		/**
		 * catchupType is the name of the selected CatchupType, and archiveType is the instance
		 * resolved from it. buildActions resolves archiveType again each time it runs.
		 */
		public String catchupType;
		public CatchupType archiveType;
		public boolean isCloud;
		public boolean applyFocused;
		/**
		 * Period in whole hours. The database stores seconds, and the load divides by 3600 with
		 * integer division, so 259200 s becomes 72 and 5400 s becomes 1.
		 */
		public Long periodHours;
		/**
		 * template is the rule template, either from the source or from the type's default.
		 * userTemplate is the custom text the user enters on row 4.
		 */
		public String template;
		public String userTemplate;
		public String type;
		/**
		 * Passed to refreshActions on every resume.
		 */
		public int[] stepIds = new int[]{ 1 };
		/**
		 * Whether the archive is switched on. buildActions also uses it to enable rows 2 to 5, so
		 * switching the archive off greys out those rows.
		 */
		public boolean enabled;

		/**
		 * The id is unboxed by putLong, so a null id throws. logoUrl may be null. onResume then
		 * loads no logo.
		 */
		public static SourceArchiveFragment newInstance(Long id, String name, boolean isNew, String logoUrl, int iconRes) {
			SourceArchiveFragment fragment = new SourceArchiveFragment();
			Bundle args = new Bundle();
			args.putLong("id_source", id);
			args.putString("name", name);
			args.putBoolean("flag_new", isNew);
			args.putString("logo_url", logoUrl);
			args.putInt("icon_res", iconRes);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			// Defaults are set before loading: type NO, period 0, empty templates and empty static
			// placeholders. A source without a catchup_val row therefore starts empty instead of
			// inheriting the values of the page opened before it.
			this.archiveType = CatchupType.getInstance(this.catchupType = CatchupType.NO.name());
			this.periodHours = 0L;
			this.template = "";
			this.userTemplate = "";
			this.type = "";
			setLink("");
			setHost("");
			setProt("");
			setDomen("");
			setPort("");
			setBase("");
			setBasePath("");
			setBaseExt("");
			setParams("");
			setUtc("");
			setCurrentUtc("");
			setOffset("");
			setOffsetSec("");
			setOffsetMin("");
			setTimestamp("");
			setProgramDurationSec("");
			setProgramDurationMin("");
			setYear("");
			setMonth("");
			setDate("");
			setHour("");
			setMinute("");
			Cursor c = null;
			SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
			// The two reads share one transaction. A failure is printed, and the defaults above
			// stay for whatever was not read.
			db.beginTransactionNonExclusive();
			try {
				c = db.rawQuery("SELECT * FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);
				if (c.moveToFirst()) {
					// Only the type code "PO" counts as cloud. buildActions uses this to choose
					// the cloud settings for the template and switch rows.
					isCloud = c.getString(c.getColumnIndex("type")).equals("PO");
					this.archiveType = CatchupType.getInstance(this.catchupType = c.getString(c.getColumnIndex("catchup_type")));
					this.periodHours = c.getLong(c.getColumnIndex("catchup_time")) / 3600;
					this.template = c.getString(c.getColumnIndex("catchup_template"));
					this.userTemplate = c.getString(c.getColumnIndex("catchup_template_user"));
					this.enabled = c.getInt(c.getColumnIndex("source_catchup_enable")) == 1;
					this.type = c.getString(c.getColumnIndex("type"));
				}
				c.close();

				// The catchup_val row is optional. When it is absent, every placeholder stays
				// empty.
				c = db.rawQuery("SELECT * FROM catchup_val WHERE id_source=" + getArguments().getLong("id_source"), null);
				if (c.moveToFirst()) {
					setLink(c.getString(c.getColumnIndex("link")));
					setHost(c.getString(c.getColumnIndex("host")));
					setProt(c.getString(c.getColumnIndex("prot")));
					setDomen(c.getString(c.getColumnIndex("domen")));
					setPort(c.getString(c.getColumnIndex("port")));
					setBase(c.getString(c.getColumnIndex("base")));
					setBasePath(c.getString(c.getColumnIndex("base_path")));
					setBaseExt(c.getString(c.getColumnIndex("base_ext")));
					setParams(c.getString(c.getColumnIndex("params")));
					setUtc(c.getString(c.getColumnIndex("utc")));
					setCurrentUtc(c.getString(c.getColumnIndex("current_utc")));
					setOffset(c.getString(c.getColumnIndex("offset")));
					setOffsetSec(c.getString(c.getColumnIndex("offset_sec")));
					setOffsetMin(c.getString(c.getColumnIndex("offset_min")));
					setTimestamp(c.getString(c.getColumnIndex("timestamp")));
					setProgramDurationSec(c.getString(c.getColumnIndex("program_duration_sec")));
					setProgramDurationMin(c.getString(c.getColumnIndex("program_duration_min")));
					setYear(c.getString(c.getColumnIndex("year")));
					setMonth(c.getString(c.getColumnIndex("mounth")));
					setDate(c.getString(c.getColumnIndex("date")));
					setHour(c.getString(c.getColumnIndex("hour")));
					setMinute(c.getString(c.getColumnIndex("min")));
				}
				c.close();
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) c.close();
				db.endTransaction();
			}

			// Rows are built only after the loads, because buildActions reads the loaded fields.
			actions.addAll(buildActions());
			applyFocused = false;
			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			// Apply has id 10 and Delete has id 11. Delete is offered only when the page was not
			// opened from the add dialog.
			actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.apply)).build());
			if (!getArguments().getBoolean("flag_new", false))
				actions.add(new GuidedAction.Builder(getActivity()).id(11L).title(getString(R.string.del)).build());
		}

		@Override
		public GuidedActionsStylist onCreateButtonActionsStylist() {
			return new ActionButtonStylist();
		}

		@Override
		@NonNull
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			String title = getArguments().getString("name");
			String breadcrumb = getString(R.string.setting_sources_archive_title);
			Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
			// The icon_res argument replaces the default guidance icon when it resolves. A bad
			// resource id is printed and the default icon is kept.
			if (getArguments() != null && getArguments().containsKey("icon_res")) {
				try {
					Drawable d = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("icon_res"));
					if (d != null) icon = d;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			String description = getString(R.string.setting_sources_archive_title_description);
			return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
		}

		@Override
		public void onGuidedActionFocused(GuidedAction action) {
			super.onGuidedActionFocused(action);
			// True while focus is on Apply or Delete. onCreateActions resets it to false.
			applyFocused = action.getId() == 10 || action.getId() == 11;
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleBaseAction(action)) return;
			Context act = getActivity();
			int actId = (int) action.getId();

			// The available types come as a pair: display names first, types second. Both are
			// indexed the same way, so a position chosen in the picker maps straight to a type.
			final Pair<String[], CatchupType[]> availabled = CatchupType.getAvailable();
			int cur;
			try{
				// Position of the current type in that list, preselected in the type picker.
				// indexOf returns -1 when the type is not in the list, and an exception falls back
				// to 0.
				cur = Arrays.asList(availabled.second).indexOf(CatchupType.getInstance(catchupType));
			} catch(Exception ex){
				ex.printStackTrace();
				cur = 0;
			}

			switch (actId) {
				case 1: {
					OptionsStepFragment f = OptionsStepFragment.newInstance(
							getGuidanceStylist().getTitleView().getText().toString(),
							getResources().getString(R.string.setting_archive_enable_title),
							getResources().getString(R.string.setting_archive_enable_title_description),
							getResources().getString(R.string.setting_archive_enable_content_description),
							R.drawable.ic_guideaction_source_enable,
							null,
							enabled,
							null);
					f.setListener(new OptionsStepFragment.OptionListener() {
						@Override
						public void onOptionSelected(int index, Bundle _args) {
							// Option index 0 means on. All rows are rebuilt, because the enabled
							// state of rows 2 to 5 and this row's description depend on it.
							enabled = index == 0;
							setActions(actionsOf(SourceArchiveFragment.this));
						}
					});
					FragmentNavigator.add( getFragmentManager(), f);
					break;
				}
				case 2: {
					OptionsStepFragment f = OptionsStepFragment.newInstance(
							getGuidanceStylist().getTitleView().getText().toString(),
							getResources().getString(R.string.setting_sources_archive_type_title),
							getResources().getString(R.string.setting_sources_archive_type_title_description),
							getResources().getString(R.string.setting_sources_archive_type_content_description),
							R.drawable.ic_guideaction_source_type_catchup,
							null,
							availabled.first,
							cur,
							null);
					f.setListener(new OptionsStepFragment.OptionListener() {
						@Override
						public void onOptionSelected(int index, Bundle _args) {
							// Picking a type resets the rule template to that type's default. A
							// custom text is kept only for MANUAL or when the type brings its own
							// default. A DEFAULT type without a default template reads the
							// template stored on the source instead, so the rule given by the
							// playlist is restored.
							CatchupType selectedType = availabled.second[index];
							catchupType = selectedType.name();
							archiveType = CatchupType.getInstance(catchupType);
							template = selectedType.getDefaultRuleTemplate();
							if(TextUtils.isEmpty(template) && archiveType != CatchupType.MANUAL) userTemplate = "";
							if(TextUtils.isEmpty(template) && archiveType == CatchupType.DEFAULT){
								SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
								Cursor c = db.rawQuery("SELECT * FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);
								if (c.moveToFirst()) template = c.getString(c.getColumnIndex("catchup_template"));
								c.close();
							}
							setActions(actionsOf(SourceArchiveFragment.this));
						}
					});
					FragmentNavigator.add( getFragmentManager(), f);
					break;
				}
				case 3: {
					// Input is numeric and starts with the current period shown on row 3.
					DialogUtils.showInputDialog(act, act.getString(R.string.setting_sources_archive_time_title), act.getString(R.string.setting_sources_archive_time_title_description), "",
							act.getResources().getString(R.string.save),
							act.getResources().getString(R.string.cancel),
							getActionDescription(3),
							InputType.TYPE_CLASS_NUMBER,
							new DialogUtils.InputValidatorCallback() {
								@Override
								public void onSubmit(String value) {
									// A value that does not parse, for example an empty submit or
									// one too long for a long, becomes 0, which Apply then
									// rejects. Only row 3's description is refreshed, not the
									// whole list.
									try {
										periodHours = Long.parseLong(value);
									} catch (Exception ex) {
										ex.printStackTrace();
										periodHours = 0L;
									}
									findActionById(3).setDescription(periodHours.toString());
									notifyActionChanged(findActionPositionById(3));
								}

								@Override
								public void onCancel() {
								}

								@Override
								public boolean validate(String value) {
									return true;
								}
							});

					break;
				}
				case 4: {
					DialogUtils.showInputDialog(act, act.getString(R.string.setting_sources_archive_template_title), act.getString(R.string.setting_sources_archive_template_title_description), "",
							act.getResources().getString(R.string.save),
							act.getResources().getString(R.string.cancel),
							getActionDescription(4),
							new DialogUtils.InputValidatorCallback() {
								@Override
								public void onSubmit(String value) {
									// Submitting the same text, ignoring surrounding spaces,
									// changes nothing and keeps the current type.
									if(userTemplate.trim().equals(value.trim())) return;
									userTemplate = value;
									// Any new custom text switches the type to the third entry of
									// the available list. Rows are then rebuilt, because that type
									// decides which rows exist.
									catchupType = availabled.second[2].name();
									archiveType = CatchupType.getInstance(catchupType);

									setActions(actionsOf(SourceArchiveFragment.this));
									findActionById(4).setDescription(userTemplate);
									notifyActionChanged(findActionPositionById(4));
									// Row 5 exists only for some types. When it does, its state is
									// set again from the text it would open: the custom text, else
									// the type's default rule, else the stored template. State 13
									// is used when that text is empty and 8 otherwise, the same
									// choice buildActions makes.
									if(findActionById(5) != null){
										ActionStylist as = (ActionStylist) getGuidedActionsStylist();
										String desc = userTemplate;
										if(TextUtils.isEmpty(desc)){
											if(TextUtils.isEmpty(archiveType.getDefaultRuleTemplate())) desc = template;
											else desc = archiveType.getDefaultRuleTemplate();
										}
										as.markActions(new Integer[]{ 5 });
										as.setState(TextUtils.isEmpty(desc) ? 13 : 8, new int[]{ 5 });
										notifyActionChanged(findActionPositionById(5));
									}
								}

								@Override
								public void onCancel() {
								}

								@Override
								public boolean validate(String value) {
									return true;
								}
							});
					break;
				}
				case 5: {
					// Resolves the template whose placeholders row 5 edits, in this order: custom
					// text, the type's default rule, then the stored template. With none of them
					// there is nothing to list, so a toast is shown.
					String desc = userTemplate;
					if (TextUtils.isEmpty(desc)) {
						if (TextUtils.isEmpty(archiveType.getDefaultRuleTemplate()))
							desc = template;
						else desc = archiveType.getDefaultRuleTemplate();
					}
					if (TextUtils.isEmpty(desc)) {
						ToastUtils.showToast(requireContext(), R.string.toast_need_catchup_template);
						return;
					}
					// The resolved text is passed both as the page's content description and as
					// the template that CustomTemplateFragment scans for placeholders.
					CustomTemplateFragment f = CustomTemplateFragment.newInstance(
							getGuidanceStylist().getTitleView().getText().toString(),
							getResources().getString(R.string.setting_sources_archive_customval_title),
							getResources().getString(R.string.setting_sources_archive_customval_title_description),
							desc,
							R.drawable.ic_guideaction_source_catchup_customval,
							desc);
					FragmentNavigator.add( getFragmentManager(), f);

					break;
				}
				case 10: {
					// Checks run in this order and stop at the first failure: empty type, then a
					// period of 0 or more than 336 hours (14 × 24, two weeks), then a missing
					// template. The period checks apply only when row 3 is present.
					GuidedAction periodRow = findActionById(3);
					CatchupType selectedType = CatchupType.getInstance(catchupType);
					if(TextUtils.isEmpty(catchupType)){
						ToastUtils.showToast(getActivity(), R.string.empty_archive_type);
						return;
					}
					if(periodRow != null && periodHours == 0){
						ToastUtils.showToast(getActivity(), R.string.empty_archive_time);
						return;
					}
					if(periodRow != null && periodHours > 336){
						ToastUtils.showToast(getActivity(), R.string.empty_archive_maxtime);
						return;
					}
					// Only types that show a template are checked. A custom or manual type needs
					// the custom text. Any other type needs the rule template.
					if(selectedType.hasShowedTemplate() && ((TextUtils.isEmpty(template) && !archiveType.isCustomORManualTemplate()) || (archiveType.isCustomORManualTemplate() && TextUtils.isEmpty(userTemplate)))){
						ToastUtils.showToast(getActivity(), R.string.empty_archive_template);
						return;
					}

					getArguments().getBoolean("flag_new");
					// All four tables are updated in one transaction. There is no catch, so a
					// failure rolls everything back and the exception propagates past the EPG and
					// navigation steps below.
					SQLiteDatabase db = BaseDbHelper.getInstance(act).getWritableDatabase();
					db.beginTransactionNonExclusive();
					try {
						ContentValues values = new ContentValues();
						values.put("source_catchup_enable", this.enabled ? 1 : 0);
						values.put("catchup_type", catchupType);
						// The period is stored as seconds in sources and streams and as
						// milliseconds in channels. 72 hours is 259200 s and 259200000 ms.
						values.put("catchup_time", periodHours * 3600L);
						values.put("catchup_template", template);
						values.put("catchup_template_user", userTemplate);
						// Marks the source's catchup settings as edited by the user. Delete sets
						// this back to 0.
						values.put("catchup_edited", 1);
						db.update("sources", values, "id_source='" + getArguments().getLong("id_source") + "'", null);

						values = new ContentValues();
						values.put("have_archive", this.enabled);
						values.put("archive_past_duration", periodHours * 3600L * 1000L); // Milliseconds
						db.update("channels", values, "id_source='" + getArguments().getLong("id_source") + "'", null);

						values = new ContentValues();
						values.put("catchup_type", catchupType);
						values.put("catchup_seconds", periodHours * 3600L);
						values.put("catchup_enable", this.enabled ? 1 : 0);
						// Streams get the custom text only for MANUAL. Every other type, custom
						// ones included, gets the rule template.
						values.put("catchup_template_u", archiveType == CatchupType.MANUAL ? userTemplate : template);
						db.update("streams", values, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + getArguments().getLong("id_source") + "')", null);

						values = new ContentValues();
						values.put("id_source", getArguments().getLong("id_source"));
						// The shared statics are written as they stand, including values changed
						// on the placeholder page.
						values.put("link", getLink());
						values.put("host", CatchupSettingsFragment.getCatchupHost());
						values.put("prot", prot);
						values.put("domen", getDomen());
						values.put("port", getPort());
						values.put("base", getBase());
						values.put("base_path", getBasePath());
						values.put("base_ext", getBaseExt());
						values.put("params", getParams());
						values.put("utc", getUtc());
						values.put("current_utc", getCurrentUtc());
						values.put("offset", getOffset());
						values.put("offset_sec", getOffsetSec());
						values.put("offset_min", getOffsetMin());
						values.put("timestamp", getTimestamp());
						values.put("program_duration_sec", getProgramDurationSec());
						values.put("program_duration_min", getProgramDurationMin());
						values.put("year", getYear());
						values.put("mounth", getMonth());
						values.put("date", getDate());
						values.put("hour", getHour());
						values.put("min", getMinute());
						// update returns the number of rows changed. 0 means the source had no
						// catchup_val row yet, so one is inserted instead.
						int isUpdate = db.update("catchup_val", values, "id_source='" + getArguments().getLong("id_source") + "'", null);
						if(isUpdate == 0){
							db.insertWithOnConflict("catchup_val", null, values, SQLiteDatabase.CONFLICT_IGNORE);
						}

						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					// The period in seconds is compared with the EPG past duration divided by
					// 1000, which puts both on a seconds scale. For 72 hours, 259200 seconds
					// exceeds a past duration of 172800000 ms (172800 s), so the EPG is marked for parsing
					// and its check is rescheduled.
					if(!SettingsStore.isEpgDisabled(act) && periodHours*3600L > SettingsStore.getDepthEpgPastMillis(act)/1000L) {
						EpgDatabase.markForReparse(act);
						EpgCheckerWork.requestWorkWithDelay();
						// When the live EPG list is empty, a check is also started right away, in
						// addition to the delayed one.
						if(EpgLiveList.getInstance().getValue().isEmpty()) EpgCheckerWork.requestImmediateWork();
					}
					// The channel list is reloaded so that archive flags and durations change
					// without a restart.
					ChannelListLiveData.getInstance().refresh();

					// Goes back to the list. If nothing is on the back stack, the activity is
					// finished instead.
					if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
					else if(getActivity() != null) getActivity().finish();

					break;
				}
				case 11: {
					// Clears the archive in its own transaction: last_modifed and catchup settings
					// on the source, the archive flags on its channels, the catchup type and
					// seconds on its streams, and its catchup_val row is deleted.
					SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
					db.beginTransactionNonExclusive();
					try {
						ContentValues values = new ContentValues();
						values.put("last_modifed", 0);
						values.put("catchup_type", "");
						values.put("catchup_time", 0);
						values.put("catchup_template", "");
						values.put("catchup_edited", 0);
						db.update("sources", values, "id_source=" + getArguments().getLong("id_source"), null);

						values = new ContentValues();
						values.put("have_archive", 0);
						values.put("archive_past_duration", 0);
						db.update("channels", values, "id_source=" + getArguments().getLong("id_source"), null);

						values = new ContentValues();
						values.put("catchup_type", "");
						values.put("catchup_seconds", 0);
						db.update("streams", values, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + getArguments().getLong("id_source") + "')", null);

						db.delete("catchup_val", "id_source=" + getArguments().getLong("id_source"), null);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					// A separate transaction on the EPG database, not atomic with the one above.
					// It sets last_modifed to 0 on every EPG source, not just this one.
					db = EpgDatabase.getInstance(getActivity()).getWritableDatabase();
					db.beginTransactionNonExclusive();
					try {
						db.execSQL("UPDATE epgsources SET last_modifed=0");
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					if(!SettingsStore.isEpgDisabled(act)) {
						// The EPG check is queued with the time that NetworkTimeTask returns, and
						// only when EPG is not disabled.
						NetworkTimeTask.start((time) -> {
							EpgCheckerWork.enqueueWork(false, time);
						});
					}

					ChannelListLiveData.getInstance().refresh();

					// Unlike Apply, this pops without checking for a null fragment manager or an
					// empty back stack.
					getFragmentManager().popBackStack();
					break;
				}
			}
		}

		@Override
		public void onResume() {
			super.onResume();

			String logo = getArguments().getString("logo_url");
			// The logo URL from the arguments is loaded into the guidance icon view. With no URL,
			// the icon set by onCreateGuidance stays.
			if (!TextUtils.isEmpty(logo)) ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());

			refreshActions(stepIds);
		}

		@Override
		public void onStart() {
			super.onStart();

			setDescription(R.string.setting_sources_archive_content_description);

			String logo = "";
			SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
			Cursor c = db.rawQuery("SELECT type, url FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);
			if (c.moveToFirst()) {
				type = c.getString(c.getColumnIndex("type"));
				logo = c.getString(c.getColumnIndex("url"));
			}
			c.close();
			// This local shadows the enabled field. It only decides whether the header fallback is
			// shown.
			boolean enabled = false;
			if (type.equals("PB")) enabled = AppConfig.buildSourceHeaderShown();
			else if (type.equals("PO")) enabled = AppConfig.cloudSourceHeaderShown();
			else if (type.equals("P")) enabled = AppConfig.userSourceHeaderShown();
			if(enabled) showIconFallback(logo);
		}

		/**
		 * Static entry point used by the listeners to rebuild this page's rows.
		 */
		public static List actionsOf(SourceArchiveFragment target){
			return target.buildActions();
		}

		/**
		 * Rows depend on the loaded fields and the config. The switch row (1), type (2) and period
		 * (3) come first. The template row (4) appears only when template editing is on and the
		 * type shows a template. The placeholder row (5) appears for types that have an archive
		 * and no manual template. Row states are set here: 8 by default and 1 for rows 3 and 4.
		 */
		public final List<GuidedAction> buildActions() {
			ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
			actionStylist.setDefaultState(8);
			actionStylist.setState(1, new int[]{ 3, 4 });
			FragmentActivity act = getActivity();
			List<GuidedAction> actions = new ArrayList<>();
			actions.add(ApplicationBase.buildVersionAction(act));
			actions.add(ApplicationBase.buildBlankAction(act));

			final boolean isNew = getArguments().getBoolean("flag_new");
			boolean catchupTemplateEnable = isCloud ? AppConfig.cloudTemplateEnabled() : AppConfig.templateEnabled();
			boolean periodAddEnable = isCloud ? AppConfig2.cloudTemplateFlagged() : AppConfig2.templateFlagged();
			// A new source or a cloud source takes the new-archive switch settings. Only an
			// existing non-cloud source takes the regular ones. For example, for an existing cloud
			// source, !isNew is true but !isCloud is false, so the new-archive branch is used.
			boolean enabledEnable = !isNew && !isCloud ? AppConfig.archiveSwitchShown() : AppConfig.newArchiveSwitchShown();
			boolean enabledAddEnable = !isNew && !isCloud ? AppConfig2.archiveSwitchFlagged() : AppConfig2.newArchiveSwitchFlagged();
			boolean startArchEnable = !isNew && !isCloud ? AppConfig.archiveSwitchEnabled() : AppConfig.newArchiveSwitchEnabled();
            // Build sources ("PB") replace all five choices with the build settings, whatever
            // isNew and isCloud are.
            if (type.equals("PB")) {
                catchupTemplateEnable = AppConfig.buildTemplateEnabled();
                periodAddEnable = AppConfig2.buildTemplateFlagged();
                enabledEnable = AppConfig.buildArchiveSwitchShown();
                enabledAddEnable = AppConfig2.buildArchiveSwitchFlagged();
				startArchEnable = AppConfig.buildArchiveSwitchEnabled();
            }

			if(enabledEnable){
				// The switch row's own enabled state comes from config and does not depend on
				// whether the archive is on, so the archive can always be switched back on.
				actions.add(new GuidedAction.Builder(act).id(1).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_enable)).title(getResources().getString(R.string.setting_archive_enable_title)).description(getString(this.enabled ? R.string.on : R.string.off)).enabled(startArchEnable).build());
				actionStylist.setActionFlag(1, enabledAddEnable);
			}
			actions.add(new GuidedAction.Builder(act).id(2).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_type_catchup)).title(getResources().getString(R.string.setting_sources_archive_type_title)).description(CatchupType.getNormilizeName(catchupType)).enabled(enabled).build());
			archiveType = CatchupType.getInstance(catchupType);
			// A null period is shown as "0".
			actions.add(new GuidedAction.Builder(act).id(3).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_period)).title(getResources().getString(R.string.setting_sources_archive_time_title)).description(periodHours == null ? "0" : periodHours.toString()).enabled(enabled).build());
			if(catchupTemplateEnable && archiveType.hasShowedTemplate()){
				// Shows the custom text if there is one, else the type's default rule, else the
				// stored template. This is the same order used for row 5.
				String desc = userTemplate;
				if(TextUtils.isEmpty(desc)){
					if(TextUtils.isEmpty(archiveType.getDefaultRuleTemplate())) desc = template;
					else desc = archiveType.getDefaultRuleTemplate();
				}
				actions.add(new GuidedAction.Builder(act).id(4).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_template)).title(getResources().getString(R.string.setting_sources_archive_template_title)).description(desc).enabled(enabled).build());
				actionStylist.setActionFlag(4, periodAddEnable);
			}
			if(!archiveType.isManualTemplate() && archiveType.hasArchive()) {
				actions.add(new GuidedAction.Builder(act).id(5).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title(getResources().getString(R.string.setting_sources_archive_customval_title)).description(getResources().getString(R.string.setting_sources_archive_customval_title_description)).enabled(enabled).build());
				String desc = userTemplate;
				if(TextUtils.isEmpty(desc)){
					if(TextUtils.isEmpty(archiveType.getDefaultRuleTemplate())) desc = template;
					else desc = archiveType.getDefaultRuleTemplate();
				}
				// State 13 is set when no template text is available. Clicking row 5 in that case
				// shows a toast instead of opening the placeholder page.
				if(TextUtils.isEmpty(desc)) actionStylist.setState(13, new int[]{ 5 });
			}
			return actions;
		}

	}

	/**
	 * Lists the placeholders found in the template passed in and lets each one be given a value.
	 * Values go straight into the outer class's statics. They are saved only when Apply is pressed
	 * on the source page this page came from.
	 */
	public static class CustomTemplateFragment extends BaseGuidedFragment {

		public String template;

		/**
		 * Null arguments are left out of the bundle. buildActions then has no template to scan, so
		 * a caller has to pass a template.
		 */
		public static CustomTemplateFragment newInstance(String overtitle, String title, String title_desc, String content_desc, Integer icon, String template) {
			CustomTemplateFragment fragment = new CustomTemplateFragment();
			Bundle args = new Bundle();
			if (overtitle != null) args.putString("overtitle", overtitle);
			if (title != null) args.putString("title", title);
			if (title_desc != null) args.putString("title_desc", title_desc);
			if (content_desc != null) args.putString("content_desc", content_desc);
			if (icon != null) args.putInt("icon", icon);
			if (template != null) args.putString("template", template);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			actions.addAll(buildActions());
			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public GuidedActionsStylist onCreateButtonActionsStylist() {
			return new ActionButtonStylist();
		}

		@Override
		@NonNull
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			String title = getArguments().getString("title");
			String breadcrumb = getArguments().getString("overtitle");
			Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
			if (getArguments() != null && getArguments().containsKey("icon")) {
				try {
					Drawable d = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("icon"));
					if (d != null) icon = d;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The guidance description is the title_desc argument. The content_desc argument is
			// shown in onStart instead.
			String description = getArguments().getString("title_desc");
			return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleBaseAction(action)) return;
			String starVal;
			Context act = getActivity();
			final int actId = (int) action.getId();
			switch (actId) {
				// Gets the current value of the clicked placeholder as the dialog's starting text,
				// or an empty string when it has none. The stream and catchup variants of host
				// (2/20), prot (21/210), domen (22/220) and port (23/230) share one field each, so
				// editing either one changes both.
				case 1: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getLink()) ? CatchupSettingsFragment.getLink() : "";
					break;
				}
				case 2:
				case 20: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getCatchupHost()) ? CatchupSettingsFragment.getCatchupHost() : "";
					break;
				}
				case 21:
				case 210: {
					starVal = !TextUtils.isEmpty(prot) ? prot : "";
					break;
				}
				case 22:
				case 220:
					{
						starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getDomen()) ? CatchupSettingsFragment.getDomen() : "";
						break;
					}
				case 23:
				case 230:
					{
						starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getPort()) ? CatchupSettingsFragment.getPort() : "";
						break;
					}
				case 3: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getBase()) ? CatchupSettingsFragment.getBase() : "";
					break;
				}
				case 4: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getBasePath()) ? CatchupSettingsFragment.getBasePath() : "";
					break;
				}
				case 5: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getBaseExt()) ? CatchupSettingsFragment.getBaseExt() : "";
					break;
				}
				case 6: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getParams()) ? CatchupSettingsFragment.getParams() : "";
					break;
				}
				case 7: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getUtc()) ? CatchupSettingsFragment.getUtc() : "";
					break;
				}
				case 8: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getCurrentUtc()) ? CatchupSettingsFragment.getCurrentUtc() : "";
					break;
				}
				case 9: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getOffset()) ? CatchupSettingsFragment.getOffset() : "";
					break;
				}
				case 10: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getOffsetSec()) ? CatchupSettingsFragment.getOffsetSec() : "";
					break;
				}
				case 11: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getOffsetMin()) ? CatchupSettingsFragment.getOffsetMin() : "";
					break;
				}
				case 12: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getTimestamp()) ? CatchupSettingsFragment.getTimestamp() : "";
					break;
				}
				case 13: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getProgramDurationSec()) ? CatchupSettingsFragment.getProgramDurationSec() : "";
					break;
				}
				case 14: {
					starVal = !TextUtils.isEmpty(CatchupSettingsFragment.getProgramDurationMin()) ? CatchupSettingsFragment.getProgramDurationMin() : "";
					break;
				}
				case 15: {
					starVal = !TextUtils.isEmpty(getYear()) ? getYear() : "";
					break;
				}
				case 16: {
					starVal = !TextUtils.isEmpty(getMonth()) ? getMonth() : "";
					break;
				}
				case 17: {
					starVal = !TextUtils.isEmpty(getDate()) ? getDate() : "";
					break;
				}
				case 18: {
					starVal = !TextUtils.isEmpty(getHour()) ? getHour() : "";
					break;
				}
				case 19: {
					starVal = !TextUtils.isEmpty(getMinute()) ? getMinute() : "";
					break;
				}
				// Ids without a placeholder field, such as the version and blank rows, get an
				// empty starting value. On submit they change nothing but the rows are still
				// rebuilt.
				default: {
					starVal = "";
				}
			}
			String finalStarVal = starVal;
			DialogUtils.showInputDialog(act, action.getTitle().toString(), act.getString(R.string.enter_value), "",
					act.getResources().getString(R.string.save),
					act.getResources().getString(R.string.cancel),
					finalStarVal,
					new DialogUtils.InputValidatorCallback() {
						@Override
						public void onSubmit(String value) {
                            // The same id pairs as above map to one setter each. Empty input is
                            // stored as given, and the row then shows the default text again.
                            switch (actId) {
                                case 1: {
                                    setLink(value);
                                    break;
                                }
                                case 2:
                                case 20: {
                                    setHost(value);
                                    break;
                                }
                                case 21:
                                case 210: {
                                    setProt(value);
                                    break;
                                }
								case 22:
								case 220:
								{
									setDomen(value);
									break;
								}
								case 23:
								case 230:
								{
									setPort(value);
									break;
								}
                                case 3: {
                                    setBase(value);
                                    break;
                                }
                                case 4: {
                                    setBasePath(value);
                                    break;
                                }
                                case 5: {
                                    setBaseExt(value);
                                    break;
                                }
                                case 6: {
                                    setParams(value);
                                    break;
                                }
                                case 7: {
                                    setUtc(value);
                                    break;
                                }
                                case 8: {
                                    setCurrentUtc(value);
                                    break;
                                }
                                case 9: {
                                    setOffset(value);
                                    break;
                                }
                                case 10: {
                                    setOffsetSec(value);
                                    break;
                                }
                                case 11: {
                                    setOffsetMin(value);
                                    break;
                                }
                                case 12: {
                                    setTimestamp(value);
                                    break;
                                }
                                case 13: {
                                    setProgramDurationSec(value);
                                    break;
                                }
                                case 14: {
                                    setProgramDurationMin(value);
                                    break;
                                }
                                case 15: {
                                    setYear(value);
                                    break;
                                }
                                case 16: {
                                    setMonth(value);
                                    break;
                                }
                                case 17: {
                                    setDate(value);
                                    break;
                                }
                                case 18: {
                                    setHour(value);
                                    break;
                                }
                                case 19: {
                                    setMinute(value);
                                    break;
                                }
                            }
							// Rebuilt so that the edited row shows the new value.
							setActions(actionsOf(CustomTemplateFragment.this));
						}

                        @Override
                        public void onCancel() {

                        }

						@Override
						public boolean validate(String value) {
							return true;
						}
					});
		}

		@Override
		public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Focus is set after a 100 ms delay on a Handler bound to the calling thread's looper,
			// so it happens after the rows have been laid out. onStart also tries this without a
			// delay.
			new Handler().postDelayed(this::focusFirstSelectable, 100L);
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onStart() {
			super.onStart();

			setDescription(getArguments().getString("content_desc"));
			focusFirstSelectable();
		}

		public static List actionsOf(CustomTemplateFragment target){
			return target.buildActions();
		}

		/**
		 * The template is read from the arguments on every rebuild. Each placeholder gets a row
		 * only if its exact token, braces included, appears in the template. The closing brace
		 * keeps "{stream-url-base}" from matching inside "{stream-url-base-path}", and the
		 * case-sensitive check keeps {MM} (month) apart from {mm} (minute). Rows follow the order
		 * of these checks, not their ids: {DD} (id 17) comes before {MM} (id 16). An empty value
		 * is described with the default string.
		 */
		public final List<GuidedAction> buildActions() {
			template = getArguments().getString("template");

			final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
			// Default state 1 applies to every placeholder row, because this page sets no other
			// state.
			actionStylist.setDefaultState(1);
			Context act = getActivity();
			List<GuidedAction> actions = new ArrayList<>();
			actions.add(ApplicationBase.buildVersionAction(act));
			actions.add(ApplicationBase.buildBlankAction(act));
			if (template.contains("{stream-url-link}")) actions.add(new GuidedAction.Builder(act).id(1).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-link}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getLink()) ? CatchupSettingsFragment.getLink() : getString(R.string.def)).build());
			if (template.contains("{stream-url-host}")) actions.add(new GuidedAction.Builder(act).id(2).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-host}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getCatchupHost()) ? CatchupSettingsFragment.getCatchupHost() : getString(R.string.def)).build());
			if (template.contains("{catchup-url-host}")) actions.add(new GuidedAction.Builder(act).id(20).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{catchup-url-host}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getCatchupHost()) ? CatchupSettingsFragment.getCatchupHost() : getString(R.string.def)).build());
			if(template.contains("{stream-url-prot}")) actions.add(new GuidedAction.Builder(act).id(21).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-prot}").description(!TextUtils.isEmpty(prot) ? prot : getString(R.string.def)).build());
			if(template.contains("{catchup-url-prot}")) actions.add(new GuidedAction.Builder(act).id(210).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{catchup-url-prot}").description(!TextUtils.isEmpty(prot) ? prot : getString(R.string.def)).build());
			if(template.contains("{stream-url-domen}")) actions.add(new GuidedAction.Builder(act).id(22).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-domen}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getDomen()) ? CatchupSettingsFragment.getDomen() : getString(R.string.def)).build());
			if(template.contains("{catchup-url-domen}")) actions.add(new GuidedAction.Builder(act).id(220).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{catchup-url-domen}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getDomen()) ? CatchupSettingsFragment.getDomen() : getString(R.string.def)).build());
			if(template.contains("{stream-url-port}")) actions.add(new GuidedAction.Builder(act).id(23).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-port}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getPort()) ? CatchupSettingsFragment.getPort() : getString(R.string.def)).build());
			if(template.contains("{catchup-url-port}")) actions.add(new GuidedAction.Builder(act).id(230).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{catchup-url-port}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getPort()) ? CatchupSettingsFragment.getPort() : getString(R.string.def)).build());
			if (template.contains("{stream-url-base}")) actions.add(new GuidedAction.Builder(act).id(3).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-base}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getBase()) ? CatchupSettingsFragment.getBase() : getString(R.string.def)).build());
			if (template.contains("{stream-url-base-path}")) actions.add(new GuidedAction.Builder(act).id(4).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-base-path}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getBasePath()) ? CatchupSettingsFragment.getBasePath() : getString(R.string.def)).build());
			if (template.contains("{stream-url-base-ext}")) actions.add(new GuidedAction.Builder(act).id(5).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-base-ext}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getBaseExt()) ? CatchupSettingsFragment.getBaseExt() : getString(R.string.def)).build());
			if (template.contains("{stream-url-params}")) actions.add(new GuidedAction.Builder(act).id(6).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{stream-url-params}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getParams()) ? CatchupSettingsFragment.getParams() : getString(R.string.def)).build());
			if (template.contains("{utc}")) actions.add(new GuidedAction.Builder(act).id(7).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{utc}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getUtc()) ? CatchupSettingsFragment.getUtc() : getString(R.string.def)).build());
			if (template.contains("{current-utc}")) actions.add(new GuidedAction.Builder(act).id(8).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{current-utc}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getCurrentUtc()) ? CatchupSettingsFragment.getCurrentUtc() : getString(R.string.def)).build());
			if (template.contains("{offset}")) actions.add(new GuidedAction.Builder(act).id(9).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{offset}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getOffset()) ? CatchupSettingsFragment.getOffset() : getString(R.string.def)).build());
			if (template.contains("{offset-sec}")) actions.add(new GuidedAction.Builder(act).id(10).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{offset-sec}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getOffsetSec()) ? CatchupSettingsFragment.getOffsetSec() : getString(R.string.def)).build());
			if (template.contains("{offset-min}")) actions.add(new GuidedAction.Builder(act).id(11).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{offset-min}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getOffsetMin()) ? CatchupSettingsFragment.getOffsetMin() : getString(R.string.def)).build());
			if (template.contains("{timestamp}")) actions.add(new GuidedAction.Builder(act).id(12).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{timestamp}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getTimestamp()) ? CatchupSettingsFragment.getTimestamp() : getString(R.string.def)).build());
			if (template.contains("{program-duration-sec}")) actions.add(new GuidedAction.Builder(act).id(13).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{program-duration-sec}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getProgramDurationSec()) ? CatchupSettingsFragment.getProgramDurationSec() : getString(R.string.def)).build());
			if (template.contains("{program-duration-min}")) actions.add(new GuidedAction.Builder(act).id(14).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{program-duration-min}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getProgramDurationMin()) ? CatchupSettingsFragment.getProgramDurationMin() : getString(R.string.def)).build());
			if (template.contains("{YYYY}")) actions.add(new GuidedAction.Builder(act).id(15).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{YYYY}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getYear()) ? CatchupSettingsFragment.getYear() : getString(R.string.def)).build());
			if (template.contains("{DD}")) actions.add(new GuidedAction.Builder(act).id(17).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{DD}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getDate()) ? CatchupSettingsFragment.getDate() : getString(R.string.def)).build());
			if (template.contains("{MM}")) actions.add(new GuidedAction.Builder(act).id(16).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{MM}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getMonth()) ? CatchupSettingsFragment.getMonth() : getString(R.string.def)).build());
			if (template.contains("{hh}")) actions.add(new GuidedAction.Builder(act).id(18).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{hh}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getHour()) ? CatchupSettingsFragment.getHour() : getString(R.string.def)).build());
			if (template.contains("{mm}")) actions.add(new GuidedAction.Builder(act).id(19).icon(AppCompatResources.getDrawable(act, R.drawable.ic_guideaction_source_catchup_customval)).title("{mm}").description(!TextUtils.isEmpty(CatchupSettingsFragment.getMinute()) ? CatchupSettingsFragment.getMinute() : getString(R.string.def)).build());
			return actions;
		}
	}
}

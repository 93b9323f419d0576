package app.settings;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Guided settings screen listing the rows of the sources table grouped by type.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment
{

	/**
	 * Builds the settings list in a fixed order: header, footer, the add actions, sort, then
	 * groups for build, operator, user and saved sources. Within the build, operator and user
	 * groups, list rows come before plain sources, and each group gets one header. Each group is
	 * queried only when its feature flag and extra flag are both on, and rows follow priority
	 * order.
	 */
	public List<GuidedAction> buildActions(final Context context)
	{
		final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

		final List<GuidedAction> actions = new ArrayList<>();
		actions.add(ApplicationBase.createHeaderAction(context));
		actions.add(ApplicationBase.createFooterAction(context));

		// One readable handle serves every query below, and this method does not close it.
		final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

		if(AppConfig.isUsersEnabled() && AppConfig.isUsersExtraEnabled())
		{
			actions.add(new GuidedAction.Builder(context)
					.id(2147483644L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
					.inputType(R.drawable.ic_guideaction_source_list_add)
					.title(context.getResources().getString(R.string.setting_sources_addlist_title))
					.description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			// The action is always added, and the stylist hides it when the user-editable or add
			// flags are off.
			actionStylist.setActionVisible(2147483644, AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

			actions.add(new GuidedAction.Builder(context)
					.id(2147483646L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
					.inputType(R.drawable.ic_guideaction_source_add)
					.title(context.getResources().getString(R.string.setting_sources_playlist_add_title))
					.description(context.getResources().getString(R.string.setting_sources_playlist_add_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			actionStylist.setActionVisible(2147483646, AppConfig2.isUserEditable() && AppConfig2.isAddVisible());
		}

		// The sort action appears only if some PB, PO or P source exists under the enabled and
		// show flags. Its visibility then tests the editable and visible flags against the same
		// types.
		if(BaseDbHelper.hasAnySourceType(db, AppConfig.isBuildEnabled(), AppConfig.hasOperators(), AppConfig.isUsersEnabled(), AppConfig.showBuildSources(), AppConfig.showOperatorSources(), AppConfig.showUserSources(), "PB", "PO", "P"))
		{
			actions.add(new GuidedAction.Builder(context)
					.id(2147483645L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
					.inputType(R.drawable.ic_guideaction_source_sort)
					.title(context.getResources().getString(R.string.setting_sources_playlist_sort_title))
					.description(context.getResources().getString(R.string.setting_sources_playlist_sort_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			actionStylist.setActionVisible(2147483645, BaseDbHelper.hasAnySourceType(db, AppConfig2.isBuildEditable(), AppConfig2.isOperatorEditable(), AppConfig2.isUserEditable(), AppConfig.isBuildVisible(), AppConfig2.isOperatorVisible(), AppConfig2.isUserVisible(), "PB", "PO", "P"));
		}

		boolean hasBuildSourceListsCategory = false;
		Cursor cursor = null;
		if(AppConfig.isBuildEnabled() && AppConfig.isBuildExtraEnabled())
		{
			try
			{
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PBL"});

				if(cursor.moveToFirst())
				{
					hasBuildSourceListsCategory = true;

					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
							.editable(false)
							.build());

// One flag covers the whole group: when the build feature is inactive, every row is still listed
// but neither enabled nor navigable.
boolean isButtonsEnable = AppConfig.isBuildActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_build_1), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isBuildDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_list_build_1)
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						// Any enable value other than 1, including 0, counts as disabled. This is
						// the same test that dims the icon through applyState.
						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isBuildEditable() && AppConfig2.isBuildItemEditable());

						cursor.moveToNext();
					}
				}

				// The cursor is closed here on success, and the finally block closes it only when
				// an exception left it open, so it is never closed twice. The same cursor variable
				// is reused by every query below.
				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PB"});

				// The header is added only if the list query above found nothing, so lists and
				// plain sources of one group sit under one header.
				if(cursor.moveToFirst() && !hasBuildSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isBuildActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_channels_build_1), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isBuildDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_build_1)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isBuildEditable() && AppConfig2.isBuildItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		boolean hasOperatorSourceListsCategory = false;
		if(AppConfig.hasOperators() && AppConfig.isOperatorsExtraEnabled())
		{
			try
			{
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"POL"});

				if(cursor.moveToFirst())
				{
					hasOperatorSourceListsCategory = true;

					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_operators_group) + ":")
							.editable(false)
							.build());

boolean isButtonsEnable = AppConfig.isOperatorActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isOperatorDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_list_cloud_1)
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isOperatorEditable() && AppConfig2.isOperatorItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PO"});

				if(cursor.moveToFirst() && !hasOperatorSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_operators_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isOperatorActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_channels_cloud_1), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isOperatorDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_cloud_1)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isOperatorEditable() && AppConfig2.isOperatorItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		if(AppConfig.isUsersEnabled() && AppConfig.isUsersExtraEnabled())
		{
			final ArrayList<Long> listExpectedIds = new ArrayList<Long>();

			boolean hasUserSourceListsCategory = false;
			try
			{
				// SELECT * rather than a column list, because the rows below are read by column
				// name and the plain user query needs id_list.
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"PL"});

				if(cursor.moveToFirst())
				{
					hasUserSourceListsCategory = true;

					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_users_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isUserActive();
					final Integer[] contentIcons = {
							R.drawable.ic_guideaction_source_list_manual_1,
							R.drawable.ic_guideaction_source_list_manual_2,
							R.drawable.ic_guideaction_source_list_manual_3,
							R.drawable.ic_guideaction_source_list_manual_4,
							R.drawable.ic_guideaction_source_list_manual_5,
							R.drawable.ic_guideaction_source_list_manual_6,
							R.drawable.ic_guideaction_source_list_manual_7,
							R.drawable.ic_guideaction_source_list_manual_8,
							R.drawable.ic_guideaction_source_list_manual_9};
					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
// Icons go by position among the lists: the first list row gets manual_1 and the ninth gets
// manual_9. The array has nine entries, so a tenth list row would index past its end.
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, contentIcons[listExpectedIds.size()]), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(contentIcons[listExpectedIds.size()])
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);
						// Ids are recorded in the same order as the icons, so index i here matches
						// contentIcons[i]. The plain user sources below look up their id_list in
						// this list to share their list's icon.
						listExpectedIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"P"});

				if(cursor.moveToFirst() && !hasUserSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_users_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isUserActive();
					final Integer[] contentIcons = {
							R.drawable.ic_guideaction_source_channels_manual_1,
							R.drawable.ic_guideaction_source_channels_manual_2,
							R.drawable.ic_guideaction_source_channels_manual_3,
							R.drawable.ic_guideaction_source_channels_manual_4,
							R.drawable.ic_guideaction_source_channels_manual_5,
							R.drawable.ic_guideaction_source_channels_manual_6,
							R.drawable.ic_guideaction_source_channels_manual_7,
							R.drawable.ic_guideaction_source_channels_manual_8,
							R.drawable.ic_guideaction_source_channels_manual_9};
					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = createTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), isEnable);
int inputIcon = typeToInputType(cursor.getString(cursor.getColumnIndex("type")));
// sources belonging to one of the lists above take that list's icon
int id = listExpectedIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
// indexOf gives -1 when id_list names no list read above, and the type icon from
// createTypeDrawable is then kept. Example: list rows with ids 7 and 12 give a source with id_list
// 12 index 1, so it gets channels_manual_2.
if(id != -1)
{
	icon = AppCompatResources.getDrawable(context, contentIcons[id]);
	icon = ImageUtils.applyState(context, icon, isEnable);
	inputIcon = contentIcons[id];
}
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(inputIcon)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}

					// On an empty result this close is skipped and the finally block closes the
					// cursor.
					cursor.close();
				}
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"PC"});

				if(cursor.moveToFirst())
				{
					// The saved group always adds its own header, since no list query shares it.
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_saved_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isUserActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = createTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_manual)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}

					cursor.close();
				}
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		return actions;
	}

}

package app.settings;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * One EPG source row, read from and written to EPGContentProvider by column name. Serializable, so
 * every field must stay serializable.
 */
public class EpgSource extends BaseStreamInfo implements Serializable {
    public enum SubscriptionType {
        unknow,
        xmltv,
        jtv,
        dvb
    }

    /**
     * Value is in seconds: 24 × 60 × 60 = 86400.
     */
    public static int CACHE_LIFETIME = 86400;           /// ~ 24 hours


    public long lastModified;
    public SubscriptionType subscription;

    /**
     * Any name that is not exactly an enum constant (case-sensitive), including null, falls back
     * to unknow instead of throwing.
     */
    public void setSubscription(String type) {
        try {
            this.subscription = SubscriptionType.valueOf(type);
        }
        catch (Exception e) {
            this.subscription = SubscriptionType.unknow;
        }
    }

    /**
     * Starts with an empty URL and overwrites fields from the stored row. If no row matches,
     * fields keep their defaults and subscription stays null.
     */
    public EpgSource(Long sourceId) {
        super("");
        useLogo = true;
        load(sourceId);
    }

    public EpgSource(String url, String type) {
        super(url);
        useLogo = true;
        setSubscription(type);
    }

    public EpgSource(String url) {
        super(url);
        useLogo = true;
        subscription = SubscriptionType.unknow;
    }

    public static Long findSourceId(String url, Long idList) {
        long id = 0;
        // match the URL both with and without the "www." prefix
        String add = url.contains("//www.") ? url.replace("//www.", "//") : url.replace("//", "//www.");
        String where = "(url=? or url=?) and id_list=?";
        String[] whereArgs = new String[] { url, add, String.valueOf(idList) };
        Cursor cursor = ApplicationBase.getAppContext().getContentResolver().query(EPGContentProvider.CONTENT_URI, null, where, whereArgs, null);
        if ((cursor != null) && (cursor.moveToFirst()))
            id = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
        if (cursor != null) cursor.close();
        return id;
    }

    /**
     * Column names here must match those read in load(), including "last_modifed" and superIndex
     * stored as "refreshDescription". subscription must be non-null here. An empty name is
     * replaced by the generated one, and isuse is always written as 1.
     */
    public ContentValues toContentValues(Context context) {
        ContentValues result = new ContentValues();
        result.put("id_epgsource", epgSourceId);
        result.put("id_visual", visualId);
        result.put("type", type);
        result.put("priority", priority);
        result.put("visible", visible);
        result.put("need_parse", forced);
        result.put("enable", enabled);
        result.put("name", TextUtils.isEmpty(name) ? getSourceName(context, visualId, type) : name);
        result.put("url", url);
        result.put("login", login);
        result.put("password", password);
        result.put("typeapi", subscription.name());
        result.put("refreshDescription", superIndex);
        result.put("logo", logo);
        result.put("badge", badge);
        result.put("last_modifed", lastModified);
        result.put("isuse_logo", useLogo);
        result.put("isuse", 1);
        return result;
    }

    /**
     * Counts only rows whose type is one of the EPG source codes. Every matching row is fetched
     * just to get the count.
     */
    public static int countSources(Context context) {
        Cursor cursor = EpgDatabase.getInstance(context).getWritableDatabase().rawQuery("SELECT * FROM epgsources WHERE type='E' OR type='EO' OR type='EB' OR type='EP' OR type='EOP' OR type='EBP' OR type='EDVB' ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * type is bound as a query argument, not concatenated into the SQL.
     */
    public static int countSourcesOfType(Context context, String type) {
        Cursor cursor = EpgDatabase.getInstance(context).getWritableDatabase().rawQuery("SELECT * FROM epgsources WHERE type=? ", new String[] { String.valueOf(type) });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * type must not be null, because a switch on a null String throws NullPointerException.
     * Unknown codes give the generic label. Example: type "X", visualId 3 gives "EPG #3".
     */
    public static String getSourceName(Context context, int visualId, String type) {
        StringBuilder result = new StringBuilder();
        switch (type) {
            case "PO":
            case "EOP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
                break;
            case "PB":
            case "EBP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_build_playlist));
                break;
            case "P":
            case "EP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_user_playlist));
                break;
            case "EDVB":
                result.append(context.getResources().getString(R.string.epg_dvb));
                break;
            case "EB":
                result.append(context.getResources().getString(R.string.source_epg_build));
                break;
            case "EO":
                result.append(context.getResources().getString(R.string.source_epg_cloud));
                break;
            case "EBL":
                result.append(context.getResources().getString(R.string.source_epg_list_build));
                break;
            case "EOL":
                result.append(context.getResources().getString(R.string.source_epg_list_cloud));
                break;
            case "EL":
                result.append(context.getResources().getString(R.string.source_epg_list_user));
                break;
            case "E":
                result.append(context.getResources().getString(R.string.source_epg_user));
                break;
            default:
                result.append("EPG");
                break;
        }
        result.append(" #").append(visualId);
        return result.toString();
    }

    /**
     * Any failure, such as a missing column, is logged and swallowed, which can leave fields
     * partly filled. Flags are true only when the stored value is exactly 1.
     */
    public void load(Long source) {
        Uri uri = ContentUris.withAppendedId(EPGContentProvider.CONTENT_URI, source);
        Cursor cursor = null;
        try {
            cursor = ApplicationBase.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                epgSourceId = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
                visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                type = cursor.getString(cursor.getColumnIndex("type"));
                typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                visible = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
                forced = cursor.getInt(cursor.getColumnIndex("need_parse")) == 1;
                name = cursor.getString(cursor.getColumnIndex("name"));
                url = cursor.getString(cursor.getColumnIndex("url"));
                login = cursor.getString(cursor.getColumnIndex("login"));
                password = cursor.getString(cursor.getColumnIndex("password"));
                logo = cursor.getString(cursor.getColumnIndex("logo"));
                badge = cursor.getString(cursor.getColumnIndex("badge"));
                superIndex = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
                lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                // Runs last because it depends on typeApi having just been read.
                setSubscription(typeApi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
    }

    /**
     * jtv sources use FileStore2 and every other type uses FileStore1. Exceptions are logged and
     * reported as false. The callback does nothing, so only the return value carries the result.
     */
    public boolean download(Context context, File path, long ts) {
        FileTask task;
        switch (subscription) {
            case jtv:
                task = new FileStore2(path, this); break;
            default:
                task = new FileStore1(path, this); break;
        }
        task.setCallback(new FileTask.Callback() {
            @Override public void onSuccess() {}
            @Override public void onError(int error) {}
        });
        try {
            return task.run(context, ts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}

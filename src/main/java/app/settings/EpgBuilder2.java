package app.settings;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

/**
 * Builds EpgProgram lists for a channel from the EPG provider, the way EpgRepository builds its
 * ChannelInfo lists, and placeholder programs where no EPG is known.
 */
public class EpgBuilder2 {

    /**
     * Programs of the channel from now on, at most limit of them (0 for all). The provider
     * returns one row per field and language of a program, ordered by time; rows of one program
     * share its start and end.
     */
    public static ArrayList<EpgProgram> query(Long channelId, String language, long now, int limit) {
        Context ctx = ApplicationBase.getAppContext();
        ArrayList<EpgProgram> programs = new ArrayList<>();
        Cursor cursor = null;
        EpgProgram program = null;
        try {
            cursor = ctx.getContentResolver().query(EPGContentProvider.URI_EPG_CHANNEL, null, null,
                    new String[]{String.valueOf(channelId), String.valueOf(now)}, null);
            final int timeStartIndex = cursor.getColumnIndex("time_start");
            final int timeEndIndex = cursor.getColumnIndex("time_end");
            final int languageIndex = cursor.getColumnIndex("language");
            final int fieldTypeIndex = cursor.getColumnIndex("field_type");
            final int valueIndex = cursor.getColumnIndex("value");
            long lastStart = 0;
            long lastEnd = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long start = cursor.getLong(timeStartIndex);
                long end = cursor.getLong(timeEndIndex);
                // A row starting inside the previous program overlaps it and is skipped.
                if (start != lastStart && start < lastEnd) {
                    cursor.moveToNext();
                    continue;
                }
                if (start != lastStart || end != lastEnd) {
                    if (program != null) {
                        programs.add(program);
                    }
                    if (limit > 0 && programs.size() >= limit) {
                        return programs;
                    }
                    program = new EpgProgram(channelId);
                    program.setStartTime(start);
                    program.setEndTime(end);
                    program.setLanguage(language);
                }
                String rowLanguage = cursor.getString(languageIndex);
                program.setFieldValue(true, language, cursor.getInt(fieldTypeIndex),
                        rowLanguage != null ? rowLanguage : "", cursor.getString(valueIndex), "");
                lastStart = start;
                lastEnd = end;
                cursor.moveToNext();
            }
            if (program != null) {
                programs.add(program);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return programs;
    }

    public static ArrayList<EpgProgram> loadPrograms(long time, Channel2 channel, String language, int count) {
        return query(channel.getId(), language, time, count);
    }

    public static ArrayList<EpgProgram> buildPrograms(long time, Channel2 channel, String language, int count) {
        return query(channel.getId(), language, time, count);
    }

    public static ArrayList<EpgProgram> buildPrograms(long time, Channel channel, String language, int count) {
        return query(channel.getId(), language, time, count);
    }

    public static ArrayList<EpgProgram> buildProgramsForChannel(long time, Channel2 channel, String language, int count) {
        return query(channel.getId(), language, time, count);
    }

    public static ArrayList<EpgProgram> buildProgramsForChannel(long time, Channel channel, String language, int count) {
        return query(channel.getId(), language, time, count);
    }

    /**
     * All known programs of the channel with this id.
     */
    public static ArrayList<EpgProgram> getEpgFor(Long channelId, String language) {
        return query(channelId, language, 0L, 0);
    }

    /**
     * count consecutive placeholder programs, the first one holding time.
     */
    public static ArrayList<EpgProgram> buildPrograms(int count, long time) {
        ArrayList<EpgProgram> programs = new ArrayList<>();
        long start = time;
        for (int i = 0; i < count; i++) {
            EpgProgram placeholder = EpgProgram.forTime(start);
            programs.add(placeholder);
            start = placeholder.getEndTime();
        }
        return programs;
    }

    /**
     * The program of the channel on air now, or null when the EPG has none.
     */
    public static EpgProgram getCurrentProgram(Channel2 channel, String language) {
        long now = ApplicationBase.getCurrentTime();
        ArrayList<EpgProgram> programs = query(channel.getId(), language, now, 1);
        if (!programs.isEmpty() && programs.get(0).isActiveAt(now)) {
            return programs.get(0);
        }
        return null;
    }

    public static EpgProgram build(Channel2 channel, String language) {
        return getCurrentProgram(channel, language);
    }

    /**
     * A placeholder for the current time slot.
     */
    public static EpgProgram buildEmpty() {
        return EpgProgram.forTime(ApplicationBase.getCurrentTime());
    }

    /**
     * The program on air now, or a placeholder for the current slot when the EPG has none.
     */
    public static EpgProgram defaultProgram(Channel2 channel, String language) {
        EpgProgram program = getCurrentProgram(channel, language);
        return program != null ? program : buildEmpty();
    }

    public static EpgProgram createProgram(Channel2 channel, String language) {
        return defaultProgram(channel, language);
    }

    public static EpgProgram getProgram(Channel2 channel, String language) {
        return defaultProgram(channel, language);
    }
}

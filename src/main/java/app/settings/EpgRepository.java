/*
 * Builds electronic program guide lists for a channel as EpgProgram objects, read from the EPG
 * content provider and padded with empty filler slots. The query methods merge provider rows,
 * several per program with one field each, into one EpgProgram per distinct start and end pair.
 * The build methods then walk that list in time order and insert a filler wherever no program
 * covers the current time; when nothing was found they emit fixed-length slots only. How far back
 * and forward a list reaches comes from the AppPrefs modes, the channel's archive duration and the
 * four-hour constant. The getChannelInfo methods find the single entry for one instant.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

public class EpgRepository {

    /**
     * Returns the programs from now onward with fillers in the gaps. The limit caps the number of
     * returned entries, fillers included, and is passed on to the query; 0 means no cap. A query
     * that throws leaves programList null, and the method then returns an empty list.
     */
    public static ArrayList<EpgProgram> buildProgramEntries(long now, Channel2 channel, String language, int limit) {

        // For the channel now playing, the playback time replaces the passed now.
        ChannelListLiveData pro = ChannelListLiveData.getInstance();
        Channel2 current = pro.getCurrentChannel();
        if (current!=null && channel.getId().equals(current.getId()))
            now = pro.getPlaybackTime();

        // All AppPrefs lookups below read settings through the application context.
        Context ctx = ApplicationBase.getAppContext();
        long offset = 0;
        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        // The filler length, used both as the step between slot boundaries and as the longest
        // filler.
        long interval = AppPrefs.getEmptySlotMillis(ctx);
        // The archive duration is multiplied by 1000 (seconds to milliseconds); it counts only for
        // channels with catchup.
        long archiveOffset = channel.hasCatchup() ? channel.getArchiveDuration() * 1000L : 0;

        // only an unlimited request carries the archive offset
        if (limit==0)
            offset = archiveOffset;

        // Default horizon, which may be shortened or extended below.
        long endTime = now + AppPrefs.getFutureDepthMillis(ctx);

        ArrayList<EpgProgram> programList = null;
        try {
            programList = queryProgramEntries(channel.getId(), language, now, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no programs, the start is aligned by TimeFormat.startOfSlot and the horizon is cut
        // to one filler length after it, so an empty result becomes a short run of fillers.
        if (programList == null || programList.isEmpty()) {
            now = TimeFormat.startOfSlot(now);
            endTime = now + AppPrefs.getEmptySlotMillis(ctx);
        }

        long startTime = now;
        int index = 0;

        if (programList != null) {

            if (programList.size() > 0) {
                // Extends the horizon so the walk always reaches the end of the last fetched
                // program, even when it runs past the future depth.
                endTime = Math.max(endTime, programList.get(programList.size() - 1).getEnd());
            }

            // Each pass either takes the next program or adds one filler, and moves startTime to
            // the end of what it added.
            while (startTime < endTime) {
                EpgProgram entry = null;
                if (programList.size() > 0 && index < programList.size())
                    entry = programList.get(index);

                // The bounds are inclusive. A program already running at startTime is taken whole,
                // with its own earlier start, and startTime jumps to its end.
                if (entry != null && startTime >= entry.getStart() && startTime <= entry.getEnd()) {
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                    index++;
                } else {
                    // first slot boundary after the current start
                    long nextSlot = TimeFormat.startOfSlot(startTime);
                    // Steps to the first boundary strictly after startTime. For example, if
                    // startOfSlot gives 10:00 and the interval is 30 minutes, a start of 10:10
                    // gives nextSlot 10:30.
                    while (nextSlot <= startTime) {
                        nextSlot = nextSlot + interval;
                    }

                    long endLim = Long.MAX_VALUE;
                    // A filler must not run into the next program. With no program left, only the
                    // slot boundary limits it.
                    if (entry != null) endLim = entry.getStart();

                    long interim = Math.min(nextSlot, endLim);

                    entry = new EpgProgram();
                    entry.setStartTime(startTime);
                    // The filler ends at the earliest of the slot boundary, the next program start
                    // and one interval later. For example, from 10:10 with nextSlot 10:30 and a
                    // program at 10:20, the filler is 10:10 to 10:20, and the next pass takes the
                    // program.
                    if (startTime + interval > interim) {
                        entry.setEndTime(interim);
                    } else {
                        entry.setEndTime(startTime + interval);
                    }
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                }
                // Fillers count toward the limit as well, so a limited call may return fewer real
                // programs than the limit.
                if (programEntries.size() >= limit && limit > 0) {
                    break;
                }
            }
        }

        return  programEntries;
    }

    /**
     * Same walk as buildProgramEntries, but the programs come from queryChannelInfos and the
     * output is not cut. Here the limit only caps how many programs the query returns, and the
     * gaps are filled up to the horizon.
     */
    public static ArrayList<EpgProgram> buildChannelInfos(long now, Channel2 channel, String language, int limit) {

        ChannelListLiveData pro = ChannelListLiveData.getInstance();
        Channel2 current = pro.getCurrentChannel();
        if (current!=null && channel.getId().equals(current.getId()))
            now = pro.getPlaybackTime();

        Context ctx = ApplicationBase.getAppContext();
        long offset = 0;
        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        long interval = AppPrefs.getEmptySlotMillis(ctx);
        long archiveOffset = channel.hasCatchup() ? channel.getArchiveDuration() * 1000L : 0;

        // only an unlimited request carries the archive offset
        if (limit==0)
            offset = archiveOffset;

        long endTime = now + AppPrefs.getFutureDepthMillis(ctx);

        ArrayList<EpgProgram> programList = null;
        try {
            programList = queryChannelInfos(channel.getId(), language, now, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same empty case as in buildProgramEntries: the start is aligned and the horizon becomes
        // one filler length.
        if (programList == null || programList.isEmpty()) {
            now = TimeFormat.startOfSlot(now);
            endTime = now + AppPrefs.getEmptySlotMillis(ctx);
        }

        long startTime = now;
        int index = 0;

        if (programList != null) {

            if (programList.size() > 0) {
                // Keeps every fetched program in the output by running the walk at least to the
                // last program's end.
                endTime = Math.max(endTime, programList.get(programList.size() - 1).getEnd());
            }

            while (startTime < endTime) {
                EpgProgram entry = null;
                if (programList.size() > 0 && index < programList.size())
                    entry = programList.get(index);

                if (entry != null && startTime >= entry.getStart() && startTime <= entry.getEnd()) {
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                    index++;
                } else {
                    // first slot boundary after the current start
                    long nextSlot = TimeFormat.startOfSlot(startTime);
                    while (nextSlot <= startTime) {
                        nextSlot = nextSlot + interval;
                    }

                    long endLim = Long.MAX_VALUE;
                    if (entry != null) endLim = entry.getStart();

                    long interim = Math.min(nextSlot, endLim);

                    entry = new EpgProgram();
                    entry.setStartTime(startTime);
                    if (startTime + interval > interim) {
                        entry.setEndTime(interim);
                    } else {
                        entry.setEndTime(startTime + interval);
                    }
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                }
            }
            if (programEntries.size() >= limit && limit > 0) {
                // the filled list is not cut to the limit
            }
        }

        return  programEntries;
    }

    /**
     * 4 × 3600 × 1000 = 14,400,000 ms. The product fits in int arithmetic before widening to long.
     */
    public static final long MILLIS_4HRS = 4*3600*1000;

    /**
     * Returns plain fixed-length slots around currentHourMillis, without any EPG data: forward
     * four hours, plus four hours back when the channel has an archive.
     */
    public static ArrayList<EpgProgram> fillHourlySlots(Channel2 channel, long currentHourMillis) {

        ArrayList<EpgProgram> hsList = new ArrayList<>();
        long now;

        long interval = AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext());
        now = TimeFormat.startOfSlot(currentHourMillis);

        // Moves to the last boundary whose next step still reaches currentHourMillis. For example,
        // if startOfSlot gives 10:00, the interval is 30 minutes and the time is 11:10, the start
        // ends at 11:00.
        while (now + interval < currentHourMillis) {
            now = now + interval;
        }

        long endTime = currentHourMillis + MILLIS_4HRS;
        long startTime = now;

        // channels with an archive also get the preceding four hours
        boolean hasCatchup = channel!=null && channel.getArchiveDuration() > 0 && (channel.hasCatchup() || channel.isTimeshift());

        if (hasCatchup)
            startTime = startTime - MILLIS_4HRS;

        // Every slot is exactly one interval long, so the last one may end after endTime.
        while (startTime < endTime) {
            EpgProgram slot = new EpgProgram();
            slot.setStartTime(startTime);
            startTime = startTime + interval;
            slot.setEndTime(startTime);
            hsList.add(slot);
        }

        return hsList;
    }

    /**
     * A full list with four hours of default history, queried from the provider (null list) with
     * no cap.
     */
    public static ArrayList<EpgProgram> buildChannelInfosSimple(long now, Channel2 selectedChannel, String language) {
        return buildChannelInfosLimited(null, now, selectedChannel, language, 0);
    }

    public static ArrayList<EpgProgram> buildChannelInfosLimited(ArrayList<EpgProgram> programList, long now, Channel2 selectedChannel, String language, int limit) {
        return buildFullChannelInfos(programList, now, selectedChannel, language, MILLIS_4HRS, limit);
    }

    /**
     * Builds the program list covering history before currentHourMillis and the future after it. A
     * caller can pass a prepared programList to skip the query. The time spent is recorded as a
     * Sentry transaction, which is made the scope's current transaction and finished before the
     * return.
     */
    public static ArrayList<EpgProgram> buildFullChannelInfos(ArrayList<EpgProgram> programList, long currentHourMillis, Channel2 selectedChannel, String language, long historyMillis, int limit) {
        long now;

        ITransaction metricsGetFullList = Sentry.startTransaction("EPGBuilderChannel-getFullList", "task");
        Sentry.configureScope(s -> {
            s.setTransaction(metricsGetFullList);
        });

        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        long interval = AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext());
        // Stays at currentHourMillis when there is no channel; the history shift below applies
        // only when a channel is given.
        long requestStart = currentHourMillis;
        long offset = 0;

        if (selectedChannel!=null) {
            requestStart = currentHourMillis;
            // Every returned entry carries the archive length in milliseconds as its offset,
            // whatever the channel's catchup flags are.
            offset = selectedChannel.getArchiveDuration() * 1000L;

            boolean hasCatchup = selectedChannel!=null && selectedChannel.getArchiveDuration() > 0;

            // Only channels with an archive get their request start aligned by
            // TimeFormat.startOfSlot before the history is subtracted.
            if (hasCatchup)
                requestStart = TimeFormat.startOfSlot(requestStart);

            // The mode is matched ignoring case. An unknown mode leaves requestStart unshifted.
            // historyMillis is the length of history to prepend.
            if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bycatchup")) {
                // set calculate interval by catchup status
                if (selectedChannel.hasCatchup() || selectedChannel.isTimeshift()) {
                    // historyMillis only grows here. For example, with the default 4 h and an
                    // archive of 7200 s (2 h) it stays 4 h; with 36000 s it becomes 10 h.
                    if (historyMillis < selectedChannel.getArchiveDuration() * 1000L) historyMillis = selectedChannel.getArchiveDuration() * 1000L;

                    // Channels flagged catchup or timeshift but with zero archive duration get no
                    // shift.
                    if (hasCatchup)
                        requestStart = requestStart - historyMillis;

                }

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bybigger")) {
                // set calculate the interval as the bigger archive and epg interval
                if (!selectedChannel.hasCatchup() && !selectedChannel.isTimeshift()) {
                    // Without catchup or timeshift, the past depth replaces historyMillis
                    // outright, even when it is shorter than the passed history.
                    historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                } else {
                    // Example: past depth 6 h and archive 2 h give 6 h, which raises the default 4
                    // h history to 6 h.
                    long bigger = Math.max(AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()), selectedChannel.getArchiveDuration() * 1000L);
                    if (historyMillis < bigger) historyMillis = bigger;
                }
                requestStart = requestStart - historyMillis;

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bysmaller")) {
                // set calculate the interval as the smaller archive and epg interval
                if (!selectedChannel.hasCatchup() && !selectedChannel.isTimeshift()) {
                    historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                } else {
                    // Example: past depth 6 h and archive 2 h give 2 h. That is below the default
                    // 4 h, so history stays 4 h; the smaller value only matters when it exceeds
                    // the passed history.
                    long smaller = Math.min(AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()), selectedChannel.getArchiveDuration() * 1000L);
                    if (historyMillis < smaller) historyMillis = smaller;
                }
                requestStart = requestStart - historyMillis;

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("byperiod")) {
                // apply the epg interval
                if (historyMillis < AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext())) historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                // A past depth of 0 or less disables the shift in this mode, even though
                // historyMillis may still be positive.
                if (AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()) > 0)
                    requestStart = requestStart - historyMillis;

            }
        }

        if (programList == null) {
            try {
                // The request starts at the shifted start, so history programs are included. If
                // the query throws, programList stays null and the slot-only branch below runs.
                programList = queryChannelInfos(selectedChannel.getId(), language, requestStart, limit);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without programs, the last end falls back to currentHourMillis, so the default combine
        // mode yields no future beyond it.
        long lastProgramEnd = currentHourMillis;
        if (programList != null && !programList.isEmpty()) {
            lastProgramEnd = programList.get(programList.size() - 1).getEnd();
        }

        long endTime = currentHourMillis;
        // The combine mode chooses the end of the list: "byepg" keeps currentHourMillis,
        // "byperiod" adds the future depth, "bybigger" and "bysmaller" pick the max or min of that
        // and the last program end, and any other value uses the last program end.
        if (AppPrefs.getCombineMode(ApplicationBase.getAppContext()).equalsIgnoreCase("byepg")) {
            // keep the requested time as end time
        } else if (AppPrefs.getCombineMode(ApplicationBase.getAppContext()).equalsIgnoreCase("byperiod")) {
            // apply the epg interval
            endTime = currentHourMillis + AppPrefs.getFutureDepthMillis(ApplicationBase.getAppContext());

        } else if (AppPrefs.getCombineMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bybigger")) {
            // apply the bigger
            endTime = Math.max(currentHourMillis + AppPrefs.getFutureDepthMillis(ApplicationBase.getAppContext()), lastProgramEnd);

        } else if (AppPrefs.getCombineMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bysmaller")) {
            // apply the smaller
            endTime = Math.min(currentHourMillis + AppPrefs.getFutureDepthMillis(ApplicationBase.getAppContext()), lastProgramEnd);

        } else {
            endTime = lastProgramEnd;
        }

        long startTime = requestStart;
        boolean firstTime = true;
        int index = 0;

        // No programs: the list is only fixed-length slots from the aligned request start up to
        // endTime.
        if (programList == null || programList.isEmpty()) {
            now = TimeFormat.startOfSlot(startTime);
            while (now < endTime) {
                EpgProgram info = new EpgProgram();
                info.setStartTime(now);
                now = now + interval;
                info.setEndTime(now);
                info.setOffset(offset);
                programEntries.add(info);
            }

        } else {
            while (startTime < endTime) {
                EpgProgram entry = null;
                if (programList.size() > 0 && index < programList.size())
                    entry = programList.get(index);

                if (entry != null && startTime >= entry.getStart() && startTime <= entry.getEnd()) {
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                    index++;
                } else {
                    // Only the first filler, wherever it occurs, gets its start aligned by
                    // startOfSlot. Later fillers start exactly where the previous entry ended.
                    if (firstTime) {
                        startTime = TimeFormat.startOfSlot(startTime);
                        firstTime = false;
                    }
                    // first slot boundary after the current start
                    now = TimeFormat.startOfSlot(startTime);
                    while (now <= startTime) {
                        now = now + interval;
                    }

                    long endLimit = Long.MAX_VALUE;
                    if (entry != null) endLimit = entry.getStart();

                    long interim = Math.min(now, endLimit);

                    entry = new EpgProgram();
                    entry.setStartTime(startTime);
                    if (startTime + interval > interim) {
                        entry.setEndTime(interim);
                    } else {
                        entry.setEndTime(startTime + interval);
                    }
                    startTime = entry.getEnd();
                    entry.setOffset(offset);
                    programEntries.add(entry);
                }
            }
        }

        // Finished on the normal return path, after both branches.
        metricsGetFullList.finish();
        return programEntries;
    }

    /**
     * Reads the rows for one channel from the provider and merges them into programs. The channel
     * id and time are passed as selection arguments. A limit of 0 means no cap. On any exception,
     * including a null cursor, the programs built so far are returned and the cursor is closed in
     * finally.
     */
    public static ArrayList<EpgProgram> queryProgramEntries(Long channelId, String language, Long now, int limit) {
        Context ctx = ApplicationBase.getAppContext();
        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        Cursor programListCursor = null;
        EpgProgram entry = null;

        try {

            programListCursor = ctx.getContentResolver().query(EPGContentProvider.URI_EPG_CHANNEL, null, null, new String[]{channelId.toString(), now.toString()}, null);
            boolean showDescription = AppPrefs.isLocalEpgPreferred(ctx);
            boolean showLanguage = AppPrefs.isShowLanguage(ctx);
            // lastStart and lastEnd hold the key of the previous row. Starting at 0, the first row
            // (with positive times) counts as a new program.
            long tstart=0;
            long tend=0;
            long lastStart = 0;
            long lastEnd = 0;
            // content provider table columns
            final int timeStartIndex = programListCursor.getColumnIndex("time_start");
            final int timeEndIndex = programListCursor.getColumnIndex("time_end");
            final int languageIndex = programListCursor.getColumnIndex("language");
            final int fieldTypeIndex = programListCursor.getColumnIndex("field_type");
            final int valueIndex = programListCursor.getColumnIndex("value");
            final int epgSourceIdIndex = programListCursor.getColumnIndex("id_epgsource");
            final int idVisualIndex = programListCursor.getColumnIndex("id_visual");

            programListCursor.moveToFirst();

            while (!programListCursor.isAfterLast()) {
                tstart = programListCursor.getLong(timeStartIndex);
                tend = programListCursor.getLong(timeEndIndex);
                Long epgSourceId = programListCursor.getLong(epgSourceIdIndex);
                int idVisual = programListCursor.getInt(idVisualIndex);

                // A row that starts inside the previous program's span is dropped without updating
                // the last key, so later rows are still compared with the program already taken.
                if (tstart != lastStart && tstart < lastEnd ) {
                    // row overlaps the previous program: skip it
                    programListCursor.moveToNext();
                    continue;
                } else if (!((tstart == lastStart && tend == lastEnd) || (tstart != lastStart && tend != lastEnd))) {
                    programListCursor.moveToNext();
                    lastStart = tstart;
                    lastEnd = tend;
                    continue;
                }

                Integer fieldType = programListCursor.getInt(fieldTypeIndex);
                String rowLanguage = programListCursor.getString(languageIndex);
                String value = programListCursor.getString(valueIndex);

                // A new key closes the previous entry. The limit is checked right after it is
                // added, so a limit of 1 returns as soon as the first program is complete.
                if (tstart != lastStart || tend != lastEnd) {
                    if (entry != null) {
                        programEntries.add(entry);
                    }
                    if (limit > 0 && programEntries.size() >= limit) {
                        return programEntries;
                    }
                    // A fresh entry collects all the field rows that share this start and end.
                    entry = new EpgProgram(Long.valueOf(0L));
                }

                entry.setStartTime(tstart);
                entry.setEndTime(tend);

                // Each field value is labelled with its EPG source, and with the row language when
                // the language display is enabled.
                String srcLabel = EpgDatabase.sourcePrefix(showLanguage, epgSourceId, idVisual);

                if (showLanguage) {
                    srcLabel += "[" + rowLanguage + "] ";
                }

                // A null row language is passed as the literal string "null", so setFieldValue
                // always receives a non-null key.
                String languageKey = "null";
                if (rowLanguage!=null)
                    languageKey = rowLanguage;

                // The requested language and the local-EPG preference are passed along, so
                // setFieldValue receives the settings needed to choose which field values to keep.
                entry.setFieldValue(showDescription, language, fieldType, languageKey, value, srcLabel);
                lastStart = tstart;
                lastEnd = tend;
                programListCursor.moveToNext();
            }

            // Closed explicitly here; finally closes it again only if this line was not reached.
            programListCursor.close();
            if (entry != null) {
                // The last program has no following key change, so it is added after the loop.
                // This can take the list one past a limit that was not yet reached.
                programEntries.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (programListCursor != null) {
                if (!programListCursor.isClosed()) programListCursor.close();
            }
        }

        System.gc();
        return programEntries;
    }

    /**
     * The slot window around now with four hours of default history.
     */
    public static ArrayList<EpgProgram> getFullWindow(Channel2 channel, long now) {
        return buildWindowChannelInfos(channel, now, MILLIS_4HRS);
    }

    /**
     * Fixed-length slots only, with no EPG query. The start is aligned from now and pushed back
     * with the same history-mode rules as buildFullChannelInfos, and the slots run to four hours
     * after now.
     */
    public static ArrayList<EpgProgram> buildWindowChannelInfos(Channel2 channel, long now, long historyMillis) {
        ArrayList<EpgProgram> hsList = new ArrayList<>();
        long interval = AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext());
        // Unlike buildFullChannelInfos, the start is always aligned, before any history shift.
        long startTime = TimeFormat.startOfSlot(now);

        // move the start back according to the configured history mode
        if (channel!=null) {
            boolean hasCatchup = channel.getArchiveDuration() > 0;

            if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bycatchup")) {
                // set calculate interval by catchup status
                if (channel.hasCatchup() || channel.isTimeshift()) {
                    if (historyMillis < channel.getArchiveDuration() * 1000L) historyMillis = channel.getArchiveDuration() * 1000L;

                    // The shift needs a positive archive duration as well as the catchup or
                    // timeshift flag.
                    if (hasCatchup)
                        startTime = startTime - historyMillis;

                }

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bybigger")) {
                // set calculate the interval as the bigger archive and epg interval
                if (!channel.hasCatchup() && !channel.isTimeshift()) {
                    // For channels without catchup or timeshift, the configured limit replaces
                    // historyMillis, even when that limit is smaller than 4 h.
                    historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                } else {
                    // At least the larger of past depth and archive length, and never less than
                    // the passed history.
                    long bigger = Math.max(AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()), channel.getArchiveDuration() * 1000L);
                    if (historyMillis < bigger) historyMillis = bigger;
                }
                startTime = startTime - historyMillis;

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("bysmaller")) {
                // set calculate the interval as the smaller archive and epg interval
                if (!channel.hasCatchup() && !channel.isTimeshift()) {
                    historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                } else {
                    // The smaller of past depth and archive length counts only if it exceeds the
                    // passed history.
                    long smaller = Math.min(AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()), channel.getArchiveDuration() * 1000L);
                    if (historyMillis < smaller) historyMillis = smaller;
                }
                startTime = startTime - historyMillis;

            } else if (AppPrefs.getMode(ApplicationBase.getAppContext()).equalsIgnoreCase("byperiod")) {
                // apply the epg interval
                if (historyMillis < AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext())) historyMillis = AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext());

                // No shift when the past depth is 0 or less.
                if (AppPrefs.getPastDepthMillis(ApplicationBase.getAppContext()) > 0)
                    startTime = startTime - historyMillis;

            }
        }

        // The end is measured from the unaligned now, so the last slot may reach past it by up to
        // one interval.
        long endTime = now + MILLIS_4HRS;

        while (startTime < endTime) {
            EpgProgram slot = new EpgProgram();
            slot.setStartTime(startTime);
            startTime = startTime + interval;
            slot.setEndTime(startTime);
            hsList.add(slot);
        }

        return hsList;
    }

    /**
     * Returns up to offset + 1 slots starting at the boundary just before hourMillis. For example,
     * offset 2 gives three slots unless the four-hour end is reached first.
     */
    public static ArrayList<EpgProgram> buildChannelInfosUpTo(int offset, long hourMillis) {
        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        long interval = AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext());
        long now = TimeFormat.startOfSlot(hourMillis);

        // Same alignment as fillHourlySlots: the last boundary whose next step still reaches
        // hourMillis.
        while (now + interval < hourMillis) {
            now = now + interval;
        }

        long endTime = hourMillis + MILLIS_4HRS;
        long startTime = now;

        while (startTime < endTime) {
            EpgProgram slot = new EpgProgram();
            slot.setStartTime(startTime);
            startTime = startTime + interval;
            slot.setEndTime(startTime);
            programEntries.add(slot);
            // Checked after adding, so one more slot than offset is returned.
            if (programEntries.size() > offset)
                break;
        }


        return programEntries;
    }

    /**
     * One filler slot of the configured length, starting where startOfSlot places startTime.
     */
    public static EpgProgram createSlot(long startTime) {
        long slotStart = TimeFormat.startOfSlot(startTime);
        long slotEnd = slotStart + AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext());
        EpgProgram slot = new EpgProgram();
        slot.setStartTime(slotStart);
        slot.setEndTime(slotEnd);
        return slot;
    }

    public static ArrayList<EpgProgram> queryChannelInfos(Long channelId, String language, Long now) {
        return queryChannelInfos(channelId, language, now, 0);
    }

    public static ArrayList<EpgProgram> queryChannelInfos(Long channelId, String language) {
        // A time of 0 and a limit of 0 are passed to the provider, which ask for the channel's
        // rows from time 0 with no cap.
        return queryChannelInfos(channelId, language, 0l, 0);
    }

    /**
     * Same row merging as queryProgramEntries, which this method duplicates step by step.
     */
    public static ArrayList<EpgProgram> queryChannelInfos(Long channelId, String language, Long now, int limit) {
        Context ctx = ApplicationBase.getAppContext();
        ArrayList<EpgProgram> programEntries = new ArrayList<>();
        Cursor programListCursor = null;
        EpgProgram entry = null;
        try {
            programListCursor = ctx.getContentResolver().query(EPGContentProvider.URI_EPG_CHANNEL, null, null, new String[]{channelId.toString(), now.toString()}, null);
            boolean showDescription = AppPrefs.isLocalEpgPreferred(ctx);
            boolean showLanguage = AppPrefs.isShowLanguage(ctx);
            long tstart=0;
            long tend=0;
            long lastStart = 0;
            long lastEnd = 0;
            // content provider table columns
            final int timeStartIndex = programListCursor.getColumnIndex("time_start");
            final int timeEndIndex = programListCursor.getColumnIndex("time_end");
            final int languageIndex = programListCursor.getColumnIndex("language");
            final int fieldTypeIndex = programListCursor.getColumnIndex("field_type");
            final int valueIndex = programListCursor.getColumnIndex("value");
            final int epgSourceIdIndex = programListCursor.getColumnIndex("id_epgsource");
            final int idVisualIndex = programListCursor.getColumnIndex("id_visual");
            programListCursor.moveToFirst();

            while (!programListCursor.isAfterLast()) {
                tstart = programListCursor.getLong(timeStartIndex);
                tend = programListCursor.getLong(timeEndIndex);
                Long epgSourceId = programListCursor.getLong(epgSourceIdIndex);
                int idVisual = programListCursor.getInt(idVisualIndex);

                // A row starting inside the previous program is dropped, and the last key stays on
                // the kept program.
                if (tstart != lastStart && tstart < lastEnd ) {
                    // row overlaps the previous program: skip it
                    programListCursor.moveToNext();
                    continue;
                } else if (!((tstart == lastStart && tend == lastEnd) || (tstart != lastStart && tend != lastEnd))) {
                    programListCursor.moveToNext();
                    lastStart = tstart;
                    lastEnd = tend;
                    continue;
                }

                Integer fieldType = programListCursor.getInt(fieldTypeIndex);
                String rowLanguage = programListCursor.getString(languageIndex);
                String value = programListCursor.getString(valueIndex);

                // The limit check follows the add, so returns stop exactly at the limit.
                if (tstart != lastStart || tend != lastEnd) {
                    if (entry != null) {
                        programEntries.add(entry);
                    }
                    if (limit > 0 && programEntries.size() >= limit) {
                        return programEntries;
                    }
                    entry = new EpgProgram(Long.valueOf(0L));
                }

                entry.setStartTime(tstart);
                entry.setEndTime(tend);

                String srcLabel = EpgDatabase.sourcePrefix(showLanguage, epgSourceId, idVisual);

                if (showLanguage) {
                    srcLabel += "[" + rowLanguage + "] ";
                }

                // A missing language is keyed by the string "null".
                String languageKey = "null";
                if (rowLanguage!=null)
                    languageKey = rowLanguage;

                entry.setFieldValue(showDescription, language, fieldType, languageKey, value, srcLabel);
                lastStart = tstart;
                lastEnd = tend;
                programListCursor.moveToNext();
            }

            programListCursor.close();
            // The final program has no following key change and is added here.
            if (entry != null) {
                programEntries.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (programListCursor != null) {
                if (!programListCursor.isClosed()) programListCursor.close();
            }
        }

        System.gc();
        return programEntries;
    }

    public static EpgProgram getChannelInfoNow(Channel2 channel, String language) {
        // Uses ApplicationBase.getCurrentTime as the instant.
        return getChannelInfoAt(channel, language, ApplicationBase.getCurrentTime());
    }

    public static EpgProgram getChannelInfoNow() {
        // The channel now playing and its playback time, matching the override in
        // buildProgramEntries.
        return getChannelInfoAt(ChannelListLiveData.getInstance().getCurrentChannel(), AppPrefs.getDefaultLanguage(ApplicationBase.getAppContext()), ChannelListLiveData.getInstance().getPlaybackTime().longValue());
    }

    /**
     * Returns the program covering now, a filler for the gap before the next program, or a plain
     * slot. It makes one query with limit 1, and a second one only when the first program starts
     * after now.
     */
    public static EpgProgram getChannelInfoAt(Channel2 channel, String language, long now) {

        // With no channel, no query runs and the slot containing now is returned.
        if (channel==null)
            return createSlot(now);

        ArrayList<EpgProgram> programList = queryChannelInfos(channel.getId(), language, now, 1);

        if (programList==null || programList.size()<=0)
            return createSlot(now);

        // The first program from now either covers now (returned as is), starts later (a gap
        // filler is built), or neither, which falls through to a plain slot.
        if (programList.get(0).contains(now)) {
            return programList.get(0);

        } else if (programList.get(0).getStart() > now) {
            long requestStart = programList.get(0).getStart();
            // Looks one filler length back to find a program that ends before now, so the gap
            // filler can start at its end.
            programList = queryChannelInfos(channel.getId(), language, (now-AppPrefs.getEmptySlotMillis(ApplicationBase.getAppContext())), 1);

            EpgProgram info = new EpgProgram();
            info.setEndTime(requestStart);

            // With no earlier program, or one that still reaches now, the filler starts at the
            // aligned now. Example: if slots are 30 minutes, now 10:10 and the next program 10:45,
            // it spans 10:00 to 10:30, cut back from 10:45 to the aligned start of that program.
            if (programList==null || programList.size()<=0 || programList.get(0).getEnd() >= now) {
                info.setStartTime(TimeFormat.startOfSlot(now));
                if (info.getStart() < TimeFormat.startOfSlot(requestStart))
                    info.setEndTime(TimeFormat.startOfSlot(requestStart));
                // Only this branch calls prepare on the filler; the branch that starts at an
                // earlier program's end returns it without that call.
                info.prepare(ApplicationBase.getAppContext());
            } else {
                // The filler starts exactly where the earlier program ends, and its end is cut
                // back to the aligned next-program start only when that is later than this start.
                info.setStartTime(programList.get(0).getEnd());
                if (info.getStart() < TimeFormat.startOfSlot(requestStart))
                    info.setEndTime(TimeFormat.startOfSlot(requestStart));
            }
            return info;
        }

        return createSlot(now);
    }

    /**
     * The first rows of a channel's program list: the programs from time on, gaps filled with
     * slots (see buildChannelInfos), in the local EPG language.
     */
    public static ArrayList<EpgProgram> loadInitial(Channel2 channel, long time) {
        // A limit of 0 gives the archive offset on every entry and no cap on the query.
        return buildChannelInfos(time, channel, SettingsStore.getLocalEpgLangOrDefault(ApplicationBase.getAppContext()), 0);
    }

    /**
     * The full program list around time: history chosen by the EPG mode settings and the
     * upcoming programs, gaps filled with slots (see buildFullChannelInfos).
     */
    public static ArrayList<EpgProgram> loadRange(long time, Channel2 channel, String language) {
        // Goes through buildFullChannelInfos with a null list, so the provider is queried from the
        // history start.
        return buildChannelInfosSimple(time, channel, language);
    }

}

/*
 * Drives playback through a native engine wrapped by EngineBridge and passes the engine's
 * callbacks on to a PlayerControl. One EngineBridge is kept in a static field and reused by every
 * instance; each constructor only re-points its listener and mode and then starts it. The player
 * is also the surface callback: the engine is handed each new surface, the surface is cleared when
 * it is destroyed, and a play request made before any surface existed is carried out in
 * surfaceCreated. When the engine asks to open a url itself, an Android MediaPlayer is created on
 * the same surface and replaced or released through releaseMediaPlayer.
 */
package app.settings;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.progdvb.engine.API;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class VirtualEnginePlayer extends AbstractVideoPlayer implements SurfaceHolder.Callback, PlaybackListener
{
    /**
     * Static and shared across instances. release() stops it and detaches the listener but keeps
     * the object, so the next constructor reuses it.
     */
    public static EngineBridge engine;
    public String trackList;
    public MediaPlayer mediaPlayer;

    public VirtualEnginePlayer(Context context, int ref, PlayerControl control, boolean decode)
    {
        super(context, control);
        this.control = control;
        // Only the first construction uses decode and getConfigDir(); later instances get the
        // existing bridge whatever their decode argument.
        if (engine == null)
            engine = new EngineBridge(this.context, getConfigDir(), decode);
        engine.setListener(this);
        engine.setMode(ref);
        // The AC3 setting is read from SettingsStore again on every construction.
        engine.startEngine(SettingsStore.isEnableAc3(this.context));
    }

    @Override
    public boolean isPrepared()
    {
        engine.engineState();
        return EngineState.isActive();
    }

    @Override
    public void playUrl()
    {
        super.playUrl();
        // pair.second carries the user agent string; the first element is not used here.
        Pair pair = getUserAgentHeader();
        engine.playChannel(currentUrl, (String) pair.second, getHeaders());
        if (control != null)
            control.onPlay();
    }

    @Override
    public String getPlayerName()
    {
        return context.getString(ResourceIds.player_virtual_engine);
    }

    @Override
    public void showMessage(String info)
    {
        // formatLines turns the engine's "||" separators into newlines before the text is shown,
        // with 4000 as the duration argument.
        if (!TextUtils.isEmpty(info))
            getAspectView().showInfo(formatLines(info), 4000);
    }

    @Override
    public void pause()
    {
        super.pause();
    }

    @Override
    public void onMediaProperties(String tracks)
    {
        // Only the raw string is kept; buildMediaInfo parses it again on each call.
        trackList = tracks;
        if (control != null)
            control.onStateChanged();
    }

    /**
     * Fills a new MediaInfo from the player name, the engine's playback mode code and the last
     * trackList. The pairs that PairSplitter yields from trackList are matched by tag: a pair
     * ("vw", "1920") sets videoWidth to 1920 through parseIntOrNull. Unknown tags are skipped, and
     * the ss and tx flags become true only for the value "1".
     */
    public MediaInfo buildMediaInfo()
    {
        MediaInfo mediaInfo = new MediaInfo();

        mediaInfo.playerType = getPlayerName();

        if (engine.engineState() != null)
        {
            // getEngineName knows the codes 0, 1, 3, 4, 6 and 7; any other code shows as
            // "Unknown".
            mediaInfo.playbackMode = getEngineName(EngineState.getPmValue());
        }

        if (!TextUtils.isEmpty(trackList))
        {

            PairSplitter ps = new PairSplitter(trackList, ",", 2);

            String tag, data;
            for (Pair pair : ps.getPairs())
            {
                tag = (String) pair.first;
                data = (String) pair.second;
                switch (tag)
                {
                    case "ss":
                        mediaInfo.hasSubtitle = data.equals("1");
                        break;
                    case "vr":
                        mediaInfo.videoStreamRatio = MediaInfo.parseIntOrNull(data);
                        break;
                    case "vw":
                        mediaInfo.videoWidth = MediaInfo.parseIntOrNull(data);
                        break;
                    case "vh":
                        mediaInfo.videoHeight = MediaInfo.parseIntOrNull(data);
                        break;
                    case "tx":
                        mediaInfo.hasTeletext = data.equals("1");
                        break;
                    case "vc":
                        mediaInfo.videoFormat = data;
                        break;
                    case "ab":
                        mediaInfo.audioBitrate = MediaInfo.parseIntOrNull(data);
                        break;
                    case "vb":
                        mediaInfo.videoBitrate = MediaInfo.parseIntOrNull(data);
                        break;
                    case "vf":
                        mediaInfo.videoFrameRate = MediaInfo.parseIntOrNull(data);
                        break;
                    case "af":
                        mediaInfo.audioFormat = data;
                        break;
                }
            }
        }

        return mediaInfo;
    }

    @Override
    public void onInfo(String bitrate)
    {
        super.onInfo(bitrate);
    }

    @Override
    public void selectSubtitle(int index)
    {
        // When the track is not found the engine call is skipped, but super.selectSubtitle still
        // runs.
        TrackInfo ti = getTrack(index);
        if (ti != null)
        {
            MediaTrack track = (MediaTrack) ti.getData();
            API.SetSubtitles(false, track.getPid(), track.getSid());
        }
        super.selectSubtitle(index);
    }

    @Override
    public void setAspectView(VirtualAspectView view)
    {
        super.setAspectView(view);
        // The old surface is cleared first; the callback is then registered, and the new view's
        // surface is handed to the engine.
        engine.clearSurface();
        addSurfaceCallback((SurfaceHolder.Callback) this);
        engine.setSurface(getSurfaceHolder().getSurface());
    }

    @Override
    public ArrayList<TrackInfo> getTracks()
    {
        // Builds the list in two passes: the subtitle channels from readSubChannels come first as
        // type 1, then the media tracks. groupIndex starts at 1 and grows only for tracks that are
        // added, so indexes run on across both passes. For example, two subtitle channels take 1
        // and 2, and the first kept media track takes 3.
        ArrayList<TrackInfo> trackInfoList = new ArrayList<>();

        int groupIndex = 1;
        TrackInfo trackInfo;

        for (CueSettings subtitle : engine.readSubChannels())
        {
            trackInfo = new TrackInfo(0, groupIndex, 1, subtitle, toMediaInfo(subtitle));
            trackInfoList.add(trackInfo);
            groupIndex++;
        }

        int type;
        MediaInfo mediaInfo;

        for (MediaTrack track : engine.mediaTracks())
        {

            // Engine types 1 and 64 become type 2 and engine type 2 becomes type 4, matching the
            // audio and subtitle cases in selectTrack. Any other type gets -1 and is left out.
            switch (track.type)
            {
                case 1:
                case 64:
                    type = 2;
                    break;
                case 2:
                    type = 4;
                    break;
                default:
                    type = -1;
            }

            if (type > -1)
            {

                mediaInfo = new MediaInfo();
                mediaInfo.language = track.getCode();
                trackInfo = new TrackInfo(0, groupIndex, type, track, mediaInfo);
                trackInfoList.add(trackInfo);
                groupIndex++;
            }

        }

        return trackInfoList;
    }

    @Override
    public MediaInfo getMediaInfo()
    {
        return buildMediaInfo();
    }

    @Override
    public void stop()
    {
        super.stop();
        API.ThRecordStop();
        if (control != null)
            control.onStateChanged();
    }

    /**
     * Does nothing when no player exists. The player is stopped and the field is cleared, so
     * repeated calls are harmless.
     */
    public void releaseMediaPlayer()
    {
        if (mediaPlayer != null)
        {
            try
            {
                // stop() throws IllegalStateException in states where stopping is not allowed;
                // catching it lets reset and release still run.
                mediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void release()
    {
        super.release();
        // The callback is removed only when a MediaPlayer exists, so this check has to come before
        // releaseMediaPlayer clears the field.
        if (mediaPlayer != null)
            removeSurfaceCallback((SurfaceHolder.Callback) this);
        releaseMediaPlayer();
        if (engine != null)
        {
            // The shared engine is stopped and detached but kept, so a later instance reuses it.
            engine.stopEngine();
            engine.setListener((PlaybackListener) null);
            engine.clearSurface();
        }
        // With trackList cleared, buildMediaInfo skips track parsing until onMediaProperties
        // delivers new data.
        trackList = null;
    }

    @Override
    public TrackInfo getTrack(int index)
    {
        return super.getTrack(index);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        log("(E)surfaceChanged format:" + format + " width:" + width + " height:" + height);
        if (control != null)
            control.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        log("(E)surfaceCreated");
        // The engine is given each newly created surface, and a play request made while no surface
        // existed is carried out here.
        engine.setSurface(holder.getSurface());
        if (isPlayRequested())
            playUrl();
        if (control != null)
            control.onSurfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        log("(E)surfaceDestroyed");
        // The surface must not be used after this callback returns, so the engine's reference is
        // cleared before control hears of it.
        engine.clearSurface();
        if (control != null)
            control.onSurfaceDestroyed(holder);
    }

    public String formatLines(String text)
    {
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(text))
        {
            // split takes a regex, so the pipes are escaped. For example "a||b" gives the lines a
            // and b, which are joined as "a\nb"; split drops trailing empty pieces.
            String[] lines = text.split("\\|\\|");
            for (String line : lines)
            {
                if (message.length() > 0)
                    message.append("\n");
                message.append(line);
            }
        }
        return message.toString();
    }

    /**
     * Maps a PlayerEngine to the engine's numeric mode, using the same codes that getEngineName
     * turns back into labels. Engines not listed give null, and switchTo then changes nothing.
     */
    public Integer getEngineCode(PlayerEngine engine)
    {
        Integer engineCode = null;
        switch (engine)
        {
            case ENGINE_OPENMAX:
                engineCode = 1;
                break;
            case ENGINE_FFMPEG:
                engineCode = 3;
                break;
            case ENGINE_AMCODEC:
                engineCode = 6;
                break;
            case ENGINE_MEDIACODEC:
                engineCode = 4;
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                engineCode = 7;
                break;
        }
        return engineCode;
    }

    @Override
    public void switchTo(PlayerEngine playerEngine)
    {
        // supports() accepts ENGINE_OPENMAX and every constant declared after it, so a supported
        // engine can still map to a null code.
        if (supports(playerEngine))
        {
            Integer code = getEngineCode(playerEngine);
            if (code != null)
                engine.setMode(code);
        }
    }

    public MediaInfo toMediaInfo(CueSettings cueSettings)
    {
        MediaInfo mediaInfo = new MediaInfo();
        // Only non-empty strings and positive numbers are copied, so any field without data keeps
        // its MediaInfo default.
        if (!TextUtils.isEmpty(cueSettings.cap))
            mediaInfo.caption = cueSettings.cap;
        if (!TextUtils.isEmpty(cueSettings.trf))
            mediaInfo.videoFormat = cueSettings.trf;
        if (cueSettings.vht > 0)
            mediaInfo.videoHeight = cueSettings.vht;
        if (cueSettings.vwd > 0)
            mediaInfo.videoWidth = cueSettings.vwd;
        if (cueSettings.bit > 0)
            mediaInfo.videoBitrate = cueSettings.bit;
        if (cueSettings.selected)
            mediaInfo.hasSubtitle = true;
        return mediaInfo;
    }

    @Override
    public void updateView()
    {
        engine.refreshView(getSurfaceView2(), true);
    }

    public String getEngineName(int engine)
    {
        String engineName;
        switch (engine)
        {
            case 0:
                engineName = "None";
                break;
            case 1:
                engineName = context.getString(ResourceIds.player_virtual_engine_openmax);
                break;
            case 3:
                engineName = context.getString(ResourceIds.player_virtual_engine_ffmpeg);
                break;
            case 4:
                engineName = context.getString(ResourceIds.player_virtual_engine_mediacodec);
                break;
            case 6:
                engineName = context.getString(ResourceIds.player_virtual_engine_amcodec);
                break;
            case 7:
                engineName = context.getString(ResourceIds.player_virtual_engine_mediaplayerplus);
                break;
            default:
                engineName = "Unknown";
        }
        return engineName;
    }

    @Override
    public void selectTrack(TrackInfo trackInfo)
    {
        super.selectTrack(trackInfo);
        log("(P)selectTrack: " + trackInfo.index);
        // Types follow getTracks: 1 is a CueSettings subtitle channel, 2 an audio MediaTrack and 4
        // a subtitle MediaTrack, so each cast matches the data stored there. Any other type goes
        // only to the base class.
        switch (trackInfo.getType())
        {
            case 1:
                engine.setSubtitleTrack((CueSettings) trackInfo.getData());
                break;
            case 2:
                engine.setAudioTrack((MediaTrack) trackInfo.getData());
                break;
            case 4:
                engine.setSubtitles((MediaTrack) trackInfo.getData());
                break;
        }
    }

    /**
     * Any previous MediaPlayer is released before a new one is made, so at most one exists.
     * prepareAsync returns at once, and the listener starts playback when preparation completes.
     * An exception during setup is printed and leaves mediaPlayer set but not started.
     */
    public void startPlayback(String url)
    {
        try
        {
            releaseMediaPlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.start();
                }
            });
            mediaPlayer.setDisplay(getSurfaceHolder());
            HashMap<String, String> headers = getHeadersMap();
            // Headers from getHeadersMap() go with the request when present; null falls back to
            // the plain data source.
            if (headers != null)
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            else
                mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSize(int width, int height, int sarWidth, int sarHeight)
    {
        setVideoSize(height, width);
        if (control != null)
            control.onSize(width, height);
    }

    @Override
    public void onChangeTunerState(int state, int bufferLevel, int peers)
    {
        Log.w("onChangeTunerState", "state: " + state + " bufferLevel: " + bufferLevel + " peers: " + peers);
        if (control != null)
        {
            // A negative state is an error, so control gets onStop and then onError with the state
            // as its code. State 5 calls onLoadingEnd, and every other state only reports a state
            // change.
            if (state < 0)
            {
                control.onStop();
                control.onError("", state);
            } else if (state == 5)
                control.onLoadingEnd();
            else
                control.onStateChanged();
        }
    }

    @Override
    public void onAddEpgEvent(int status, long eventId, int version, int section, int lastSection, int serviceId, long startTime, int duration, String text)
    {
        if (control != null)
        {
            // ProgramInfo builds its events from the text. Each event is sent separately with the
            // service details, the program's overall time and the event's own time.
            ProgramInfo programInfo = new ProgramInfo(context, serviceId, startTime, duration, text);
            ArrayList<ProgramEvent> events = programInfo.getEvents();
            if (events != null && events.size() > 0)
            {
                for (int i = 0; i < events.size(); i++)
                {
                    ProgramEvent event = events.get(i);
                    control.onProgramEvent(programInfo.getServiceId(), programInfo.getServiceName(), programInfo.getProviderName(), event.name,
                            event.description, programInfo.getTime(), event.time);
                }
            }
        }
    }

    public void onError(String message, int severity, int code)
    {
        // Severities below 2 are ignored. From 2 up, ready is cleared before control hears of the
        // error, so control's callbacks run with ready already false.
        if (severity >= 2)
        {
            ready = false;
            if (control != null)
                control.onError(message, null);
            if (control != null)
                control.onStateChanged();
        }
    }

    @Override
    public void onOpenUrl(int index, String url)
    {
        // An empty url from the engine releases the side MediaPlayer; any other url replaces it
        // through startPlayback.
        if (TextUtils.isEmpty(url))
            releaseMediaPlayer();
        else
            startPlayback(url);
    }

    public void onStopped()
    {
        if (control != null)
            control.onStop();
    }

    @Override
    public boolean supports(PlayerEngine playerEngine)
    {
        // Compares by ordinal, so the result depends on the declaration order of PlayerEngine.
        return playerEngine.ordinal() >= PlayerEngine.ENGINE_OPENMAX.ordinal();
    }

    @Override
    public void onNotSupportedChannel(String message, String codec, int code)
    {
        // Only an AC3 codec with code 30 is reported. codec must be non-null, since
        // equalsIgnoreCase is called on it.
        if (control != null && codec.equalsIgnoreCase("AC3") && code == 30)
            control.onAudioNotSupported();
    }

    @Override
    public void setVolume(float volume, int type)
    {
        if (engine != null)
            engine.setVolume((int) (volume * 100));
    }

    public void onProgress(int progress)
    {

    }

    public void onSignalInfo(int level, int quality, int errors)
    {

    }

    public void onRecordState(int state)
    {

    }

    public void onSignalQuality(int level, int quality, int value)
    {

    }

    public boolean isActiveState(int level)
    {
        // True only for levels 3 and 4.
        return level == 4 || level == 3;
    }

    public void onServiceChanged(int state)
    {

    }

    @Override
    public void onSendStatusText(long time, String text)
    {

    }

    @Override
    public void onBitmapSubtitles(Object bitmap, boolean show, boolean clear, float left, float top, float right, float bottom)
    {

    }

    @Override
    public void onUpdateDynamicUrl(String url)
    {

    }

    @Override
    public void onChannelTextInfo(String title, String language, String subtitles, String audio, String channelLayout, int channels, int sampleRate, long startTime, long endTime, int duration)
    {

    }

    @Override
    public void onAfterInitPlayback()
    {

    }

    @Override
    public void onAfterScanTransponder(int transponder)
    {

    }

    @Override
    public void onUiCommand(int command)
    {

    }

    @Override
    public void onPlaybackFinished(int reason, int code, int extra)
    {
        // Every finish is treated as a stop; reason, code and extra are not inspected.
        onStopped();
    }

    @Override
    public void onTextSubtitles(String text)
    {
        if (control != null)
            control.onSubtitle(text);
    }

    @Override
    public void onUpdateRecordState(String path, int state, int extra)
    {
        onRecordState(state);
    }

    @Override
    public void onUpdateTeletext(int page, int subPage, int state)
    {

    }

    @Override
    public void onRecreateSurface()
    {
        // The engine asks for its surface again; it gets the current holder's surface, if any.
        SurfaceHolder holder = getSurfaceHolder();
        if (holder != null)
            engine.setSurface(holder.getSurface());
    }

    @Override
    public void onUiCall(int command)
    {

    }

    /**
     * Folder under external storage for the engine's files; EngineBridge appends sub-folders to
     * it directly, so it ends with a slash.
     */
    public String getConfigDir()
    {
        return context.getPackageName() + "/";
    }
}

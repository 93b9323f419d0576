/*
 * Connects a native media engine to the Android app, relaying its callbacks to a PlaybackListener
 * and turning app preferences into the parameter strings the engine takes. Construction
 * pre-initialises the engine and enables logging; startEngine then starts it and pushes settings,
 * codec capabilities and device-start calls in a fixed order, and playChannel or setSubtitleTrack
 * hand it a channel. Engine callbacks arrive on an engine thread: most are forwarded to the
 * listener directly, while surface-recreation and UI calls are posted to a Handler and the engine
 * thread spins on a volatile flag until the UI side clears it. Parameter strings are built as
 * key=value pairs joined with "||".
 */
package app.settings;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.progdvb.engine.API;
import com.progdvb.engine.beta.BackApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EngineBridge extends BackApi {
    /**
     * Per-process cache filled by codecSummary on first call; once non-null, even if empty, it is
     * never rebuilt.
     */
    public static String codecList;
    /**
     * Created during construction, so it posts to the Looper of the constructing thread; the
     * blocking handshakes in requestrecreateofsurface and uicall depend on that thread running its
     * queue.
     */
    public Handler handler = new Handler();
    /**
     * Prefix of every storage path; storagePath appends the subfolder straight onto it without a
     * separator.
     */
    public String folderName;
    public String logFolderName;
    public Context context;
    public boolean debug;
    /**
     * Header string from the last playChannel, reused by setSubtitleTrack when it resends the
     * channel.
     */
    public String headerParams;
    /**
     * May be null; each callback override and each posted runnable checks it before forwarding.
     */
    public PlaybackListener listener;
    /**
     * Passed to every SetChannel call; the value 4 also makes startEngine add decoder choices and
     * the codec summary.
     */
    public int mode;
    /**
     * Set by the engine thread and cleared by the posted runnable; volatile so the spinning thread
     * sees the runnable's write.
     */
    public volatile boolean recreatingSurface;
    public volatile boolean uiCallPending;

    /**
     * Uses mode 0, no listener and no log folder, so logs go under folderName + "MediaEngineLogs".
     */
    public EngineBridge(Context context, String folderName, boolean debug) {
        this(context, 0, null, debug, folderName, null, null);
    }

    public EngineBridge(Context context, int mode, PlaybackListener playbackListener, boolean debug, String folderName,
            String logFolderName, String reserved) {
        // All fields are assigned before the API calls below, because logPath reads folderName,
        // logFolderName and debug.
        this.context = context;
        this.mode = mode;
        this.listener = playbackListener;
        this.folderName = folderName;
        this.logFolderName = logFolderName;
        this.debug = debug;
        API.Preinit(this, Build.VERSION.SDK_INT);
        // Logging level is 2 in debug builds and 0 otherwise; logPath also creates the folder only
        // when debug is true.
        API.EnableLog(logPath(), debug ? 2 : 0);
    }

    public void setListener(PlaybackListener playbackListener) {
        this.listener = playbackListener;
    }

    /**
     * Like every callback override that follows, runs the base handler first and then forwards the
     * same arguments to the listener if one is set.
     */
    @Override
    public void mpopenurl(int index, String url) {
        super.mpopenurl(index, url);
        if (this.listener != null) {
            this.listener.onOpenUrl(index, url);
        }
    }

    @Override
    public void onaddepgevent(int status, long eventId, int version, int section, int lastSection, int serviceId,
            long startTime, int duration, String text) {
        super.onaddepgevent(status, eventId, version, section, lastSection, serviceId, startTime, duration, text);
        if (this.listener != null) {
            this.listener.onAddEpgEvent(status, eventId, version, section, lastSection, serviceId, startTime, duration, text);
        }
    }

    @Override
    public void onafterinitplayback() {
        super.onafterinitplayback();
        if (this.listener != null) {
            this.listener.onAfterInitPlayback();
        }
    }

    @Override
    public void onafterscantransponder(int transponder) {
        super.onafterscantransponder(transponder);
        if (this.listener != null) {
            this.listener.onAfterScanTransponder(transponder);
        }
    }

    @Override
    public void onbitmapsubtitles(Object bitmap, boolean show, boolean clear, float left, float top, float right, float bottom) {
        super.onbitmapsubtitles(bitmap, show, clear, left, top, right, bottom);
        if (this.listener != null) {
            this.listener.onBitmapSubtitles(bitmap, show, clear, left, top, right, bottom);
        }
    }

    @Override
    public void onchangetunerstate(int state, int bufferLevel, int peers) {
        super.onchangetunerstate(state, bufferLevel, peers);
        if (this.listener != null) {
            this.listener.onChangeTunerState(state, bufferLevel, peers);
        }
    }

    @Override
    public void onchanneltextinfo(String title, String language, String subtitles, String audio, String channelLayout,
            int channels, int sampleRate, long startTime, long endTime, int duration) {
        super.onchanneltextinfo(title, language, subtitles, audio, channelLayout, channels, sampleRate, startTime, endTime, duration);
        if (this.listener != null) {
            this.listener.onChannelTextInfo(title, language, subtitles, audio, channelLayout, channels, sampleRate, startTime, endTime, duration);
        }
    }

    @Override
    public void onmediaproperties(String properties) {
        super.onmediaproperties(properties);
        if (this.listener != null) {
            this.listener.onMediaProperties(properties);
        }
    }

    @Override
    public void onnotsupportedchannel(String name, String codec, int code) {
        super.onnotsupportedchannel(name, codec, code);
        if (this.listener != null) {
            this.listener.onNotSupportedChannel(name, codec, code);
        }
    }

    @Override
    public void ononuicommand(int command) {
        super.ononuicommand(command);
        if (this.listener != null) {
            this.listener.onUiCommand(command);
        }
    }

    @Override
    public void onplaybackfinished(int reason, int code, int extra) {
        super.onplaybackfinished(reason, code, extra);
        if (this.listener != null) {
            this.listener.onPlaybackFinished(reason, code, extra);
        }
    }

    @Override
    public void onsendstatustext(long time, String text) {
        super.onsendstatustext(time, text);
        if (this.listener != null) {
            this.listener.onSendStatusText(time, text);
        }
    }

    @Override
    public void ontextsubtitles(String text) {
        super.ontextsubtitles(text);
        if (this.listener != null) {
            this.listener.onTextSubtitles(text);
        }
    }

    @Override
    public void onupdatedynamicurl(String url) {
        super.onupdatedynamicurl(url);
        if (this.listener != null) {
            this.listener.onUpdateDynamicUrl(url);
        }
    }

    @Override
    public void onupdaterecordstate(String path, int state, int extra) {
        super.onupdaterecordstate(path, state, extra);
        if (this.listener != null) {
            this.listener.onUpdateRecordState(path, state, extra);
        }
    }

    @Override
    public void onupdateteletext(int page, int subPage, int state) {
        super.onupdateteletext(page, subPage, state);
        if (this.listener != null) {
            this.listener.onUpdateTeletext(page, subPage, state);
        }
    }

    @Override
    public void onvideosize(int width, int height, int sarWidth, int sarHeight) {
        super.onvideosize(width, height, sarWidth, sarHeight);
        if (this.listener != null) {
            this.listener.onVideoSize(width, height, sarWidth, sarHeight);
        }
    }

    @Override
    public void requestrecreateofsurface() {
        super.requestrecreateofsurface();
        // The flag is raised before posting, so the runnable cannot clear it before the wait loop
        // starts checking.
        this.recreatingSurface = true;
        this.handler.post(new Runnable() {
            public void run() {
                if (EngineBridge.this.listener != null) {
                    EngineBridge.this.listener.onRecreateSurface();
                }
                EngineBridge.this.recreatingSurface = false;
            }
        });
        // The engine thread pauses briefly and then spins until the posted runnable has run the
        // listener and cleared the flag. Calling this on the Handler's own thread would spin
        // forever, because the runnable would never run.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Block the engine thread until the UI thread has handled the request.
        while (this.recreatingSurface) {
        }
    }

    /**
     * Uses logFolderName when it is set, otherwise the default "MediaEngineLogs" subfolder.
     */
    public final String logPath() {
        if (!TextUtils.isEmpty(this.logFolderName)) {
            return storagePath(this.logFolderName);
        }
        return storagePath("MediaEngineLogs");
    }

    /**
     * Empty or null folder falls back to "Records"; the result is then built the same way as any
     * storagePath.
     */
    public String recordsPath(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            return storagePath(folder);
        }
        return storagePath("Records");
    }

    /**
     * Places folderName + subFolder under the external storage root. For example, folderName
     * "Player" and subFolder "Logs" give "<root>/PlayerLogs". With an empty subFolder the path is
     * the folderName directory itself. Directories are created only in debug mode, and any
     * exception yields "".
     */
    public final String storagePath(String subFolder) {
        File file;
        try {
            if (TextUtils.isEmpty(subFolder)) {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), this.folderName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), this.folderName + subFolder);
            }
            if (this.debug && !file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Splits the engine's sub-channel string into key/value pairs. Each "sci" key starts a new
     * CueSettings, and every following pair is set on it until the next "sci". Pairs before the
     * first "sci" are dropped, and invalid groups are discarded. For example,
     * sci=1,lng=eng,sci=2,lng=ger yields two entries.
     */
    public ArrayList<CueSettings> readSubChannels() {
        ArrayList<CueSettings> arrayList = new ArrayList<>();
        String subChannels = API.GetSubChannels();
        CueSettings cueSettings = null;
        for (Pair<String, String> pair : new PairSplitter(subChannels).split()) {
            if (pair.first.equalsIgnoreCase("sci")) {
                if (!(cueSettings == null || !cueSettings.isValid())) {
                    arrayList.add(cueSettings);
                }
                cueSettings = new CueSettings();
            }
            if (cueSettings != null) {
                cueSettings.set(pair.first, pair.second);
            }
        }
        // The last group has no following "sci" to flush it, so it is checked and added here.
        if (!(cueSettings == null || !cueSettings.isValid())) {
            arrayList.add(cueSettings);
        }
        // The entry whose index the current channel names in "sub" is the selected one.
        String current = new PairSplitter(API.GetEngineChannel()).get("sub");
        for (CueSettings entry : arrayList) {
            // Compares the index as text. If the channel has no "sub" value, current is null and
            // no entry is selected.
            entry.selected = Integer.toString(entry.sci).equals(current);
        }
        return arrayList;
    }

    /**
     * Produces the device, tuner and url pairs for SetChannel; the same dev and tun values are
     * repeated in buildEpgParams.
     */
    public String buildStreamParams(String url) {
        PairSplitter pairSplitter = new PairSplitter();
        pairSplitter.put("dev", deviceId().toString());
        pairSplitter.put("tun", "5");
        pairSplitter.put("url", url);
        return pairSplitter.join("||");
    }

    /**
     * ORs one bit per supported MIME type across every listed codec, so repeated types change
     * nothing. For example, a device exposing video/avc and audio/ac3 gives 512 | 4 = 516. Types
     * not in the switch are ignored.
     */
    public final int supportedCodecFlags() {
        int flags = 0;
        for (int index = 0; index < MediaCodecList.getCodecCount(); index++) {
            for (String type : MediaCodecList.getCodecInfoAt(index).getSupportedTypes()) {
                switch (type) {
                    case "audio/x-ms-ac3":
                    case "audio/ac3":
                        flags |= 4;
                        break;
                    case "audio/eac3":
                        flags |= 8;
                        break;
                    case "audio/mp4a-latm":
                        flags |= 2;
                        break;
                    case "audio/mpeg-l2":
                        flags |= 1;
                        break;
                    case "video/mpeg2":
                        flags |= 256;
                        break;
                    case "video/avc":
                        flags |= 512;
                        break;
                    case "video/hevc":
                        flags |= 1024;
                        break;
                    default:
                        break;
                }
            }
        }
        return flags;
    }

    public EngineState engineState() {
        return EngineState.getInstance();
    }

    /**
     * Constant device id sent as the "dev" value in both the stream and EPG parameter strings.
     */
    public Integer deviceId() {
        return 10001;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns null on success and an error string only when API.Start fails, in which case no
     * settings are pushed.
     */
    public String startEngine(boolean ac3Passthrough) {
        if (!API.Start()) {
            return "Start error!";
        }
        String recordsPath = recordsPath(KeyConstants.getCacheFolder(this.context));
        String localFile = KeyConstants.getLocalFile(this.context);
        // The local file is passed only when its path is non-empty and the file exists; otherwise
        // null is sent.
        API.SetSettings(recordsPath, (TextUtils.isEmpty(localFile) || !new File(localFile).exists()) ? null : localFile, KeyConstants.getSourceDelay(this.context), 2, null, true);
        StringBuilder sb = new StringBuilder();
        // Builds the extra codec option string. For example, passthrough off and mode 4 give
        // "pdac3=1||dmpg2=..||dh264=..||" followed by the codec summary. With passthrough on and
        // another mode it is empty.
        if (!ac3Passthrough) {
            sb.append("pdac3=1");
        }
        // The "||" guard is needed because "pdac3=1" may or may not already be present.
        if (this.mode == 4) {
            if (sb.length() > 0) {
                sb.append("||");
            }
            sb.append("dmpg2=");
            sb.append(KeyConstants.getDecoderMpeg2(this.context));
            sb.append("||");
            sb.append("dh264=");
            sb.append(KeyConstants.getDecoderH264(this.context));
            String codecSummary = codecSummary();
            if (!TextUtils.isEmpty(codecSummary)) {
                sb.append("||");
                sb.append(codecSummary);
            }
        }
        API.SetCodecs(supportedCodecFlags(), sb.toString(), KeyConstants.isHwDecodeEnabled(this.context),
                KeyConstants.isSwDecodeEnabled(this.context));
        // Preference values for ApSetSettings are applied before DevicesStart, and afterwards the
        // settings are set back to all-off values.
        API.ApSetSettings(KeyConstants.isApEnabled(this.context), KeyConstants.isApHidden(this.context),
                KeyConstants.getApInterval(this.context), KeyConstants.isApStrict(this.context));
        API.DevicesStart("");
        API.ApSetSettings(false, false, 0, false);
        return null;
    }

    public void stopEngine() {
        // Stops the native engine and also resets the static EpgCategories state, so categories
        // from the previous session are not carried over.
        API.Stop();
        EpgCategories.reset();
    }

    public EngineChannel currentChannel() {
        return EngineChannel.fromNative(API.GetEngineChannel());
    }

    /**
     * Copies the current channel's tracks into a new list, so changes made by callers don't touch
     * the channel's own list. If there is no channel or no track list, the result is empty.
     */
    public ArrayList<MediaTrack> mediaTracks() {
        ArrayList<MediaTrack> arrayList = new ArrayList<>();
        EngineChannel currentChannel = currentChannel();
        if (currentChannel != null && currentChannel.tracks != null) {
            Iterator<MediaTrack> it = currentChannel.tracks.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next());
            }
        }
        return arrayList;
    }

    public void setSubtitles(MediaTrack mediaTrack) {
        API.SetSubtitles(true, mediaTrack.getPid(), mediaTrack.getType());
    }

    public void setVolume(int volume) {
        API.SetVolume(volume);
    }

    public void setSurface(Surface surface) {
        API.MediaSetSurface(surface);
    }

    public void clearSurface() {
        API.MediaSetSurface(null);
    }

    @Override
    public void uicall(final int command) {
        super.uicall(command);
        // Same handshake as requestrecreateofsurface, but with a shorter initial sleep. The posted
        // runnable runs API.UIThreadCall on the Handler's thread before notifying the listener,
        // and only then releases the waiting engine thread.
        this.uiCallPending = true;
        this.handler.post(new Runnable() {
            public void run() {
                API.UIThreadCall(command);
                if (EngineBridge.this.listener != null) {
                    EngineBridge.this.listener.onUiCall(command);
                }
                EngineBridge.this.uiCallPending = false;
            }
        });
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Block the engine thread until the UI thread has handled the call.
        while (this.uiCallPending) {
        }
    }

    /**
     * Headers are stored before SetChannel so a later setSubtitleTrack can resend the channel with
     * the same headers.
     */
    public void playChannel(String url, String userAgent, ArrayList<Pair<String, String>> headers) {
        String buildStreamParams = buildStreamParams(url);
        this.headerParams = buildHeaders(userAgent, headers);
        API.SetChannel(buildStreamParams, buildEpgParams(), this.headerParams, 0, this.mode, 1);
    }

    /**
     * "buff" is added only for a positive buffer size from preferences; zero or negative leaves
     * the engine's own value in place.
     */
    public String buildEpgParams() {
        PairSplitter pairSplitter = new PairSplitter();
        pairSplitter.put("dev", deviceId().toString());
        pairSplitter.put("tun", "5");
        Integer bufferSize = KeyConstants.getBufferSize(this.context);
        if (bufferSize.intValue() > 0) {
            pairSplitter.put("buff", bufferSize.toString());
        }
        pairSplitter.put("epg", "2");
        return pairSplitter.join("||");
    }

    /**
     * The user agent goes under "age". Other headers are joined as "Name: value" lines separated
     * by CRLF, skipping entries with an empty name or value and any named user-agent in any case.
     * For example, [(Referer,x),(User-Agent,y)] gives hdr "Referer: x". "hdr" is still added,
     * empty, when every entry is filtered out.
     */
    public String buildHeaders(String userAgent, ArrayList<Pair<String, String>> headers) {
        PairSplitter pairSplitter = new PairSplitter();
        if (!TextUtils.isEmpty(userAgent)) {
            pairSplitter.put("age", userAgent);
        }
        if (headers != null && headers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<Pair<String, String>> it = headers.iterator();
            while (it.hasNext()) {
                Pair<String, String> next = it.next();
                if (!(TextUtils.isEmpty((CharSequence) next.first) || TextUtils.isEmpty((CharSequence) next.second)
                        || next.first.toString().equalsIgnoreCase("user-agent"))) {
                    if (sb.length() > 0) {
                        sb.append("\r\n");
                    }
                    sb.append(next.first);
                    sb.append(": ");
                    sb.append(next.second);
                }
            }
            pairSplitter.put("hdr", sb.toString());
        }
        return pairSplitter.join("||");
    }

    /**
     * Maps each video MIME subtype to a codec name under the key "v" + subtype, so video/avc
     * becomes "vavc". The first codec found is kept unless its name contains "google", in which
     * case a later codec for that type replaces it. "vh264" is taken from "vavc" when absent, and
     * "vhres" copies "vh264". Entries come out in HashMap order, and the result is cached in
     * codecList.
     */
    public final String codecSummary() {
        if (codecList == null) {
            StringBuilder sb = new StringBuilder();
            HashMap codecByType = new HashMap();
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(i);
                String name = codecInfoAt.getName();
                for (String type : codecInfoAt.getSupportedTypes()) {
                    if (type.startsWith("video/")) {
                        String key = "v" + type.replace("video/", "");
                        String current = (String) codecByType.get(key);
                        if (TextUtils.isEmpty(current) || current.contains("google")) {
                            codecByType.put(key, name);
                        }
                    }
                }
            }
            if (!codecByType.containsKey("vh264") && codecByType.containsKey("vavc")) {
                codecByType.put("vh264", codecByType.get("vavc"));
            }
            if (codecByType.containsKey("vh264")) {
                codecByType.put("vhres", codecByType.get("vh264"));
            }
            Iterator it = codecByType.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (sb.length() > 0) {
                    sb.append("||");
                }
                sb.append(key);
                sb.append("=");
                sb.append((String) codecByType.get(key));
            }
            codecList = sb.toString();
        }
        return codecList;
    }

    public void setAudioTrack(MediaTrack mediaTrack) {
        API.SetAudioPid(mediaTrack.pid, mediaTrack.flags);
    }

    /**
     * Resends the current engine channel with its "sub" value replaced by the chosen sci. If
     * playChannel has not stored headers yet, an empty header string built by buildHeaders is used
     * instead.
     */
    public void setSubtitleTrack(CueSettings cueSettings) {
        PairSplitter pairSplitter = new PairSplitter();
        pairSplitter.put(API.GetEngineChannel(), "sub", Integer.toString(cueSettings.sci));
        String join = pairSplitter.join("||");
        String headers = this.headerParams;
        if (TextUtils.isEmpty(headers)) {
            headers = buildHeaders(null, null);
        }
        API.SetChannel(join, buildEpgParams(), headers, 0, this.mode, 1);
    }

    /**
     * Either hides and shows the view again, or lays it out one pixel offset and then back. The
     * offset step makes both layout passes change the bounds, so neither is a no-op.
     */
    public void refreshView(SurfaceView surfaceView, boolean toggleVisibility) {
        if (toggleVisibility) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            return;
        }
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        surfaceView.layout(1, 1, width, height);
        surfaceView.layout(0, 0, width, height);
    }
}

package app.settings;

/**
 * Receives the engine events that EngineBridge forwards, one method per engine callback, with the
 * engine's arguments unchanged.
 */
public interface PlaybackListener {

    void onOpenUrl(int index, String url);

    void onAddEpgEvent(int status, long eventId, int version, int section, int lastSection, int serviceId,
            long startTime, int duration, String text);

    void onAfterInitPlayback();

    void onAfterScanTransponder(int transponder);

    void onBitmapSubtitles(Object bitmap, boolean show, boolean clear, float left, float top, float right,
            float bottom);

    void onChangeTunerState(int state, int bufferLevel, int peers);

    void onChannelTextInfo(String title, String language, String subtitles, String audio, String channelLayout,
            int channels, int sampleRate, long startTime, long endTime, int duration);

    void onMediaProperties(String properties);

    void onNotSupportedChannel(String name, String codec, int code);

    void onUiCommand(int command);

    void onPlaybackFinished(int reason, int code, int extra);

    void onSendStatusText(long time, String text);

    void onTextSubtitles(String text);

    void onUpdateDynamicUrl(String url);

    void onUpdateRecordState(String path, int state, int extra);

    void onUpdateTeletext(int page, int subPage, int state);

    void onVideoSize(int width, int height, int sarWidth, int sarHeight);

    void onRecreateSurface();

    void onUiCall(int command);
}

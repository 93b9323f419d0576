/*
 * Plays a URL with the platform MediaPlayer and forwards its events to the PlayerControl callback
 * when one is set. playUrl either restarts a paused ready player or builds a new MediaPlayer,
 * attaches all listeners and the surface, sets the data source and prepares asynchronously.
 * onPrepared then applies the chosen track, starts playback and marks the player ready and
 * playing. selectedTrack is reset to -1 by setCurrentUrl and set by selectTrack, which switches
 * the track in place through a reflective setParameter when the "mediaplayer_use_aml" preference
 * is on, and otherwise starts playback again. A surface created after play was requested triggers
 * playUrl.
 */
package app.settings;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AndroidVirtualPlayer
        extends AbstractVideoPlayer
        implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {

    public MediaPlayer mediaPlayer = null;
    public int selectedTrack;

    public AndroidVirtualPlayer(Context context, PlayerControl callback) {
        super(context, callback);
    }

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (control != null) {
            control.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log("onCompletion");
        if (control != null) {
            control.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The message is built and logged only when a control exists. For example, what
        // MEDIA_ERROR_UNKNOWN (1) and extra MEDIA_ERROR_IO (-1004) give "(MediaPlayer) Unspecified
        // error (1) / IO Error (-1004)".
        if (control != null) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("(MediaPlayer) ");
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    errorMsg.append("Media server died");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    errorMsg.append("Unspecified error");
                    break;
                default:
                    errorMsg.append("Unknow");
                    break;
            }
            errorMsg.append(" (");
            errorMsg.append(what);
            errorMsg.append(") / ");
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorMsg.append("IO Error");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorMsg.append("Unsupported");
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorMsg.append("Timed Out");
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorMsg.append("Error mailformed");
                    break;
                default:
                    errorMsg.append("Internal player error");
                    break;
            }
            errorMsg.append(" (");
            errorMsg.append(extra);
            errorMsg.append(")");
            control.onError(errorMsg.toString(), null);
            log("(E)onError "+errorMsg.toString());
        }
        // Returning false makes MediaPlayer also call onCompletion, so the control gets onComplete
        // after onError.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        log("(E)onInfo what: "+what+" extra:"+extra);
        if (control != null) {
            // Buffering start and bad interleaving show loading and refresh tracks; a metadata
            // update only refreshes tracks; buffering end or the first rendered frame ends
            // loading; any other code is only logged.
            switch (what){
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    control.onLoadingStart();
                    control.onTracksChanged();
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    control.onTracksChanged();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    control.onLoadingEnd();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (control != null) {
            control.onLoadingEnd();
        }
        log("(E)onPrepared");
        try {
            // -1 means no track was chosen. A failed selection is only printed, and playback still
            // starts.
            if (selectedTrack > -1) {
                mediaPlayer.selectTrack(selectedTrack);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mediaPlayer.start();
        // After this, canResume is false until playing is cleared while ready stays true.
        onPlaybackReady();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        setVideoSize(height, width);
        if (control != null) {
            control.onSize(width, height);
        }
    }

    @Override
    public void playUrl() {
        super.playUrl();
        // A paused but prepared player restarts without reloading the URL.
        if (canResume() && mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            try {
                // The previous player is stopped and released first, so only one MediaPlayer is
                // held at a time.
                releaseResources();
                // Registered again because releaseResources removed it.
                addSurfaceCallback(this);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                // The holder may not exist yet; surfaceCreated calls playUrl again once it does if
                // play was requested.
                mediaPlayer.setDisplay(getSurfaceHolder());
                HashMap<String, String> headers = getHeadersMap();
                // The user-agent header is added only when a header map exists; without one the
                // URI is opened with no headers.
                if (headers != null) {
                    Pair<String, String> extra = getUserAgentHeader();
                    if (extra != null) {
                        headers.put(extra.first, extra.second);
                    }
                    mediaPlayer.setDataSource(context, Uri.parse(currentUrl), headers);
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(currentUrl));
                }

                // Returns at once; onPrepared or onError follows on the player's callbacks.
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (control != null) {
                    control.onError("(MediaPlayer) " + ex, null);
                }
            }
        }
    }

    /**
     * Playback started: the player is ready and playing.
     */
    public void onPlaybackReady() {
        ready = true;
        playing = true;
    }

    /**
     * A paused player (still ready, no longer playing) resumes instead of being rebuilt.
     */
    public boolean canResume() {
        return ready && !playing;
    }

    @Override
    public String getPlayerName() {
        return context.getString(R.string.player_virtual_standart);
    }

    @Override
    public void stop() {
        super.stop();
        // MediaPlayer.stop throws IllegalStateException in states such as idle; it is caught so
        // stop still finishes.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean setParameter(int key, String value) {
        try {
            // Looked up by reflection on the runtime class. Any failure, including a null
            // mediaPlayer or a missing method, returns false.
            Method method = mediaPlayer.getClass().getMethod("setParameter", int.class, String.class);
            Object[] args = new Object[]{key, value};
            return (boolean) method.invoke(mediaPlayer, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCurrentUrl(String url) {
        super.setCurrentUrl(url);
        // A new URL drops the previous track choice, so onPrepared leaves the default track.
        selectedTrack = -1;
    }

    @Override
    public void setAspectView(VirtualAspectView aspectView) {
        super.setAspectView(aspectView);
        addSurfaceCallback(this);
    }

    @Override
    public ArrayList<TrackInfo> getTracks() {
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        if (mediaPlayer != null) {
            try {
                // The position in getTrackInfo's array is the index MediaPlayer.selectTrack
                // expects, so it is stored as the track index.
                int index = 0;
                MediaPlayer.TrackInfo[] infoArray = mediaPlayer.getTrackInfo();

                if (infoArray != null) {
                    for (MediaPlayer.TrackInfo info : infoArray) {
                        String format = null;
                        // MediaPlayer.TrackInfo.getFormat exists from API 19; on older versions
                        // the format is left unset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaFormat mediaFormat = info.getFormat();
                            if(mediaFormat != null){
                                format = mediaFormat.toString();
                            }
                        }
                        MediaInfo mediaInfo = new MediaInfo();
                        // Format and language are copied only when non-empty.
                        if (!TextUtils.isEmpty(format)) {
                            mediaInfo.videoFormat = format;
                        }
                        if (!TextUtils.isEmpty(info.getLanguage())) {
                            mediaInfo.language = info.getLanguage();
                        }
                        tracks.add(new TrackInfo(0, index, info.getTrackType(), null, mediaInfo));
                        index++;
                    }
                }
            } catch (Exception ex) {
                // Tracks gathered before a failure are still returned.
                ex.printStackTrace();
            }
        }
        return tracks;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.playerType = getPlayerName();
        info.playbackMode = context.getString(R.string.player_virtual_android);
        return info;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        removeSurfaceCallback(this);
        if (mediaPlayer != null) {
            // Stop, then reset, then release; a stop in an invalid state is caught so reset and
            // release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public TrackInfo getTrack(int type) {
        // Reports the stored selection for any requested type, or -1 when none was chosen.
        return new TrackInfo(0, selectedTrack, type);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        log("(E)surfaceChanged format:"+format+" width:"+width+" height:"+height);
        if  (control != null) {
            control.onSurfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        log("(E)surfaceCreated");
        // Playback requested before a surface existed begins now that the display can be bound.
        if (isPlayRequested()) {
            playUrl();
        }
        if (control != null) {
            control.onSurfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        log("(E)surfaceDestroyed");
        if (control != null) {
            control.onSurfaceDestroyed(surfaceHolder);
        }
    }

    @Override
    public void selectTrack(TrackInfo trackInfo) {
        log("(P)selectTrack: "+trackInfo.index);
        // Stored first so onPrepared applies it if playback is rebuilt.
        selectedTrack = trackInfo.index;
        if (useAml(context)) {
            if (mediaPlayer != null) {
                // switch the track in place instead of restarting playback
                setParameter(2004, "aid:" + trackInfo.index);
            }
        } else {
            // Starts playback through playUrl so that onPrepared applies the stored selection.
            playUrl();
        }
    }

    public static boolean useAml(Context context) {
        // Defaults to false when the preference was never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mediaplayer_use_aml", false);
    }

    @Override
    public boolean supports(PlayerEngine engine) {
        return engine == PlayerEngine.MEDIAPLAYER;
    }

    @Override
    public void setVolume(float value, int max) {
        if (mediaPlayer != null) {
            // Scales to MediaPlayer's 0 to 1 range on both channels; for example, value 30 of max
            // 100 gives 0.3.
            mediaPlayer.setVolume(value / max, value / max);
        }
    }

}

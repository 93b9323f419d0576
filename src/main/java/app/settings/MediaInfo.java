/*
 * Holds optional playback and stream details, all null after reset, and renders the present ones
 * either as one separator-joined string through describe or as MetadataKey/value pairs through
 * getEntries. Text fields count when non-empty and Boolean flags only when true. Most numbers
 * count only when positive; width and height are the exception. Unit suffixes come from string
 * resources.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class MediaInfo implements Serializable {
  public String playerType;
  public String caption;
  public String language;
  public Boolean hasSubtitle;
  public Boolean hasTeletext;
  public Boolean has3d;
  public Boolean isRecording;
  public String playbackMode;
  public Integer networkBuffer;
  public Integer videoWidth;
  public Integer videoHeight;
  public Integer videoBitrate;
  public String videoFormat;
  public Integer videoStreamRatio;
  public Integer videoSampleRate;
  public Integer videoFrameRate;
  public Integer frameSkipped;
  public Integer audioBitrate;
  public String audioFormat;
  public String url;

  /**
   * Every field starts null, which describe and getEntries treat as absent.
   */
  public MediaInfo() {
    reset();
  }

  /**
   * Lets one instance be cleared back to the empty state after use.
   */
  public final void reset() {
    playerType = null;
    caption = null;
    language = null;
    hasSubtitle = null;
    hasTeletext = null;
    has3d = null;
    isRecording = null;
    playbackMode = null;
    networkBuffer = null;
    videoWidth = null;
    videoHeight = null;
    videoBitrate = null;
    videoFormat = null;
    videoStreamRatio = null;
    videoSampleRate = null;
    videoFrameRate = null;
    frameSkipped = null;
    audioBitrate = null;
    audioFormat = null;
    url = null;
  }

  /**
   * Plain mode: values only, with no labels, each followed by formatLine.
   */
  public String describe(Context context, String formatLine) {
    return describe(context, false, "", formatLine);
  }

  /**
   * In labelMode each value is preceded by its label resource and labelFormatLine; caption and the
   * four flags never get a label, the flags being written as their own resource text. For example,
   * with labelMode false, formatLine ", ", language "en" and only videoWidth 1920 set, the builder
   * holds "en, 1920x0, " and the result is "en, 1920x0".
   */
  public String describe(Context context, boolean labelMode, String labelFormatLine, String formatLine) {
    StringBuilder info = new StringBuilder();
    String mbitSec = context.getResources().getString(R.string.mbitsec);
    String hz = context.getResources().getString(R.string.hz);

    if (!TextUtils.isEmpty(playerType)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_player)).append(labelFormatLine);
      }

      info.append(playerType).append(formatLine);
    }

    if (!TextUtils.isEmpty(caption)) {
      info.append(caption).append(formatLine);
    }

    if (!TextUtils.isEmpty(language)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_language)).append(labelFormatLine);
      }

      info.append(language).append(formatLine);
    }

    if (hasSubtitle != null && hasSubtitle) {
      info.append(context.getResources().getString(R.string.virtualmetada_ispresentsubtitle)).append(formatLine);
    }

    if (hasTeletext != null && hasTeletext) {
      info.append(context.getResources().getString(R.string.virtualmetada_ispresentteletext)).append(formatLine);
    }

    if (has3d != null && has3d) {
      info.append(context.getResources().getString(R.string.virtualmetada_ispresent3d)).append(formatLine);
    }

    if (isRecording != null && isRecording) {
      info.append(context.getResources().getString(R.string.virtualmetada_isrecording)).append(formatLine);
    }

    if (!TextUtils.isEmpty(playbackMode)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_playbackmode)).append(labelFormatLine);
      }

      info.append(playbackMode).append(formatLine);
    }

    // Zero or negative buffer, bitrate, ratio, frame-rate, skipped-frame and sample-rate values
    // are treated as absent, here and in getEntries.
    if (networkBuffer != null && networkBuffer > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_networkbuffer)).append(labelFormatLine);
      }

      info.append(networkBuffer).append(formatLine);
    }

    // Size is shown when either dimension is set, with the missing one printed as 0 through
    // orZero; zero or negative sizes are not filtered.
    if (videoHeight != null || videoWidth != null) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videosize)).append(labelFormatLine);
      }

      info.append(orZero(videoWidth)).append("x").append(orZero(videoHeight)).append(formatLine);
    }

    if (videoBitrate != null && videoBitrate > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videobitrade)).append(labelFormatLine);
      }

      // The value is printed as stored, followed directly by the mbitsec resource with no space
      // added here; audio bitrate does the same.
      info.append(videoBitrate).append(mbitSec).append(formatLine);
    }

    if (!TextUtils.isEmpty(videoFormat)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videoformat)).append(labelFormatLine);
      }

      info.append(videoFormat).append(formatLine);
    }

    if (videoStreamRatio != null && videoStreamRatio > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videostreamratio)).append(labelFormatLine);
      }

      info.append(videoStreamRatio).append(formatLine);
    }

    if (videoFrameRate != null && videoFrameRate > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videoframerate)).append(labelFormatLine);
      }

      info.append(videoFrameRate).append(formatLine);
    }

    if (frameSkipped != null && frameSkipped > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videoframeskipped)).append(labelFormatLine);
      }

      info.append(frameSkipped).append(formatLine);
    }

    if (videoSampleRate != null && videoSampleRate > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_videosamplerate)).append(labelFormatLine);
      }

      info.append(videoSampleRate).append(hz).append(formatLine);
    }

    if (audioBitrate != null && audioBitrate > 0) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_audiobitrade)).append(labelFormatLine);
      }

      info.append(audioBitrate).append(mbitSec).append(formatLine);
    }

    if (!TextUtils.isEmpty(audioFormat)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_audioformat)).append(labelFormatLine);
      }

      info.append(audioFormat).append(formatLine);
    }

    if (!TextUtils.isEmpty(url)) {
      if (labelMode) {
        info.append(context.getResources().getString(R.string.virtualmetada_url)).append(labelFormatLine);
      }

      info.append(url).append(formatLine);
    }

    // Cuts the last two characters whenever anything was appended, so exactly the trailing
    // separator is removed only when formatLine is two characters long; an empty builder yields an
    // empty string.
    return (info.length() > 0) ? info.toString().substring(0, info.length() - 2) : info.toString();
  }

  /**
   * Used for the size line so a single known dimension still prints, e.g. width 720 and null
   * height give "720x0".
   */
  public static String orZero(Integer value) {
    return value != null ? value.toString() : "0";
  }

  /**
   * Unlike describe, width and height become two separate entries, height first, and the flags
   * carry the yes resource. Caption adds its key with an empty value. Sample rate and audio
   * bitrate get their unit suffixes appended, but video bitrate stays a bare number.
   */
  public ArrayList<Pair<MetadataKey, String>> getEntries(Context context) {
    ArrayList<Pair<MetadataKey, String>> info = new ArrayList<>();
    String mbitSec = context.getResources().getString(R.string.mbitsec);
    String hz = context.getResources().getString(R.string.hz);
    String yes = context.getResources().getString(R.string.yes);

    if (!TextUtils.isEmpty(playerType)) {
      info.add(Pair.create(MetadataKey.playertype, playerType));
    }

    if (!TextUtils.isEmpty(caption)) {
      info.add(Pair.create(MetadataKey.caption, ""));
    }

    if (!TextUtils.isEmpty(language)) {
      info.add(Pair.create(MetadataKey.language, language));
    }

    if (hasSubtitle != null && hasSubtitle) {
      info.add(Pair.create(MetadataKey.ispresentsubtitle, yes));
    }

    if (hasTeletext != null && hasTeletext) {
      info.add(Pair.create(MetadataKey.ispresentteletext, yes));
    }

    if (has3d != null && has3d) {
      info.add(Pair.create(MetadataKey.ispresent3d, yes));
    }

    if (isRecording != null && isRecording) {
      info.add(Pair.create(MetadataKey.isrecording, yes));
    }

    if (!TextUtils.isEmpty(playbackMode)) {
      info.add(Pair.create(MetadataKey.playbackmode, playbackMode));
    }

    if (networkBuffer != null && networkBuffer > 0) {
      info.add(Pair.create(MetadataKey.networkbuffer, networkBuffer.toString()));
    }

    if (videoHeight != null) {
      info.add(Pair.create(MetadataKey.videoheight, videoHeight.toString()));
    }

    if (videoWidth != null) {
      info.add(Pair.create(MetadataKey.videowidth, videoWidth.toString()));
    }

    if (videoBitrate != null && videoBitrate > 0) {
      info.add(Pair.create(MetadataKey.videobitrade, videoBitrate.toString()));
    }

    if (!TextUtils.isEmpty(videoFormat)) {
      info.add(Pair.create(MetadataKey.videoformat, videoFormat));
    }

    if (videoStreamRatio != null && videoStreamRatio > 0) {
      info.add(Pair.create(MetadataKey.videostreamratio, videoStreamRatio.toString()));
    }

    if (videoFrameRate != null && videoFrameRate > 0) {
      info.add(Pair.create(MetadataKey.videoframerate, videoFrameRate.toString()));
    }

    if (frameSkipped != null && frameSkipped > 0) {
      info.add(Pair.create(MetadataKey.videoframeskip, frameSkipped.toString()));
    }

    if (videoSampleRate != null && videoSampleRate > 0) {
      info.add(Pair.create(MetadataKey.videosamplerate, videoSampleRate + hz));
    }

    if (audioBitrate != null && audioBitrate > 0) {
      info.add(Pair.create(MetadataKey.audiobitrade, audioBitrate + mbitSec));
    }

    if (!TextUtils.isEmpty(audioFormat)) {
      info.add(Pair.create(MetadataKey.audioformat, audioFormat));
    }

    if (!TextUtils.isEmpty(url)) {
      info.add(Pair.create(MetadataKey.url, url));
    }

    return info;
  }

  /**
   * Returns null instead of throwing when value is null or not a decimal integer, e.g. "25" gives
   * 25 and "25fps" gives null; the failure is only printed.
   */
  public static Integer parseIntOrNull(String value) {
    Integer result = null;

    try {
      result = Integer.parseInt(value);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return result;
  }

  /**
   * Keys returned by getEntries; the declared order is not the order entries are added, since
   * height comes before width there.
   */
  public enum MetadataKey {
    playertype,
    caption,
    language,
    ispresentsubtitle,
    ispresentteletext,
    ispresent3d,
    isrecording,
    playbackmode,
    networkbuffer,
    videowidth,
    videoheight,
    videobitrade,
    videoformat,
    videostreamratio,
    videosamplerate,
    videoframerate,
    videoframeskip,
    audiobitrade,
    audioformat,
    url;
  }
}

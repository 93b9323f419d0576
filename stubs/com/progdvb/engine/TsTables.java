package com.progdvb.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the engine stand-in (see API): what the start of an MPEG-TS stream tells about its first
 * programme. The programme association table gives the programme map's pid, the programme map
 * gives the elementary streams (type, pid, language), and an MPEG-2 video sequence header gives
 * the picture size and frame rate. Tracks are kept in the engine's "pid,type,flags,sid,language"
 * form (type 1 audio, 64 AC3 audio, 2 subtitles); properties in its comma-joined "tag,value" form
 * (vc video codec, vw/vh size, vf frame rate, af audio codec).
 */
final class TsTables {

    final List<String> tracks = new ArrayList<>();
    final StringBuilder properties = new StringBuilder();
    int width;
    int height;
    /** The streams an engine decodes of these: the video and the first audio stream. */
    int decoded;

    private static final int[] FRAME_RATES = {0, 24, 24, 25, 30, 30, 50, 60, 60};

    private TsTables() {
    }

    static TsTables read(byte[] data, int length) {
        TsTables tables = new TsTables();
        int pmtPid = -1;
        int videoPid = -1;
        String videoCodec = null;
        String audioCodec = null;
        for (int at = 0; at + 188 <= length; at += 188) {
            if ((data[at] & 0xFF) != 0x47) {
                continue;
            }
            int pid = ((data[at + 1] & 0x1F) << 8) | (data[at + 2] & 0xFF);
            boolean unitStart = (data[at + 1] & 0x40) != 0;
            int payload = at + 4;
            if ((data[at + 3] & 0x20) != 0) {
                payload += 1 + (data[at + 4] & 0xFF);
            }
            if (payload >= at + 188) {
                continue;
            }
            if (pid == 0 && unitStart && pmtPid < 0) {
                int section = payload + 1 + (data[payload] & 0xFF);
                int end = section + 3 + (((data[section + 1] & 0x0F) << 8) | (data[section + 2] & 0xFF)) - 4;
                for (int entry = section + 8; entry + 4 <= end; entry += 4) {
                    int program = ((data[entry] & 0xFF) << 8) | (data[entry + 1] & 0xFF);
                    if (program != 0) {
                        pmtPid = ((data[entry + 2] & 0x1F) << 8) | (data[entry + 3] & 0xFF);
                        break;
                    }
                }
            } else if (pid == pmtPid && unitStart && videoCodec == null && audioCodec == null) {
                int section = payload + 1 + (data[payload] & 0xFF);
                int end = section + 3 + (((data[section + 1] & 0x0F) << 8) | (data[section + 2] & 0xFF)) - 4;
                int stream = section + 12 + (((data[section + 10] & 0x0F) << 8) | (data[section + 11] & 0xFF));
                while (stream + 5 <= end) {
                    int type = data[stream] & 0xFF;
                    int streamPid = ((data[stream + 1] & 0x1F) << 8) | (data[stream + 2] & 0xFF);
                    int infoLength = ((data[stream + 3] & 0x0F) << 8) | (data[stream + 4] & 0xFF);
                    String language = "";
                    boolean ac3 = false;
                    boolean subtitles = false;
                    for (int d = stream + 5; d + 2 <= stream + 5 + infoLength; d += 2 + (data[d + 1] & 0xFF)) {
                        int tag = data[d] & 0xFF;
                        if ((tag == 0x0A || tag == 0x59) && (data[d + 1] & 0xFF) >= 3) {
                            language = new String(data, d + 2, 3, java.nio.charset.StandardCharsets.ISO_8859_1);
                        }
                        ac3 |= tag == 0x6A;
                        subtitles |= tag == 0x59;
                    }
                    String video = videoCodec(type);
                    String audio = type == 0x06 ? (ac3 ? "AC3" : null) : audioCodec(type);
                    if (video != null && videoCodec == null) {
                        videoCodec = video;
                        videoPid = streamPid;
                    } else if (audio != null) {
                        tables.tracks.add(streamPid + "," + ("AC3".equals(audio) ? 64 : 1) + ",0,0," + language);
                        if (audioCodec == null) {
                            audioCodec = audio;
                        }
                    } else if (subtitles) {
                        tables.tracks.add(streamPid + ",2,0,0," + language);
                    }
                    stream += 5 + infoLength;
                }
            } else if (pid == videoPid && tables.width == 0) {
                for (int i = payload; i + 8 <= at + 188; i++) {
                    if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1 && (data[i + 3] & 0xFF) == 0xB3) {
                        tables.width = ((data[i + 4] & 0xFF) << 4) | ((data[i + 5] & 0xFF) >> 4);
                        tables.height = ((data[i + 5] & 0x0F) << 8) | (data[i + 6] & 0xFF);
                        int rate = data[i + 7] & 0x0F;
                        tables.add("vw", String.valueOf(tables.width));
                        tables.add("vh", String.valueOf(tables.height));
                        if (rate < FRAME_RATES.length && FRAME_RATES[rate] > 0) {
                            tables.add("vf", String.valueOf(FRAME_RATES[rate]));
                        }
                        break;
                    }
                }
            }
        }
        if (videoCodec != null) {
            tables.add("vc", videoCodec);
            tables.decoded++;
        }
        if (audioCodec != null) {
            tables.add("af", audioCodec);
            tables.decoded++;
        }
        return tables;
    }

    private void add(String tag, String value) {
        properties.append(properties.length() > 0 ? "," : "").append(tag).append(',').append(value);
    }

    private static String videoCodec(int type) {
        switch (type) {
            case 0x01:
                return "MPEG1";
            case 0x02:
                return "MPEG2";
            case 0x1B:
                return "H264";
            case 0x24:
                return "HEVC";
            default:
                return null;
        }
    }

    private static String audioCodec(int type) {
        switch (type) {
            case 0x03:
            case 0x04:
                return "MP2";
            case 0x0F:
            case 0x11:
                return "AAC";
            case 0x81:
                return "AC3";
            default:
                return null;
        }
    }
}

package com.progdvb.engine.beta;

/**
 * Stand-in for the media engine's callback base: the engine is served by no registry. The engine
 * calls these on the object given to API.Preinit; each does nothing here, and EngineBridge
 * overrides the ones it forwards. Only the callbacks EngineBridge overrides.
 */
public class BackApi {

    public void mpopenurl(int index, String url) {
    }

    public void onaddepgevent(int status, long eventId, int version, int section, int lastSection, int serviceId,
                              long startTime, int duration, String text) {
    }

    public void onafterinitplayback() {
    }

    public void onafterscantransponder(int transponder) {
    }

    public void onbitmapsubtitles(Object bitmap, boolean show, boolean clear, float left, float top, float right,
                                  float bottom) {
    }

    public void onchangetunerstate(int state, int bufferLevel, int peers) {
    }

    public void onchanneltextinfo(String title, String language, String subtitles, String audio, String channelLayout,
                                  int channels, int sampleRate, long startTime, long endTime, int duration) {
    }

    public void onmediaproperties(String properties) {
    }

    public void onnotsupportedchannel(String name, String reason, int code) {
    }

    public void ononuicommand(int command) {
    }

    public void onplaybackfinished(int reason, int code, int extra) {
    }

    public void onsendstatustext(long time, String text) {
    }

    public void ontextsubtitles(String text) {
    }

    public void onupdatedynamicurl(String url) {
    }

    public void onupdaterecordstate(String path, int state, int extra) {
    }

    public void onupdateteletext(int page, int subPage, int state) {
    }

    public void onvideosize(int width, int height, int sarWidth, int sarHeight) {
    }

    public void requestrecreateofsurface() {
    }

    public void uicall(int command) {
    }
}

package com.galtatix.adlib.comm.bean;

import com.galtatix.adlib.comm.http.HttpImpl;

import java.util.List;

/**
 * A video ad, read by Gson from the ad's "video". closingtime and duration are in seconds.
 */
public class VideoBean {
    private String url;
    private String cUrl;
    private int duration;
    private int closingtime;
    private boolean autolanding;
    private String endhtml = "";
    private boolean showBottom;
    private String icon;
    private String title;
    private String desc;
    private String button;
    private List<Tracks> tracks;

    public String getUrl() {
        return url;
    }

    public String getCUrl() {
        return cUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getClosingtime() {
        return closingtime;
    }

    public boolean isAutolanding() {
        return autolanding;
    }

    public String getEndhtml() {
        return endhtml;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButton() {
        return button;
    }

    public List<Tracks> getTracks() {
        return tracks;
    }

    /**
     * Reports the URLs of every track of this type.
     */
    public void reportTracks(int type) {
        if (tracks == null) {
            return;
        }
        for (Tracks track : tracks) {
            if (track.type == type) {
                HttpImpl.getInstance().tracksHttp(track.urls);
            }
        }
    }

    /**
     * The URLs to report for one event type of the video.
     */
    public static class Tracks {
        private int type;
        private List<String> urls;
    }
}

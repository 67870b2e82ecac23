/*
 * Holds one ad's data as Gson deserializes it: landing and deep-link targets, title, logo, size,
 * native and video content, splash banner URLs, and lists of tracking URLs for impressions,
 * clicks, deep-link outcomes and the app download, install and open stages. SplashAD reads the
 * first banner URL and passes the whole bean to TrackImpl for click and exposure tracking. The
 * nested NativeBean holds native images and text, and AppBean holds the app-stage tracking lists.
 */
package com.galtatix.adlib.comm.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdzBean {
    private String landing;
    private String deeplink;
    private String logo;
    //广告交互类型
    private int interactionType;
    private String title;
    private int w;
    private int h;
    /**
     * native is a Java keyword, so the JSON key native is mapped onto the field nativeX.
     */
    @SerializedName("native")
    private NativeBean nativeX;
    private AppBean app;
    /**
     * Every list field is null, not empty, when its key is absent from the JSON, so callers must
     * check before iterating.
     */
    private List<String> imp;
    private List<String> clk;
    private List<String> deeplink_track;
    private List<String> deeplink_fail;
    private List<String> deeplink_install;
    private List<String> deeplink_notinstalled;
    private String packageName;
    /**
     * Gson matches fields, not accessors, so this is read from the JSON key video even though its
     * accessors are named getVideoBean and setVideoBean.
     */
    private VideoBean video;
    private List<String> banner;//闪屏广告

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getDeeplink_fail() {
        return deeplink_fail;
    }

    public void setDeeplink_fail(List<String> deeplink_fail) {
        this.deeplink_fail = deeplink_fail;
    }

    public List<String> getDeeplink_install() {
        return deeplink_install;
    }

    public void setDeeplink_install(List<String> deeplink_install) {
        this.deeplink_install = deeplink_install;
    }

    public List<String> getDeeplink_notinstalled() {
        return deeplink_notinstalled;
    }

    public void setDeeplink_notinstalled(List<String> deeplink_notinstalled) {
        this.deeplink_notinstalled = deeplink_notinstalled;
    }

    public VideoBean getVideoBean() {
        return video;
    }

    public void setVideoBean(VideoBean video) {
        this.video = video;
    }

    /**
     * SplashAD rejects a null or empty list here and shows only element 0.
     */
    public List<String> getBanner() {
        return banner;
    }

    public void setBanner(List<String> banner) {
        this.banner = banner;
    }

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public String getLanding() {
        return landing;
    }

    public void setLanding(String landing) {
        this.landing = landing;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public NativeBean getNativeX() {
        return nativeX;
    }

    public void setNativeX(NativeBean nativeX) {
        this.nativeX = nativeX;
    }

    public List<String> getImp() {
        return imp;
    }

    public void setImp(List<String> imp) {
        this.imp = imp;
    }

    public List<String> getClk() {
        return clk;
    }

    public void setClk(List<String> clk) {
        this.clk = clk;
    }

    public List<String> getDeeplink_track() {
        return deeplink_track;
    }

    public void setDeeplink_track(List<String> deeplink_track) {
        this.deeplink_track = deeplink_track;
    }

    @Override
    public String toString() {
        // Prints under the label DataBean and lists only some fields: packageName, video and the
        // deep-link fail, install and not-installed lists are left out, and app is printed as
        // appBean.
        return "DataBean{" +
                "landing='" + landing + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", logo='" + logo + '\'' +
                ", interactionType=" + interactionType +
                ", title='" + title + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", nativeX=" + nativeX +
                ", appBean=" + app +
                ", imp=" + imp +
                ", clk=" + clk +
                ", deeplink_track=" + deeplink_track +
                ", banner=" + banner +
                '}';
    }

    /**
     * Native ad content: image URLs, a description that defaults to empty, and a side flag.
     */
    public static class NativeBean {
        private List<String> images;
        /**
         * These initializers hold when the JSON omits a key, because Gson builds the object
         * through its no-argument constructor before filling fields.
         */
        private String desc = ""; // 描述
        private int left = 0; // 左图（1）/右图（0)

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        /**
         * True only for exactly 1; 0 and any other value, such as 2, read as not left.
         */
        public boolean isLeft() {
            return left == 1;
        }
    }

    /**
     * Tracking URL lists for the app download, install and open stages; each stays null when its
     * key is absent.
     */
    public static class AppBean {
        private List<String> downloadstarttrack;
        private List<String> downloadtrack;
        private List<String> installstarttrack;
        private List<String> installtrack;
        private List<String> openstarttrack;


        public List<String> getOpenstarttrack() {
            return openstarttrack;
        }

        public void setOpenstarttrack(List<String> openstarttrack) {
            this.openstarttrack = openstarttrack;
        }

        public List<String> getDownloadtrack() {
            return downloadtrack;
        }

        public void setDownloadtrack(List<String> downloadtrack) {
            this.downloadtrack = downloadtrack;
        }

        public List<String> getInstalltrack() {
            return installtrack;
        }

        public void setInstalltrack(List<String> installtrack) {
            this.installtrack = installtrack;
        }

        public List<String> getDownloadstarttrack() {
            return downloadstarttrack;
        }

        public void setDownloadstarttrack(List<String> downloadstarttrack) {
            this.downloadstarttrack = downloadstarttrack;
        }

        public List<String> getInstallstarttrack() {
            return installstarttrack;
        }

        public void setInstallstarttrack(List<String> installstarttrack) {
            this.installstarttrack = installstarttrack;
        }
    }
}

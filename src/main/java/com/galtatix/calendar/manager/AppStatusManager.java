package com.galtatix.calendar.manager;

/**
 * Holds the app status: 0 until the splash screen sets 1, and 0 again in a restored process.
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    private int appStatus = 0;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}

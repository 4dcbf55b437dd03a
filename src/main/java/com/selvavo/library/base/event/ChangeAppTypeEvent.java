package com.selvavo.library.base.event;

/**
 * Carries the app type to switch to; subscribers read it through getAppType().
 */
public class ChangeAppTypeEvent {
    int appType;

    public ChangeAppTypeEvent(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }
}

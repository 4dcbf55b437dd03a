package com.selvavo.library.base.event;

/**
 * Carries the app type to switch to. The field has package access only.
 */
public class ChangeAppTypeEvent {
    int appType;

    public ChangeAppTypeEvent(int appType) {
        this.appType = appType;
    }
}

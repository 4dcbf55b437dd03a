/*
 * Event carrying one flag, isFromDispatchActivity, which stays false unless the sender calls
 * setFromDispatchActivity(true).
 */
package com.selvavo.library.base.event;

public class LoginEvent {
    boolean isFromDispatchActivity = false;

    public boolean isFromDispatchActivity() {
        return isFromDispatchActivity;
    }

    public void setFromDispatchActivity(boolean fromDispatchActivity) {
        isFromDispatchActivity = fromDispatchActivity;
    }
}

/*
 * Event with no fields; receiving an object of this type is itself the whole signal.
 */
package com.selvavo.library.base.event;

public class LogoutEvent {

    public LogoutEvent() {}
}

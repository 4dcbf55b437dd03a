/*
 * Stand-in for the Aliyun video player SDK, written for this app: the error codes it reports, each
 * with an int value (getValue()). The numbers are this stand-in's own.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(1), ERROR_LOADING_TIMEOUT(2), ERROR_DATASOURCE_EMPTY(3), ERROR_NETWORK(4);

    private final int value;

    ErrorCode(int value) { this.value = value; }

    public int getValue() { return value; }
}

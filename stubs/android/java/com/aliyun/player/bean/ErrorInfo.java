/*
 * Stand-in for the Aliyun video player SDK, written for this app: what OnErrorListener receives.
 */
package com.aliyun.player.bean;

public class ErrorInfo {
    private ErrorCode code;
    private String msg;

    public ErrorInfo() {
        this(ErrorCode.ERROR_UNKNOWN, "");
    }

    public ErrorInfo(ErrorCode code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ErrorCode getCode() { return code; }
    public void setCode(ErrorCode code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}

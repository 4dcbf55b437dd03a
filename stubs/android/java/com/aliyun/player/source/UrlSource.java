/*
 * Stand-in for the Aliyun video player SDK, written for this app: a play source given by its uri
 * (and a title shown as MediaInfo.getTitle()).
 */
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}

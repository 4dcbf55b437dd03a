/*
 * Stand-in for the Aliyun video player SDK, written for this app: facts of the prepared media
 * (videoId = last path segment of the uri, title = UrlSource title, duration in ms).
 */
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private final String videoId;
    private final String title;
    private final long duration;

    public MediaInfo(String videoId, String title, long duration) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
    }

    public String getVideoId() { return videoId; }
    public String getTitle() { return title; }
    public long getDuration() { return duration; }
}

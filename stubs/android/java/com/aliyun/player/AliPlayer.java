/*
 * Stand-in for the Aliyun video player SDK, written for this app. It decodes and shows nothing; it
 * keeps the player's state (IPlayer.idle ... error), position and duration in milliseconds, and calls
 * back on the main looper: prepare() posts "prepared" (then starts when auto play is on), or an error
 * (ErrorCode.ERROR_DATASOURCE_EMPTY) when the source has no uri. While started the position runs with
 * SystemClock.uptimeMillis; reaching the end, or seekTo(duration or beyond), calls back completion.
 * Duration rule: the uri's query parameter duration=<seconds> when present, else 600 s.
 */
package com.aliyun.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the SDK's player times playback by decoding the stream, this one keeps its own clock: the
 * position is stored while not started, and while started it is the stored value plus the uptime
 * since run(), with one delayed finish runnable on the main handler calling complete() when the
 * remaining time runs out.
 */
public class AliPlayer implements IPlayer {
    private static final Pattern DURATION = Pattern.compile("[?&]duration=(\\d{1,9})(&|#|$)");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::complete;
    private UrlSource source;
    private MediaInfo mediaInfo;
    private int state = idle;
    private boolean autoPlay;
    private long duration, position, startedAt;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnStateChangedListener onStateChanged;

    AliPlayer(Context context) { }

    /** The duration rule of this stand-in, in milliseconds. */
    public static long durationOf(String uri) {
        Matcher m = DURATION.matcher(uri == null ? "" : uri);
        // The SDK reads the length from the media itself; here a uri ending in ?duration=90 gives
        // 90000 ms, and duration=0 gives 0, so start() completes on the next main-loop turn.
        return m.find() ? Long.parseLong(m.group(1)) * 1000L : 600_000L;
    }

    private void setState(int s) {
        if (state == s) return;
        state = s;
        if (onStateChanged != null) onStateChanged.onStateChanged(s);
    }

    public void setDataSource(UrlSource source) {
        main.removeCallbacksAndMessages(null);
        this.source = source;
        position = duration = 0;
        mediaInfo = null;
        setState(initalized);
    }

    public void prepare() {
        main.removeCallbacksAndMessages(null);
        final UrlSource src = source;
        final String uri = src == null ? null : src.getUri();
        main.post(() -> {
            if (uri == null || uri.isEmpty()) {
                setState(error);
                if (onError != null) onError.onError(new ErrorInfo(ErrorCode.ERROR_DATASOURCE_EMPTY, "no uri in the source"));
                return;
            }
            duration = durationOf(uri);
            position = 0;
            String id = Uri.parse(uri).getLastPathSegment();
            mediaInfo = new MediaInfo(id == null ? uri : id, src.getTitle(), duration);
            setState(prepared);
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay && state == prepared) start();
        });
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(finish);
        main.postDelayed(finish, duration - position);
    }

    public void start() {
        if (state != prepared && state != paused && state != completion) return;
        if (state == completion) position = 0;
        setState(started);
        run();
    }

    public void pause() {
        if (state != started) return;
        position = getCurrentPosition();
        main.removeCallbacks(finish);
        setState(paused);
    }

    public void stop() {
        if (state == idle || state == error) return;
        position = getCurrentPosition();
        main.removeCallbacksAndMessages(null);
        setState(stopped);
    }

    public void seekTo(long positionMs) {
        if (state != prepared && state != started && state != paused && state != completion) return;
        if (positionMs >= duration) { complete(); return; }
        position = Math.max(0, positionMs);
        if (state == completion) setState(paused);
        if (state == started) run();
    }

    private void complete() {
        main.removeCallbacks(finish);
        position = duration;
        setState(completion);
        if (onCompletion != null) onCompletion.onCompletion();
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        source = null;
        mediaInfo = null;
        position = duration = 0;
        setState(idle);
        onPrepared = null; onCompletion = null; onError = null; onStateChanged = null;
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public int getState() { return state; }
    public long getDuration() { return duration; }
    public long getCurrentPosition() {
        return state != started ? position : Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }
    public MediaInfo getMediaInfo() { return mediaInfo; }
    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnStateChangedListener(OnStateChangedListener l) { onStateChanged = l; }
}

/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player), written for this app: the player's
 * state constants and listener interfaces. AliPlayer is the player.
 */
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;

public interface IPlayer {
    int unknow = -1, idle = 0, initalized = 1, prepared = 2, started = 3, paused = 4, stopped = 5,
            completion = 6, error = 7;

    interface OnPreparedListener { void onPrepared(); }
    interface OnCompletionListener { void onCompletion(); }
    interface OnErrorListener { void onError(ErrorInfo errorInfo); }
    interface OnStateChangedListener { void onStateChanged(int newState); }
}

/*
 * Stand-in for the Aliyun video player SDK, written for this app: makes an AliPlayer.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}

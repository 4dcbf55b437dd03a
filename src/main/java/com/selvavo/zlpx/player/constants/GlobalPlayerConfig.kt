package com.selvavo.zlpx.player.constants

/**
 * Player settings shared by the app's player pages.
 */
class GlobalPlayerConfig {
    object PlayConfig {
        /** true: playback goes on while the page is in the background (onStop does not pause). */
        @JvmField
        var mEnablePlayBackground = false
    }
}

package com.selvavo.zlpx.player.util

/**
 * Small: the player in the page (portrait); Full: the player filling the screen (landscape).
 */
enum class AliyunScreenMode {
    Small, Full
}

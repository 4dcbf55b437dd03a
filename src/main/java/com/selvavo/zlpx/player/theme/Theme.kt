package com.selvavo.zlpx.player.theme

import com.selvavo.zlpx.R

/**
 * Colour themes of the player controls.
 */
enum class Theme(val colorRes: Int) {
    Blue(R.color.alivc_blue)
}

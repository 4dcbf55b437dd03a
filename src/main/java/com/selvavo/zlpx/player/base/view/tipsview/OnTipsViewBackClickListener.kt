package com.selvavo.zlpx.player.base.view.tipsview

/**
 * The back button of the player's tips (error / replay) was tapped.
 */
interface OnTipsViewBackClickListener {
    fun onBackClick()
}

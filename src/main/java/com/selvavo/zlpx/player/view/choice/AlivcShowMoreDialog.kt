package com.selvavo.zlpx.player.view.choice

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog docked at the bottom of the screen, the full width and half the height; the caller
 * gives it its content view.
 */
class AlivcShowMoreDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.setGravity(Gravity.BOTTOM)
        }
    }

    override fun show() {
        super.show()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels / 2)
    }
}

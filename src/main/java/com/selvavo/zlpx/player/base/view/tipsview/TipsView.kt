package com.selvavo.zlpx.player.base.view.tipsview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selvavo.zlpx.R

/**
 * The player's tips over the picture: "replay" when the video has ended, the error message with
 * "retry" when playing failed; both with a back button.
 */
class TipsView(context: Context) : LinearLayout(context) {

    private val messageView = TextView(context)
    private val actionButton = Button(context)
    private val backButton = Button(context)
    private var errorCode = 0
    private var isReplay = false
    var onTipClickListener: OnTipClickListener? = null
    var onTipsViewBackClickListener: OnTipsViewBackClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#B3000000"))
        messageView.setTextColor(Color.WHITE)
        messageView.gravity = Gravity.CENTER
        addView(messageView)
        addView(actionButton)
        addView(backButton)
        backButton.setText(R.string.alivc_player_tips_exit)
        actionButton.setOnClickListener {
            hideAll()
            if (isReplay) onTipClickListener?.onReplay() else onTipClickListener?.onRetryPlay(errorCode)
        }
        backButton.setOnClickListener { onTipsViewBackClickListener?.onBackClick() }
        visibility = GONE
    }

    fun showReplayTipView() {
        isReplay = true
        messageView.setText(R.string.alivc_alivc_replay_msg)
        actionButton.setText(R.string.alivc_replay)
        visibility = VISIBLE
    }

    fun showErrorTipView(errorCode: Int, msg: String?) {
        isReplay = false
        this.errorCode = errorCode
        messageView.text = context.getString(R.string.alivc_error_code, errorCode, msg ?: "")
        actionButton.setText(R.string.alivc_retry)
        visibility = VISIBLE
    }

    fun hideAll() {
        visibility = GONE
    }

    interface OnTipClickListener {
        /** "retry" after an error with this code. */
        fun onRetryPlay(errorCode: Int)
        fun onWait()
        fun onStopPlay()
        fun onContinuePlay()
        fun onExit()
        fun onRefreshSts()
        /** "replay" after the end. */
        fun onReplay()
    }
}

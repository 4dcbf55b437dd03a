/*
 * A full-screen error dialog with a message and a single retry button. The views are bound at
 * construction, and callers then set the texts, an int type and a listener. Tapping retry
 * dismisses the dialog first and then passes the type to OnRetryClick, so one listener can tell
 * which failing action to repeat.
 */
package com.selvavo.zlpx.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.selvavo.zlpx.R

class FailDialog(context: Context) : Dialog(context), View.OnClickListener {
    private lateinit var mContext: Context
    private lateinit var rootView: View
    private lateinit var mErrorText: TextView
    private lateinit var mRetryView: TextView

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Caller-chosen tag returned in OnRetryClick; it stays -1 until setType is called.
     */
    private var type = -1

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_status_error, null)
        mErrorText = rootView.findViewById(R.id.page_error_content_view)
        mRetryView = rootView.findViewById(R.id.page_error_retry_view)
        mRetryView.setOnClickListener(this)
        setContentView(rootView)
        val window = window
        // The window is stretched to match the parent and given a colour resource as background,
        // which covers the screen behind the error view.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(R.color.common_color_dialog_color_bg)
    }

    fun setContent(content: String?) {
        mErrorText.text = content
    }

    fun setRetryText(content: String?) {
        mRetryView.text = content
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Only the retry view has this listener, so it is the only branch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.page_error_retry_view -> {
                dismiss()
                onItemClickListener?.OnRetryClick(type)
            }
        }
    }

    interface OnItemClickListener {
        fun OnRetryClick(type: Int)
    }
}

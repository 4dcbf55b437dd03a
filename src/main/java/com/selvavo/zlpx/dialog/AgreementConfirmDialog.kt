/*
 * A full-screen confirmation dialog that shows agreement text with two tappable titles, each
 * opening a web page through RouterPath. The views are inflated and bound once at construction,
 * when the layout's own content text is styled with the links. Callers then set the title, button
 * texts and an int type. Tapping either button dismisses the dialog and hands that type back to
 * the registered listener.
 */
package com.selvavo.zlpx.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R

class AgreementConfirmDialog(context: Context) : Dialog(context), View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var rootView: View
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvSure: TextView

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Opaque tag set by the caller and echoed back in both listener callbacks; it stays -1 unless
     * setType is called.
     */
    private var type = -1

    init {
        initView(context)
    }

    /**
     * Runs from init, so every lateinit view is bound before any public setter can be called.
     */
    private fun initView(context: Context) {
        mContext = context
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_confirm, null)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvCancel = rootView.findViewById(R.id.tv_cancel)
        tvSure = rootView.findViewById(R.id.tv_sure)
        tvCancel.setOnClickListener(this)
        tvSure.setOnClickListener(this)
        setContentClick()
        setContentView(rootView)
        val window = window
        // Fills the screen and uses a colour resource as the window background, so the layout's
        // own card sits on that backdrop.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(R.color.common_color_dialog_color_bg)
    }

    /**
     * Reads the text already in tvContent and finds each agreement title in it by indexOf. It then
     * wraps each title in a clickable span and puts the styled text back.
     */
    fun setContentClick() {
        val content = tvContent.text.toString()
        var userAgreement1 = "《示例公司用户使用协议》"
        var userAgreement2 = "《示例公司隐私政策》"
        var start: Int = content.indexOf(userAgreement1)
        // 12 and 10 are the lengths of the two bracketed titles, so each span covers exactly one
        // title.
        var end: Int = content.indexOf(userAgreement1) + 12
        var start1: Int = content.indexOf(userAgreement2)
        var end1: Int = content.indexOf(userAgreement2) + 10
        val style = SpannableStringBuilder(content)

        // 创建点击事件
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        style.setSpan(object : TextClick() {
            override fun onClick(widget: View) {
                RouterPath.toGoWebViewActivity(mContext, "https://agreement.example/yonghuxieyi.html", null, "用户协议")
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        style.setSpan(object : TextClick() {
            override fun onClick(widget: View) {
                RouterPath.toGoWebViewActivity(mContext, "https://agreement.example/yonghuyinsi.html", null, "隐私政策")
            }
        }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvContent.setText(style)
    }

    /**
     * Base span that draws linked text in a fixed blue; subclasses supply the tap action.
     */
    private open class TextClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#0A97F5")
        }

        override fun onClick(widget: View) {

        }
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setContent(content: String?) {
        tvContent.text = content
    }

    fun setCancelText(content: String?) {
        tvCancel.text = content
    }

    fun setSureText(content: String?) {
        tvSure.text = content
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The dialog is dismissed before the listener runs, so the dialog is already closed when the
     * callback is called.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> {
                dismiss()
                onItemClickListener?.OnCancelClick(type)
            }
            R.id.tv_sure -> {
                dismiss()
                onItemClickListener?.OnSureClick(type)
            }
        }
    }

    interface OnItemClickListener {
        fun OnCancelClick(type: Int)
        fun OnSureClick(type: Int)
    }
}

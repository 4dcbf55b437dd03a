/*
 * Shows a full-screen dialog where the user types a coupon exchange code and submits it. The
 * constructor inflates the layout and wires all views once, so the lateinit fields are set before
 * any click or text event. A text watcher toggles the clear icon, and the exchange button hands
 * non-blank input to a registered OnItemClickListener. The dialog makes no network call itself,
 * and closing it also empties the input.
 */
package com.selvavo.zlpx.order.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R

class ExchangeCouponDialog(context: Context) : Dialog(context), View.OnClickListener {

    /**
     * Optional: while it is null, a valid exchange click does nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    private lateinit var mEtCode: EditText
    private lateinit var mIvClear: ImageView
    private lateinit var mIvClose: ImageView
    private lateinit var mBtnExchange: Button
    private lateinit var rootView: View
    private lateinit var mContext: Context

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_exchange_coupon, null)
        mEtCode = rootView.findViewById(R.id.et_code)
        mIvClear = rootView.findViewById(R.id.iv_clear_code)
        mIvClose = rootView.findViewById(R.id.iv_close)
        mBtnExchange = rootView.findViewById(R.id.btn_exchange)

        mIvClear.setOnClickListener(this)
        mBtnExchange.setOnClickListener(this)
        mIvClose.setOnClickListener(this)
        // Shows the clear icon only while the field has text. INVISIBLE rather than GONE keeps the
        // icon's layout space when the field is empty.
        mEtCode.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().isNotEmpty()) {
                    mIvClear.visibility = View.VISIBLE
                } else {
                    mIvClear.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        setContentView(rootView)
        // Stretches the window to fill the screen, and the background color set on the next line
        // covers that whole area.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(R.color.common_color_dialog_color_bg)
    }

    /**
     * Lets a caller empty the field from outside; the text watcher then hides the clear icon.
     */
    fun clearEditCode() {
        mEtCode.setText("")
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onExchangeClick(code: String)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_exchange -> {
                val code = mEtCode.text.toString()
                // Only the emptiness check trims the text. The listener receives it untrimmed, so
                // input of " A1 " is passed on as " A1 ".
                if(TextUtils.isEmpty(code.trim()))  {
                    ToastUtil.showShort(mContext, "请输入兑换码")
                } else {
                    onItemClickListener?.onExchangeClick(code)
                }
            }
            R.id.iv_clear_code -> {
                mEtCode.setText("")
            }
            R.id.iv_close -> {
                // The field is cleared after dismiss, so showing the same dialog instance again
                // starts with an empty input and a hidden clear icon.
                dismiss()
                mEtCode.setText("")
            }
        }
    }
}

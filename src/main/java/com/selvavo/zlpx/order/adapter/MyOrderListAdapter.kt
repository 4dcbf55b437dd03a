/*
 * Renders the user's order list and runs a live payment countdown for unpaid orders. Binding
 * styles each row from its status: 0 is awaiting payment with a timer and pay button, 3 is paid
 * and 4 is cancelled. startCountDown posts a self-repeating one-second task that advances each
 * pending order's currentTimeSeconds and refreshes its row. The same task reports orders whose
 * 30-minute window is spent through OnCountDownListener, and it keeps running until stopCountDown
 * clears the handler.
 */
package com.selvavo.zlpx.order.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp

class MyOrderListAdapter(context: Context) : BaseRecyclerViewAdapter<MyOrderListResp, MyOrderListAdapter.ViewHolder>(context){
    /**
     * This builder is shared by all binds and cleared before each use, so it builds the subject
     * text for one row at a time.
     */
    var stringBuilder = StringBuilder()
    /**
     * The handler is bound to the main looper, so the countdown task and its notifyItemChanged
     * calls run on the UI thread.
     */
    var handler: Handler? = Handler(Looper.getMainLooper())
    private var mCountDownListener: OnCountDownListener? = null
    private var countdownRunnable: Runnable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.order_list_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_no.text = "订单号" + resp.orderNum
        holder.tv_name.text = resp.orderProduct.productName
        // Colours are reset on every bind because the cancelled branch greys them and holders are
        // recycled.
        holder.tv_name.setTextColor(Color.parseColor("#CC000000"))
        holder.tv_price.text = "¥" + amountFormat(resp.orderFund.discountAmount)
        holder.tv_price.setTextColor(Color.parseColor("#000000"))
        holder.tv_tip.setTextColor(Color.parseColor("#000000"))
        holder.tv_price_pay.setTextColor(Color.parseColor("#FF5733"))
        holder.tv_subject.setTextColor(Color.parseColor("#99000000"))
        holder.tv_price_pay.text = "¥" + amountFormat(resp.orderFund.payAmount)
        if (resp.orderProduct.subjectInfoList != null
                && resp.orderProduct.subjectInfoList!!.size != 0
        ) {
            holder.tv_subject.visibility = View.VISIBLE
            stringBuilder.clear()
            stringBuilder.append("科目：")
            // Each subject name is followed by a space; for example, subjects A and B give 科目：A B
            // with a trailing space.
            for (info in resp.orderProduct.subjectInfoList!!) {
                stringBuilder.append(info.subjectName + " ")
            }
            holder.tv_subject.text = stringBuilder.toString()
        } else {
            holder.tv_subject.visibility = View.GONE
        }
        holder.tv_no.setOnLongClickListener {
            copyOrderNum(resp.orderNum)
            true
        }
        holder.tv_copy.setOnClickListener {
            copyOrderNum(resp.orderNum)
        }
        when(resp.status){
            0 -> {
                holder.tv_status.text = "待支付"
                holder.tv_status.setTextColor(Color.parseColor("#FF000000"))
                holder.tv_tip.text = "应付"
                if (holder.ll_pay.visibility !=View.VISIBLE)
                    holder.ll_pay.visibility = View.VISIBLE

                // The payment window is 30 * 60 = 1800 seconds from creation; an order created at
                // 1000 and now at 1600 has 1200 seconds left. Both time fields must be non-null
                // for status 0 orders, or !! throws.
                val remainingTime = 30 * 60 - (resp.currentTimeSeconds!! - resp.createTimeSeconds!!)
                // Zero seconds left still counts as payable here, while the ticker in
                // startCountDown treats zero as finished.
                if (remainingTime >= 0) {
                    holder.tv_time_down.text = DateUtils.secondsToHMS(remainingTime)
                    if (holder.btn_pay.visibility != View.VISIBLE)
                        holder.btn_pay.visibility = View.VISIBLE
                } else {
                    holder.tv_time_down.text = "00时:00分:00秒"
                    holder.btn_pay.visibility = View.GONE
                }
                //继续支付点击
                holder.btn_pay.setOnClickListener {
                    mItemClickListener?.onItemClick(resp, position)
                }
            }
            3 -> {
                holder.tv_status.text = "已支付"
                holder.tv_status.setTextColor(Color.parseColor("#99000000"))
                holder.tv_tip.text = "已付款"
                holder.ll_pay.visibility = View.GONE
            }
            4 -> {
                holder.tv_status.text = "已取消"
                holder.tv_status.setTextColor(Color.parseColor("#B1B1B1"))
                holder.tv_name.setTextColor(Color.parseColor("#999999"))
                holder.tv_price.setTextColor(Color.parseColor("#7F7F7F"))
                holder.tv_tip.setTextColor(Color.parseColor("#7F7F7F"))
                holder.tv_subject.setTextColor(Color.parseColor("#B2B2B2"))
                holder.tv_price_pay.setTextColor(Color.parseColor("#FFAB99"))
                holder.tv_tip.text = "应付款"

                holder.ll_pay.visibility = View.GONE
            }
        }


    }

    fun setCountDownListener(listener: OnCountDownListener) {
        this.mCountDownListener = listener
    }

    interface OnCountDownListener {
        fun onCountDownFinish(resp: MyOrderListResp)
    }

    /**
     * Any earlier runnable is removed first, so repeated calls never leave two loops running,
     * which would advance times twice per second.
     */
    fun startCountDown() {
        if (countdownRunnable != null && handler != null) {
            handler!!.removeCallbacks(countdownRunnable!!)
        }
        countdownRunnable = object : Runnable {
            override fun run() {
                LogUtil.e("countdownRunnable", "countdownRunnable")
                // The next tick is scheduled before the list walk, so it is queued even when there
                // are no pending orders.
                handler?.postDelayed(this, 1000)
                // i is the adapter position of the current item and is passed to
                // notifyItemChanged.
                var i = 0
                for (item in dataList){
                    if (item.status == 0) {
                        // The check is strictly greater than zero. An order created at 1000 with
                        // current 2799 has 1 second left, so current becomes 2800 and the row
                        // shows zero; on the next tick 0 is not > 0, so onCountDownFinish fires.
                        // It fires again every second while the order stays at status 0.
                        if (30 * 60 - (item.currentTimeSeconds!! - item.createTimeSeconds!!) >0){
                            item.currentTimeSeconds = item.currentTimeSeconds!! + 1
                            // R.id.tv_time_down is passed as the payload, so a payload-aware bind
                            // can refresh just the timer.
                            notifyItemChanged(i, R.id.tv_time_down)
                        }else{
                            mCountDownListener?.onCountDownFinish(item)
                        }
                    }
                    i++
                }
            }
        }
        handler?.post(countdownRunnable!!)
    }

    fun stopCountDown() {
        // Passing null removes every callback and message on this handler, including the countdown
        // runnable; startCountDown can start it again.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Called both by a long press on the order number and by a tap on the copy text; the clip has
     * no label.
     */
    private fun copyOrderNum(orderNum:String){

        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        val clipData = ClipData.newPlainText(null,orderNum)
        cm.setPrimaryClip(clipData)
        ToastUtil.showShort(mContext,"订单号已复制到剪贴板")
    }

    /**
     * All child views are found once, when the holder is created.
     */
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
         val tv_no : TextView = view.findViewById(R.id.tv_no)
         val tv_copy : TextView = view.findViewById(R.id.tv_copy)
         val tv_status: TextView = view.findViewById(R.id.tv_status)
         val tv_name : TextView =view.findViewById(R.id.tv_name)
         val tv_price : TextView =view.findViewById(R.id.tv_price)
         val tv_subject : TextView =view.findViewById(R.id.tv_subject)
         val tv_tip : TextView =view.findViewById(R.id.tv_tip)
         val tv_price_pay : TextView =view.findViewById(R.id.tv_price_pay)
         val ll_pay : LinearLayout =view.findViewById(R.id.ll_pay)
          val tv_time_down: TextView = view.findViewById(R.id.tv_time_down)
          val btn_pay: Button = view.findViewById(R.id.btn_pay)
    }
}

/*
 * Renders the user's coupon list, where each row shows the name, face value, an optional spending
 * threshold, the expiry and a status label. Binding starts every row in the greyed invalid style.
 * It switches to the highlighted valid style only when the coupon is still valid and unused. Taps
 * on the rule text go to the base adapter's item click listener with the row's data and position.
 */
package com.selvavo.zlpx.order.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp

class MyCouponListAdapter (context: Context) : BaseRecyclerViewAdapter<MyCouponListResp, MyCouponListAdapter.ViewHolder>(context){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        // The background and colours are reset first because holders are recycled; a row last
        // drawn as unused would otherwise keep its bright style.
        holder.fl_coupon.setBackgroundResource(R.drawable.shape_coupon_invalid)

        holder.tv_name.text = resp.couponName
        holder.tv_amount.text = "¥" + amountFormat(resp.parAmount)
        holder.tv_status.setTextColor(Color.parseColor("#C4C4C4"))
        holder.tv_amount.setTextColor(Color.parseColor("#969696"))
        holder.tv_amount_tip.setTextColor(Color.parseColor("#A0A0A0"))
        holder.tv_name.setTextColor(Color.parseColor("#838383"))

        holder.tv_rule.setOnClickListener {
            mItemClickListener?.onItemClick(dataList[position], position)
        }
        // A null or zero threshold hides the tip. For example, a threshold of 50 yields 满 +
        // amountFormat(50.0) + 元可用, a spend-at-least label.
        if (resp.thresholdAmount != null && resp.thresholdAmount!! > 0) {
            holder.tv_amount_tip.visibility = View.VISIBLE
            holder.tv_amount_tip.text =
                "满" + amountFormat(resp.thresholdAmount!!.toFloat()) + "元可用"
        } else {
            holder.tv_amount_tip.visibility = View.GONE
        }
        // A null useValidTime means the coupon never expires. Otherwise the date is formatted by
        // DateUtils and followed by 到期 (expires).
        if (resp.useValidTime == null) {
            holder.tv_period.text = "永久有效"
        } else {
            holder.tv_period.text =
                DateUtils.convertDateTime(resp.useValidTime!!) + "到期"
        }
        // valid == 1 marks an expired coupon and takes precedence over useStatus, so the row keeps
        // the grey style whatever its use state.
        if (resp.valid == 1) {//已失效
            holder.tv_status.text = "已失效"
        }else{
            // Only useStatus 0 (unused) gets the valid background and stronger colours; 1 (used)
            // changes the label only.
            when(resp.useStatus){
                0 ->{
                    holder.tv_status.text = "未使用"
                    holder.fl_coupon.setBackgroundResource(R.drawable.shape_coupon_valid)
                    holder.tv_status.setTextColor(Color.parseColor("#4C9FEF"))
                    holder.tv_amount.setTextColor(Color.parseColor("#ffffff"))
                    holder.tv_amount_tip.setTextColor(Color.parseColor("#E7E7E7"))
                    holder.tv_name.setTextColor(Color.parseColor("#000000"))
                }
                1 -> holder.tv_status.text = "已使用"
            }
        }
    }

    /**
     * Views are looked up once per holder here rather than on every bind.
     */
    class ViewHolder(view: View) :  RecyclerView.ViewHolder(view) {
        val fl_coupon: FrameLayout = view.findViewById(R.id.fl_coupon)
        val tv_amount: TextView = view.findViewById(R.id.tv_amount)
        val tv_amount_tip: TextView = view.findViewById(R.id.tv_amount_tip)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_period: TextView = view.findViewById(R.id.tv_period)
        val tv_rule: TextView = view.findViewById(R.id.tv_rule)
        val tv_status: TextView = view.findViewById(R.id.tv_status)

    }
}

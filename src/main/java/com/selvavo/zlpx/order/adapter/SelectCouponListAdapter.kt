/*
 * Shows the coupons a user can pick when ordering. Each row gets the coupon name, its amount with
 * a yuan sign, an optional spend threshold, an expiry line and a select icon. A single stored
 * index decides which row shows the selected icon. Taps on the icon go to the item click listener,
 * but do not change that index. The caller has to call setCurrentIndex to move the highlight.
 */
package com.selvavo.zlpx.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp

/**
 * 选择优惠券列表的adapter
 */
class SelectCouponListAdapter(context: Context) : BaseRecyclerViewAdapter<MyCouponListResp, SelectCouponListAdapter.ViewHolder>(context) {
    /**
     * -1 matches no position, so at first no row shows the selected icon.
     */
    private var mCurrentIndex = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupon_list_adapter, parent, false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_name.text = resp.couponName
        holder.tv_amount.text = "¥" + amountFormat(resp.parAmount)
        // The click only reports the item and position to the listener. The highlight moves only
        // after setCurrentIndex is called.
        holder.iv_select.setOnClickListener {
            if (mItemClickListener != null) {
                mItemClickListener!!.onItemClick(dataList[position], position)
            }
        }
        //显示门槛优惠金额
        if (resp.thresholdAmount != null && resp.thresholdAmount!! > 0) {
            // The tip appears only for a threshold above 0. A null or 0 threshold means the coupon
            // has no spend condition.
            holder.tv_amount_tip.visibility = View.VISIBLE
            holder.tv_amount_tip.text =
                "满" + amountFormat(resp.thresholdAmount!!.toFloat()) + "元可用"
        } else {
            // Rows are recycled, so hiding the tip here stops a reused row from keeping a tip left
            // over from an earlier coupon.
            holder.tv_amount_tip.visibility = View.GONE
        }

        // A null expiry time is shown as never expiring.
        if (resp.useValidTime == null) {
            holder.tv_period.text = "永久有效"
        } else {
            holder.tv_period.text = DateUtils.convertDateTime(resp.useValidTime) + "到期"
        }
        // The icon is reset to unselected first, because a recycled row may still carry the
        // selected image from another position.
        holder.iv_select.setImageResource(R.drawable.unselect)
        if (mCurrentIndex == position){
            holder.iv_select.setImageResource(R.drawable.select)
        }
    }

    fun setCurrentIndex(index: Int) {
        this.mCurrentIndex = index
        // Rebinding every row clears the old highlight and draws the new one. Passing -1 clears
        // the selection.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_amount: TextView = view.findViewById(R.id.tv_amount)
        val tv_amount_tip: TextView = view.findViewById(R.id.tv_amount_tip)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_period: TextView = view.findViewById(R.id.tv_period)
        val iv_select: ImageView = view.findViewById(R.id.iv_select)
    }
}

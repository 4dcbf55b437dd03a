/*
 * Supplies four order tabs to a ViewPager, each a new MyOrderFragment given its tab index as
 * order_status: 0 all, 1 awaiting payment, 2 paid, 3 cancelled.
 */
package com.selvavo.zlpx.order.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selvavo.zlpx.order.fragment.MyOrderFragment

/**
 * FragmentStatePagerAdapter lets off-screen tab fragments be destroyed and recreated from saved
 * state rather than kept in memory.
 */
class OrderVpAdapter (fm:FragmentManager, context: Context) : FragmentStatePagerAdapter(fm) {

 private val titles = arrayOf("全部", "待付款", "已付款", "已取消")

    override fun getItem(position: Int): Fragment {
        val fragment = MyOrderFragment()
        val args = Bundle()
        args.putInt("order_status", position)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int = titles.size



    override fun getPageTitle(position: Int): CharSequence? = titles.get(position)
}

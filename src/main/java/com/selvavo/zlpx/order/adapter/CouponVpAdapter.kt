/*
 * Supplies four coupon tabs to a ViewPager, each a new MyCouponFragment that receives its tab
 * index through the arguments bundle.
 */
package com.selvavo.zlpx.order.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.selvavo.zlpx.order.fragment.MyCouponFragment

class CouponVpAdapter(fm: FragmentManager, context: Context) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("全部", "未使用", "已使用", "已失效")

    override fun getItem(position: Int): Fragment {
        val fragment = MyCouponFragment()
        val args = Bundle()
        // The tab index is stored under coupon_status, so its values line up with titles: 0 all, 1
        // unused, 2 used, 3 expired.
        args.putInt("coupon_status", position)
        fragment.arguments = args
        return fragment
    }

    /**
     * The page count follows titles, so adding a title adds a page.
     */
    override fun getCount(): Int = titles.size



    override fun getPageTitle(position: Int): CharSequence? = titles.get(position)


    override fun getItemPosition(`object`: Any): Int {
        //这句必须有，否则调用fragmentVpAdapter.notifyDataSetChanged();
        //会无效。
        return POSITION_NONE
    }
}

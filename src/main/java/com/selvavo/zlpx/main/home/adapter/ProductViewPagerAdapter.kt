/*
 * Supplies a ViewPager with one ProductFragment per product type, building each page from an
 * argument bundle made from the current list, profession id and refresh flag. These values are
 * read only when getItem creates a fragment, so set the profession id and refresh flag before
 * calling setData.
 */
package com.selvavo.zlpx.main.home.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp
import com.selvavo.zlpx.main.home.fragment.ProductFragment

class ProductViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var isCanRefresh: Boolean = false
    var mProfessionId: Int = 0

    fun isCanRefresh(value: Boolean) {
        this.isCanRefresh = value
    }

    fun setProfessionId(professionId: Int) {
        this.mProfessionId = professionId
    }

    var dataList: List<FindShelvedProductTypeListResp> = ArrayList()

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        val productFragment = ProductFragment()
        bundle.putInt("professionId", mProfessionId)
        // A position at or beyond the end of dataList would throw, but the pager only asks for
        // positions below getCount.
        bundle.putInt("productType", dataList[position].id)
        bundle.putBoolean("canRefresh", isCanRefresh)
        productFragment.arguments = bundle
        return productFragment
    }

    override fun getCount(): Int {
        return dataList.size
    }

    fun setData(sources: List<FindShelvedProductTypeListResp>) {
        this.dataList = sources
        notifyDataSetChanged()
    }

    /**
     * Returning POSITION_NONE makes the pager discard and recreate every page on
     * notifyDataSetChanged, so a new list or profession id reaches pages already on screen.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

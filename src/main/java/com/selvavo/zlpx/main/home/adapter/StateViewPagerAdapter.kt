/*
 * Builds one MultiFeedItemFragment per ProfessionBean for a ViewPager and hands each fragment its
 * profession's id. Because getItemPosition returns POSITION_NONE, each setData call recreates
 * every page from the new list.
 */
package com.selvavo.zlpx.main.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.MultiFeedItemFragment

class StateViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var dataList: List<ProfessionBean> = ArrayList()

    override fun getItem(position: Int): Fragment {
        val multiFeedItemFragment = MultiFeedItemFragment()
        multiFeedItemFragment.setProfessionId(dataList[position].id)
        return multiFeedItemFragment
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The list is kept by reference, not copied, so later edits to sources appear only after
     * another notifyDataSetChanged.
     */
    fun setData(sources: List<ProfessionBean>) {
        this.dataList = sources
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

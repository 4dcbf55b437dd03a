/*
 * Feeds a ViewPager with one RealQuestionsFragment per FindSubjectsResp in dataList, each created
 * with that subject's id in its "subjectId" argument. setData swaps the whole list and notifies
 * the pager; getCount follows the list size, so an empty list shows no pages.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.fragment.RealQuestionsFragment

class VPRealQuestionsAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    var dataList: List<FindSubjectsResp> = ArrayList()

    fun setData(sources: List<FindSubjectsResp>) {
        dataList = sources
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The pager asks for positions in 0 until getCount, so position indexes dataList directly.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = RealQuestionsFragment()
        val bundle = Bundle()
        bundle.putInt("subjectId", dataList[position].id)
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

/*
 * Supplies one StudyResourceFragment page per subject in dataList, each receiving the subject's id
 * as "subjectId" and a single shared professionId. setData stores the profession before the list
 * and then notifies the pager, whose pages are all recreated.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.fragment.StudyResourceFragment

class VPStudyResourceAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    var dataList: List<FindSubjectsResp> = ArrayList()
    /**
     * Shared by every page; it is set together with the list in setData, so it stays 0 until
     * setData first runs.
     */
    private var mProfessionId = 0

    fun setData(sources: List<FindSubjectsResp>, professionId: Int) {
        mProfessionId = professionId
        dataList = sources
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = StudyResourceFragment()
        val bundle = Bundle()
        bundle.putInt("subjectId", dataList[position].id)
        bundle.putInt("professionId", mProfessionId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

/*
 * Supplies a ViewPager with one ChapterExerciseFragment page per FindSubjectsResp in dataList,
 * giving each page that subject's id under the "subjectId" argument. Callers replace the whole
 * list through setData, and getItemPosition reports every page as gone, so the pager rebuilds all
 * its fragments after each update.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.fragment.ChapterExerciseFragment

class VPChapterExerciseAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    var dataList: List<FindSubjectsResp> = ArrayList()

    fun setData(sources: List<FindSubjectsResp>) {
        dataList = sources
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = ChapterExerciseFragment()
        val bundle = Bundle()
        bundle.putInt("subjectId", dataList[position].id)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged discard and recreate every existing page.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}

/*
 * Supplies one pager page per subject, each a new StudyCourseFragment whose arguments Bundle
 * carries the shared product, profession, plan flag and title plus that page's subject id. setData
 * replaces all shared values and the subject list before notifying, and page count and titles come
 * from the subject list.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.selvavo.zlpx.main.study.fragment.StudyCourseFragment
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class StudyCourseVpAdapter(fm: FragmentManager, context: Context) : FragmentPagerAdapter(fm) {

    private var subjects: MutableList<SubjectInfo> = mutableListOf() // 每个科目对应一页
    private var mProductId = 0
    private var mProfessionId = 0
    private var mIsHavePlan = 0
    private var mTitle: String?= ""

    fun setData(productId: Int, professionId: Int, isHavePlan: Int, title: String?, list: MutableList<SubjectInfo>) {
        //数据赋值
        mProductId = productId
        mProfessionId = professionId
        mIsHavePlan = isHavePlan
        mTitle = title
        subjects = list
        notifyDataSetChanged()
    }

    /**
     * The pager calls getItem only when it holds no fragment for that position, so pages already
     * created keep the arguments they were built with.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = StudyCourseFragment()
        val args = Bundle()
        args.putInt("productId", mProductId)
        args.putInt("subjectId", subjects[position].subjectId)
        args.putInt("professionId", mProfessionId)
        args.putInt("isHavePlan", mIsHavePlan)
        args.putString("title", mTitle)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {

        return subjects.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Tab titles come straight from subjectName, one per page.
        return subjects[position].subjectName
    }
}

/*
 * Supplies one NewsFragment page for each NewsTypeResp. The page's arguments carry professionId,
 * the type's id and name, its position and the refresh flag. These values are read only when
 * getItem creates a page, so setProfessionId and isCanRefresh need to be called before setData.
 */
package com.selvavo.zlpx.main.home.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import com.selvavo.zlpx.main.home.fragment.NewsFragment

import java.util.ArrayList

class NewsViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var isCanRefresh: Boolean=false
    var mProfessionId: Int = 0
    var dataList: List<NewsTypeResp> =ArrayList<NewsTypeResp>()

    fun setProfessionId(professionId:Int){
        mProfessionId=professionId
    }

    fun setData(sources: List<NewsTypeResp>) {
        this.dataList = sources
        notifyDataSetChanged()
    }

    //根据位置返回界面
    override fun getItem(position: Int): Fragment {
        val fragment = NewsFragment()
        val args = Bundle()
        args.putInt("professionId", mProfessionId)
        args.putInt("newsType", dataList[position].id)
        args.putBoolean("canRefresh", isCanRefresh)
        args.putInt("position", position)
        args.putString("newsTypeName", dataList[position].typeName)
        fragment.arguments = args
        return fragment
    }

    //返回页面数量
    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * POSITION_NONE marks every current page as removed whenever notifyDataSetChanged runs, so
     * setData rebuilds all pages with fresh arguments instead of keeping the old fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun isCanRefresh(canRefresh: Boolean) {
        isCanRefresh = canRefresh
    }
}

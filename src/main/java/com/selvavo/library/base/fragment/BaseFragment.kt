/*
 * Inflates the layout from getLayoutId, runs the initMember, addListener and bizLogic hooks in
 * that order, and merges four lifecycle flags into one visibility state. onResume, onPause,
 * setUserVisibleHint and onHiddenChanged each set one flag and re-check it, calling onVisibleDo or
 * onInVisibleDo.
 */
package com.selvavo.library.base.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.selvavo.library.base.utils.LogUtil

abstract class BaseFragment:Fragment(),ILayout {

    val TAG = javaClass.simpleName
    /**
     * Set in onAttach; getHoldActivity throws if it is read before that.
     */
    lateinit var activity: Activity
    //用户是否可见
    private var mIsVisibleForUser = true

    fun getHoldActivity():Activity{
        return this.activity
    }

    protected var mCurrentVisiable: Boolean = false
    private var mIsResume: Boolean = false
    private var mIsHidden: Boolean = false
    private var mIsInitView: Boolean = false
    /**
     * onCreateView resets this to true, so a recreated view reports a first load again.
     */
    protected var mIsFirstLoad: Boolean = true
    protected var mRootView: View? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
        LogUtil.e(TAG,"onAttach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.e(TAG,"onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG,"onDestroy")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG,"onResume")
        mIsResume = true
        onVisibleStateChanged()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e(TAG,"onPause")
        mIsResume = false
        onVisibleStateChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.e(TAG,"setUserVisibleHint $isVisibleToUser")
        // Starts true like Fragment's own hint; a pager sets it false for the pages it doesn't show.
        mIsVisibleForUser=isVisibleToUser
        onVisibleStateChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.e(TAG,"onHiddenChanged $hidden")
        mIsHidden = hidden
        onVisibleStateChanged()

    }


    private fun onVisibleStateChanged(){
        // Example: a resumed pager page with hint false calls onInVisibleDo; when the hint turns
        // true, onVisibleDo(true) runs, and later visible checks pass false.
        if(mIsInitView && mIsResume && mIsVisibleForUser && !mIsHidden){
            mCurrentVisiable = true
            onVisibleDo(mIsFirstLoad)
            mIsFirstLoad = false
        }else{
            mCurrentVisiable = false
            // Runs on every failing check, so it can repeat, e.g. after onPause and again after
            // onHiddenChanged.
            onInVisibleDo()
        }
        LogUtil.e(TAG,"onVisibleStateChanged $mCurrentVisiable")
    }

    open fun onVisibleDo(isFirstLoad:Boolean){

    }

    open fun onInVisibleDo(){

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.e(TAG,"onCreateView ")
        // With id 0 nothing is inflated and no hook runs.
        if(getLayoutId() != 0){
            mRootView = inflater.inflate(getLayoutId(),container,false)
            initMember(mRootView)
            mIsInitView = true
            mIsFirstLoad = true
            addListener()
            bizLogic(savedInstanceState)
        }
        return mRootView
    }

    open fun bizLogic(savedInstanceState: Bundle?){

    }

    open fun initMember(rootView: View?){

    }

    protected fun <T: View?> getView(resId: Int): T {
        // Throws if no layout has been inflated yet; the result is cast to whatever T the caller
        // asks for.
        return mRootView!!.findViewById(resId)
    }

    open fun addListener(){

    }

}

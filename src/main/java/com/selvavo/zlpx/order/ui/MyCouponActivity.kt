/*
 * Shows the user's coupons in a tabbed pager and lets them redeem a code through a dialog. Tapping
 * the header's right view opens the dialog. The dialog's exchange click shows loading and passes
 * the code to the presenter. On success the presenter calls back here, which clears and closes the
 * dialog and asks the pager adapter to refresh. initView must run after setContentView so that
 * findViewById finds the views.
 */
package com.selvavo.zlpx.order.ui

import android.os.Bundle

import com.google.android.material.tabs.TabLayout
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.adapter.CouponVpAdapter
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.dialog.ExchangeCouponDialog
import com.selvavo.zlpx.order.presenter.CouponPresenter
import com.selvavo.zlpx.order.presenter.view.ExchangeCouponView
import androidx.viewpager.widget.ViewPager

/**
 * 我的优惠券界面
 */
class MyCouponActivity : BaseMvpActivity<CouponPresenter>(),ExchangeCouponView ,ExchangeCouponDialog.OnItemClickListener{

    private lateinit var mHeaderBar: HeaderBar
    private lateinit var tab_coupon: TabLayout
    private lateinit var vp_coupon: ViewPager
    /**
     * Created on the first tap and reused afterwards, so any typed code stays until an exchange
     * succeeds.
     */
    private var mExchangeDialog:ExchangeCouponDialog?=null

    /**
     * Built on first use, which only happens when a code is exchanged.
     */
    private val mPresenter:CouponPresenter by lazy { CouponPresenter(this,OrderRepository())}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)

        initView()
    }

    fun initView() {
        mHeaderBar = findViewById(R.id.head_bar)
        tab_coupon = findViewById(R.id.tab_coupon)
        vp_coupon = findViewById(R.id.vp_coupon)

        tab_coupon.setTabMode(TabLayout.MODE_FIXED)
        // Keeps up to four pages on each side of the current one alive, so switching tabs doesn't
        // recreate their fragments.
        vp_coupon.offscreenPageLimit=4
        vp_coupon.adapter=CouponVpAdapter(supportFragmentManager,this)
        tab_coupon.setupWithViewPager(vp_coupon)

        mHeaderBar.getRightView().setBackgroundResource(R.drawable.shape_exchange_coupon)
        mHeaderBar.getRightView().setOnClickListener{
            if (mExchangeDialog == null) {
                mExchangeDialog = ExchangeCouponDialog(this)
                mExchangeDialog?.setOnItemClickListener(this)
                // The dialog can only be closed from its own controls, not by an outside tap or
                // the back key.
                mExchangeDialog?.setCanceledOnTouchOutside(false)
                mExchangeDialog?.setCancelable(false)
                mExchangeDialog?.show()
            } else {
                mExchangeDialog?.show()
            }
        }

    }

    override fun onExchangeClick(code: String) {
        showLoading()
        exchangeCoupon(code)
    }

    private fun exchangeCoupon(exchangeCode:String){
        mPresenter.exchangeCoupon(exchangeCode)
    }

    override fun exchangeCouponSuccess(resp: String) {
        ToastUtil.showShort(this@MyCouponActivity, "兑换成功，在我的优惠券中查询已兑优惠券")
        mExchangeDialog?.clearEditCode()
        mExchangeDialog?.dismiss()
        vp_coupon.adapter?.notifyDataSetChanged()
    }

}

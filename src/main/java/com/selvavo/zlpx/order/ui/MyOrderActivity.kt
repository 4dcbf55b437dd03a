/*
 * Shows the user's orders as tabs over a pager whose pages come from the order pager adapter,
 * under a fixed header title. Views are looked up in initView, after setContentView.
 */
package com.selvavo.zlpx.order.ui

import android.os.Bundle

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.adapter.OrderVpAdapter

class MyOrderActivity : BaseActivity() {
    lateinit var head_bar: HeaderBar
    lateinit var tab_order: TabLayout
    lateinit var vp_order: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        initView()
    }

    fun initView() {
        head_bar = findViewById(R.id.head_bar)
        tab_order = findViewById(R.id.tab_order)
        vp_order = findViewById(R.id.vp_order)

        head_bar.setHeaderTitle("我的订单")
        // Fixed mode shows all tabs at once rather than scrolling them.
        tab_order.setTabMode(TabLayout.MODE_FIXED)
        vp_order.adapter = OrderVpAdapter(supportFragmentManager, this)
        tab_order.setupWithViewPager(vp_order)

    }
}

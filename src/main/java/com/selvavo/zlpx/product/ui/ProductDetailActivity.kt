/*
 * Shows one course product and lets the user buy it. onCreate reads productId, binds the views,
 * creates the presenter, starts the detail request, and records a view only for logged-in users.
 * When the detail arrives, queryByProductIdSuccess stores it in mProductResp and fills the image,
 * title, labels, price and HTML body. mProductResp is the shared state that gates buying: the buy
 * button does nothing until it is set. After that, a successful order-page request opens
 * ConfirmOrderActivity using ids taken from the cached response.
 */
package com.selvavo.zlpx.product.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.ui.ConfirmOrderActivity
import com.selvavo.zlpx.product.data.respository.ProductRepository
import com.selvavo.zlpx.product.presenter.ProductDetailPresenter
import com.selvavo.zlpx.product.presenter.view.ProductDetailView

/**
 * 课程详情
 */
class ProductDetailActivity : BaseMvpActivity<ProductDetailPresenter>(), ProductDetailView {

    lateinit var head_bar: HeaderBar
    lateinit var iv_product: ImageView
    lateinit var tv_title: TextView
    lateinit var tv_label: TextView
    lateinit var tv_original_price: TextView
    lateinit var tv_discounts: TextView
    lateinit var tv_teacher: TextView
    lateinit var recyclerview_teachers: RecyclerView
    lateinit var web_view_detail: WebView
    lateinit var ll_customer_service: LinearLayout
    lateinit var btn_buy: Button

    private lateinit var mPresenter: ProductDetailPresenter
    /**
     * Stays null until the detail request succeeds; the buy flow and the confirm-order extras both
     * read it.
     */
    private var mProductResp: HomeProductResp? = null

    var mProductId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_detail)


        // If the extra is missing, the id defaults to 0, and both the detail and view-record
        // requests use 0.
        mProductId = intent.getIntExtra("productId", 0)

        initView()

        // The presenter is built after initView and before any request, because getProductDetail
        // and productRecord dereference mPresenter.
        mPresenter = ProductDetailPresenter(this, ProductRepository())

        getProductDetail()

        if (ZlpxApplication.isLogin) {
            productRecord()
        }

    }

    fun initView() {

        head_bar = findViewById(R.id.head_bar)
        iv_product = findViewById(R.id.iv_product)
        tv_title = findViewById(R.id.tv_title)
        tv_label = findViewById(R.id.tv_label)
        tv_original_price = findViewById(R.id.tv_original_price)
        tv_discounts = findViewById(R.id.tv_discounts)
        tv_teacher = findViewById(R.id.tv_teacher)
        recyclerview_teachers = findViewById(R.id.recyclerview_teachers)
        web_view_detail = findViewById(R.id.web_view_detail)
        ll_customer_service = findViewById(R.id.ll_customer_service)
        btn_buy = findViewById(R.id.btn_buy)


        val webSetting = web_view_detail.settings
        webSetting.javaScriptEnabled = true

        head_bar.setHeaderTitle("课程介绍")

        var activity = this

        // The customer-service entry is made visible only when APP_TYPE is 0; for other values it
        // keeps the visibility set in the layout.
        if (ZlpxApplication.APP_TYPE == 0) {
            ll_customer_service.visibility = View.VISIBLE
        }

        ll_customer_service.setOnClickListener {

            if (!ZlpxApplication.isLogin) {

                RouterPath.commonToLoginDispatchActivity(activity)


            } else {
                // The target screen is opened by its fully qualified class name through
                // RouterPath, not through a class reference.
                RouterPath.commonToActivity(activity, "com.selvavo.module.account.user.ui.MyClassTeacherActivity")

            }

        }


        btn_buy.setOnClickListener {

            if (!ZlpxApplication.isLogin) {

                RouterPath.commonToLoginDispatchActivity(activity)


            } else {
                // Taps made before the detail response arrives are ignored.
                if (mProductResp != null) {

                    createOrderPage()

                }
            }

        }


    }

    private fun toConfirmOrderActivity() {

        var intent = Intent(this, ConfirmOrderActivity::class.java)
        // The product id sent here comes from the cached response, while createOrderPage sends
        // mProductId from the intent.
        intent.putExtra("productId", this.mProductResp?.id)
        intent.putExtra("professionId", this.mProductResp?.professionId)
        startActivity(intent)
    }

    private fun productRecord() {
        mPresenter.productRecord(this.mProductId, ZlpxApplication.userId)

    }

    private fun getProductDetail() {
        showLoading()
        mPresenter.queryByProductId(this.mProductId)
    }


    //<editor-fold desc="使用接口回调参数">
    override fun queryByProductIdSuccess(resp: HomeProductResp) {
        this.mProductResp = resp

        // Each field is applied only when non-null, so missing fields leave the layout defaults in
        // place.
        this.mProductResp?.picUrl?.let { ImageHelper.loadImage(this, iv_product, it) }

        this.mProductResp?.productName?.let { tv_title.text = this.mProductResp?.productName }
        this.mProductResp?.courseLabels?.let {
            // Labels are shown only when they are non-null and non-empty; otherwise tv_label keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(this.mProductResp?.courseLabels!!)) {
                tv_label.visibility = View.VISIBLE
                tv_label.text = this.mProductResp?.courseLabels

            }
        }

        // The price display has three cases. A null or negative discountPrice shows only the
        // regular price. A positive one shows the price struck through next to the discount, for
        // example price 199 with discountPrice 99 shows amountFormat(199) struck out and
        // amountFormat(99) as the selling price. Exactly 0 shows the free label.
        if (this.mProductResp?.discountPrice == null
            || this.mProductResp?.discountPrice!! < 0
        ) {
            tv_original_price.visibility = View.INVISIBLE

            tv_discounts.text = "¥ ${this.mProductResp?.let { amountFormat(it.price) }}"
        } else if (this.mProductResp?.discountPrice!! > 0) {
            tv_original_price.visibility = View.VISIBLE
            this.mProductResp?.let { tv_original_price.text = "¥ ${ amountFormat(it.price)}" }
            // 设置横线
            tv_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            this.mProductResp?.discountPrice?.let { tv_discounts.text = "¥ ${amountFormat(it)}" }
        } else {
            tv_original_price.visibility = View.INVISIBLE
            tv_discounts.text = "免费"
        }

        this.mProductResp?.productDetail?.let {
            // Every img tag gets an inline max-width of 100% so images scale to the WebView width.
            // The HTML is loaded with a null base URL, so relative links have no base to resolve
            // against.
            val content = it.replace("<img", "<img style=\"display:        ;max-width:100%;\"")
            web_view_detail.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }

    }


    private fun createOrderPage() {
        showLoading()
        // The professionId comes from the cached detail, so this request can only be sent after
        // queryByProductIdSuccess has run.
        if (this.mProductResp != null)
            mPresenter.createOrderPage(this.mProductId, this.mProductResp!!.professionId, true)
    }

    /**
     * The response is not read; navigation uses the ids already held in mProductResp.
     */
    override fun createOrderPageSuccess(resp: CreateOrderPageResp) {
        toConfirmOrderActivity()
    }

    //</editor-fold>


}

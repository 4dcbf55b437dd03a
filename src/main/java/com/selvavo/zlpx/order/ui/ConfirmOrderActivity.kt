/*
 * Runs the confirm-order screen: it loads a price quote for the product and profession passed in
 * the Intent, lets the user pick a coupon and accept the purchase agreement, then creates an order
 * and settles it. After `createOrderSuccess`, a positive pay price leads to an order lookup, a
 * countdown and a pay dialog, then an Alipay call on a worker thread whose result comes back
 * through a main-looper handler. Otherwise the order goes straight to status 3. Both paths end by
 * opening `OrderDetailsActivity` with the order number and finishing. The latest quote in
 * `createOrderPageResp` and the order number in `orderNum` are shared by every later step.
 */
package com.selvavo.zlpx.order.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.selvavo.library.base.event.ProductPayEvent
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.library.base.widget.flowlayout.FlowLayout
import com.selvavo.library.base.widget.flowlayout.TagAdapter
import com.selvavo.library.base.widget.flowlayout.TagFlowLayout
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.OrderFund
import com.selvavo.zlpx.order.data.protocol.OrderFundWithCoupon
import com.selvavo.zlpx.order.data.protocol.OrderProduct
import com.selvavo.zlpx.order.data.protocol.PayResult
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.OrderDetailsPresenter
import com.selvavo.zlpx.order.presenter.OrderPresenter
import com.selvavo.zlpx.order.presenter.view.OrderDetailsView
import com.selvavo.zlpx.order.presenter.view.OrderView
import com.selvavo.zlpx.order.widget.CouponSelectDialog
import com.selvavo.zlpx.order.widget.PaySelectDialog
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the view for two presenters: `OrderPresenter` handles quote, order creation, status
 * update and the pay string, while the lazy `OrderDetailsPresenter` handles the order lookup.
 */
class ConfirmOrderActivity : BaseMvpActivity<OrderPresenter>(), OrderView, OrderDetailsView {

    /**
     * Assigned in `onCreate` before the first request, so every later call can use it.
     */
    lateinit var mPresenter: OrderPresenter

    private lateinit var mStatusView: PageStatusView
    lateinit var head_bar: HeaderBar
    lateinit var tv_name: TextView
    lateinit var flow_subject: TagFlowLayout
    lateinit var tv_price: TextView
    lateinit var tv_price_total: TextView
    lateinit var fl_coupon: FrameLayout
    lateinit var tv_coupon: TextView
    lateinit var tv_purchase_agreement: TextView
    lateinit var iv_check: ImageView
    lateinit var tv_agreement: TextView
    lateinit var tv_price_pay: TextView
    lateinit var btn_buy: Button

    var productId = 0
    var professionId = 0
    /**
     * Set only in `createOrderSuccess`, and read by `updateOrderStatus`, `appPay` and
     * `goToOrderDetailActivity`, which therefore must run after it.
     */
    private lateinit var orderNum: String
    /**
     * Null means no coupon is applied; otherwise it holds the `id` of an entry in
     * `userCouponRespList`, not its `couponId`.
     */
    private var couponCode: Int? = null
    /**
     * Dialog position of the chosen coupon; a negative value from the dialog means no coupon.
     */
    private var selectIndex: Int = 0

    private var isAgree: Boolean = true
    /**
     * Seconds left to pay, lowered by one on each handler tick.
     */
    var mCountDownTime: Long = 0
    var paySelectDialog: PaySelectDialog? = null
    var couponSelectDialog: CouponSelectDialog? = null


    /**
     * Replaced on every successful quote; `goToBuy` and the retry listener test `isInitialized` to
     * see whether any quote has arrived.
     */
    private lateinit var createOrderPageResp: CreateOrderPageResp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)
        initView()

        productId = intent.getIntExtra("productId", 0)
        professionId = intent.getIntExtra("professionId", 0)

        mPresenter = OrderPresenter(this, OrderRepository())

        // The first load passes true; reloads after a coupon change pass false.
        createOrderPage(true)
    }

    fun initView() {
        mStatusView = findViewById(R.id.status_view)
        head_bar = findViewById(R.id.head_bar)
        tv_name = findViewById(R.id.tv_name)
        flow_subject = findViewById(R.id.flow_subject)
        tv_price = findViewById(R.id.tv_price)
        tv_price_total = findViewById(R.id.tv_price_total)
        fl_coupon = findViewById(R.id.fl_coupon)
        tv_coupon = findViewById(R.id.tv_coupon)
        tv_purchase_agreement = findViewById(R.id.tv_purchase_agreement)
        iv_check = findViewById(R.id.iv_check)
        tv_agreement = findViewById(R.id.tv_agreement)
        tv_price_pay = findViewById(R.id.tv_price_pay)
        btn_buy = findViewById(R.id.btn_buy)

        head_bar.setHeaderTitle("确认订单")

        // Stays hidden until a quote shows that coupons exist.
        fl_coupon.visibility = View.GONE
        fl_coupon.setOnClickListener { selectCouponType() }
        iv_check.setOnClickListener { setAgreeStatus() }
        tv_agreement.setOnClickListener { setAgreeStatus() }

        btn_buy.setOnClickListener { goToBuy() }
    }

    private fun selectCouponType() {
        if (couponSelectDialog == null)
            couponSelectDialog = CouponSelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)

        // Finds the list position of the current coupon so the dialog opens on it; if nothing
        // matches, the previous `selectIndex` is kept.
        for (i in createOrderPageResp.userCouponRespList.indices) {
            if (couponCode != null && couponCode == createOrderPageResp.userCouponRespList[i].id) {
                selectIndex = i
                break
            }
        }

        couponSelectDialog?.setData(createOrderPageResp.userCouponRespList, selectIndex)
        couponSelectDialog?.setOnItemClickListener { index ->
            selectIndex = index
            // Clearing the coupon resets the label at once, before the new quote returns.
            if (index < 0) {
                couponCode = null
                tv_coupon.text = "-¥0"
            } else couponCode = createOrderPageResp.userCouponRespList[index].id

            // Asks for a fresh quote so the prices and coupon reduction match the new choice.
            createOrderPage(false)
        }

        couponSelectDialog?.show()
    }

    /**
     * Default pay method code, replaced by whatever the pay dialog reports.
     */
    private var payType = 2
    private fun selectPayType() {
        if (paySelectDialog == null)
            paySelectDialog = PaySelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)

        // Shows the amount already on screen, which is the last quote's `payPrice`.
        paySelectDialog?.setPayAmount(tv_price_pay.text.toString())
        paySelectDialog?.setOnItemClickListener { result ->
            payType = result
            goToPay()
        }

        paySelectDialog?.show()
    }

    private fun goToPay() {
        // Same branch as `createOrderSuccess`: only a positive price goes through Alipay, and a
        // zero price marks the order with status 3 directly.
        if (createOrderPageResp.payPrice > 0) appPay()
        else updateOrderStatus(3)
    }

    private fun goToBuy() {
        // A purchase needs both the ticked agreement and a loaded quote; without a quote there is
        // nothing to build the order from.
        if (!isAgree) {
            ToastUtil.showShort(this, "请先同意购课协议")
            return
        } else if (!::createOrderPageResp.isInitialized) return

        createOrder()
    }

    private fun setAgreeStatus() {
        if (isAgree) {
            isAgree = false
            iv_check.setImageResource(com.selvavo.module.account.R.drawable.check_icon_false)
        } else {
            isAgree = true
            iv_check.setImageResource(com.selvavo.module.account.R.drawable.check_icon_true)
        }
    }

    private fun createOrderPage(isDefault: Boolean) {
        showLoading()
        // Held disabled until `createOrderPageSuccess` re-enables it, so no order is built from a
        // stale quote.
        btn_buy.isEnabled = false
        mPresenter.createOrderPage(couponCode, productId, professionId, isDefault)
    }

    private fun createOrder() {
        showLoading()

        // Without a coupon only the three prices go out; with one, the matching coupon entry adds
        // its id, `couponId` and `parAmount`.
        val orderFund = if (couponCode == null) {
            OrderFund(
                createOrderPageResp.discountPrice,
                createOrderPageResp.payPrice,
                createOrderPageResp.originPrice
            )
        } else {
            // `first` requires `couponCode` to match an entry in the current list.
            val res = createOrderPageResp.userCouponRespList.first { it.id == couponCode }
            OrderFundWithCoupon(
                createOrderPageResp.discountPrice,
                createOrderPageResp.payPrice,
                createOrderPageResp.originPrice,
                res.id,
                res.couponId,
                res.parAmount
            )
        }

        mPresenter.createOrder(professionId, OrderProduct(productId), orderFund)
    }

    private fun updateOrderStatus(status: Int) {
        showLoading()

        mPresenter.updateOrderStatus(productId, orderNum, payType, status)
    }

    private fun appPay() {
        showLoading()

        // Turns the price into whole hundredths and cuts any fraction, e.g. 12.5 becomes 1250.
        val price = (createOrderPageResp.payPrice * 100).toInt()

        mPresenter.appPay(orderNum, price, payType, createOrderPageResp.productName)
    }

    override fun createOrderPageSuccess(resp: CreateOrderPageResp) {
        btn_buy.isEnabled = true
        // Stored before the views are filled so later clicks see this quote.
        createOrderPageResp = resp

        tv_name.text = resp.productName
        tv_price.text = "¥${amountFormat(resp.discountPrice)}"
        tv_price_total.text = "¥${amountFormat(resp.discountPrice)}"
        tv_price_pay.text = "¥${amountFormat(resp.payPrice)}"

        if (resp.subjectInfoList != null && resp.subjectInfoList!!.isNotEmpty()) {
            flow_subject.visibility = View.VISIBLE
            // Adds one tag view per subject, each labelled with the subject's name.
            flow_subject.adapter = object : TagAdapter<SubjectInfo>(resp.subjectInfoList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: SubjectInfo?
                ): View {
                    val tv_name = LayoutInflater.from(this@ConfirmOrderActivity.baseContext)
                        .inflate(R.layout.tag_subject_adapter, parent, false) as TextView

                    tv_name.text = "科目：${t?.subjectName}"
                    return tv_name
                }
            }
        } else flow_subject.visibility = View.GONE

        // The row is hidden only for a non-null empty list; a null list still shows it.
        if (resp.userCouponRespList != null && resp.userCouponRespList!!.isEmpty())
            fl_coupon.visibility = View.GONE
        else {
            fl_coupon.visibility = View.VISIBLE
            tv_coupon.text = "-¥${amountFormat(resp.couponReducePrice)}"

            // Adopts the server's default coupon, so later quotes and `createOrder` use it unless
            // the user picks another.
            if (resp.defaultCouponCode != null) couponCode = resp.defaultCouponCode
        }
    }

    override fun createOrderSuccess(orderNo: String) {
        orderNum = orderNo

        // A paid order must be looked up first so its status and creation time can drive the
        // countdown.
        if (createOrderPageResp.payPrice > 0) mOrderDetailsPresenter.getOrderFromOrderNum(orderNum)
        else updateOrderStatus(3)
    }

    /**
     * Created on first use, which is the first paid order.
     */
    val mOrderDetailsPresenter: OrderDetailsPresenter by lazy {
        OrderDetailsPresenter(
            this,
            OrderRepository()
        )
    }

    override fun getOrderFromOrderNumSuccess(resp: MyOrderListResp) {
        if (resp.status == 0) {
            // The countdown is 1800 minus the seconds since creation; for example, creation 300
            // seconds before the server's current time gives 1500.
            mCountDownTime = 1800 - (resp.currentTimeSeconds!! - resp.createTimeSeconds!!)

            startTimeTask()
            selectPayType()

        } else ToastUtil.showShort(this, "订单状态有误，请重新下单")
    }

    override fun updateOrderStatusSuccess(status: Int) {
        // Only status 3 posts `ProductPayEvent`; any status opens the order details.
        if (status == 3) sendProductPayEvent()

        goToOrderDetailActivity()
    }

    override fun appPaySuccess(resp: String) {
        aliPay(resp)
    }

    private val SDK_PAY_FLAG = 1
    private fun aliPay(orderInfo: String) {
        // `payV2` blocks, so it runs on a new thread, and its result map travels back through the
        // handler.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            LogUtil.e(TAG, "aliPay: $result")

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Tagged with `SDK_PAY_FLAG` so the handler treats `obj` as the result map.
            weakHandler.sendMessage(msg)
        }

        Thread(payRunnable).start()
    }

    private val WHAT_TIME_COUNT = 100
    private fun startTimeTask() {
        // Removing pending ticks first keeps a repeated start from running two countdowns at once.
        stopTimeTask()
        weakHandler.sendEmptyMessage(WHAT_TIME_COUNT)
    }

    private fun stopTimeTask() {
        weakHandler.removeMessages(WHAT_TIME_COUNT)
    }

    /**
     * Keeps only a weak reference, so messages that arrive after the activity is collected are
     * dropped.
     */
    class WeakReferenceHandler constructor(activity: ConfirmOrderActivity) :
        Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<ConfirmOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // Runs inside `apply`, so the activity's members are used directly as the receiver.
            mRef.get()?.apply {
                when (msg.what) {
                    SDK_PAY_FLAG -> {
                        // 移除loading
                        hideLoading()

                        @Suppress("UNCHECKED_CAST")
                        val payResult = PayResult(msg.obj as Map<String, String>)

                        LogUtil.e(TAG, "payResult:  $payResult")
                        val resultInfo = payResult.getResult() // 同步返回需要验证的信息
                        val resultStatus = payResult.getResultStatus()
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Success posts the payment event and leaves for the details screen;
                            // any other status only shows a toast.
                            sendProductPayEvent()
                            goToOrderDetailActivity()
                        } else if (TextUtils.equals(resultStatus, "6001"))
                            ToastUtil.showShort(this, "取消支付")
                        else ToastUtil.showShort(this, "支付状态：status=$resultStatus")
                    }
                    WHAT_TIME_COUNT -> {
                        // Each tick shows the time, schedules the next tick and then counts down.
                        // From 2 the dialog shows 2, 1 and 0; at -1 it closes the dialog and stops
                        // the countdown.
                        if (mCountDownTime < 0) {
                            //订单超时,取消支付
                            if (paySelectDialog != null && paySelectDialog!!.isShowing) paySelectDialog?.dismiss()
                            stopTimeTask()
                        } else {
                            sendEmptyMessageDelayed(WHAT_TIME_COUNT, 1000)
                            if (paySelectDialog?.isShowing == true) paySelectDialog?.setPayTime(
                                "请在 ${DateUtils.secondsToHMS(mCountDownTime)} 内完成支付"
                            )
                            mCountDownTime--
                        }
                    }
                }

            }
        }
    }

    /**
     * Created lazily, and the first caller is on the main thread.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    fun goToOrderDetailActivity() {
        val intent = Intent(this, OrderDetailsActivity::class.java)
        intent.putExtra("from", "ConfirmOrderActivity")
        intent.putExtra("orderNum", orderNum)
        startActivity(intent)
        // Closes this screen so it cannot be used to pay for the same order twice.
        finish()
    }

    private fun sendProductPayEvent() {
        EventBus.getDefault().post(ProductPayEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending ticks and any undelivered pay result.
        weakHandler.removeCallbacksAndMessages(null)
    }

    override fun showLoading() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build())
    }

    override fun hideLoading() {
        mStatusView.visibility = View.GONE
    }

    private fun showEmpty() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_EMPTY).build())
    }

    override fun onError(text: String) {
        super.onError(text)
        mStatusView.visibility = View.VISIBLE
        // Retry repeats the first load while no quote exists and otherwise reloads with the
        // current coupon.
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_ERROR)
            .pageRetryListener { createOrderPage(!::createOrderPageResp.isInitialized) }.build())
    }
}

/*
 * Shows one order, looked up by the order number passed in the launching intent, and lets the user
 * pay it when its status is 0. onCreate and onNewIntent read the extras and ask
 * OrderDetailsPresenter for the order. Its callback stores orderResp, and initData then fills the
 * views by status. For status 0, a main-looper handler counts down once per second and finishes
 * the activity when time runs out. Paying goes through PaySelectDialog and then OrderPresenter,
 * and both of its success paths relaunch this activity to reload the order.
 */
package com.selvavo.zlpx.order.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.selvavo.library.base.event.ProductPayEvent
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.PayResult
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.OrderDetailsPresenter
import com.selvavo.zlpx.order.presenter.OrderPresenter
import com.selvavo.zlpx.order.presenter.view.OrderDetailsView
import com.selvavo.zlpx.order.presenter.view.OrderView
import com.selvavo.zlpx.order.widget.PaySelectDialog
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Des:   支付成功
 */
class PaySuccessActivity : BaseMvpActivity<OrderDetailsPresenter>(), OrderDetailsView, OrderView {
    /**
     * Created on first use, which only happens on the pay path; it backs the OrderView callbacks
     * below.
     */
    private val mOrderPresenter by lazy {
        OrderPresenter(this, OrderRepository())
    }
    var from: String? = null
    var orderNum: String? = null
    var orderResp: MyOrderListResp? = null
    var paySelectDialog: PaySelectDialog? = null
    /**
     * Payment type sent to both presenter calls; it starts at 2 and is replaced by whatever value
     * the dialog item returns.
     */
    private var payType = 2
    /**
     * Message codes on weakHandler: one for the per-second countdown tick, and SDK_PAY_FLAG for
     * the Alipay result.
     */
    private val WHAT_TIME_COUNT = 100
    private val SDK_PAY_FLAG = 1
    /**
     * Seconds left to pay. initData sets it, each tick decrements it, and the handler reads it to
     * decide when to finish.
     */
    var mCountDownTime: Long = 0
    /**
     * Lazy, so the handler is built after the activity exists; it keeps the activity only through
     * a weak reference.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    lateinit var mPresenter: OrderDetailsPresenter
    lateinit var iv_status: ImageView
    lateinit var tv_status: TextView
    lateinit var tv_time_tip: TextView
    lateinit var tv_time_down: TextView
    lateinit var tv_name: TextView
    lateinit var tv_subject: TextView
    lateinit var tv_no: TextView
    lateinit var tv_time_order: TextView
    lateinit var tv_pay_time: TextView
    lateinit var tv_price: TextView
    lateinit var tv_coupon: TextView
    lateinit var tv_price_pay: TextView
    lateinit var btn_buy: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        from = intent.getStringExtra("from")
        orderNum = intent.getStringExtra("orderNum")
        // Must run before any presenter callback reaches initData, because initData writes these
        // lateinit views.
        initView()
        mPresenter = OrderDetailsPresenter(this, OrderRepository())
        getOrderDetails()
    }

    /**
     * Reached when goToOrderDetailActivity relaunches this activity and the existing instance
     * receives the intent; the order is fetched again so the views show its new status.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        from = intent?.getStringExtra("from")
        orderNum = intent?.getStringExtra("orderNum")
        getOrderDetails()
    }

    private fun getOrderDetails() {
        // Without an order number nothing is requested, and the views keep their layout defaults.
        orderNum?.let {
            mPresenter.getOrderFromOrderNum(it)
        }
    }

    fun initView() {
        iv_status = findViewById(R.id.iv_status)
        tv_status = findViewById(R.id.tv_status)
        tv_time_tip = findViewById(R.id.tv_time_tip)
        tv_time_down = findViewById(R.id.tv_time_down)
        tv_name = findViewById(R.id.tv_name)
        tv_subject = findViewById(R.id.tv_subject)
        tv_no = findViewById(R.id.tv_no)
        tv_time_order = findViewById(R.id.tv_time_order)
        tv_pay_time = findViewById(R.id.tv_pay_time)
        tv_price = findViewById(R.id.tv_price)
        tv_coupon = findViewById(R.id.tv_coupon)
        tv_price_pay = findViewById(R.id.tv_price_pay)
        btn_buy = findViewById(R.id.btn_buy)

        btn_buy.setOnClickListener {
            selectPayType()
        }
    }

    fun initData() {
        tv_name.text = orderResp?.orderProduct?.productName ?: ""
        val subjectInfoList = orderResp?.orderProduct?.subjectInfoList
        if (!subjectInfoList.isNullOrEmpty()) {
            tv_subject.visibility = View.VISIBLE
            // Each subject name is followed by a space; for example, subjects A and B give "科目：A B
            // ".
            val stringBuilder = StringBuilder("科目：")
            for (info in subjectInfoList) {
                stringBuilder.append("${info.subjectName} ")
            }
            tv_subject.text = stringBuilder.toString()
        } else {
            tv_subject.visibility = View.GONE
        }
        tv_no.text = orderResp?.orderNum
        // By default the label and time show order creation; status 3 below replaces both with the
        // payment time.
        tv_time_order.text = "下单时间"
        orderResp?.createTimeSeconds?.let {
            // Timestamps arrive in seconds and are multiplied by 1000 for the millisecond-based
            // formatter.
            tv_pay_time.text = DateUtils.convertTimeToString(it * 1000, DateUtils.datePattern)
        }
        tv_price.text = "¥" + orderResp?.orderFund?.discountAmount?.amountFormat()
        tv_coupon.text = "-¥" + orderResp?.orderFund?.couponDeductAmount?.amountFormat()
        tv_price_pay.text = "¥" + orderResp?.orderFund?.payAmount?.amountFormat()
        // Any status other than 3, 4 or 0 leaves the status image and text as the layout defines
        // them.
        when (orderResp?.status) {
            3 -> {
                iv_status.setImageResource(R.drawable.pay_ok)
                tv_status.text = "支付成功"
                tv_time_order.text = "支付时间"
                orderResp?.orderPay?.paymentTimeSeconds?.let {
                    tv_pay_time.text = DateUtils.convertTimeToString(it * 1000, DateUtils.datePattern)
                }
            }
            4 -> {
                iv_status.setImageResource(R.drawable.pay_fail)
                tv_status.text = "订单已取消"
            }
            0 -> {
                iv_status.visibility = View.GONE
                tv_status.visibility = View.GONE
                tv_time_tip.visibility = View.VISIBLE
                tv_time_down.visibility = View.VISIBLE
                btn_buy.visibility = View.VISIBLE
                // Remaining seconds are 1800 minus the elapsed server seconds; for example,
                // created at 400 and current at 1000 gives 1800 - 600 = 1200. Both fields must be
                // non-null here, or this line throws.
                mCountDownTime =
                    (1800 - (orderResp!!.currentTimeSeconds!!.toLong() - orderResp!!.createTimeSeconds!!.toLong()))
                startTimeTask()
            }
        }
    }

    private fun selectPayType() {
        // The dialog is built once and reused, but its amount and listener are reset on every open
        // so they follow the latest order data.
        if (paySelectDialog == null) {
            paySelectDialog =
                PaySelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)
        }
        paySelectDialog?.setPayAmount(tv_price_pay.text.toString())
        paySelectDialog?.setOnItemClickListener { payType ->
            this@PaySuccessActivity.payType = payType
            goToPay()
        }
        paySelectDialog?.show()
    }

    private fun goToPay() {
        // A positive amount goes through Alipay; zero or less skips payment and sets status 3
        // directly.
        if (orderResp!!.orderFund.payAmount > 0) {
            appPay()
        } else {
            updateOrderStatus(3)
        }
    }

    private fun updateOrderStatus(status: Int) {
        // Success is reported to updateOrderStatusSuccess, which relaunches this screen to reload
        // the order.
        mOrderPresenter.updateOrderStatus(orderResp!!.orderProduct.productId, orderNum!!, payType, status)
    }

    private fun appPay() {
        // The amount is multiplied by 100 and truncated to Int, so 12.5 becomes 1250; the returned
        // order string arrives in appPaySuccess.
        mOrderPresenter.appPay(
            orderNum!!,
            (orderResp!!.orderFund.payAmount * 100).toInt(),
            payType,
            orderResp!!.orderProduct.productName!!
        )
    }

    override fun getOrderFromOrderNumSuccess(resp: MyOrderListResp) {
        orderResp = resp
        initData()
    }

    override fun updateOrderStatusSuccess(status: Int) {
        goToOrderDetailActivity()
    }

    override fun appPaySuccess(resp: String) {
        aliPay(resp)
    }

    private fun aliPay(orderInfo: String) {
        // payV2 waits for the payment flow to end, so it runs on a new thread and hands its result
        // map to the main-looper handler.
        val runnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            Log.e("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            weakHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Bound to the main looper, so ticks and pay results are handled on the UI thread. Messages
     * that arrive after the activity has been collected find a null reference and are dropped.
     */
    class WeakReferenceHandler(obj: PaySuccessActivity) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<PaySuccessActivity> = WeakReference(obj)

        override fun handleMessage(msg: Message) {
            val activity = mRef.get()
            activity?.let {
                when (msg.what) {
                    activity.SDK_PAY_FLAG -> {
                        @Suppress("UNCHECKED_CAST")
                        val payResult = PayResult(msg.obj as Map<String, String>)
                        LogUtil.e(activity.TAG, "payResult:  $payResult")
                        val resultInfo = payResult.result
                        val resultStatus = payResult.resultStatus
                        // 支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Subscribers are told of the payment before this screen relaunches to
                            // reload the order.
                            EventBus.getDefault().post(ProductPayEvent())
                            activity.goToOrderDetailActivity()
                        } else {
                            // Any other result only shows a toast; the order is left unchanged.
                            ToastUtil.showShort(activity, "支付状态：status=$resultStatus")
                        }
                    }

                    activity.WHAT_TIME_COUNT -> {
                        // Ticks continue through zero. Starting at 2, the text shows 2, 1 and 0
                        // seconds, and the fourth tick, at -1, closes the dialog and finishes.
                        if (activity.mCountDownTime < 0) {
                            if (activity.paySelectDialog != null && activity.paySelectDialog!!.isShowing) {
                                activity.paySelectDialog?.dismiss()
                            }
                            activity.stopTimeTask()
                            ToastUtil.showShort(activity, "订单已到时")
                            activity.finish()
                        } else {
                            // The next tick is queued before the views update, so the chain runs
                            // until stopTimeTask or onDestroy removes it.
                            sendEmptyMessageDelayed(activity.WHAT_TIME_COUNT, 1000)
                            activity.tv_time_down.text =
                                "请在 " + DateUtils.secondsToHMS(activity.mCountDownTime) + " 内完成支付"
                            // An open pay dialog mirrors the same remaining time.
                            if (activity.paySelectDialog != null && activity.paySelectDialog!!.isShowing) {
                                activity.paySelectDialog?.setPayTime(
                                    "请在 " + DateUtils.secondsToHMS(activity.mCountDownTime) + " 内完成支付"
                                )
                            }
                            activity.mCountDownTime--
                        }
                    }
                }
            }
        }
    }

    private fun startTimeTask() {
        // The first tick runs without delay; later ticks queue themselves one second apart.
        weakHandler.sendEmptyMessage(WHAT_TIME_COUNT)
    }

    private fun stopTimeTask() {
        weakHandler.removeMessages(WHAT_TIME_COUNT)
    }

    fun goToOrderDetailActivity() {
        // Starts this same activity with the order number, so the result is built from a fresh
        // fetch rather than local state.
        val intent = Intent(this, PaySuccessActivity::class.java)
        intent.putExtra("from", "ConfirmOrderActivity")
        intent.putExtra("orderNum", orderNum)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending ticks and pay results so that none are handled for a destroyed activity.
        weakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Required by OrderView; this screen makes no create-order calls, so both callbacks do
     * nothing.
     */
    override fun createOrderPageSuccess(resp: CreateOrderPageResp) {
    }

    override fun createOrderSuccess(resp: String) {
    }
}

/*
 * Shows one order, fetched by its order number, and lets the user pay for it while a 30-minute
 * countdown runs. onCreate and onNewIntent read the "from" and "orderNum" extras and ask
 * OrderDetailsPresenter for the order. The success callback stores orderResp, and initData binds
 * the views according to the order's status and source screen. To pay, goToPay opens the pay-type
 * dialog, OrderPresenter.appPay returns an order string, and aliPay runs the Alipay SDK on a
 * worker thread. That result, and every countdown tick, reach the main thread through weakHandler,
 * which shares mCountDownTime and paySelectDialog with the activity.
 */
package com.selvavo.zlpx.order.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.ProductPayEvent
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp
import com.selvavo.module.account.user.presenter.TeacherPresenter
import com.selvavo.module.account.user.presenter.view.TeacherView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.order.data.protocol.PayResult
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.OrderDetailsPresenter
import com.selvavo.zlpx.order.presenter.OrderPresenter
import com.selvavo.zlpx.order.presenter.view.OrderDetailsView
import com.selvavo.zlpx.order.presenter.view.OrderView
import com.selvavo.zlpx.order.widget.PaySelectDialog
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Acts as the view for three presenters, so callbacks from order lookup, order updates and
 * payment, and teacher lookup all arrive here.
 */
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsPresenter>(), OrderDetailsView, OrderView, TeacherView {

    /**
     * Both presenters are built lazily on first use, and both take this activity as their view.
     */
    private val mOrderPresenter by lazy { OrderPresenter(this, OrderRepository()) }
    private val mTeacherPresenter by lazy { TeacherPresenter(this, UserRepository()) }

    /**
     * Assigned in onCreate before getOrderDetails, which is its first use.
     */
    private lateinit var mPresenter: OrderDetailsPresenter
    /**
     * Stays null until the first successful lookup. goToPay, appPay and updateOrderStatus
     * dereference it with !!, so they may only run after getOrderFromOrderNumSuccess.
     */
    private var orderResp: MyOrderListResp? = null
    private lateinit var iv_status: ImageView
    private lateinit var tv_status: TextView
    private lateinit var tv_name: TextView
    private lateinit var tv_subject: TextView
    private lateinit var layout_order_info: LinearLayout
    private lateinit var tv_no: TextView
    private lateinit var tv_time_order: TextView
    private lateinit var tv_pay_time: TextView
    private lateinit var tv_price: TextView
    private lateinit var tv_coupon: TextView
    private lateinit var tv_price_pay: TextView
    private lateinit var btn_buy: Button
    private lateinit var btn_study: Button
    private lateinit var item_order_time: FrameLayout
    private lateinit var tv_time_tip: TextView
    private lateinit var tv_time_down: TextView
    private lateinit var tv_wechat: TextView
    private lateinit var iv_qrcode: ImageView
    private lateinit var ll_teacher_content: LinearLayout

    private var paySelectDialog: PaySelectDialog? = null
    /**
     * Set from the dialog's choice and sent unchanged to both updateOrderStatus and appPay.
     */
    private var payType: Int = 2
    /**
     * The countdown and the Alipay result share one handler, so their message codes must differ.
     */
    private val WHAT_TIME_COUNT = 100
    /**
     * Seconds left to pay. It is set in initData for status 0 and lowered by one on each tick.
     */
    private var mCountDownTime: Long = 0
    private val SDK_PAY_FLAG = 1

    /**
     * Filled only after the teacher lookup succeeds; until then a tap on tv_wechat does nothing.
     */
    private var mImgQrcodeUrlSex: String? = null

    /**
     * The handler runs on the main looper and holds the activity weakly, so queued delayed ticks
     * do not keep a destroyed activity alive.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    /**
     * "MyOrderFragment" selects the detailed fund layout; goToOrderDetailActivity passes
     * "ConfirmOrderActivity".
     */
    private var from: String? = null
    private var orderNum: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)

        from = intent.getStringExtra("from")
        orderNum = intent.getStringExtra("orderNum")

        // Views must be bound before any response reaches initData, because they are lateinit.
        initView()


        mPresenter = OrderDetailsPresenter(this, OrderRepository())

        getOrderDetails()
    }

    /**
     * When an existing instance receives a new intent, such as the one from
     * goToOrderDetailActivity, its extras replace the stored ones and the order is loaded again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        from = intent?.getStringExtra("from")
        orderNum = intent?.getStringExtra("orderNum")
        getOrderDetails()
    }

    /**
     * The lookup is sent only when orderNum is non-null.
     */
    private fun getOrderDetails() {
        showLoading()
        orderNum?.let { mPresenter.getOrderFromOrderNum(it) }
    }

    fun initView() {

        iv_status = findViewById(R.id.iv_status)
        tv_status = findViewById(R.id.tv_status)
        tv_time_tip = findViewById(R.id.tv_time_tip)
        tv_time_down = findViewById(R.id.tv_time_down)
        tv_name = findViewById(R.id.tv_name)
        tv_subject = findViewById(R.id.tv_subject)
        layout_order_info = findViewById(R.id.layout_order_info)
        tv_no = findViewById(R.id.tv_no)
        item_order_time = findViewById(R.id.item_order_time)
        tv_time_order = findViewById(R.id.tv_time_order)
        tv_pay_time = findViewById(R.id.tv_pay_time)
        tv_price = findViewById(R.id.tv_price)
        tv_coupon = findViewById(R.id.tv_coupon)
        tv_price_pay = findViewById(R.id.tv_price_pay)

        ll_teacher_content = findViewById(R.id.ll_teacher_content)
        iv_qrcode = findViewById(R.id.iv_qrcode)
        tv_wechat = findViewById(R.id.tv_wechat)
        btn_buy = findViewById(R.id.btn_buy)
        btn_study = findViewById(R.id.btn_study)

        btn_buy.setOnClickListener { goToPay() }

        tv_wechat.setOnClickListener{ getMiniAppScheme() }

        btn_study.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // The tab index depends on APP_TYPE: 3 when it is 0, otherwise 1. finish then removes
            // this screen from the back stack.
            intent.putExtra("Index", if (ZlpxApplication.APP_TYPE == 0) 3 else 1)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Binds orderResp to the views. It may run several times on one instance, so every visibility
     * that a status branch changes is reset first.
     */
    fun initData() {
        tv_name.text = orderResp?.orderProduct?.productName ?: ""

        val subjectInfoList = orderResp?.orderProduct?.subjectInfoList
        // True only for a non-null empty list, so the subject line appears only when the list
        // exists and has entries.
        val isEmpty = orderResp?.orderProduct?.subjectInfoList?.isEmpty() == true
        if (subjectInfoList != null && !isEmpty) {
            tv_subject.visibility = View.VISIBLE
            val subjectBuilder = StringBuilder()
            subjectBuilder.append("科目：")
            for (subjectInfo in subjectInfoList) {
                // Each name is followed by a space; for example, two subjects A and B give "科目：A B
                // ".
                subjectBuilder.append("${subjectInfo.subjectName} ")
            }
            tv_subject.text = subjectBuilder.toString()
        } else {
            tv_subject.visibility = View.GONE
        }

        if (from == "MyOrderFragment") {
            layout_order_info.visibility = View.VISIBLE
            btn_study.visibility = View.GONE

            tv_no.text = orderResp?.orderNum
            tv_time_order.text = "下单时间"
            val createTimeSeconds = orderResp?.createTimeSeconds
            if (createTimeSeconds != null) {
                // Converts seconds to milliseconds for formatting.
                tv_pay_time.text =  DateUtils.convertTimeToString(createTimeSeconds * 1000,  DateUtils.datePattern)
            }
            tv_price.text = "¥${orderResp?.orderFund?.discountAmount?.amountFormat()}"
            tv_coupon.text = "-¥${orderResp?.orderFund?.couponDeductAmount?.amountFormat()}"
            tv_price_pay.text = "¥${orderResp?.orderFund?.payAmount?.amountFormat()}"
        } else {
            layout_order_info.visibility = View.GONE
        }

        // Reset on every bind because initData can run again for the same view after onNewIntent,
        // e.g. once an order counting down here is paid; status 0 sets these again.
        item_order_time.visibility = View.VISIBLE
        iv_status.visibility = View.VISIBLE
        tv_status.visibility = View.VISIBLE
        tv_time_tip.visibility = View.GONE
        tv_time_down.visibility = View.GONE
        btn_buy.visibility = View.GONE
        // Clears any tick still queued from an earlier bind, so a rebind never runs two countdown
        // loops.
        stopTimeTask()
        val status = orderResp?.status
        when (status) {
            0 -> {
                iv_status.visibility = View.GONE
                tv_status.visibility = View.GONE
                item_order_time.visibility = View.GONE
                tv_time_tip.visibility = View.VISIBLE
                tv_time_down.visibility = View.VISIBLE
                btn_buy.visibility = View.VISIBLE

                // Status 0 requires both timestamps; if either is null, !! throws.
                val currentTimeSeconds = orderResp!!.currentTimeSeconds!!
                val createTimeSeconds = orderResp!!.createTimeSeconds!!
                // Worked example: created at 1000, now 1300, gives 1800 − 300 = 1500 seconds left.
                // If more than 30 minutes have passed, the value is negative and the first tick
                // cancels the order.
                mCountDownTime = 30 * 60 - (currentTimeSeconds - createTimeSeconds)
                startTimeTask()
            }
            // A paid order from MyOrderFragment shows its payment time in place of the order time.
            // From anywhere else it shows the study button, plus the teacher panel when APP_TYPE
            // is 0.
            3 -> {
                if (from == "MyOrderFragment") {
                    tv_time_order.text = "支付时间"
                    val paymentTimeSeconds = orderResp?.orderPay?.paymentTimeSeconds
                    if (paymentTimeSeconds != null) {
                        tv_pay_time.text =  DateUtils.convertTimeToString(paymentTimeSeconds * 1000,  DateUtils.datePattern)
                    }
                } else {
                    btn_study.visibility = View.VISIBLE
                    if (ZlpxApplication.APP_TYPE == 0) {
                        ll_teacher_content.visibility = View.VISIBLE
                        getTeacherInfo()
                    }
                }
                iv_status.setImageResource(R.drawable.pay_ok)
                tv_status.text = "支付成功"
            }
            // Any status other than 0, 3 or 4 keeps only the reset defaults above.
            4 -> {
                iv_status.setImageResource(R.drawable.pay_fail)
                tv_status.text = "订单已取消"
            }
        }

    }

    /**
     * The dialog is created once and reused. Its amount is copied from tv_price_pay, which
     * initData writes only in the MyOrderFragment branch.
     */
    private fun selectPayType() {
        if (paySelectDialog == null) {
            paySelectDialog = PaySelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)
        }
        paySelectDialog?.setPayAmount(tv_price_pay.text.toString())
        paySelectDialog?.setOnItemClickListener { payType ->
            this.payType = payType
            appPay()
        }
        paySelectDialog?.show()
    }

    /**
     * An order whose payAmount is zero or less skips payment and is marked status 3 directly.
     */
    private fun goToPay() {
        if (orderResp!!.orderFund!!.payAmount > 0) {
            selectPayType()
        } else {
            updateOrderStatus(3)
        }
    }

    /**
     * The reply comes back in updateOrderStatusSuccess.
     */
    private fun updateOrderStatus(status: Int) {
        showLoading()
        mOrderPresenter.updateOrderStatus(orderResp!!.orderProduct!!.productId, orderNum!!, payType, status)
    }

    private fun appPay() {
        showLoading()
        // Converts yuan to cents with rounding, not truncation: 19.9 * 100 evaluates to 1989.999…,
        // and Math.round gives 1990.
        mOrderPresenter.appPay(orderNum!!, Math.round(orderResp!!.orderFund!!.payAmount * 100),
            payType, orderResp!!.orderProduct!!.productName!!)
    }

    /**
     * Each lookup replaces the stored order and rebinds the whole screen.
     */
    override fun getOrderFromOrderNumSuccess(resp: MyOrderListResp) {
        orderResp = resp
        initData()
    }

    /**
     * Status 4 (cancelled) closes the screen. Any other status reopens the details with the
     * "ConfirmOrderActivity" source.
     */
    override fun updateOrderStatusSuccess(status: Int) {
        if (status == 4) {
            finish()
        } else {
            goToOrderDetailActivity()
        }
    }

    /**
     * resp is the signed order string that aliPay passes to the Alipay SDK.
     */
    override fun appPaySuccess(resp: String) {
        aliPay(resp)
    }


    /**
     * A nested class rather than an inner one, so the only link to the activity is the weak
     * reference.
     */
    class WeakReferenceHandler(obj: OrderDetailsActivity) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<OrderDetailsActivity> = WeakReference(obj)

        override fun handleMessage(msg: Message) {
            // If the activity has been collected, the message is dropped.
            val orderDetailsActivity = mRef.get() ?: return
            when (msg.what) {
                orderDetailsActivity.WHAT_TIME_COUNT -> {
                    // Tick trace: at 1 it shows 1 and drops to 0; the next tick shows 0 and drops
                    // to −1; the tick after that cancels. Cancellation therefore comes one second
                    // after 0 is displayed.
                    if (orderDetailsActivity.mCountDownTime < 0) {
                        val paySelectDialog = orderDetailsActivity.paySelectDialog
                        if (paySelectDialog != null && paySelectDialog.isShowing) {
                            paySelectDialog.dismiss()
                        }
                        orderDetailsActivity.stopTimeTask()
                        ToastUtil.showShort(orderDetailsActivity, "订单已取消")

                        // The activity finishes right after the cancel request is sent; the
                        // status-4 callback would also call finish.
                        orderDetailsActivity.updateOrderStatus(4)
                        orderDetailsActivity.finish()
                    } else {
                        // The next tick is queued first, so the loop continues each second until
                        // stopTimeTask runs or the count goes negative.
                        sendEmptyMessageDelayed(orderDetailsActivity.WHAT_TIME_COUNT, 1000)
                        orderDetailsActivity.tv_time_down.text = ("请在 " + DateUtils.secondsToHMS(orderDetailsActivity.mCountDownTime) + " 内完成支付")
                        val paySelectDialog = orderDetailsActivity.paySelectDialog // 更新支付弹窗的支付时间
                        if (paySelectDialog != null && paySelectDialog.isShowing) {
                            paySelectDialog.setPayTime("请在 " + DateUtils.secondsToHMS(orderDetailsActivity.mCountDownTime) + " 内完成支付")
                        }
                        orderDetailsActivity.mCountDownTime--
                    }
                }
                orderDetailsActivity.SDK_PAY_FLAG -> {
                    orderDetailsActivity.hideLoading()
                    // msg.obj is the map returned by payV2 in aliPay.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    LogUtil.e(orderDetailsActivity.TAG, "payResult:  $payResult")

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    // The status arrives as a string, so it is compared with TextUtils.equals.
                    val resultStatus = payResult.resultStatus
                    // 支付宝回调字段　status: 9000 则成功； status: 6001 中途取消
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the countdown stops, listeners are notified and the order is
                        // reopened so its status reflects the payment.
                        orderDetailsActivity.stopTimeTask()
                        EventBus.getDefault().post(ProductPayEvent())
                        orderDetailsActivity.goToOrderDetailActivity()
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showShort(orderDetailsActivity, "取消支付")
                    } else {
                        // Any other code is shown to the user as received.
                        ToastUtil.showShort(orderDetailsActivity, "支付状态：status="+ resultStatus)
                    }
                }
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result goes back
     * through weakHandler to the main thread, where hideLoading is called.
     */
    private fun aliPay(orderInfo: String) {
        showLoading()
        val activity = this
        val runnable = Runnable {
            // 构造PayTask 对象
            val aliPay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val aliMap = aliPay.payV2(orderInfo, true)
            Log.e("msp", aliMap.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = aliMap
            weakHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()

    }

    /**
     * Removing pending ticks first keeps at most one countdown loop. The first tick is sent
     * without delay.
     */
    private fun startTimeTask() {
        stopTimeTask()
        weakHandler.sendEmptyMessage(WHAT_TIME_COUNT)
    }

    private fun stopTimeTask() {
        weakHandler.removeMessages(WHAT_TIME_COUNT)
    }

    /**
     * The "ConfirmOrderActivity" source hides the fund details, and a paid order then shows the
     * study button.
     */
    fun goToOrderDetailActivity() {
        val intent = Intent(this, OrderDetailsActivity::class.java)
        intent.putExtra("from", "ConfirmOrderActivity")
        intent.putExtra("orderNum", orderNum)
        startActivity(intent)
    }

    /**
     * Removes queued ticks and any pending payment result, so the handler does nothing after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * No-op implementations that OrderView requires.
     */
    override fun createOrderPageSuccess(resp: CreateOrderPageResp) {
    }

    override fun createOrderSuccess(resp: String) {
    }

    /**
     * The reply arrives in obtainMyClassTeacherSuccess.
     */
    private fun getTeacherInfo() {
        showLoading()
        mTeacherPresenter.obtainMyClassTeacher()
    }

    /**
     * Returns early until obtainMyClassTeacherSuccess has built the parameter.
     */
    private fun getMiniAppScheme() {
        if (TextUtils.isEmpty(mImgQrcodeUrlSex)) {
            return
        }
        showLoading()
        mTeacherPresenter.getMiniAppScheme(mImgQrcodeUrlSex!!)
    }

    /**
     * Opens the scheme URI returned by the presenter. If no app can handle it, startActivity
     * throws ActivityNotFoundException and a toast is shown instead.
     */
    private fun toMiniApp(path: String) {
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShort(this, "未安装微信")
        }
    }

    /**
     * Loads the QR image and builds the parameter from the URL and the sex field; for example, URL
     * "u" and sex 1 give "img=u1". tv_wechat becomes visible only after this.
     */
    override fun obtainMyClassTeacherSuccess(resp: MyClassTeacherResp) {
        ImageHelper.loadImage(baseContext, iv_qrcode, resp.qrcodeUrl)
        mImgQrcodeUrlSex = "img=" + resp.qrcodeUrl + resp.sex
        tv_wechat.visibility = View.VISIBLE
    }

    /**
     * The returned string is used directly as the URI for toMiniApp.
     */
    override fun getMiniAppSchemeSuccess(resp: String) {
        toMiniApp(resp)
    }
}

/*
 * Lets the user pick one of two app types (1 from the college item, 0 from the certificate item),
 * then records the choice and moves on to DispatchActivity. When not logged in, the choice is
 * applied locally at once. When logged in, it is first sent through UserRepository and applied
 * only after that call emits a response. Applying a choice posts a ChangeAppTypeEvent, saves the
 * type in SharedPreferencesUtil and finishes this screen. The "from" extra decides whether the
 * user may leave without choosing.
 */
package com.selvavo.zlpx.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.ChangeAppTypeEvent
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.zlpx.R
import org.greenrobot.eventbus.EventBus
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SelectAppActivity : BaseActivity() {

    private lateinit var iv_back: ImageView
    private lateinit var mCollegeLayout: RelativeLayout
    private lateinit var mCertificateLayout: RelativeLayout

    /**
     * Caller tag read from the "from" extra; only the value MineFragment enables the back arrow
     * and the back key.
     */
    private var mFrom: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_app)
        mFrom = intent.getStringExtra("from")
        initView()
    }

    private fun initView() {
        iv_back = findViewById(R.id.iv_back)
        mCollegeLayout = findViewById(R.id.item_college)
        mCertificateLayout = findViewById(R.id.item_certificate)

        mCollegeLayout.setOnClickListener {
            selectApp(1)
        }

        mCertificateLayout.setOnClickListener {
            selectApp(0)
        }

        if (mFrom == "MineFragment") {
            iv_back.visibility = View.VISIBLE
            iv_back.setOnClickListener { finish() }
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the header does
            // not shift.
            iv_back.visibility = View.INVISIBLE
        }
    }


    private fun selectApp(type: Int) {
        if (!ZlpxApplication.isLogin) {
            changeAppType(type)
            SharedPreferencesUtil.selectAppType = type
            toDispatchActivity()
            return
        }
        // Local state changes only in onNext, on the main thread; if the request errors or
        // completes without a value, nothing is saved and the screen stays open.
        UserRepository().setAppType(type)
            .convert()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<String>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {}

                override fun onNext(resp: String) {
                    changeAppType(type)
                    SharedPreferencesUtil.selectAppType = type
                    toDispatchActivity()
                }
            })


    }

    private fun changeAppType(type: Int) {
        EventBus.getDefault().post(ChangeAppTypeEvent(type))
    }


    private fun toDispatchActivity() {
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

    override fun onBackPressed() {
        if (mFrom == "MineFragment") {
            super.onBackPressed()
        } else {
            // Any other caller must pick a type before leaving, so back only shows a toast.
            ToastUtil.showShort(this, "请先选择")
        }
    }
}

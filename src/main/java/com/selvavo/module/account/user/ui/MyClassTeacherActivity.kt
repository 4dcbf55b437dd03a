/*
 * Shows the signed-in user's class teacher. On creation it asks TeacherPresenter for the teacher
 * record, and the presenter answers through the TeacherView callbacks below. The success callback
 * loads the QR code, picks an avatar by sex, builds the string kept in mImgQrcodeUrlSex and
 * reveals tv_wechat. Tapping that view sends the string back to the presenter, and the scheme it
 * returns is opened as a view intent. Every exit path (back arrow, confirm button, system back)
 * goes through toDispatchActivity, which returns to the dispatch screen only when the "from" extra
 * says the page was opened from there.
 */
package com.selvavo.module.account.user.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp
import com.selvavo.module.account.user.presenter.TeacherPresenter
import com.selvavo.module.account.user.presenter.view.TeacherView

/**
 * 我的班主任页面
 */
class MyClassTeacherActivity : BaseMvpActivity<TeacherPresenter>(), TeacherView {


    /**
     * Null until obtainMyClassTeacherSuccess runs, so taps on tv_wechat before the teacher data
     * arrives do nothing.
     */
    private var mImgQrcodeUrlSex: String? = null
    private var wechatNo: String? = null
    lateinit var iv_back: ImageView
    lateinit var iv_photo: ImageView
    lateinit var iv_qrcode: ImageView
    lateinit var tv_wechat: TextView
    lateinit var btn_ok: TextView
    /**
     * Holds the "from" intent extra, read once in onCreate; only the exact string
     * "DispatchActivity" changes where exit leads.
     */
    private var from: String? = null

    /**
     * Created on first use, which is the getTeacherInfo call at the end of onCreate.
     */
    private val mPresenter: TeacherPresenter by lazy {
        TeacherPresenter(this, UserRepository())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class_teacher_new)
        from = intent.getStringExtra("from")
        initView()
        getTeacherInfo()
    }

    /**
     * 初始化布局
     */
    fun initView() {
        iv_photo = findViewById(R.id.iv_photo)
        iv_qrcode = findViewById(R.id.iv_qrcode)
        iv_back = findViewById(R.id.iv_back)
        tv_wechat = findViewById(R.id.tv_wechat)
        btn_ok = findViewById(R.id.btn_ok)
        iv_back.setOnClickListener {
            toDispatchActivity()
        }
        btn_ok.setOnClickListener {
            toDispatchActivity()
        }
        tv_wechat.setOnClickListener {
            getMiniAppScheme()
        }
    }

    override fun onBackPressed() {
        toDispatchActivity()
    }

    /**
     * 复制微信号到剪贴板
     */
    private fun copyWechatNo(no: String?) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, no)
        clipboardManager.primaryClip = clipData
        ToastUtil.showShort(this, "微信号已复制到剪贴板")
    }

    /**
     * 跳转活动
     */
    private fun toDispatchActivity() {
        // Any other value, including a missing extra, just closes this page and reveals whatever
        // lies beneath it in the back stack.
        if (from == "DispatchActivity") {
            RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        }
        finish()
    }


    /**
     * 请求班主任信息
     */
    private fun getTeacherInfo() {
        showLoading()
        mPresenter.obtainMyClassTeacher()
    }

    // region 获取微信scheme及拉起小程序
    /**
     * 获取小程序scheme跳转路径
     */
    private fun getMiniAppScheme() {
        if (TextUtils.isEmpty(mImgQrcodeUrlSex)) {
            return
        }
        showLoading()
        mPresenter.getMiniAppScheme(mImgQrcodeUrlSex!!)
    }

    /**
     * 通过 scheme 跳转到小程序
     *
     * @param path 路径
     */
    private fun toMiniApp(path: String) {
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the target app start in its own task. If no installed app handles the
        // scheme, startActivity throws and a toast is shown instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShort(this, "未安装微信")
        }
    }
    // endregion

    // region 请求班主任信息回调
    /**
     * 请求班主任信息成功
     */
    override fun obtainMyClassTeacherSuccess(resp: MyClassTeacherResp) {

        val qrcodeUrl = resp.qrcodeUrl
        ImageHelper.loadImage(baseContext, iv_qrcode, qrcodeUrl)
        wechatNo = resp.wechatNo
        // Sex 0 selects the male drawable, 1 selects the female one, and any other value selects
        // the shared default head.
        if (resp.sex == 0) {//男老师
            iv_photo.setImageResource(R.drawable.my_teacher);

        } else if (resp.sex == 1) {//女老师
            iv_photo.setImageResource(R.drawable.my_teacher_women);
        } else {//其他情况显示默认头像
            iv_photo.setImageResource(com.selvavo.library.base.R.drawable.default_head);
        }
        // Concatenates with no separator between the URL and sex, e.g. qrcodeUrl "a.png" and sex 1
        // give "img=a.png1".
        mImgQrcodeUrlSex = "img=" + resp.qrcodeUrl + resp.sex
        tv_wechat.visibility = View.VISIBLE
    }
    // endregion

    // region 获取微信scheme回调
    /**
     * 获取小程序scheme成功
     */
    override fun getMiniAppSchemeSuccess(resp: String) {
        // 获取微信跳转链接成功，直接跳转
        toMiniApp(resp)
    }
    // endregion
}

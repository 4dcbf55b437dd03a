/*
 * Shows one teacher's details, taken from a HomeTeacherResp passed in the starting Intent under
 * the key "teacherBean". onCreate sets the layout, reads that extra, then calls initView, which
 * looks up the views in that layout and fills them. If the extra is absent, the views keep
 * whatever the layout gives them.
 */
package com.selvavo.zlpx.main.home.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp

/**
 * 老师详情
 */
class TeacherDetailActivity : BaseActivity() {
    //头像
    lateinit var iv_photo : ImageView
    //姓名
    lateinit var tv_name : TextView
    //认证标签1
    lateinit var tv_label1 : TextView
    //认证标签2
    lateinit var tv_label2 : TextView
    //简介
    lateinit var tv_desc : TextView

    /**
     * Null when the Intent has no "teacherBean" extra; it is read once in onCreate.
     */
    var teacherBean: HomeTeacherResp?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_detail)

        // Must run before initView, which reads this field to fill the views.
        teacherBean = intent.getParcelableExtra("teacherBean")
        initView()
    }

    fun initView() {
        iv_photo = findViewById(R.id.iv_photo)
        tv_name = findViewById(R.id.tv_name)
        tv_label1 = findViewById(R.id.tv_label1)
        tv_label2 = findViewById(R.id.tv_label2)
        tv_desc = findViewById(R.id.tv_desc)


        if (null != teacherBean) {
            tv_name.text = teacherBean?.teacherName
            tv_desc.text = teacherBean?.introDesp
            val picUrl = teacherBean?.picUrl
            // With a null picUrl no image is loaded, so the photo view keeps its layout content.
            if (null != picUrl) {
                ImageHelper.loadImage(this, iv_photo, picUrl)
            }

            // TextUtils.isEmpty treats null and "" alike, so a teacher without this label hides
            // the tag instead of showing it empty.
            if (TextUtils.isEmpty(teacherBean?.labelOne)) {
                tv_label1.visibility = View.GONE
            } else {
                tv_label1.visibility = View.VISIBLE
                tv_label1.text = teacherBean?.labelOne
            }

            if (TextUtils.isEmpty(teacherBean?.labelTwo)) {
                tv_label2.visibility = View.GONE
            } else {
                tv_label2.visibility = View.VISIBLE
                tv_label2.text = teacherBean?.labelTwo
            }
        }
    }

}

/*
 * Loads the signed-in user's profile, lets them set province, school, real name, profession, grade
 * and sex, and submits the result. onCreate asks the presenter for the profile, and
 * getUserInfoSuccess fills the views and keeps the response in mUserInfoBean. Every picker then
 * writes its choice into mUserInfoBean. The school, profession and grade pickers are dialogs built
 * on first tap; their lists come back through the presenter's success callbacks, which hand the
 * data to the dialog and show it. Each change reruns setButtonStatus, so the confirm button is
 * enabled only while checkInfoComplete passes. Saving builds an UpdateUserInfoReq, and on success
 * the screen either opens MyClassTeacherActivity or finishes, depending on the "from" extra.
 */
package com.selvavo.module.account.user.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.module.account.user.data.protocol.GradeInfoResp
import com.selvavo.module.account.user.data.protocol.UpdateUserInfoReq
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp
import com.selvavo.module.account.user.data.protocol.resp.UploadFileResp
import com.selvavo.module.account.user.presenter.UserInfoPresenter
import com.selvavo.module.account.user.presenter.view.UserInfoView
import com.selvavo.module.account.user.widget.GradeSelectDialog
import com.selvavo.module.account.user.widget.ProfessionSelectDialog
import com.selvavo.module.account.user.widget.SchoolSelectDialog

class StudentInfoNewActivity : BaseMvpActivity<UserInfoPresenter>(), UserInfoView {


    private lateinit var iv_back: ImageView
    private lateinit var ll_city: LinearLayout
    private lateinit var tv_city: TextView
    private lateinit var tv_school: TextView
    private lateinit var cl_select_school: ConstraintLayout
    private lateinit var et_name: EditText
    private lateinit var iv_clear_name: ImageView
    private lateinit var tv_profession: TextView
    private lateinit var ll_select_profession: LinearLayout
    private lateinit var tv_grade: TextView
    private lateinit var ll_select_grade: LinearLayout
    private lateinit var ll_boy: LinearLayout
    private lateinit var tv_boy: TextView
    private lateinit var ll_girl: LinearLayout
    private lateinit var tv_girl: TextView
    private lateinit var btn_ok: Button
    /**
     * Last list delivered by getSchoolInfoSuccess; the school dialog's click position indexes into
     * it, so it must match what the dialog shows.
     */
    var schoolInfoList: List<SchoolInfoResp>? = null
    /**
     * Flattened profession list, cleared and refilled on each response so dialog positions line up
     * with it.
     */
    var professionInfoList: MutableList<ProfessionInfoResp> = ArrayList()
    /**
     * Stays null until the first grade response; selectGrade uses null to decide between fetching
     * and reusing the cached list.
     */
    private var gradeList: List<GradeInfoResp>? = null
    lateinit var mPresenter: UserInfoPresenter
    /**
     * Null until getUserInfoSuccess runs. Picker handlers write through ?., so choices made before
     * the profile loads only change the views, and saveUserInfo does nothing while this is null.
     */
    private var mUserInfoBean: UserInfoResp? = null
    /**
     * Compared with "DispatchActivity" after a successful save to pick the next screen.
     */
    private var from: String? = null
    private var schoolSelectDialog: SchoolSelectDialog? = null
    private var professionSelectDialog: ProfessionSelectDialog? = null
    private var gradeSelectDialog: GradeSelectDialog? = null
    /**
     * -1 means no sex chosen yet and fails checkInfoComplete; the rows set 0 or 1.
     */
    private var type_sex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_new)
        from = intent.getStringExtra("from")
        // Views must be bound before the profile request, because getUserInfoSuccess writes
        // straight into them.
        initView()
        mPresenter = UserInfoPresenter(this, UserRepository())
        showLoading()
        mPresenter.getUserInfo()
    }

    fun initView() {
        iv_back = findViewById(R.id.iv_back)
        ll_city = findViewById(R.id.ll_city)
        tv_city = findViewById(R.id.tv_city)
        tv_school = findViewById(R.id.tv_school)
        cl_select_school = findViewById(R.id.cl_select_school)
        et_name = findViewById(R.id.et_name)
        iv_clear_name = findViewById(R.id.iv_clear_name)
        tv_profession = findViewById(R.id.tv_profession)
        ll_select_profession = findViewById(R.id.ll_select_profession)
        tv_grade = findViewById(R.id.tv_grade)
        ll_select_grade = findViewById(R.id.ll_select_grade)
        ll_boy = findViewById(R.id.ll_boy)
        tv_boy = findViewById(R.id.tv_boy)
        ll_girl = findViewById(R.id.ll_girl)
        tv_girl = findViewById(R.id.tv_girl)
        btn_ok = findViewById(R.id.btn_ok)
        // Both rows start unselected to match type_sex = -1.
        ll_boy.isSelected = false
        ll_girl.isSelected = false
        // The back arrow and the confirm button both go through updateUserInfo, so an incomplete
        // form shows a toast instead of saving.
        iv_back.setOnClickListener {
            updateUserInfo()
        }
        ll_city.setOnClickListener {
            selectCity()
        }
        cl_select_school.setOnClickListener {
            selectSchool()
        }
        ll_select_grade.setOnClickListener {
            selectGrade()
        }
        iv_clear_name.setOnClickListener {
            clearName()
        }
        ll_select_profession.setOnClickListener {
            selectProfession()
        }
        ll_boy.setOnClickListener {
            selectSex(0)
        }
        ll_girl.setOnClickListener {
            selectSex(1)
        }
        btn_ok.setOnClickListener {
            updateUserInfo()
        }
        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The clear icon is visible only while the name has text; INVISIBLE keeps its layout
            // space so the row does not shift.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    iv_clear_name.visibility = View.VISIBLE
                } else {
                    iv_clear_name.visibility = View.INVISIBLE
                }
                setButtonStatus()
            }
        })
    }

    private fun updateUserInfo() {
        if (checkInfoComplete()) {
            saveUserInfo()
        }
    }

    private fun clearName() {
        et_name.setText("")
    }

    /**
     * The dialog is built once and reused. Each open shows loading and requests the full list with
     * an empty query, but the dialog itself is shown later by getSchoolInfoSuccess. Text typed in
     * the dialog sends a new query, and a null query becomes "".
     */
    private fun selectSchool() {
        if (schoolSelectDialog == null) {
            schoolSelectDialog = SchoolSelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)
            schoolSelectDialog!!.setOnItemClickListener(object :
                SchoolSelectDialog.OnItemClickListener {
                override fun OnSelectItem(position: Int) {
                    tv_school.text = schoolInfoList?.get(position)?.schoolName
                    mUserInfoBean?.schoolname = schoolInfoList?.get(position)?.schoolName
                    mUserInfoBean?.schoolId = schoolInfoList?.get(position)?.id!!
                    setButtonStatus()
                }

                override fun afterTextChanged(schoolName: String?) {
                    getSchoolList(schoolName ?: "")
                }
            })
        }
        showLoading()
        getSchoolList("")
    }

    /**
     * Works like selectSchool: the dialog is reused, every open requests the unfiltered list, and
     * getProfessionInfoSuccess shows the dialog.
     */
    private fun selectProfession() {
        if (professionSelectDialog == null) {
            professionSelectDialog =
                ProfessionSelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)
            professionSelectDialog!!.setOnItemClickListener(object:
                ProfessionSelectDialog.OnItemClickListener {
                override fun OnSelectItem(position: Int) {
                    tv_profession.text = professionInfoList[position].name
                    mUserInfoBean?.specialname = professionInfoList[position].name
                    mUserInfoBean?.professionId = professionInfoList[position].id
                    setButtonStatus()
                }

                override fun afterTextChanged(name: String?) {
                    getProfessionInfoList(name ?: "")
                }
            })
        }
        showLoading()
        getProfessionInfoList("")
    }

    private fun getSchoolList(schoolName: String) {
        // With no provinceId loaded or picked, no request is sent and the loading is hidden, so
        // the school dialog cannot open until a province is set.
        mUserInfoBean?.provinceId?.let {
            mPresenter.getSchoolInfo(it, schoolName)
        } ?: hideLoading()
    }


    private fun getProfessionInfoList(name: String) {
        mPresenter.getProfessionInfo(name)
    }

    private fun getGradeList() {
        showLoading()
        mPresenter.getGradeInfo()
    }

    /**
     * Grades are fetched only on the first open, where getGradeInfoSuccess shows the dialog. Later
     * opens show the cached gradeList with no request.
     */
    private fun selectGrade() {
        if (gradeSelectDialog == null) {
            gradeSelectDialog =
                GradeSelectDialog(this, com.selvavo.library.base.R.style.PayDialogTheme)
            gradeSelectDialog!!.setOnItemClickListener(object :
                GradeSelectDialog.OnItemClickListener {
                override fun OnSelectItem(position: Int) {
                    // Grade is kept only as its text, in both the view and the bean; no id is
                    // stored.
                    tv_grade.text = gradeList!![position].grade
                    mUserInfoBean?.grade = gradeList!![position].grade
                    setButtonStatus()
                }
            })
        }
        if (gradeList == null) {
            getGradeList()
        } else {
            gradeSelectDialog?.setData(gradeList)
            gradeSelectDialog?.show()
        }
    }

    /**
     * Passes the province name on screen to the picker. The chosen province comes back in
     * onActivityResult under REQUEST_CODE_CITY.
     */
    private fun selectCity() {
        val intent = Intent(this, LocationNewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("provinceName", tv_city.text.toString())
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_CODE_CITY)
    }

    /**
     * 0 highlights the boy row and 1 the girl row, with the selected row's text turned white. Any
     * other value, for example one loaded from the profile, is stored in type_sex with no row
     * highlighted and still counts as chosen.
     */
    private fun selectSex(type: Int) {
        type_sex = type
        when (type) {
            0 -> {
                ll_boy.isSelected = true
                ll_girl.isSelected = false
                tv_boy.setTextColor(Color.parseColor("#ffffff"))
                tv_girl.setTextColor(Color.parseColor("#F95934"))
            }
            1 -> {
                ll_boy.isSelected = false
                ll_girl.isSelected = true
                tv_boy.setTextColor(Color.parseColor("#0096FF"))
                tv_girl.setTextColor(Color.parseColor("#ffffff"))
            }
        }
        setButtonStatus()
    }

    /**
     * Reads the views, not mUserInfoBean, and checks in a fixed order, stopping at the first gap
     * so at most one toast appears. With both province and school empty, only the province toast
     * shows. Text that is only spaces counts as empty because of trim.
     */
    private fun checkInfoComplete(showToast: Boolean = true): Boolean {
        if (TextUtils.isEmpty(tv_city.text.toString().trim())) {
            if (showToast) {
                ToastUtil.showShort(this, "请选择省份")
            }
            return false
        }
        if (TextUtils.isEmpty(tv_school.text.toString().trim())) {
            if (showToast) {
                ToastUtil.showShort(this, "请选择学校")
            }
            return false
        }
        if (TextUtils.isEmpty(et_name.text.toString().trim())) {
            if (showToast) {
                ToastUtil.showShort(this, "请填写名字")
            }
            return false
        }
        if (TextUtils.isEmpty(tv_profession.text.toString().trim())) {
            if (showToast) {
                ToastUtil.showShort(this, "请选择专业")
            }
            return false
        }
        if (TextUtils.isEmpty(tv_grade.text.toString().trim())) {
            if (showToast) {
                ToastUtil.showShort(this, "请选择年级")
            }
            return false
        }
        if (type_sex == -1) {
            if (showToast) {
                ToastUtil.showShort(this, "请设置性别")
            }
            return false
        }
        return true
    }

    /**
     * Defaults to no toast, so recalculating the button on every edit stays silent. Disabled text
     * uses #4D000000, which is black at alpha 0x4D = 77/255, about 30%.
     */
    private fun setButtonStatus(showToast: Boolean = false) {
        btn_ok.isEnabled = checkInfoComplete(showToast = showToast)
        if (btn_ok.isEnabled) {
            btn_ok.setTextColor(Color.parseColor("#ffffff"))
        } else {
            btn_ok.setTextColor(Color.parseColor("#4D000000"))
        }
    }

    /**
     * The name is taken trimmed from the edit text, and sex from type_sex. Every other field comes
     * from mUserInfoBean as the pickers and onActivityResult left it.
     */
    private fun saveUserInfo() {
        mUserInfoBean?.let {
            val updateUserInfoReq = UpdateUserInfoReq(
                userId = it.userId,
                provinceId = it.provinceId!!,
                schoolId = it.schoolId,
                sex = type_sex,
                grade = it.grade!!,
                headImgUrl = it.headImgUrl,
                nickname = it.nickname,
                realname = et_name.text.toString().trim(),
                schoolname = it.schoolname!!,
                specialname = it.specialname!!,
                professionId = it.professionId
            )
            mPresenter.updateUserInfo(updateUserInfoReq)
        }
    }


    /**
     * The province id falls back to 0 when the result carries none.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CITY -> {
                if (resultCode == RESULT_OK) {
                    mUserInfoBean?.provinceId = data?.getIntExtra(
                        "provinceId",
                        0
                    )
                    val provinceName = data?.getStringExtra("provinceName")
                    // Schools are looked up by province, so picking a different province clears
                    // the school. The following setButtonStatus then disables the button until a
                    // school is picked again.
                    if (tv_city.text != provinceName)
                        tv_school.text = ""
                    tv_city.text = provinceName
                    setButtonStatus()
                }
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes an open grade dialog, then an open school dialog. Otherwise it saves if
     * the form is complete. In every back case it returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gradeSelectDialog != null && gradeSelectDialog!!.isShowing) {
                gradeSelectDialog?.dismiss()
            } else if (schoolSelectDialog != null && schoolSelectDialog!!.isShowing) {
                schoolSelectDialog?.dismiss()
            } else {
                if (checkInfoComplete()) {
                    saveUserInfo()
                }
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each view is filled only when the field is non-null, so missing values leave it blank. The
     * cursor is placed after the loaded name. Sex goes through selectSex so that the highlight and
     * type_sex agree.
     */
    override fun getUserInfoSuccess(resp: UserInfoResp) {
        this.mUserInfoBean = resp
        resp.realname?.let {
            et_name.setText(it)
            et_name.setSelection(it.length)
        }
        resp.sex?.let {
            selectSex(it)
        }

        resp.schoolname?.let {
            tv_school.setText(it)
        }

        resp.specialname?.let {
            tv_profession.setText(it)
        }

        resp.grade?.let {
            tv_grade.setText(it)
        }
        resp.provinceName?.let {
            tv_city.setText(it)
        }
        // Run once after all fields are loaded so the button reflects the stored profile.
        setButtonStatus()
        // A profile with no province opens the city picker at once, since schools cannot be listed
        // without one.
        if (TextUtils.isEmpty(resp.provinceName)) {
            selectCity()
        }
    }


    /**
     * Serves both the first open and every search. The dialog is shown only if not already
     * visible, so search results update it in place.
     */
    override fun getSchoolInfoSuccess(resp: List<SchoolInfoResp>) {
        schoolInfoList = resp
        schoolSelectDialog?.setData(resp)
        if (schoolSelectDialog?.isShowing != true)
            schoolSelectDialog?.show()
    }

    override fun getSchoolListSuccess(resp: List<SchoolInfoResp>) {

    }

    /**
     * Reached only from the first grade fetch; the list is cached for later opens.
     */
    override fun getGradeInfoSuccess(resp: List<GradeInfoResp>) {
        gradeList = resp
        gradeSelectDialog?.setData(resp)
        if (gradeSelectDialog?.isShowing != true)
            gradeSelectDialog?.show()
    }

    /**
     * Flattens up to three levels. A top item with children is replaced by them, and a child with
     * its own children is replaced by those grandchildren. For A{B{C,D}, E}, plus F with no
     * children, the list becomes C, D, E, F. Levels below grandchildren are not expanded.
     */
    override fun getProfessionInfoSuccess(resp: List<ProfessionInfoResp>) {
        professionInfoList.clear()
        for (item in resp) {
            if (item.children != null) {
                for (i in item.children) {
                    if (i.children != null) {
                        professionInfoList.addAll(i.children)
                    } else {
                        professionInfoList.add(i)
                    }
                }
            } else {
                professionInfoList.add(item)
            }
        }
        professionSelectDialog?.setData(professionInfoList)
        if (professionSelectDialog?.isShowing != true)
            professionSelectDialog?.show()
    }

    override fun updateUserInfoSuccess(resp: String) {
        // Coming from DispatchActivity, the flow continues to MyClassTeacherActivity; otherwise
        // the screen simply closes.
        if (from == "DispatchActivity") {
            toMyClassTeacherActivity()
        } else {
            finish()
        }
    }

    /**
     * Opens the target by its class-name string through RouterPath, then closes this screen.
     */
    private fun toDispatchActivity() {
        RouterPath.commonToActivity(
            this,
            "com.selvavo.zlpx.activity.DispatchActivity"
        )

        finish()
    }

    /**
     * Passes the same "from" value along. finish removes this screen, so going back from the
     * teacher screen does not return here.
     */
    private fun toMyClassTeacherActivity() {
        val intent = Intent(this, MyClassTeacherActivity::class.java)
        intent.putExtra("from", "DispatchActivity")
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Request code for the city picker, matched in onActivityResult.
         */
        const val REQUEST_CODE_CITY = 100
    }
    override fun uploadPhotoSuccess(resp: UploadFileResp) {

    }
}

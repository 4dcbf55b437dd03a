/*
 * Hosts one exam-paper fragment, chosen by the subject type id in the launching intent, beneath a
 * header bar titled with the subject type name. onCreate reads the extras before initView and
 * showFragment, because both use them. showFragment picks ChapterExerciseFragment or
 * SecretPaperFragment, hands it the ids as arguments and places it in layout_container. onResume
 * then marks whichever fragment was chosen as visible to the user.
 */
package com.selvavo.zlpx.main.study.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.fragment.ChapterExerciseFragment
import com.selvavo.zlpx.main.study.common.ExamType
import com.selvavo.zlpx.main.study.fragment.SecretPaperFragment

class PaperActivity : BaseActivity() {
    lateinit var mHeaderBar: HeaderBar
    lateinit var mContainerLayout: FrameLayout
    var fragment: Fragment? = null
    /**
     * The ids use -1 when an extra is missing; a -1 subject type matches no branch in
     * showFragment.
     */
    private var mProductId = -1
    private var mSubjectId = -1
    private var mSubjectTypeId = -1
    private var mSubjectTypeName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper)
        mProductId = intent.getIntExtra("productId", -1)
        mSubjectId = intent.getIntExtra("subjectId", -1)
        mSubjectTypeId = intent.getIntExtra("subjectTypeId", -1)
        mSubjectTypeName = intent.getStringExtra("subjectTypeName")
        initView()
        showFragment()
    }

    /**
     * 显示对应布局
     */
    private fun showFragment() {
        // A type id that matches no branch leaves fragment null, and the container stays empty.
        when (mSubjectTypeId) {
            ExamType.TYPE_CHAPTER_EXERCISE -> {
                fragment = ChapterExerciseFragment()
            }
            ExamType.TYPE_REAL_QUESTIONS,
            ExamType.TYPE_REAL_SIMULATION,
            ExamType.TYPE_SECRET_PAPER
                -> {
                fragment = SecretPaperFragment()
            }
        }
        if (fragment != null) {
            // Only the three ids go to the fragment; the subject type name is used for the header
            // title alone.
            val bundle = Bundle()
            bundle.putInt("productId", mProductId)
            bundle.putInt("subjectId", mSubjectId)
            bundle.putInt("subjectTypeId", mSubjectTypeId)
            fragment?.arguments = bundle
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.layout_container, fragment!!)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, and sets
        // userVisibleHint to true on the hosted fragment.
        when (fragment) {
            is ChapterExerciseFragment -> {
                (fragment as ChapterExerciseFragment).userVisibleHint = true
            }
            is SecretPaperFragment -> {
                (fragment as SecretPaperFragment).userVisibleHint = true
            }
        }
    }

    fun initView() {
        mHeaderBar = findViewById(R.id.head_bar)
        mContainerLayout = findViewById(R.id.layout_container)
        // The title comes from the subjectTypeName extra and can be null if that extra was not
        // set.
        mHeaderBar.setHeaderTitle(mSubjectTypeName)
    }
}

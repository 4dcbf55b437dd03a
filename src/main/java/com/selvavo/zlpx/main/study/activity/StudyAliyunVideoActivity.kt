/*
 * Plays a course's sections in an Aliyun player view and keeps the learner's progress in step with
 * the server. onCreate reads the course ids from the "data" bundle, sets up the player and three
 * tab fragments, then asks the presenter for the section list. The presenter's success callbacks
 * drive a chain: section list, then last-studied section, then the chosen section's resources,
 * then the video's play URL, which is loaded and seeked to the saved position. Progress is sent
 * back through saveStudyProgress on section change, pause, completion and onPause. While the
 * player's sections list is open, the content area is moved from the page into a dialog.
 */
package com.selvavo.zlpx.main.study.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.CourseSectionGroupBean
import com.selvavo.zlpx.main.study.data.protocol.SaveStudyProgressReq
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseContentResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseVideoResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.fragment.PdfFragment
import com.selvavo.zlpx.main.study.fragment.PracticeAfterClassFragment
import com.selvavo.zlpx.main.study.fragment.SectionFragment
import com.selvavo.zlpx.main.study.presenter.CourseSectionPresenter
import com.selvavo.zlpx.main.study.presenter.view.CourseSectionView
import com.selvavo.zlpx.main.study.videoview.DeviceKeyMonitor
import com.selvavo.zlpx.player.base.view.tipsview.OnTipsViewBackClickListener
import com.selvavo.zlpx.player.base.view.tipsview.TipsView
import com.selvavo.zlpx.player.constants.GlobalPlayerConfig
import com.selvavo.zlpx.player.theme.Theme
import com.selvavo.zlpx.player.util.AliyunScreenMode
import com.selvavo.zlpx.player.util.DensityUtil
import com.selvavo.zlpx.player.view.choice.AlivcShowMoreDialog
import com.selvavo.zlpx.player.widget.AliyunVodPlayerView
import com.selvavo.zlpx.webview.params.PracticeAfterClassParams

import java.lang.ref.WeakReference
import java.util.Stack

class StudyAliyunVideoActivity : BaseMvpActivity<CourseSectionPresenter>(), CourseSectionView,
    View.OnClickListener, DeviceKeyMonitor.OnKeyListener, SectionFragment.SectionHost {

    /**
     * Ids read once from the launch bundle in onCreate; each defaults to 0 when the bundle or key
     * is absent, and all of them are passed unchanged in presenter requests.
     */
    private var mProductId: Int = 0
    private var mSubjectId: Int = 0
    private var mCourseId: Int = 0
    private var mCourseName: String? = ""
    /**
     * Only compared against "StudyPlanContentActivity" in getCourseSectionsSuccess, to decide
     * whether the section id from the bundle is used instead of asking the server.
     */
    private var mFrom: String? = ""
    /**
     * Section whose video is loaded or loading; getCourseContent saves progress before overwriting
     * it, so saved progress lands on the section being left.
     */
    private var mCurrentSectionId: Int = 0
    private var mAction: Int = 0

    private lateinit var mVideoView: AliyunVodPlayerView

    private lateinit var mPresenter: CourseSectionPresenter

    private val mSectionFragment: SectionFragment by lazy {
        SectionFragment()
    }
    private val mPdfFragment: PdfFragment by lazy {
        PdfFragment()
    }
    private val mPracticeFragment: PracticeAfterClassFragment by lazy {
        PracticeAfterClassFragment()
    }


    /**
     * Holds the three fragments in tab order, so a tab index 0, 1 or 2 is also the index into this
     * stack used by changeFragment.
     */
    private val mStack: Stack<Fragment> = Stack<Fragment>()

    /**
     * viewGroup, blockIndex and blockLayoutParams remember where layout_content sat in the page,
     * so resetSectionView can put it back after showSectionsView moves it into the dialog.
     */
    private var viewGroup: ViewGroup? = null
    private var blockIndex: Int = 0
    private var blockLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Starts at -1 so the first setCurrentIndex call, even with 0, is not skipped by the equality
     * check.
     */
    private var mCurrentIndex: Int = -1

    val mDatas: MutableList<CourseSectionGroupBean> = mutableListOf()
    /**
     * Null until a section query succeeds with a video id; saveStudyProgress does nothing while it
     * is null, and its first resource supplies the ids and saved position.
     */
    private var mCurrentSectionContent: QueryHaveStudyBySectionIdResp? = null

    /**
     * Recorded by getCourseContent and read when the video info arrives, to choose between
     * switching the source at once and loading only if the player is idle.
     */
    private var mIsUserClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG,"onCreate")
        // Runs before the content view is set; a refused settings write is caught inside, so
        // creation continues.
        setManualBright()
        setContentView(R.layout.activity_study_aliyun_video)
        intent.getBundleExtra("data")?.let {
            mProductId = it.getInt("productId", 0)
            mSubjectId = it.getInt("subjectId", 0)
            mCourseId = it.getInt("courseId", 0)
            mCourseName = it.getString("courseName")
            mFrom = it.getString("from")
            mCurrentSectionId = it.getInt("sectionId", 0)
            mAction = it.getInt("action", 0)
        }
        // initView must run before initAliyunPlayerView and before the title is set, because both
        // use views it looks up.
        initView()
        initAliyunPlayerView()
        tv_title.text = mCourseName
        mPresenter = CourseSectionPresenter(this, StudyRepository())
        initEvent()
        // Starts the callback chain; the presenter must already exist, so this stays after its
        // creation.
        getCourseSections()
    }

    private fun initEvent() {
        //显示fragment
        initFragment()
        //监听设备按键
        mKeyMonitor = DeviceKeyMonitor(this, this)
    }


    private fun initFragment() {
        // All three fragments are added to the same container in a single transaction; visibility
        // alone then decides which one is seen.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.layout_content, mSectionFragment)
            add(R.id.layout_content, mPdfFragment)
            add(R.id.layout_content, mPracticeFragment)
        }.commit()

        mStack.add(mSectionFragment)
        mStack.add(mPdfFragment)
        mStack.add(mPracticeFragment)
        // Shows the sections fragment directly without setCurrentIndex, so tab colors and
        // underline stay as the layout defines until a tab is first chosen.
        changeFragment(0)
    }

    /**
     * Hides every fragment in the stack and shows the one at position within a single transaction,
     * so two are never visible together.
     */
    private fun changeFragment(position: Int) {
        supportFragmentManager.beginTransaction().apply {
            mStack.forEach {
                hide(it)
            }
            show(mStack[position])
        }.commit()
    }

    private lateinit var tv_title: TextView
    private lateinit var rl_section: RelativeLayout
    private lateinit var tv_tab1: TextView
    private lateinit var line_tab1: View
    private lateinit var rl_handout: RelativeLayout
    private lateinit var tv_tab2: TextView
    private lateinit var line_tab2: View
    private lateinit var rl_test:RelativeLayout
    private lateinit var tv_tab3: TextView
    private lateinit var line_tab3: View
    private lateinit var layout_content: FrameLayout

    fun initView() {
        mVideoView = findViewById(R.id.video_view)
        tv_title = findViewById(R.id.tv_title)
        rl_section = findViewById(R.id.rl_section)
        tv_tab1 = findViewById(R.id.tv_tab1)
        line_tab1 = findViewById(R.id.line_tab1)
        rl_handout = findViewById(R.id.rl_handout)
        tv_tab2 = findViewById(R.id.tv_tab2)
        line_tab2 = findViewById(R.id.line_tab2)
        rl_test = findViewById(R.id.rl_test)
        tv_tab3 = findViewById(R.id.tv_tab3)
        line_tab3 = findViewById(R.id.line_tab3)
        layout_content = findViewById(R.id.layout_content)
        rl_section.setOnClickListener(this)
        rl_handout.setOnClickListener(this)
        rl_test.setOnClickListener(this)
    }

    private fun setCurrentIndex(index: Int) {
        // Repeated clicks on the selected tab return here without reloading the PDF or practice
        // content.
        if (mCurrentIndex == index)
            return
        mCurrentIndex = index
        line_tab1.visibility = View.GONE
        line_tab2.visibility = View.GONE
        line_tab3.visibility = View.GONE

        // Every tab is reset to #A6A6A6 with its underline gone; the chosen tab is then set to
        // #000000 and given its underline.
        tv_tab1.setTextColor(Color.parseColor("#A6A6A6"))
        tv_tab2.setTextColor(Color.parseColor("#A6A6A6"))
        tv_tab3.setTextColor(Color.parseColor("#A6A6A6"))

        when (index) {
            0 -> {
                tv_tab1.setTextColor(Color.parseColor("#000000"))
                line_tab1.visibility = View.VISIBLE
            }
            1 -> {
                tv_tab2.setTextColor(Color.parseColor("#000000"))
                line_tab2.visibility = View.VISIBLE
                //加载pdf
                mPdfFragment.showPdf()
            }
            2 -> {
                tv_tab3.setTextColor(Color.parseColor("#000000"))
                line_tab3.visibility = View.VISIBLE
                //加载content
                mPracticeFragment.showContent()
            }
            else -> {
            }
        }
        changeFragment(mCurrentIndex)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_section -> {
                setCurrentIndex(0)
            }
            R.id.rl_handout -> {
                setCurrentIndex(1)
            }
            R.id.rl_test -> {
                setCurrentIndex(2)
            }
            else -> {
            }
        }
    }

    private fun getCourseSections() {
        mPresenter.getCourseSections(mProductId, mCourseId)
    }

    private fun queryHaveStudyBySectionId(sectionId: Int) {
        mPresenter.queryHaveStudyBySectionId(mProductId, mCourseId, sectionId)
    }

    /**
     * Called with the section to open. Choosing the section that is already current by user click
     * only toggles playback (paused to started, started to paused), and no reload happens. Any
     * other call saves progress for the section being left, then records the new id and click flag
     * and queries its resources.
     */
    override fun getCourseContent(sectionId: Int, isUserClick: Boolean) {
        // Closes the sections dialog first, so picking a section from it also returns the content
        // area to the page.
        hideSectionsView()
        if (this.mCurrentSectionId == sectionId && isUserClick) {
            if (mVideoView.playerState == IPlayer.paused) {
                mVideoView.start()
            } else if (mVideoView.playerState == IPlayer.started) {
                mVideoView.pause()
            }
            return
        }
        saveStudyProgress()
        this.mCurrentSectionId = sectionId
        mIsUserClick = isUserClick
        queryHaveStudyBySectionId(sectionId)
    }

    private fun getVideoUrl(videoId: String) {
        mPresenter.getCourseVideoInfo(videoId)
    }


    private fun queryLastStudySection() {
        mPresenter.queryLastStudySection(mProductId, mCourseId);
    }

    /**
     * Derives the values sent to the server. Example: position 90000 and duration 120000 give
     * studyDegree 90 and progress 90000*100/120000 = 75, so incomplete; position 119000 gives 99,
     * above 95, so complete. With isAutoComplete the values become duration/1000, 100 and 1
     * whatever the position.
     */
    private fun saveStudyProgress(isAutoComplete: Boolean = false, seekBarProgress: Int = -1) {
        if (mCurrentSectionContent == null)
            return
        LogUtil.e(
            TAG, "currentPositionWhenPlaying: ${mVideoView.currentPosition}"
        )
        LogUtil.e(TAG, "duration: ${mVideoView.duration}")
        // A zero duration means nothing is loaded yet, and it would also make the percentage
        // divide by zero, so nothing is saved.
        if (mVideoView.duration.toInt() == 0) {
            return
        }
        var studyDegree = (mVideoView.currentPosition / 1000)
        var progress = (mVideoView.currentPosition) * 100 / mVideoView.duration
        var isComplete = if (progress > 95) 1 else 0
        if (isAutoComplete) {
            studyDegree = mVideoView.duration / 1000
            progress = 100
            isComplete = 1
        }
        // The section list is updated locally at the same moment the save request is sent, without
        // waiting for the server reply.
        mSectionFragment.updateStudyProgress(mCurrentSectionId, progress.toInt())
        mPresenter.insertProgress(
            SaveStudyProgressReq(
                mProductId,
                mCourseId,
                mCurrentSectionContent!!.courseResourceList[0].sectionId,
                mCurrentSectionContent!!.courseResourceList[0].resourceId,
                mCurrentSectionContent!!.courseResourceList[0].resourceType,
                isComplete,
                progress,
                studyDegree
            )
        )
    }


    /**
     * Rebuilds the section list from scratch on each response, so a repeated call does not
     * duplicate entries.
     */
    override fun getCourseSectionsSuccess(list: List<CourseSectionResp>) {
        mDatas.clear()
        for (item in list) {
            mDatas.add(CourseSectionGroupBean(item), )
        }
        mSectionFragment.setData(mDatas)
        // A launch from the study plan already carries the section id to resume, so the server's
        // last-studied query is skipped.
        if (mFrom == "StudyPlanContentActivity") {
            queryLastStudySectionSuccess(mCurrentSectionId)
        } else {
            queryLastStudySection()
        }
    }

    override fun queryLastStudySectionSuccess(sectionId: Int) {
        // Any negative id is normalized to -1 before reaching the fragment; for example -5 becomes
        // -1.
        if (sectionId < 0) {
            mSectionFragment.setLastStudySection(-1)
        } else {
            mSectionFragment.setLastStudySection(sectionId)
        }
    }

    override fun getCourseContentSuccess(courseContentResp: CourseContentResp) {
    }

    /**
     * Only the first resource in the list is used. A blank video id shows a toast and leaves the
     * previous section content in place, so no URL request is made.
     */
    override fun queryHaveStudyBySectionIdSuccess(courseContentResp: QueryHaveStudyBySectionIdResp) {
        if (TextUtils.isEmpty(courseContentResp.courseResourceList[0].videoId)) {
            ToastUtil.showShort(this, "数据异常")
            return
        }
        mCurrentSectionContent = courseContentResp
        // The URL request is sent before the PDF and practice fragments are filled; its reply
        // arrives later through getCourseVideoInfoSuccess.
        getVideoUrl(courseContentResp.courseResourceList[0].videoId)
        if (courseContentResp.teachingMaterialList == null || courseContentResp.teachingMaterialList.size == 0) {
            // A null or empty teaching material list clears the PDF; otherwise only the first
            // entry's URL is used.
            mPdfFragment.setPdfUrl(null)
        } else {
            //设置pdf
            mPdfFragment.setPdfUrl(courseContentResp.teachingMaterialList[0].pdfUrl)
        }
        //设置课后做题
        if (courseContentResp.courseresourceQuestionrule == null) {
            // Null clears the practice tab when the section has no question rule.
            mPracticeFragment.setContent(null)
        } else {
            mPracticeFragment.setContent(
                PracticeAfterClassParams(
                    courseContentResp.courseresourceQuestionrule.id,
                    mProductId,
                    mSubjectId,
                    courseContentResp.courseresourceQuestionrule.courseId,
                    courseContentResp.courseresourceQuestionrule.sectionId
                )
            )
        }
    }

    /**
     * Applies the first play info entry. After a user's click the source is switched at once; an
     * automatic load only proceeds when the player is idle, so current playback is not
     * interrupted. Either way playback seeks to the saved studyDegree times 1000, for example 90
     * gives seekTo(90000), the reverse of the division in saveStudyProgress.
     */
    override fun getCourseVideoInfoSuccess(courseVideoResp: CourseVideoResp) {
        courseVideoResp.videoBase.coverURL?.let { mVideoView.setCoverUri(it) }
        if (mIsUserClick) {
            val videoUrl = courseVideoResp.playInfoList.playInfo[0].playURL
            changePlaySource(videoUrl, mCurrentSectionContent!!.sectionName)
            mVideoView.seekTo((mCurrentSectionContent!!.courseResourceList[0].studyDegree * 1000).toInt())
        } else {
            //自动播放
            if (mVideoView.playerState != IPlayer.idle)
                return
            val videoUrl: String = courseVideoResp.playInfoList.playInfo[0].playURL
            changePlaySource(videoUrl, mCurrentSectionContent!!.sectionName)
            mVideoView.seekTo((mCurrentSectionContent!!.courseResourceList[0].studyDegree * 1000).toInt())
        }
    }

    override fun insertProgressSuccess(resp: String) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onStart() {
        super.onStart()
        LogUtil.e(TAG,"onStart")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e(TAG,"onNewIntent: $intent")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG,"onDestroy")
        // Relies on initEvent having assigned the lateinit monitor during onCreate.
        mKeyMonitor.unregister()
        clearRes()
    }


    /**
     * 清除资源
     */
    private fun clearRes() {
        mVideoView.onDestroy()
    }

    override fun onHomeClick() {
    }

    override fun onRecentClick() {
    }

    /**
     * 初始化播放控件
     */
    private fun initAliyunPlayerView() {
        // Autoplay is on, so setting a new source in changePlaySource starts playback without a
        // separate start call.
        mVideoView.setKeepScreenOn(true)
        mVideoView.setTheme(Theme.Blue)
        mVideoView.setAutoPlay(true)
        //设置准备成功监听
        mVideoView.setOnPreparedListener(MyPrepareListener(this))
        //设置播放结束监听
        mVideoView.setOnCompletionListener(MyCompletionListener(this))
        //设置切屏监听
        mVideoView.setOrientationChangeListener(MyOrientationChangeListener(this))
        //播放按钮点击事件
        mVideoView.setOnPlayStateBtnClickListener(MyPlayStateBtnClickListener(this))
        //屏幕亮度控制
        mVideoView.setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        //视频播放出错监听
        mVideoView.setOnErrorListener(MyOnErrorListener(this))
        //tipview点击消息
        mVideoView.setOnTipClickListener(MyOnTipClickListener(this))
        //错误页返回按钮点击事件
        mVideoView.setOnTipsViewBackClickListener(MyOnTipsViewBackClickListener(this))
        //sections
        mVideoView.setOnSectionsClickListener(MyOnSectionsClickListener(this))
        //关闭native日志
        mVideoView.disableNativeLog()
        // The player's listeners are created last and each holds the activity only weakly.
        mVideoView.startNetWatch()
    }

    /**
     * Wraps the play URL and section name in a UrlSource and hands it to the player as its new
     * source.
     */
    private fun changePlaySource(url: String, title: String) {
        val source = UrlSource()
        source.uri = url
        source.title = title
        mVideoView.setLocalSource(source)
    }

    /**
     * Holds the activity through a WeakReference so the player's reference to this listener does
     * not keep the activity reachable; once the activity is collected, the callback does nothing.
     */
    private class MyPrepareListener(activity: StudyAliyunVideoActivity) :
        IPlayer.OnPreparedListener {
        private val activityWeakReference = WeakReference(activity)
        override fun onPrepared() {
            val activity = activityWeakReference.get()
            activity?.onPrepared()
        }
    }

    private fun onPrepared() {
        LogUtil.e(TAG,"onPrepared getMediaInfo:${mVideoView.mediaInfo.videoId}${mVideoView.mediaInfo.title}")
    }

    private class MyCompletionListener(activity: StudyAliyunVideoActivity) :
        IPlayer.OnCompletionListener {
        private val activityWeakReference =
            WeakReference(activity)

        override fun onCompletion() {
            val activity = activityWeakReference.get()
            activity?.onCompletion()
        }
    }

    /**
     * Shows the replay control and saves with isAutoComplete, so the section is stored as 100
     * percent done even if the last reported position fell short of the end.
     */
    private fun onCompletion() {
        mVideoView.showReplay()
        saveStudyProgress(true)
    }


    override fun onPause() {
        super.onPause()
        LogUtil.e(TAG,"onPause")
        // Saves on every pause of the activity, including rotation or going to the background,
        // using the current position.
        saveStudyProgress()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG,"onResume")
        // When background play is off, autoplay is restored here and turned off in onStop, so the
        // player does not start while the activity is hidden.
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            mVideoView.setAutoPlay(true)
            mVideoView.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.e(TAG,"onStop")
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            mVideoView.setAutoPlay(false)
            mVideoView.onStop()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.e(TAG,"onConfigurationChanged:$newConfig")
        updatePlayerViewMode()
    }

    /**
     * 更新播放器显示模式
     */
    private fun updatePlayerViewMode() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mVideoView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            //设置view的布局，宽高之类
            val aliVcVideoViewLayoutParams =
                mVideoView.layoutParams as LinearLayout.LayoutParams
            aliVcVideoViewLayoutParams.height =
                DensityUtil.dip2px(this, 200f)
            aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            //设置view的布局，宽高
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (!isStrangePhone()) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                mVideoView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
            //设置view的布局，宽高
            val aliVcVideoViewLayoutParams =
                mVideoView.layoutParams as LinearLayout.LayoutParams
            aliVcVideoViewLayoutParams.height =
                WindowManager.LayoutParams.MATCH_PARENT
            aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            //设置view的布局，宽高
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player view gets the key first; when it returns false, the activity also returns
        // false and skips the default handling.
        if (!mVideoView.onKeyDown(keyCode, event)) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Opens the sections view when the player's sections button is clicked; the hide callback is
     * empty.
     */
    private class MyOnSectionsClickListener(activity: StudyAliyunVideoActivity) :
        AliyunVodPlayerView.OnSectionsClickListener {
        private val weakReference: WeakReference<StudyAliyunVideoActivity> = WeakReference(activity)

        override fun onClickSections() {
            val activity: StudyAliyunVideoActivity? = weakReference.get()
            activity?.let {
                activity.showSectionsView()
            }
        }

        override fun onSectionsViewHide() {

        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.e(TAG,"onWindowFocusChanged: $hasFocus")
    }


    private class MyPlayStateBtnClickListener(activity: StudyAliyunVideoActivity) :
        AliyunVodPlayerView.OnPlayStateBtnClickListener {
        private val weakReference: WeakReference<StudyAliyunVideoActivity> = WeakReference(activity)

        override fun onPlayBtnClick(playerState: Int) {
            val activity: StudyAliyunVideoActivity? = weakReference.get()
            activity?.onPlayStateSwitch(playerState)
        }
    }

    /**
     * Only a pause reported by the play button triggers a save; starting playback saves nothing.
     */
    private fun onPlayStateSwitch(playerState: Int) {
        LogUtil.e(TAG, "onPlayStateSwitch:$playerState")
        if (playerState == IPlayer.paused) {
            saveStudyProgress(false)
        }
    }


    private var mSectionsViewDialog: AlivcShowMoreDialog? = null

    private var mVideoParentViewGroup: ViewGroup? = null

    /**
     * 显示选集
     */
    private fun showSectionsView() {
        setCurrentIndex(0)
        mSectionsViewDialog = AlivcShowMoreDialog(this)
        viewGroup = layout_content.parent as ViewGroup
        blockLayoutParams = layout_content.layoutParams
        blockIndex = viewGroup!!.indexOfChild(layout_content)
        //将内容区域移出原布局
        viewGroup!!.removeView(layout_content)
        mSectionsViewDialog?.setContentView(layout_content)

        mSectionsViewDialog?.show()

        // Scrolls to the current section only after the dialog is shown, when the list is attached
        // again.
        mSectionFragment.autoScrollCurrentSection(mCurrentSectionId)
        // Any dismissal, whether by the user, a section choice or a rotation, puts the content
        // back through resetSectionView.
        mSectionsViewDialog?.setOnDismissListener { mDialogInterface ->
            resetSectionView()
        }
    }

    private fun hideSectionsView() {
        if (mSectionsViewDialog != null && mSectionsViewDialog?.isShowing == true) {
            mSectionsViewDialog?.dismiss()
        }
    }

    /**
     * Detaches layout_content from the dialog's container and inserts it at the remembered index
     * with its original layout params, so the page returns to its earlier order.
     */
    private fun resetSectionView() {
        setCurrentIndex(mCurrentIndex)
        val viewParent = viewGroup
        val parent: ViewGroup = layout_content.parent as ViewGroup
        parent.removeView(layout_content)
        viewParent?.addView(layout_content, blockIndex, blockLayoutParams)
    }

    private class MyOnScreenBrightnessListener(activity: StudyAliyunVideoActivity) :
        AliyunVodPlayerView.OnScreenBrightnessListener {
        private val weakReference = WeakReference(activity)

        /**
         * The value is applied both to this window and to the player view, so the page and the
         * player's own display agree.
         */
        override fun onScreenBrightness(brightness: Int) {
            val activity = weakReference.get()
            activity?.let {
                activity.setWindowBrightness(brightness)
                activity.mVideoView.setScreenBrightness(brightness)
            }
        }

    }

    private class MyOnErrorListener(activity: StudyAliyunVideoActivity) :
        IPlayer.OnErrorListener {
        private val weakReference = WeakReference(activity)
        override fun onError(errorInfo: ErrorInfo) {
            val activity = weakReference.get()
            activity?.let {
                activity.onError(errorInfo)
            }
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        LogUtil.e(TAG,"onError " + errorInfo.code.value)
    }

    private class MyOnTipClickListener(activity: StudyAliyunVideoActivity) :
        TipsView.OnTipClickListener {
        private val weakReference = WeakReference(activity)

        /**
         * A loading timeout retries directly on the player; any other error code goes through
         * refresh, which also calls reTry.
         */
        override fun onRetryPlay(errorCode: Int) {
            val activity = weakReference.get()
            activity?.let {
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.value) {
                    activity.mVideoView.reTry()
                } else {
                    activity.refresh()
                }
            }
        }

        override fun onWait() {
        }

        override fun onStopPlay() {

        }

        override fun onContinuePlay() {

        }

        override fun onExit() {
            val activity = weakReference.get()
            activity?.finish()
        }

        override fun onRefreshSts() {

        }

        override fun onReplay() {

        }

    }


    private class MyOrientationChangeListener(activity: StudyAliyunVideoActivity) :
        AliyunVodPlayerView.OnOrientationChangeListener {
        private val weakReference = WeakReference(activity)

        /**
         * Any orientation change closes an open sections dialog, which also moves the content back
         * into the page.
         */
        override fun orientationChange(
            from: Boolean,
            currentMode: AliyunScreenMode
        ) {
            val activity = weakReference.get()
            activity?.let {
                activity.hideSectionsView()
            }
        }

    }

    private fun refresh() {
        mVideoView.reTry()
    }

    private class MyOnTipsViewBackClickListener(activity: StudyAliyunVideoActivity) :
        OnTipsViewBackClickListener {
        private val weakReference = WeakReference(activity)

        override fun onBackClick() {
            val activity = weakReference.get()
            activity?.let {
                activity.onTipsViewClick()
            }
        }
    }

    private fun onTipsViewClick() {
        finish()
    }


    private lateinit var mKeyMonitor: DeviceKeyMonitor

    private fun hideSoftKeyBoard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 当前页面生效的屏幕亮度值由window的screenBrightness决定
     * @param brightness
     */
    private fun setWindowBrightness(brightness: Int) {
        val window: Window = window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.screenBrightness = brightness / 100.0f
        window.attributes = lp
    }

    /**
     * 设置应用到系统的屏幕亮度值为手动调节亮度模式
     */
    private fun setManualBright() {
        try {
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

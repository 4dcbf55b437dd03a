/*
 * Plays a course's section videos beside three tab pages (section list, handout PDF and
 * after-class practice) and saves how far each section was watched. onCreate reads the launch
 * bundle and asks the presenter for the course sections; the success callback hands them to
 * SectionFragment and picks the last-studied section. Choosing a section queries its resources,
 * then its video info, and only then starts playback. Progress is sent on pause, on player state
 * changes and before switching sections. While playing, the player can move into
 * VideoFloatingLayoutManager's floating window and later be attached back into this screen's
 * container.
 */
package com.selvavo.zlpx.main.study.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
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
import com.selvavo.zlpx.main.study.videoview.MyJzvdStd
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager
import com.selvavo.zlpx.webview.params.PracticeAfterClassParams

import java.util.Stack

/**
 * Receives presenter results as CourseSectionView, tab clicks as OnClickListener, Home-key events
 * from DeviceKeyMonitor, player state from MyJzvdStd and section choices from SectionFragment.
 */
class StudyVideoActivity : BaseMvpActivity<CourseSectionPresenter>(),CourseSectionView,View.OnClickListener,
    DeviceKeyMonitor.OnKeyListener, MyJzvdStd.OnVideoPlayListener, SectionFragment.SectionHost {

    /**
     * Created in onCreate after any player swap and before getCourseSections, which calls it
     * straight away.
     */
    private lateinit var mPresenter: CourseSectionPresenter
    /**
     * Starts as the layout's player but is replaced by the floating manager's player in onCreate,
     * onStart and onNewIntent, so it is not always the view found in initView.
     */
    private lateinit var mVideoView: MyJzvdStd

    private lateinit var head_bar: HeaderBar
    private lateinit var tv_title: TextView
    private lateinit var rl_section: RelativeLayout
    private lateinit var tv_tab1: TextView
    private lateinit var line_tab1: View
    private lateinit var rl_handout: RelativeLayout
    private lateinit var tv_tab2: TextView
    private lateinit var line_tab2: View
    private lateinit var rl_test: RelativeLayout
    private lateinit var tv_tab3: TextView
    private lateinit var line_tab3: View
    private lateinit var layout_content: FrameLayout

    /**
     * Product, subject and course ids stay 0 when the launch bundle is missing.
     */
    private var mProductId = 0
    private var mSubjectId = 0
    private var mCourseId = 0
    private var mCourseName: String? = ""
    /**
     * Compared with "VideoFloatingLayoutManager" to reuse the floating player and with
     * "StudyPlanContentActivity" to skip the last-section query.
     */
    private var mFrom: String? = ""//跳转来源
    /**
     * Also compared in getCourseContent: a user click on this same id toggles pause and play
     * instead of reloading.
     */
    private var mCurrentSectionId = 0//当前小节id
    /**
     * Stays null until the first section's resources arrive, and saveStudyProgress does nothing
     * while it is null.
     */
    private var mCurrentSectionContent: QueryHaveStudyBySectionIdResp? = null//当前小节观看记录及附件包信息
    private var mAction = 0

    /**
     * Used as a list, not a stack: the order of insertion in initFragment gives the tab indexes 0
     * section list, 1 PDF, 2 practice.
     */
    private val mStack: Stack<Fragment> = Stack()
    private val mSectionFragment: SectionFragment by lazy { SectionFragment() }
    private val mPdfFragment: PdfFragment by lazy { PdfFragment() }
    private val mPracticeFragment: PracticeAfterClassFragment by lazy { PracticeAfterClassFragment() }

    /**
     * Starts at -1 so the first setCurrentIndex(0) is not skipped, even though initFragment has
     * already shown page 0.
     */
    private var mCurrentIndex = -1 //当前选择

    private val mDatas: MutableList<CourseSectionGroupBean> = mutableListOf()

    /**
     * Kept from getCourseContent until getCourseVideoInfoSuccess, where it decides whether to
     * switch the source at once or only start an idle player.
     */
    private var mIsUserClick = false //是否是用户点击

    private lateinit var mKeyMonitor: DeviceKeyMonitor

    /**
     * Captured in onCreate before the layout's player is removed, so the floating player can later
     * be attached into the same container.
     */
    private var mVideoParentViewGroup: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(TAG, "onCreate")
        setContentView(R.layout.activity_study_video)
        initView()
        // showFloatVideoView saves the same keys except sectionId and action, so a relaunch from
        // the floating window reads sectionId as 0.
        val intentBundle = intent.getBundleExtra("data")
        if (intentBundle != null) {
            mProductId = intentBundle.getInt("productId", 0)
            mSubjectId = intentBundle.getInt("subjectId", 0)
            mCourseId = intentBundle.getInt("courseId", 0)
            mCourseName = intentBundle.getString("courseName")
            mFrom = intentBundle.getString("from")
            mCurrentSectionId = intentBundle.getInt("sectionId", 0)
            mAction = intentBundle.getInt("action", 0)
        }
        tv_title.text = mCourseName
        mVideoParentViewGroup = mVideoView.parent as ViewGroup
        // Coming from the floating window, the layout's own player is dropped and the floating one
        // is moved into its place, so playback goes on instead of starting over.
        if (mFrom == "VideoFloatingLayoutManager") {
            mVideoParentViewGroup?.removeView(mVideoView)
            mVideoView = VideoFloatingLayoutManager.getInstance().videoView as MyJzvdStd
            mVideoView.showActivityVideoView(mVideoParentViewGroup)
        }
        mPresenter = CourseSectionPresenter(this, StudyRepository())
        initEvent()
        getCourseSections()
    }

    override fun onStart() {
        super.onStart()
        LogUtil.e(TAG, "onStart")
        // Back in the foreground while the floating window shows, it is hidden first, and its
        // player is attached to the activity container 300 ms later.
        if (VideoFloatingLayoutManager.getInstance().isShowFloatVideoView() && mVideoParentViewGroup != null) {
            VideoFloatingLayoutManager.getInstance().hideFloatingView()
            Handler().postDelayed({
                mVideoView = VideoFloatingLayoutManager.getInstance().videoView as MyJzvdStd
                mVideoView.showActivityVideoView(mVideoParentViewGroup)
            }, 300)
        }
    }

    /**
     * An intent delivered to an existing instance only reattaches the floating player; the new
     * bundle is not read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e(TAG, "onNewIntent: $intent")
        if (intent != null) {
            mVideoView = VideoFloatingLayoutManager.getInstance().videoView as MyJzvdStd
            mVideoView.showActivityVideoView(mVideoParentViewGroup)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e(TAG, "onPause")
        // Runs on every pause, so leaving the screen records the current position.
        saveStudyProgress()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.e(TAG, "onWindowFocusChanged: $hasFocus")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.e(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG, "onDestroy")
        // mKeyMonitor is always set by initEvent during onCreate, so this call cannot hit an
        // uninitialized lateinit.
        mKeyMonitor.unregister()
        clearRes()
    }

    private fun initEvent() {
        initFragment()
        mKeyMonitor = DeviceKeyMonitor(this,this)
    }

    /**
     * All three pages are added once and later only hidden or shown, so each keeps its state
     * across tab changes.
     */
    private fun initFragment() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.apply {
            add(R.id.layout_content, mSectionFragment)
            add(R.id.layout_content, mPdfFragment)
            add(R.id.layout_content, mPracticeFragment)
            commit()
        }
        mStack.add(mSectionFragment)
        mStack.add(mPdfFragment)
        mStack.add(mPracticeFragment)

        changeFragment(0)
    }

    /**
     * position indexes mStack, so only 0 to 2 are valid.
     */
    private fun changeFragment(position: Int) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        for (fragment in mStack) {
            transaction.hide(fragment)
        }
        transaction.show(mStack[position])
        transaction.commit()
    }

    fun initView() {
        mVideoView = findViewById(R.id.video_view)
        head_bar = findViewById(R.id.head_bar)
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

        // The header's back view floats a playing video and releases the players in any other
        // state; it finishes in both cases.
        head_bar.leftView.setOnClickListener {
            if(mVideoView.state == Jzvd.STATE_PLAYING){
                showFloatVideoView()
            }else {
                Jzvd.releaseAllVideos()
            }
            finish()
        }

        mVideoView.setOnVideoPlayListener(this)
    }

    private fun setCurrentIndex(index: Int) {
        // Skipping a repeated tap keeps showPdf or showContent from running again on the same tab.
        if (mCurrentIndex == index) {
            return
        }
        mCurrentIndex = index
        line_tab1.visibility = View.GONE
        line_tab2.visibility = View.GONE
        line_tab3.visibility = View.GONE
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
                // Called on each switch to this tab, after setPdfUrl has set the current section's
                // file.
                mPdfFragment.showPdf()
            }
            2 -> {
                tv_tab3.setTextColor(Color.parseColor("#000000"))
                line_tab3.visibility = View.VISIBLE
                mPracticeFragment.showContent()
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
        }
    }

    private fun getCourseSections(){
        mPresenter.getCourseSections(mProductId,mCourseId)
    }

    private fun queryHaveStudyBySectionId(sectionId:Int){
        mPresenter.queryHaveStudyBySectionId(mProductId,mCourseId,sectionId)
    }

    override fun getCourseContent(sectionId:Int,isUserClick:Boolean){
        // A user click on the section already playing only toggles pause and play; other player
        // states do nothing and nothing is reloaded.
        if(mCurrentSectionId == sectionId && isUserClick){
            if(mVideoView.state == Jzvd.STATE_PAUSE){
                Jzvd.goOnPlayOnResume()
            }else if(mVideoView.state == Jzvd.STATE_PLAYING){
                Jzvd.goOnPlayOnPause()
            }
            return
        }
        // Must run before mCurrentSectionId changes, because saveStudyProgress reports under the
        // current id and still-loaded content of the section being left.
        saveStudyProgress()
        mCurrentSectionId = sectionId
        mIsUserClick = isUserClick
        queryHaveStudyBySectionId(sectionId)
    }

    private fun getVideoUrl(videoId:String){
        mPresenter.getCourseVideoInfo(videoId)
    }

    private fun queryLastStudySection(){
        mPresenter.queryLastStudySection(mProductId,mCourseId)
    }

    /**
     * 保存学习记录
     * @param isAutoComplete 是否是播放完成了
     */
    private fun saveStudyProgress(isAutoComplete:Boolean = false,seekBarProgress:Int = -1){
        if(mCurrentSectionContent == null){
            return
        }
        LogUtil.e(TAG, "currentPositionWhenPlaying: ${mVideoView.currentPositionWhenPlaying}")
        LogUtil.e(TAG,"duration: ${mVideoView.duration}")
        // A zero duration means the player has no length yet, and the division below would fail.
        if(mVideoView.duration.toInt() == 0){
            return
        }
        var duration = mVideoView.currentPositionWhenPlaying / 1000
        // Both values are in milliseconds: 57000 of 60000 gives 95 and status 0, while 58000 gives
        // 96 and status 1; duration is in whole seconds, here 57 or 58.
        var degree = mVideoView.currentPositionWhenPlaying * 100 / mVideoView.duration
        var status = if(degree > 95) 1 else 0
        // On natural completion the full length, 100 percent and status 1 are sent whatever the
        // position reads.
        if(isAutoComplete){
            duration = mVideoView.duration / 1000
            degree = 100
            status = 1
        }
        // The list is updated locally first; the request below uses only the first resource entry
        // of the section.
        mSectionFragment.updateStudyProgress(mCurrentSectionId,degree.toInt())
        mPresenter.insertProgress(SaveStudyProgressReq(
            mProductId, mCourseId, mCurrentSectionContent!!.courseResourceList[0].sectionId,
            mCurrentSectionContent!!.courseResourceList[0].resourceId, mCurrentSectionContent!!.courseResourceList[0].resourceType,
            status, degree, duration
        ))
    }

    /**
     * Returns the same list instance handed to SectionFragment, so its contents change when
     * sections reload.
     */
    fun getMDatas(): List<CourseSectionGroupBean> {
        return mDatas
    }

    override fun getCourseSectionsSuccess(list: List<CourseSectionResp>) {
        // Clearing first keeps a repeated load from adding sections twice.
        mDatas.clear()
        for (item in list){
            mDatas.add(CourseSectionGroupBean(item))
        }
        mSectionFragment.setData(mDatas)
        // Opened from a study plan, the section id from the bundle is used directly instead of
        // asking the server for the last section.
        if(mFrom == "StudyPlanContentActivity"){
            queryLastStudySectionSuccess(mCurrentSectionId)
        }else queryLastStudySection()
    }

    override fun queryLastStudySectionSuccess(sectionId: Int) {
        // Any negative id is passed on as -1.
        if(sectionId < 0){
            mSectionFragment.setLastStudySection(-1)
        }else mSectionFragment.setLastStudySection(sectionId)
    }

    override fun getCourseContentSuccess(courseContentResp: CourseContentResp) {

    }

    override fun queryHaveStudyBySectionIdSuccess(courseContentResp: QueryHaveStudyBySectionIdResp) {
        // Only the first resource counts; without a video id a short toast shows, and the content,
        // PDF and practice from the last section stay in place.
        if(TextUtils.isEmpty(courseContentResp.courseResourceList[0].videoId)){
            ToastUtil.showShort(this,"数据异常")
            return
        }
        mCurrentSectionContent = courseContentResp
        getVideoUrl(courseContentResp.courseResourceList[0].videoId)
        // A null or empty material list clears the PDF page; otherwise only the first material's
        // file is used.
        if(courseContentResp.teachingMaterialList == null || courseContentResp.teachingMaterialList.size == 0){
            mPdfFragment.setPdfUrl(null)
        }else mPdfFragment.setPdfUrl(courseContentResp.teachingMaterialList[0].pdfUrl)
        // With no question rule the practice page gets null; otherwise it gets the rule's ids with
        // this screen's product and subject.
        if(courseContentResp.courseresourceQuestionrule == null){
            mPracticeFragment.setContent(null)
        }else {
            mPracticeFragment.setContent(PracticeAfterClassParams(courseContentResp.courseresourceQuestionrule.id,mProductId,mSubjectId,
                courseContentResp.courseresourceQuestionrule.courseId,courseContentResp.courseresourceQuestionrule.sectionId
            ))
        }
    }

    override fun insertProgressSuccess(resp: String) {

    }

    override fun getCourseVideoInfoSuccess(courseVideoResp: CourseVideoResp) {
        // The cover is loaded even when playback is not started below.
        if(courseVideoResp.videoBase.coverURL != null){
            ImageHelper.loadImage(this, mVideoView.posterImageView,courseVideoResp.videoBase.coverURL)
        }
        // A user choice always replaces the source and starts at studyDegree times 1000 ms, for
        // example 57 gives a 57000 ms start.
        if(mIsUserClick){
            val url = courseVideoResp.playInfoList.playInfo[0].playURL
            val jzDataSource = JZDataSource(url, mCurrentSectionContent!!.sectionName)
            mVideoView.changeUrl(jzDataSource, mCurrentSectionContent!!.courseResourceList[0].studyDegree * 1000L)
            mVideoView.startVideoAfterPreloading()
        }else {
            // An automatic choice starts only an idle player, so a player already running, such as
            // one brought back from the floating window, is left alone.
            if (mVideoView.state == Jzvd.STATE_IDLE) {
                val url = courseVideoResp.playInfoList.playInfo[0].playURL
                mVideoView.setUp(url, mCurrentSectionContent!!.sectionName)
                mVideoView.seekToInAdvance = mCurrentSectionContent!!.courseResourceList[0].studyDegree * 1000L
                mVideoView.startVideoAfterPreloading()
            }
        }
    }

    /**
     * The saved bundle mirrors the keys onCreate reads, with from set so the next launch reuses
     * the floating player.
     */
    private fun showFloatVideoView(){
        val bundle = Bundle()
        bundle.putInt("productId",mProductId)
        bundle.putInt("subjectId",mSubjectId)
        bundle.putInt("courseId",mCourseId)
        bundle.putString("courseName",mCourseName)
        bundle.putString("from","VideoFloatingLayoutManager")
        VideoFloatingLayoutManager.getInstance().saveBundle(bundle)
        mVideoView.showFloatingView()
    }

    override fun onBackPressed() {
        // When the player takes the back press itself, nothing else happens.
        if (Jzvd.backPress()) {
            return
        }
        // Same rule as the header back view: a playing video floats, anything else is released.
        if(mVideoView.state == Jzvd.STATE_PLAYING){
            showFloatVideoView()
        }else {
            Jzvd.releaseAllVideos()
        }
        super.onBackPressed()
    }

    override fun gotoFullscreen() {

    }

    override fun gotoNormalScreen() {

    }

    override fun onHomeClick() {
        // If the floating window already shows, the Home key changes nothing; otherwise only a
        // playing video is floated.
        if(VideoFloatingLayoutManager.getInstance().isShowFloatVideoView()){
            return
        }
        if (mVideoView.state == Jzvd.STATE_PLAYING) {
            showFloatVideoView()
        }
    }

    override fun onRecentClick() {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStateAutoComplete() {
        // Passing true records full completion instead of the last reported position.
        saveStudyProgress(true)
    }

    override fun onStatePlaying() {
        // Saves on entering playback as well, so a resumed section reports its position once more.
        saveStudyProgress()
    }

    override fun onStatePause() {
        // Each pause records the position, giving the server the latest point before a possible
        // exit.
        saveStudyProgress()
    }

    /**
     * 清除资源
     */
    private fun clearRes(){

    }
}

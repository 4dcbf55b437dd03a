/*
 * Builds the profile tab: it binds the header, menu rows and ad banner, sends each tap either to
 * the login flow or to its destination depending on ZlpxApplication.isLogin, and fills the header
 * and banner from two RxJava requests. initMember must run before onVisibleDo, since both requests
 * write into lateinit views bound there. Both requests share mSubscriptions, which onDestroyView
 * empties. needRefreshPage links the steps: a tap on the user header sets it, the next onVisibleDo
 * reloads user info, and only a successful load clears it.
 */
package com.selvavo.zlpx.main.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.constant.TYPE_APP_CERTIFICATE
import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.SelectAppActivity
import com.selvavo.zlpx.ad.data.protocol.resp.AdInfoResp
import com.selvavo.zlpx.main.mine.activity.SettingActivity
import com.selvavo.zlpx.order.data.respository.AdRepository
import com.selvavo.zlpx.order.ui.MyCouponActivity
import com.selvavo.zlpx.order.ui.MyOrderActivity
import com.selvavo.zlpx.product.ui.ProductDetailActivity

import de.hdodenhof.circleimageview.CircleImageView

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 我的 tab
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    private lateinit var tv_login: TextView
    private lateinit var layout_user: RelativeLayout
    private lateinit var iv_photo: CircleImageView
    private lateinit var iv_arrow: ImageView
    private lateinit var tv_name: TextView
    private lateinit var tv_no: TextView
    private lateinit var item_recommend: ImageView
    private lateinit var item_order: FrameLayout
    private lateinit var item_setting: FrameLayout
    private lateinit var item_change_app: FrameLayout
    private lateinit var mBanner: Banner<AdInfoResp, BannerImageAdapter<AdInfoResp>>
    private lateinit var item_coupon: FrameLayout
    private lateinit var item_teacher: FrameLayout
    /**
     * Set only in onClick for a logged-in tap on layout_user, and cleared only in getUserInfo's
     * onNext. A failed request therefore leaves it true, so the reload is tried again on the next
     * onVisibleDo.
     */
    var needRefreshPage=false
    private val userRepository: UserRepository by lazy {
        UserRepository()
    }

    private val adRepository by lazy { AdRepository() }

    // The user info and ad requests, released with the view.
    private val mSubscriptions = CompositeSubscription()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * With a null rootView nothing is bound and no listeners are set.
     */
    override fun initMember(rootView: View?) {
        if (rootView != null) {
            tv_login = rootView.findViewById(R.id.tv_login)
            layout_user = rootView.findViewById(R.id.layout_user)
            iv_photo = rootView.findViewById(R.id.iv_photo)
            iv_arrow = rootView.findViewById(R.id.iv_arrow)
            tv_name = rootView.findViewById(R.id.tv_name)
            tv_no = rootView.findViewById<TextView>(R.id.tv_no)
            item_recommend = rootView.findViewById(R.id.item_recommend)
            mBanner = rootView.findViewById(R.id.banner)
            item_order = rootView.findViewById(R.id.item_order)
            item_coupon = rootView.findViewById(R.id.item_coupon)
            item_teacher = rootView.findViewById(R.id.item_teacher)
            item_change_app = rootView.findViewById(R.id.item_change_app)
            item_setting = rootView.findViewById(R.id.item_setting)

            layout_user.setOnClickListener(this)
            tv_login.setOnClickListener(this)
            item_recommend.setOnClickListener(this)
            item_order.setOnClickListener(this)
            item_coupon.setOnClickListener(this)
            item_teacher.setOnClickListener(this)
            item_change_app.setOnClickListener(this)
            item_setting.setOnClickListener(this)

            // Runs after mBanner is bound, because initBanner uses it at once.
            initBanner()
        }
    }

    private fun initBanner() {
        // The adapter starts with an empty list, and getAdList later swaps in the real items with
        // setDatas.
        mBanner.setAdapter(object : BannerImageAdapter<AdInfoResp>(ArrayList()) {
            override fun onBindView(holder: BannerImageHolder, data: AdInfoResp, position: Int, size: Int) {
                ImageHelper.loadImage(
                    requireContext(),
                    holder.imageView,
                    data.picUrl
                )
                // The listener is replaced on every bind, so it always opens the item now shown.
                // Items without a productId ignore taps.
                holder.imageView.setOnClickListener {
                    if (data.productId != null) {
                        val intent = Intent(context, ProductDetailActivity::class.java)
                        intent.putExtra("productId", data!!.productId!!.toInt())
                        startActivity(intent)
                    }
                }
            }
        }).addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(context))
    }

    /**
     * On the first visible call, updateUserStatus sets the header and, when logged in, requests
     * user info. If needRefreshPage is also true, a second request follows. Example: logged in,
     * first visit, flag false, so one user info request. Ads are fetched on every visible call,
     * but only for the TYPE_APP_CERTIFICATE app type.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            updateUserStatus()
        }
        if(needRefreshPage){
            getUserInfo()
        }
        if(ZlpxApplication.APP_TYPE==TYPE_APP_CERTIFICATE) {
            getAdList()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // clear() unsubscribes the pending requests but leaves the composite usable. A new view
        // can add requests again, whereas unsubscribe() would make every later add be unsubscribed
        // at once.
        mSubscriptions.clear()
    }

    private fun getUserInfo() {
        // The request runs on the io scheduler and delivers on the main thread, because onNext
        // writes to views.
        mSubscriptions.add(userRepository.getUserInfo()
            .convert()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<UserInfoResp>() {
                override fun onNext(userInfoResp: UserInfoResp) {
                    needRefreshPage= false
                    // realname wins when it is non-empty; otherwise nickname is used. If both are
                    // missing, tv_name keeps its previous text.
                    if (TextUtils.isEmpty(userInfoResp.realname)) {
                        userInfoResp.nickname?.let { tv_name.text = it }
                    } else {
                        userInfoResp.realname?.let { tv_name.text = it }
                    }
                    tv_no.text = "学号: " + userInfoResp.userId
                    // The bundled avatar is chosen by sex only when headImgUrl is empty: 1 gives
                    // head_women, 0 gives head_man, and any other value gives default_head.
                    if (TextUtils.isEmpty(userInfoResp.headImgUrl)) {
                        when (userInfoResp.sex) {
                            1 -> iv_photo.setImageResource(R.drawable.head_women)
                            0 -> iv_photo.setImageResource(R.drawable.head_man)
                            else -> iv_photo.setImageResource(R.drawable.default_head)
                        }
                    } else {
                        userInfoResp.headImgUrl?.let { ImageHelper.loadImage(requireContext(), iv_photo, it) }
                    }
                    // The id is also kept in the application object so other screens can read it
                    // without a new request.
                    ZlpxApplication.userId = userInfoResp.userId
                    //保存用户id到本地
                    SharedPreferencesUtil.put("userId", userInfoResp.userId)
                }

                override fun onCompleted() {

                }

                // Errors are swallowed: the header keeps whatever it showed before and
                // needRefreshPage stays as it was.
                override fun onError(e: Throwable) {
                }
            }))
    }

    /**
     * tv_login always opens login. Order, coupon, teacher, setting and the user header open login
     * when logged out, and otherwise their own screen. item_change_app needs no login, and
     * item_recommend does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.tv_login -> RouterPath.commonToLoginDispatchActivity(requireContext())
            R.id.layout_user -> {
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(requireContext())
                } else {
                    RouterPath.commonToActivity(requireContext(), "com.selvavo.module.account.user.ui.StudentInfoNewActivity")
                    // The flag is set as the info screen opens, so the next onVisibleDo after the
                    // user returns reloads the edited data.
                    needRefreshPage=true
                }
            }
            R.id.item_recommend -> {
            }
            R.id.item_order -> {
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(requireContext())
                } else {
                    startActivity(Intent(requireContext(), MyOrderActivity::class.java))
                }
            }
            //我的优惠券
            R.id.item_coupon -> {
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(requireContext())
                } else {
                    startActivity(Intent(context, MyCouponActivity::class.java))
                }
            }
            //我的老师
            R.id.item_teacher -> {
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(requireContext())
                } else {
                    RouterPath.commonToActivity(requireContext(), "com.selvavo.module.account.user.ui.MyClassTeacherActivity")
                }
            }
            R.id.item_change_app -> {
                val intent = Intent(context, SelectAppActivity::class.java)
                // The "from" extra tells SelectAppActivity that this tab opened it.
                intent.putExtra("from", "MineFragment")
                startActivity(intent)
            }
            R.id.item_setting -> {
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(requireContext())
                } else {
                    startActivity(Intent(context, SettingActivity::class.java))
                }
            }
        }
    }

    /**
     * Switches the header between the login prompt and the name and id rows. Logging out resets
     * the photo to default_head but does not clear the old name text; it only hides it.
     */
    fun updateUserStatus() {
        if (ZlpxApplication.isLogin) {
            tv_login.visibility = View.GONE
            tv_name.visibility = View.VISIBLE
            tv_no.visibility = View.VISIBLE
            getUserInfo()
        } else {
            tv_login.visibility = View.VISIBLE
            tv_name.visibility = View.GONE
            tv_no.visibility = View.GONE
            iv_photo.setImageResource(R.drawable.default_head)
        }
    }

    private fun getAdList() {
        // The list is fetched for the current ZlpxApplication.provinceId, and BaseFunc2 is applied
        // through flatMap before delivery on the main thread.
        mSubscriptions.add(adRepository.getAdList(2,ZlpxApplication.provinceId,null)
            .flatMap(BaseFunc2<List<AdInfoResp>>()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<List<AdInfoResp>?>() {
                override fun onNext(t: List<AdInfoResp>?) {
                    // A null or empty list hides the banner. Otherwise the banner is shown and its
                    // items are replaced by the new list. On error the banner keeps its last
                    // visibility and items.
                    if(t!=null&&t.size>0){
                        mBanner.visibility= View.VISIBLE
                        mBanner.adapter.setDatas(t)
                    }else{
                        mBanner.visibility= View.GONE
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }
            }))
    }
}

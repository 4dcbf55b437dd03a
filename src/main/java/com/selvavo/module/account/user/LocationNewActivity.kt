/*
 * Lets the user pick a province from a list grouped by letter and, when location permission is
 * granted, suggests one from the device's position. onCreate asks the presenter for the province
 * map. getProvinceListSuccess flattens that map into provinceList, restores any selection passed
 * in, and then starts location, either at once or after the permission result. Each location fix
 * goes through resolveLocation, which geocodes it and preselects a matching province only when
 * none is chosen. The button, the header's left view and back all run checkSelect, which saves a
 * changed choice on the server for a logged-in user, then stores it locally and leaves through
 * dispatchActivity.
 */
package com.selvavo.module.account.user

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.PermissionUtils
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.adapter.ProvinceLetterAdapter
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.module.account.user.presenter.ProvinceListPresenter
import com.selvavo.module.account.user.presenter.view.ProvinceListView
import com.selvavo.module.account.user.widget.LetterSlideBar

import java.io.IOException
import java.util.Locale
import java.util.TreeSet

class LocationNewActivity : BaseMvpActivity<ProvinceListPresenter>(), ProvinceListView {
    lateinit var mPresenter: ProvinceListPresenter
    lateinit var headerBar: HeaderBar
    lateinit var tv_tip: TextView
    lateinit var tv_location: TextView
    lateinit var tv_refreshed_location: TextView
    lateinit var mSlideBar: LetterSlideBar
    lateinit var tv_letter: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var btn_ok: Button
    lateinit var mAdapter: ProvinceLetterAdapter
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Flat list in slide-bar letter order. Its indices match the adapter's rows, which the scroll
     * listener, the item click and resolveLocation all rely on.
     */
    private var provinceList = mutableListOf<ProvinceInfoResp>()
    private var provinceName: String? = null
    /**
     * Stays -1 until a province is picked from the list, restored by name or matched by location.
     */
    private var provinceId = -1
    /**
     * Holds the name passed in at start. checkSelect compares against it to skip the server call
     * when the choice is unchanged.
     */
    private var provinceNameFrom: String? = null
    private var locationManager: LocationManager? = null
    /**
     * Set by getLocation only if an enabled provider is found, so callers check isInitialized
     * before using it.
     */
    private lateinit var locationProvider: String
    /**
     * Intent extra. The value "DispatchActivity" makes dispatchActivity open that screen instead
     * of returning a result.
     */
    private var from:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_new)
        provinceName = intent.getStringExtra("provinceName")
        provinceNameFrom = provinceName
        from = intent.getStringExtra("from")
        initView()
        mPresenter = ProvinceListPresenter(this, UserRepository())
        // Loading stays shown until the presenter reports back. Location is started only after the
        // list arrives, so location matches have provinces to compare against.
        showLoading()
        mPresenter.getProvinceList()
    }


    private fun initView() {
        headerBar = findViewById(R.id.head_bar)
        tv_tip = findViewById(R.id.tv_tip)
        tv_location = findViewById(R.id.tv_location)
        tv_refreshed_location = findViewById(R.id.tv_refreshed_location)
        mSlideBar = findViewById(R.id.letter_slide_bar)
        tv_letter = findViewById(R.id.tv_letter)
        recyclerView = findViewById(R.id.recyclerview_province)
        btn_ok = findViewById(R.id.btn_ok)

        btn_ok.setOnClickListener {
            checkSelect()
        }
        headerBar.leftView.setOnClickListener {
            checkSelect()
        }
        tv_tip.setOnClickListener {
            // The tap triggers reLocation once getLocation has started (tip "定位中" or, after a
            // fix, "重新定位"); before that the tip still reads "定位".
            if (tv_tip.text.toString() != "定位") {
                reLocation()
            }
        }
        tv_tip.text = "定位"
        mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        mAdapter = ProvinceLetterAdapter(this)
        recyclerView.adapter = mAdapter

        // A true released flag hides the overlay letter. Otherwise the overlay shows the letter and
        // the list jumps to that letter's first row; -1 means no row has it.
        mSlideBar.setOnTouchLetterChangeListener { s, released ->
            if (released) {
                tv_letter.visibility = View.GONE
            } else {
                tv_letter.visibility = View.VISIBLE
                tv_letter.text = s
                val position = mAdapter.getPositionForSection(s)
                if (position != -1) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Skips calls with no vertical movement, such as those after a layout pass, so the
                // slide bar only follows real scrolling.
                if (dy == 0) return
                val firstVisibleItemPosition: Int = mLayoutManager.findFirstVisibleItemPosition()
                // Reads provinceList by adapter position, which works because the adapter was
                // given this same list.
                val province = provinceList[firstVisibleItemPosition]
                if (!TextUtils.isEmpty(province.firstPinYin)) mSlideBar.setShowLetter(
                    province.firstPinYin
                )
            }
        })
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProvinceInfoResp> {
            override fun onItemClick(item: ProvinceInfoResp, position: Int) {
                // Only records the pick; nothing is stored until checkSelect runs.
                provinceId = item.id
                provinceName = item.name
                mAdapter.setSelect(position)
            }
        })
    }

    /**
     * Guards every way out of the screen. With no province it shows a toast and stays. For a
     * logged-in user with a changed choice it saves the choice through the presenter, and
     * setProvinceSuccess then continues to dispatchActivity; otherwise it dispatches at once.
     * Example: opened with "A", the user picks "B" while logged in, so setProvince is called with
     * B's id first.
     */
    private fun checkSelect() {
        if (TextUtils.isEmpty(this.provinceName)) {
            ToastUtil.showShort(this, "请选择省份")
        } else {
            if (ZlpxApplication.isLogin) {
                if (provinceName == provinceNameFrom) {
                    dispatchActivity()
                }else{
                    showLoading()
                    mPresenter.setProvince(provinceId)
                }
            } else {
                dispatchActivity()
            }
        }
    }

    private fun checkLocationEnable() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    private fun getLocation() {
        // Changing the tip here is what makes later taps on it call reLocation.
        tv_tip.text = "定位中"
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val providers: List<String>? = locationManager?.getProviders(true)
        LogUtil.e(TAG, providers.toString())
        if (providers != null) {
            // The order sets priority: network first, then GPS, then passive, each used only if
            // enabled.
            when {
                providers.contains(LocationManager.NETWORK_PROVIDER) -> {
                    locationProvider = LocationManager.NETWORK_PROVIDER
                }
                providers.contains(LocationManager.GPS_PROVIDER) -> {
                    locationProvider = LocationManager.GPS_PROVIDER
                }
                providers.contains(LocationManager.PASSIVE_PROVIDER) -> {
                    locationProvider = LocationManager.PASSIVE_PROVIDER
                }
            }
        }
        // With no enabled provider there is nothing to ask; the list still works.
        if (!::locationProvider.isInitialized) return

        // A cached fix gives an immediate suggestion while fresh updates are awaited.
        val location: Location? = locationManager?.getLastKnownLocation(locationProvider)
        if (location != null) {
            resolveLocation(location)
        }
        // Asks for updates at least 500 ms and 1 metre apart. They keep arriving until onDestroy
        // removes the listener.
        locationManager?.requestLocationUpdates(locationProvider, 500, 1f, locationListener)
    }

    @SuppressLint("MissingPermission")
    private fun reLocation() {
        // Reuses the provider that getLocation picked, if it found one.
        if (::locationProvider.isInitialized) locationManager?.requestLocationUpdates(locationProvider, 1000, 1f, locationListener)
    }

    /**
     * Only onLocationChanged acts; the other callbacks log and fall back to the default behaviour.
     */
    private val locationListener = object : LocationListener {
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            LogUtil.e(TAG, "onStatusChanged: $provider  $status")
            super.onStatusChanged(provider, status, extras)
        }

        override fun onLocationChanged(location: Location) {
            LogUtil.e(TAG, "onLocationChanged: $location  ")
            resolveLocation(location)
        }

        override fun onProviderEnabled(provider: String) {
            LogUtil.e(TAG, "onProviderEnabled: $provider")
            super.onProviderEnabled(provider)
        }

        override fun onProviderDisabled(provider: String) {
            LogUtil.e(TAG, "onProviderDisabled: $provider")
            super.onProviderDisabled(provider)
        }
    }

    /**
     * Geocodes a fix, shows the area name and switches the tip to relocation. It then looks for
     * the first province whose name is contained in that area name; for example, an area of
     * "Zhejiang Province" matches a province named "Zhejiang". The match is selected only when no
     * province has been chosen, so an existing pick is never replaced. The refreshed-location view
     * is shown either way.
     */
    fun resolveLocation(location: Location) {
        val city = getProvince(location)
        // An empty result means geocoding failed or found nothing, so the screen is left as it
        // was.
        if (TextUtils.isEmpty(city)) return
        tv_location.text = "当前城市：$city"
        tv_tip.text = "重新定位"
        if (provinceList.size > 0) {
            for (i in 0 until provinceList.size) {
                val province = provinceList[i]
                if (city.contains(province.name)) {
                    if (TextUtils.isEmpty(provinceName)) {
                        mAdapter.setSelect(i)
                        provinceId = province.id
                        provinceName = province.name
                    }
                    tv_refreshed_location.visibility = View.VISIBLE
                    break
                }
            }
        }
    }

    /**
     * Returns the first address's administrative area for the coordinates, or an empty string when
     * there is no result or no area.
     */
    private fun getProvince(location: Location): String {
        LogUtil.e(TAG, "getProvince: ${location.latitude}, ${location.longitude}")
        val gc = Geocoder(this, Locale.getDefault())
        // Geocoding fails without a network connection; treat that as an unknown province
        val locationList: List<Address>? = try {
            gc.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }
        LogUtil.e(TAG, "getProvince: $locationList ")
        if (locationList != null && locationList.size > 0) {
            return locationList[0].adminArea ?: ""
        } else return ""
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        LogUtil.e(TAG, "onRequestPermissionsResult: $permissions,$grantResults")
        // 100 is the request code used in getProvinceListSuccess. A denial leaves location unused,
        // and the list still works.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Receives provinces grouped by letter key. The TreeSet sorts the keys in natural string
     * order, and those keys drive the slide bar. Each group is appended to provinceList in that
     * order with its key stored as firstPinYin, so letters can be mapped to rows. An empty map
     * returns early, leaving the slide bar hidden and location unstarted.
     */
    override fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>) {
        if (resp.isEmpty()) return
        val mKeysList = TreeSet<String>(Comparator { o1, o2 ->
            comparatorRule(o1, o2)
        })
        for (key in resp.keys) {
            mKeysList.add(key)
        }
        val mLettersList = mKeysList.toMutableList()
        LogUtil.e("tag", "mLettersList: $mLettersList")
        mSlideBar.setLetters(mLettersList)
        mSlideBar.visibility = View.VISIBLE
        for (key in mLettersList) {
            val provinces = resp[key]
            if (provinces != null) {
                provinceList.addAll(provinces)
                // Flags the first province of each group with isShow = 1.
                provinces[0].isShow = 1
                for (province in provinces) {
                    province.firstPinYin = key
                }
            }
        }
        mAdapter.setData(provinceList)
        // Restores the selection passed in by name. A name that is not in the list is cleared, so
        // the user must pick again before leaving.
        var isExist = false
        if (!TextUtils.isEmpty(provinceName)) {
            for (i in provinceList.indices) {
                if (provinceName == provinceList[i].name) {
                    isExist = true
                    provinceId = provinceList[i].id
                    mAdapter.setSelect(i)
                    break
                }
            }
        }
        if (!isExist) {
            provinceName = null
        }

        // Location starts only here, after the list exists, so resolveLocation has provinces to
        // match against.
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getLocation()
        } else {
            PermissionUtils.requestPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                100
            )
        }
    }

    /**
     * Called after the presenter saves the province; it continues the exit that checkSelect began.
     */
    override fun setProvinceSuccess(resp: String) {
        dispatchActivity()
    }

    /**
     * Persists the chosen name and id to shared preferences and to the application, and skips this
     * when no name is set. It then either routes to DispatchActivity or returns a result and
     * finishes.
     */
    private fun dispatchActivity() {
        provinceName?.let {
            SharedPreferencesUtil.locationCity = it
            SharedPreferencesUtil.locationCityId = provinceId
            ZlpxApplication.provinceId = provinceId
        }
        if (from == "DispatchActivity"){
            toDispatchActivity()
        }else{
            setResult()
            finish()
        }
    }

    private fun toDispatchActivity() {
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

    /**
     * Plain lexicographic order, so "A" sorts before "B" and uppercase letters sort before
     * lowercase ones.
     */
    private fun comparatorRule(o1: String, o2: String): Int {
        return o1.compareTo(o2)
    }

    /**
     * Sets RESULT_OK with provinceId and provinceName only when a name is chosen; otherwise the
     * activity finishes without setting a result here.
     */
    private fun setResult() {
        if (!TextUtils.isEmpty(provinceName)) {
            val intent = Intent()
            intent.putExtra("provinceId", provinceId)
            intent.putExtra("provinceName", provinceName)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        checkSelect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the updates requested by getLocation and reLocation, so the listener no longer
        // runs after the screen is gone.
        locationManager?.removeUpdates(locationListener)
    }
}

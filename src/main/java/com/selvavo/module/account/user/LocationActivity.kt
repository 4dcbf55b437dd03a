/*
 * Lets the user pick an exam region from a four-column province grid, prefilled by a name from the
 * intent or by the device location. onCreate builds the views and asks the presenter for the list.
 * getProvinceListSuccess fills the grid, highlights the passed-in name and starts location
 * updates, asking for coarse-location permission first if needed. Each fix is geocoded, and its
 * shortened admin area replaces provinceName and, on a match, provinceId. A tapped cell, back or
 * the header's left view returns both values through setResult, and leaving is refused while no
 * name is set.
 */
package com.selvavo.module.account.user

import android.Manifest
import android.content.Context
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
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.PermissionUtils
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.adapter.ProvinceItemAdapter
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.module.account.user.presenter.ProvinceInfoPresenter
import com.selvavo.module.account.user.presenter.view.ProvinceInfoView

import java.io.IOException
import java.util.Locale

/**
 * 定位ACT
 */
class LocationActivity : BaseActivity() , ProvinceInfoView {

    lateinit var headerBar: HeaderBar
    lateinit var tv_tip: TextView
    lateinit var tv_location: TextView
    lateinit var recyclerView: RecyclerView
    /**
     * Set only by getLocation when an enabled provider is found; otherwise it stays uninitialized,
     * which getLocation checks before requesting updates.
     */
    lateinit var locationProvider: String
    var locationManager: LocationManager? = null
    /**
     * Comes from the intent extra, a tapped cell or a geocoded location; while it is empty or null
     * the screen cannot be left.
     */
    private var provinceName: String? = null
    /**
     * Stays -1 until a cell is tapped or a located name matches a list entry, so a name that only
     * came from the intent is returned with -1.
     */
    private var provinceId: Int = -1
    private var provinceList: List<ProvinceInfoResp>? = null
    lateinit var adapter: ProvinceItemAdapter
    lateinit var mPresenter: ProvinceInfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        provinceName = intent.getStringExtra("provinceName")
        // The adapter must exist before the request, because getProvinceListSuccess writes the
        // loaded list into it.
        initView()
        mPresenter = ProvinceInfoPresenter(this, UserRepository())
        mPresenter.getProvinceInfo()

    }

    private fun initView() {
        headerBar = findViewById(R.id.head_bar)
        tv_tip = findViewById(R.id.tv_tip)
        tv_location = findViewById(R.id.tv_location)
        recyclerView = findViewById(R.id.recyclerview_province)
        headerBar.setHeaderTitle("考试地区")
        // Without a name a toast is shown and the screen stays open.
        headerBar.leftView.setOnClickListener {
            if (TextUtils.isEmpty(provinceName)) {
                ToastUtil.showShort(this, "请选择考试地区")
            } else {
                setResult()
                finish()
            }
        }
        tv_location.visibility = View.GONE
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        adapter = ProvinceItemAdapter(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ProvinceInfoResp> {
            // The id and name come from the same entry, unlike the location path, where only the
            // name may change.
            override fun onItemClick(item: ProvinceInfoResp, position: Int) {
                provinceId = item.id
                provinceName = item.name
                setResult()
                finish()
            }
        })
    }

    /**
     * 获取地址
     */
    fun getLocation() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are listed; network is preferred over GPS, and GPS over passive.
        val providers: List<String>? = locationManager?.getProviders(true)
        LogUtil.e(TAG, "$providers")
        if (providers != null) {
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                locationProvider = LocationManager.PASSIVE_PROVIDER
            }
        }
        // With no enabled provider there is nothing to ask; the grid still works.
        if (!::locationProvider.isInitialized) return
        //设置每1秒获取一次位置数据
        locationManager?.requestLocationUpdates(locationProvider, 1000, 1f, locationListener)
    }

    /**
     * 位置信息监听器
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onProviderEnabled(provider: String) {
            LogUtil.e(TAG, "onProviderEnabled: $provider")
            super.onProviderEnabled(provider)
        }

        override fun onProviderDisabled(provider: String) {
            LogUtil.e(TAG, "onProviderDisabled: $provider")
            super.onProviderDisabled(provider)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            LogUtil.e(TAG, "onStatusChanged: ${provider}  $status")
            super.onStatusChanged(provider, status, extras)
        }

        override fun onLocationChanged(location: Location) {
            LogUtil.e(TAG, "onLocationChanged: $location  ")
            val address: String = getProvince(location)
            // An empty result, from no address, a missing admin area or a geocoding failure,
            // leaves the shown name and the selection unchanged.
            if (TextUtils.isEmpty(address)) return
            // Drops the last character, so an admin area "ABC" becomes "AB"; this shortened text
            // is what gets compared with the list names.
            provinceName = address.substring(0, address.length - 1)
            tv_location.visibility = View.VISIBLE
            tv_location.text = provinceName
            // Runs on every update; if no entry equals the shortened name, provinceId keeps its
            // earlier value while provinceName has already changed.
            provinceList?.let {provinceList ->
                if (provinceList.size > 0) {
                    for (resp in provinceList) {
                        if (resp.name == provinceName) {
                            provinceId = resp.id
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据经纬度获取地址
     */
    fun getProvince(location: Location): String {
        var addressStr: String = ""
        // The default locale sets the language of the returned admin area, which must match the
        // list names for an id to be found.
        val geocoder: Geocoder = Geocoder(this, Locale.getDefault())
        // Geocoding fails without a network connection; that counts as no address.
        val addresses: List<Address>? = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }
        LogUtil.e(TAG, "getProvince: $addresses ")
        if (!addresses.isNullOrEmpty()) {
            // At most one address is requested, and only its admin area is used; none counts as "".
            addressStr = addresses[0].adminArea ?: ""
        }
        return addressStr
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // 100 is the code passed to requestPermission below; a denial or an empty result array
        // leaves location off, and the grid still works.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getProvinceListSuccess(resp: List<ProvinceInfoResp>) {
        provinceList = resp
        adapter.setData(resp)
        // Only this passed-in name is highlighted; a later location fix changes provinceName but
        // not the highlighted cell.
        if (!TextUtils.isEmpty(provinceName)) {
            for (i in 0 until resp.size) {
                if (provinceName == resp[i].name) {
                    adapter.setSelect(i)
                    break
                }
            }
        }
        // Location starts here or, once permission is granted, from onRequestPermissionsResult, so
        // fixes only arrive after the list is loaded.
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getLocation()
        } else {
            PermissionUtils.requestPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION, 100
            )
        }
    }

    /**
     * This no-argument method wraps Activity.setResult(int, Intent); with an empty name it sets no
     * result at all.
     */
    fun setResult() {
        if (TextUtils.isEmpty(provinceName)) return
        val intent: Intent = Intent()
        intent.putExtra("provinceId", provinceId)
        intent.putExtra("provinceName", provinceName)
        setResult(RESULT_OK, intent)
    }

    /**
     * Loading and error callbacks are empty, so a failed list request shows nothing to the user.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onError(text: String) {
    }

    override fun onBackPressed() {
        if (TextUtils.isEmpty(provinceName)) {
            ToastUtil.showShort(this, "请选择考试地区")
        } else {
            setResult()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the updates requested in getLocation so the listener no longer writes to destroyed
        // views; the safe call covers the case where getLocation never ran.
        locationManager?.removeUpdates(locationListener)
    }
}

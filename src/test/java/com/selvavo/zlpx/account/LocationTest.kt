/*
 * Tests the province pickers LocationNewActivity and LocationActivity, including their location
 * tip, through Robolectric and the backend server. openPicker sets APP_TYPE to 0, builds
 * LocationNewActivity and waits until its province list has loaded. rows() then renders each row
 * as its visible letter header plus the province name. Location behaviour is driven through
 * Robolectric's LocationManager shadow: permission is granted on the application, providers are
 * enabled or disabled, and the recorded location requests are inspected.
 */
package com.selvavo.zlpx.account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.LocationActivity
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.zlpx.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LocationTest : AppTest() {

    /**
     * Each row is laid out before it is read; a hidden letter header becomes a single space, so
     * "B北京" opens a letter group and " 山东" continues the one above it.
     */
    private fun rows(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map {
        val row = list.row(it)
        row.findViewById<TextView>(R.id.tv_letter).let { l -> if (l.visibility == View.VISIBLE) l.text.toString() else " " } +
            row.findViewById<TextView>(R.id.tv_city).text
    }

    private fun openPicker(intent: Intent): Pair<LocationNewActivity, RecyclerView> {
        // Set before setup, so the value already holds while the activity starts and requests its
        // list.
        ZlpxApplication.APP_TYPE = 0
        val a = buildActivity(LocationNewActivity::class.java, intent).setup().get()
        val list = a.v<RecyclerView>(R.id.recyclerview_province)
        idleUntil { list.adapter!!.itemCount > 0 }
        return a to list
    }

    /** D1 as a guest from dispatch: letter groups, the letter bar, "请选择省份" (a name not in the list counts as none), the choice kept locally. */
    @Test
    fun pickProvinceAsGuest() {
        // The provinceName 西藏 is not among the loaded provinces, so no province counts as chosen.
        val (a, list) = openPicker(Intent().putExtra("from", "DispatchActivity").putExtra("provinceName", "西藏"))
        // Nine provinces grouped by letter; the S group holds three rows and only its first shows
        // the header.
        assertEquals(listOf("B北京", "G广东", "H湖南", "J江苏", "S上海", " 山东", " 四川", "T天津", "Z浙江"), rows(list))
        // With nothing chosen, confirm and back both refuse with the same toast.
        assertEquals("请选择省份", toastAfter { a.v<View>(R.id.btn_ok).performClick() })
        assertEquals("请选择省份", toastAfter { a.onBackPressed() })

        val bar = a.v<View>(R.id.letter_slide_bar)
        // The bar is laid out by hand at 40 by 700 pixels; a touch at y 690, near its bottom,
        // selects the last letter Z and shows it in the overlay, and lifting the finger hides the
        // overlay again.
        bar.layout(0, 0, 40, 700)
        // The overlay letter view, reached as a property of the activity.
        val letter = a.tv_letter
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 690f, 0))
        assertEquals(View.VISIBLE to "Z", letter.visibility to letter.text.toString())
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20f, 690f, 0))
        assertEquals(View.GONE, letter.visibility)

        // Row 1 is 广东; confirming as a guest stores the name and id 44 locally, sets provinceId
        // and restarts dispatch.
        list.row(1).performClick()
        a.v<View>(R.id.btn_ok).performClick()
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", started(a)!!.action)
        assertEquals("广东", SharedPreferencesUtil.locationCity)
        assertEquals(44, SharedPreferencesUtil.locationCityId)
        assertEquals(44, ZlpxApplication.provinceId)
    }

    /** D1 logged in from the profile: a changed province is saved on the server and handed back. */
    @Test
    fun changeProvinceLoggedIn() {
        login()
        val (a, list) = openPicker(Intent().putExtra("provinceName", "北京"))
        // Row 6 is 四川. Without a from extra the picker saves the province on the server, then
        // finishes with RESULT_OK and the id and name.
        list.row(6).performClick()
        a.v<View>(R.id.btn_ok).performClick()
        // The server save completes on another thread, so the test waits for the activity to
        // finish.
        idleUntil { a.isFinishing }
        val result = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(51 to "四川", result.getIntExtra("provinceId", 0) to result.getStringExtra("provinceName"))
        assertEquals(51, UserRepository().getUserInfo().toBlocking().first().data.provinceId)
    }

    /** D2: with the location permission, a fix starts locating; tapping the tip asks for new fixes. */
    @Test
    fun relocate() {
        // Coarse location is granted before the activity starts, so it starts locating at once and
        // shows 定位中.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val (a, _) = openPicker(Intent())
        val tip = a.v<TextView>(R.id.tv_tip)
        assertEquals("定位中", tip.text.toString())
        val provider = LocationManager.GPS_PROVIDER
        // At start exactly one GPS request is recorded, with a 500 ms interval.
        assertEquals(listOf(500L), shadowOf(lm).getLocationRequests(provider).map { it.intervalMillis })
        // A simulated fix is delivered, and the looper is run once, since done holds at once, to
        // handle it.
        shadowOf(lm).simulateLocation(Location(provider).apply { latitude = 23.13; longitude = 113.26 })
        idleUntil { true }
        tip.performClick()
        // After the tap the list holds a single 1000 ms request, so the new request replaces the
        // first one instead of adding to it.
        assertEquals(listOf(1000L), shadowOf(lm).getLocationRequests(provider).map { it.intervalMillis })
    }

    /** D2 and D3 with the permission but no enabled provider: both lists load, the tip's tap does nothing. */
    @Test
    fun noEnabledProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Every provider is disabled, so no fix can come; the lists still load and the tip keeps
        // its text after a tap.
        lm.allProviders.forEach { shadowOf(lm).setProviderEnabled(it, false) }
        val grid = buildActivity(LocationActivity::class.java).setup().get().v<RecyclerView>(R.id.recyclerview_province)
        idleUntil { grid.adapter!!.itemCount > 0 }
        val (a, _) = openPicker(Intent())
        a.v<TextView>(R.id.tv_tip).performClick()
        assertEquals("定位中", a.v<TextView>(R.id.tv_tip).text.toString())
    }

    /** D3: LocationActivity's province grid; back needs a name; a tap hands the province back. */
    @Test
    fun provinceGrid() {
        val a = buildActivity(LocationActivity::class.java).setup().get()
        val grid = a.v<RecyclerView>(R.id.recyclerview_province)
        idleUntil { grid.adapter!!.itemCount > 0 }
        // The grid holds 11 entries; back with no choice shows a toast, and tapping row 8 hands
        // back 44 and 广东 and finishes.
        assertEquals(11, grid.adapter!!.itemCount)
        assertEquals("请选择考试地区", toastAfter { a.onBackPressed() })
        grid.row(8).performClick()
        assertTrue(a.isFinishing)
        assertEquals(44 to "广东", shadowOf(a).resultIntent.let { it.getIntExtra("provinceId", 0) to it.getStringExtra("provinceName") })
    }
}

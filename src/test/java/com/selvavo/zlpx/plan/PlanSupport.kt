package com.selvavo.zlpx.plan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.haibin.calendarview.CalendarView
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth

/** The plan tests' shared steps: a user who logged in by SMS code and bought product 501, and taps on the calendar. */
abstract class PlanSupport : AppTest() {
    val today: LocalDate get() = LocalDate.now()
    private val http = OkHttpClient()
    private var auth: String? = null

    /** Calls the server stand-in as the logged-in user: GET when [body] is null, else POST JSON; returns data. */
    fun call(path: String, body: Any? = null): JsonElement {
        val b = Request.Builder().url(server.url() + path)
        auth?.let { b.header("Authorization", it) }
        if (body != null) b.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
        val text = http.newCall(b.build()).execute().use { it.body!!.string() }
        if (!text.startsWith("{")) return JsonPrimitive(text) // the pay call answers with a raw order string
        val json = JsonParser.parseString(text).asJsonObject
        check(json["success"].asBoolean) { "$path: $json" }
        return json["data"]
    }

    /** The SMS login; [call] then sends the same login. */
    override fun login(mobile: String) {
        super.login(mobile)
        auth = SharedPreferencesUtil.authorization
    }

    /** Logs in and buys product 501 (初级会计精讲班, subjects 7 and 8, profession 82) through the pay flow. */
    fun loginAndBuy(mobile: String = "13900000001") {
        login(mobile)
        val orderNum = call("api-shopping-pay/order/createOrder", mapOf("orderProduct" to mapOf("productId" to 501))).asString
        call("api-shopping-pay/pay/appPay", mapOf("orderNo" to orderNum, "total" to 39900, "payModeType" to 2))
        call("api-shopping-pay/order/updateOrderStatus", mapOf("orderNum" to orderNum, "status" to 3))
    }

    /** Days the server's clock runs ahead of the app's (see [shiftServer]). */
    private var serverDays = 0L

    /** Moves the server's clock by whole days; the app keeps the real date. */
    fun shiftServer(days: Long) {
        serverDays += days
        server.advance(Duration.ofDays(days))
    }

    /** A plan for 501 over both subjects with the exam [days] after the server's today: sections first, papers on the last day. */
    fun makePlan(days: Long = 8) = call("api-study/studyplan/makeStudyPlan", mapOf("professionId" to 82, "productId" to 501,
        "subjectIdList" to listOf(7, 8), "examTime" to today.plusDays(serverDays + days).toString()))

    /** The latest toast's text, also of toasts shown with a view of their own (utilcode's ToastUtils). */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() }

    /** Taps [date] in StudyPlanContentActivity's calendar, swiping to its month first. */
    fun tapDay(activity: Activity, date: LocalDate) {
        val grid = activity.findViewById<CalendarView>(R.id.calendarView).getChildAt(0)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val shown = LocalDate.of(activity.findViewById<TextView>(R.id.tv_year_number).text.toString().toInt(),
                activity.findViewById<TextView>(R.id.tv_month_number).text.toString().toInt(), 1)
            val index = (date.toEpochDay() - shown.toEpochDay()).toInt() + shown.dayOfWeek.value % 7
            val rows = rowsOf(shown)
            draw(grid)
            if (YearMonth.from(date) == YearMonth.from(shown)) {
                touch(grid, (index % 7 + 0.5f) * grid.width / 7, (index / 7 + 0.5f) * grid.height / rows, 0f)
                return
            }
            touch(grid, grid.width * 0.8f, grid.height / 2f, if (date < shown) grid.width * 0.6f else -grid.width * 0.6f)
        }
    }

    private fun rowsOf(month: LocalDate): Int {
        val lead = month.dayOfWeek.value % 7
        return (lead + month.lengthOfMonth() + 6) / 7
    }

    private fun draw(v: View) = v.draw(Canvas(Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))

    private fun touch(v: View, x: Float, y: Float, dx: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - dx, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}

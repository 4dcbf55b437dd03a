package com.selvavo.zlpx.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.zlpx.AppTest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The latest SMS code that the server stand-in wrote to its log for [mobile]. */
fun AppTest.smsCode(mobile: String): String =
    server.log().last { it.startsWith("SMS code for $mobile: ") }.substringAfterLast(": ")


fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun AppTest.toastAfter(click: () -> Unit): String? {
    ShadowToast.reset()
    click()
    idleUntil { ShadowToast.getTextOfLatestToast() != null }
    return toast()
}

/** The next activity started by [activity] or through the application context. */
fun AppTest.started(activity: Activity): Intent? =
    nextStarted(activity) ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun AppTest.awaitStarted(activity: Activity): Intent {
    var i: Intent? = null
    idleUntil { i = started(activity); i != null }
    return i!!
}

/** Row [index] of a laid-out list. */
fun RecyclerView.row(index: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(index)!!.itemView
}

fun <T : View> Activity.v(id: Int): T = findViewById(id)

fun Activity.content(): ViewGroup = findViewById(android.R.id.content)

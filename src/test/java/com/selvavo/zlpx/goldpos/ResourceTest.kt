/*
 * Checks that the study-resource list opens the PDF screen with the resource's title and file url,
 * and how that screen shows a document. With a `pdfurl` it loads a bundled viewer page in its
 * WebView, passing the file url as the `pdf` parameter, and hides the tip. Without one it shows
 * the tip, makes the WebView INVISIBLE and loads nothing.
 */
package com.selvavo.zlpx.goldpos

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.LearningResourceActivity
import com.selvavo.zlpx.goldpos.ui.PdfActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ResourceTest : AppTest() {

    @Test
    fun studyResourcesBySubjectOpenThePdf() {
        loginInBeijing()
        val a = start(LearningResourceActivity::class.java, "professionId" to 82).get()
        idleUntil { a.shownPage()?.let { texts(it.findViewById(R.id.recyclerview)).isNotEmpty() } == true }
        val list = a.page().findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("初级会计实务考点速记手册", "会计分录汇总表"), texts(list))
        // The second row is the 会计分录汇总表 resource, whose file is 602.pdf.
        a.rows(list)[1].performClick()
        val next = nextStarted(a)!!
        assertEquals(PdfActivity::class.java.name, next.component!!.className)
        assertEquals("会计分录汇总表" to "https://img.example/resources/602.pdf", next.getStringExtra("title") to next.getStringExtra("pdfurl"))
    }

    @Test
    fun pdfScreenShowsTheDocumentOrTheTip() {
        // The PDF screen is started without logging in; it needs only the two extras.
        val a = start(PdfActivity::class.java, "title" to "会计分录汇总表", "pdfurl" to "https://img.example/resources/602.pdf").get()
        assertEquals("会计分录汇总表", a.findViewById<TextView>(com.selvavo.library.base.R.id.mTitleTv).text)
        val web = a.findViewById<WebView>(R.id.web_view)
        // The file url is appended after `?pdf=` exactly as it was passed in.
        assertEquals("file:///android_asset/pdf-website/index.html?pdf=https://img.example/resources/602.pdf", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_tip).visibility)

        // Only a title is passed, with no `pdfurl`.
        val none = start(PdfActivity::class.java, "title" to "资料").get()
        assertEquals(View.VISIBLE to View.INVISIBLE, none.findViewById<View>(R.id.tv_tip).visibility to none.findViewById<View>(R.id.web_view).visibility)
        assertEquals(null, shadowOf(none.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}

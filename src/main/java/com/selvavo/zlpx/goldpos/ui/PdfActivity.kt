/*
 * Opens a PDF screen: it reads the title and pdfurl extras, shows the title in the header bar, and
 * places one PdfFragment into layout_container. The URL is handed to that fragment, and the PDF is
 * shown, on every resume.
 */
package com.selvavo.zlpx.goldpos.ui

import android.os.Bundle
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.fragment.PdfFragment

class PdfActivity : BaseActivity() {
    private lateinit var mHeaderBar: HeaderBar
    private var mTitle: String? = null
    private var mPdfUrl: String? = null
    /**
     * Created with the activity, so the fragment that is committed is the same instance that
     * onResume configures.
     */
    val fragment = PdfFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        mTitle = intent.getStringExtra("title")
        mPdfUrl = intent.getStringExtra("pdfurl")
        initView()
        showFragment()
    }

    private fun showFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layout_container, fragment)
        transaction.commit()
    }

    override fun onResume() {
        // Runs after onCreate and again on each return to the foreground, so the URL, which may be
        // null if the extra is missing, is applied again and showPdf is called again each time.
        super.onResume()
        fragment.setPdfUrl(mPdfUrl)
        fragment.showPdf()
    }

    fun initView() {
        mHeaderBar = findViewById(R.id.head_bar)
        mHeaderBar.setHeaderTitle(mTitle)
    }
}

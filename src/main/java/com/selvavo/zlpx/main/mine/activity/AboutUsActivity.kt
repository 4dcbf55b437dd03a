/*
 * Shows the installed app's version name and opens the service and privacy agreement pages in the
 * router's web view screen when their rows are tapped.
 */
package com.selvavo.zlpx.main.mine.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R

class AboutUsActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        val packageManager: PackageManager = this.packageManager
        // Flags value 0 asks only for the basic package record of this app's own package, which is
        // enough for the version fields read below.
        val packInfo = packageManager.getPackageInfo(this.packageName, 0)
        val version = packInfo.versionCode
        val versionName = packInfo.versionName

        var tv_version: TextView = findViewById(R.id.tv_version)
        var tv_service_agreement: TextView = findViewById(R.id.tv_service_agreement)
        var tv_privacy_agreement: TextView = findViewById(R.id.tv_privacy_agreement)

        // The user sees the version name as a string, not the numeric version code.
        tv_version.text = versionName

        // Both agreement rows use the same call shape, a fixed page address with null as the third
        // argument.
        tv_service_agreement.setOnClickListener{
            RouterPath.toGoWebViewActivity(this, "https://www.company.example/yonghuxieyi.html", null)
        }

        tv_privacy_agreement.setOnClickListener(){
            RouterPath.toGoWebViewActivity(this, "https://www.company.example/yonghuyinsi.html", null)
        }

    }
}

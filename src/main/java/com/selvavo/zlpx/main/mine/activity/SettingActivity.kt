/*
 * Settings menu with three controls: an account-security row, an about row and a sign-out button.
 * A single onClick, set as the listener for all three, dispatches on the tapped view's id. The two
 * rows open AccountSecurityActivity and AboutUsActivity. The button saves the current token, signs
 * out through SharedPreferencesUtil and closes the screen.
 */
package com.selvavo.zlpx.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.R

class SettingActivity:BaseActivity(),View.OnClickListener{

    lateinit var item_account:FrameLayout
    lateinit var item_about:FrameLayout
    lateinit var btn_logout:Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        item_account = findViewById(R.id.item_account)
        item_about = findViewById(R.id.item_about)
        btn_logout = findViewById(R.id.btn_logout)

        item_account.setOnClickListener(this)
        item_about.setOnClickListener(this)
        btn_logout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(v?.id){
            R.id.item_account->{
                startActivity(Intent(this,AccountSecurityActivity::class.java))
            }
            R.id.item_about->{
                startActivity(Intent(this,AboutUsActivity::class.java))
            }
            R.id.btn_logout->{
                // The token is copied to lastToken before logout() runs, so lastToken holds the
                // value from before the sign-out.
                SharedPreferencesUtil.lastToken = SharedPreferencesUtil.token
                SharedPreferencesUtil.logout()
                // Closes only this settings screen after signing out.
                finish()
            }
        }
    }
}

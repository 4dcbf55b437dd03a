/*
 * Account-security screen whose account row asks LogoutPresenter, through getUserLogout, for the
 * user's existing cancellation requests. The answer arrives in getUserLogoutSuccess. An empty list
 * means no request exists yet, so AccountCancelActivity opens to file one. Otherwise the status of
 * the first entry selects one of three long toast messages.
 */
package com.selvavo.zlpx.main.mine.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.module.account.login.data.protocol.resp.UserLogoutResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.LogoutPresenter
import com.selvavo.module.account.login.presenter.view.LogoutView
import com.selvavo.zlpx.R

class AccountSecurityActivity:BaseMvpActivity<LogoutPresenter>(),LogoutView{

    private lateinit var mLogoutPresenter: LogoutPresenter

    private lateinit var item_account: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)

        item_account = findViewById(R.id.item_account)

        mLogoutPresenter = LogoutPresenter(this, UserRepository())

        item_account.setOnClickListener(){
            // The loading indicator is shown before the query is sent.
            showLoading()
            mLogoutPresenter.getUserLogout()
        }
    }

    override fun getUserLogoutSuccess(resp: List<UserLogoutResp>) {
        // Only the first list element is consulted, even when several requests are returned.
        if(resp.size == 0){
            startActivity(Intent(this, AccountCancelActivity::class.java))
        }else{
            // Status values 0, 1 and 2 each map to their own message. Any other value matches no
            // branch and shows nothing.
            when (resp.get(0).status) {
                0 -> {
                    Toast.makeText(this,"申请已提交，正在审核中...",Toast.LENGTH_LONG).show()
                }
                1 -> {
                    Toast.makeText(this,"申请已通过",Toast.LENGTH_LONG).show()
                }
                2 -> {
                    Toast.makeText(this,"申请被驳回，请联系管理员",Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Left empty because this screen calls only getUserLogout.
     */
    override fun userLogoutSuccess(resp: String?) {

    }
}

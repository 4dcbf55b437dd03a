/*
 * Sends the chosen profession ids to the server through a Retrofit-created ExamApi and returns the
 * resulting Observable for the caller to subscribe to.
 */
package com.selvavo.zlpx.main.exam.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.main.exam.data.api.ExamApi
import rx.Observable

/**
 * Note : 选择专业仓库类
 */

class ExamRepository {

    /**
     * 保存选择的专业
     */
    fun saveSelectedProfessionList(professionIds: List<Int>): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(ExamApi::class.java)
            .saveSelectedProfessionList(professionIds)
    }

}

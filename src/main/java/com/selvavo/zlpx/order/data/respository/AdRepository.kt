/*
 * Fetches ad lists through the AdApi Retrofit service. With no specialId it calls getMineAdList;
 * otherwise it calls getNewsAdList with that id. Both calls pass the fixed trailing arguments 1,
 * 10, 1.
 */
package com.selvavo.zlpx.order.data.respository

import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.ad.data.api.AdApi
import com.selvavo.zlpx.ad.data.protocol.resp.AdInfoResp
import rx.Observable

class AdRepository {
    fun getAdList(adPos: Int, provinceId: Int, specialId: Int?): Observable<BaseResp2<List<AdInfoResp>>> {
        return if(specialId == null)
            RetrofitHelper.getInstance().create(AdApi::class.java).getMineAdList(adPos, provinceId, 1, 10, 1)
        else
            RetrofitHelper.getInstance().create(AdApi::class.java).getNewsAdList(adPos, provinceId, specialId, 1, 10, 1)
    }
}

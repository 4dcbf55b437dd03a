/*
 * Bundles one first-level profession category with its list of second-level professions, and makes
 * the pair Parcelable by hand. writeToParcel writes the first-level bean, then the list size, then
 * each ProfessionBean. Creator.createFromParcel reads them back in exactly that order and hands
 * each bean to that bean's own CREATOR.
 */
package com.selvavo.zlpx.main.exam.data.protocol.resp

import android.os.Parcel
import android.os.Parcelable

/**
 * @param professionResp Parcelable 一级分类数据
 * @param professionResplist 二级分类数据
 */
data class AllProfessionResp(
        val professionResp: FirstLevelProfessionBean,
        val professionResplist: List<ProfessionBean>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllProfessionResp> = Creator()
    }

    class Creator : Parcelable.Creator<AllProfessionResp> {
        override fun createFromParcel(source: Parcel): AllProfessionResp {
            val professionResp = FirstLevelProfessionBean.CREATOR.createFromParcel(source)
            // This is the size written before the list; a zero gives an empty list.
            val professionResp2Size = source.readInt()
            val professionResplist = ArrayList<ProfessionBean>(professionResp2Size)
            for (i in 0 until professionResp2Size) {
                professionResplist.add(ProfessionBean.CREATOR.createFromParcel(source))
            }
            return AllProfessionResp(professionResp, professionResplist)
        }

        override fun newArray(size: Int): Array<AllProfessionResp?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        professionResp.writeToParcel(dest, flags)
        with(professionResplist) {
            dest.writeInt(size)
            forEach { it.writeToParcel(dest, flags) }
        }
    }
}

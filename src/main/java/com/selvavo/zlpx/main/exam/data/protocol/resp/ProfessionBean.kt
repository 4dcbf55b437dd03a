/*
 * Holds one second-level profession. It also has three mutable fields, isSelected, firstPosition
 * and secondPosition, which can change after the object is built. Both the immutable and the
 * mutable fields take part in parceling, and the Boolean is carried as an Int.
 */
package com.selvavo.zlpx.main.exam.data.protocol.resp

import android.os.Parcel
import android.os.Parcelable

data class ProfessionBean(
        val id: Int,
        val name: String,
        val parentId: Int,
        val shortName: String,
        val sort: Int,
        val isRecommend: Int,
        val isDivideProvince: Int,
        var isSelected: Boolean,
        var firstPosition: Int,
        var secondPosition: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfessionBean> = Creator()
    }

    class Creator : Parcelable.Creator<ProfessionBean> {
        override fun createFromParcel(source: Parcel): ProfessionBean {
            return ProfessionBean(
                    id = source.readInt(),
                    name = source.readString()!!,
                    parentId = source.readInt(),
                    shortName = source.readString()!!,
                    sort = source.readInt(),
                    isRecommend = source.readInt(),
                    isDivideProvince = source.readInt(),
                    isSelected = source.readInt() != 0,
                    firstPosition = source.readInt(),
                    secondPosition = source.readInt())
        }

        override fun newArray(size: Int): Array<ProfessionBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel exactly, since Parcel values carry no names.
     * Swapping two writes would silently shift every later field, for example putting shortName
     * into name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(parentId)
        dest.writeString(shortName)
        dest.writeInt(sort)
        dest.writeInt(isRecommend)
        dest.writeInt(isDivideProvince)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(firstPosition)
        dest.writeInt(secondPosition)
    }
}

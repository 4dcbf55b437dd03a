/*
 * Holds one first-level profession category and copies it to and from a Parcel by hand.
 * writeToParcel writes id, name, parentId, sort and isDivideProvince in that order, and Creator
 * reads them back in the same order. A Parcel stores values without names, so adding, removing or
 * reordering a field must be done identically in both methods.
 */
package com.selvavo.zlpx.main.exam.data.protocol.resp

import android.os.Parcel
import android.os.Parcelable

data class FirstLevelProfessionBean(
        val id: Int,
        val name: String,
        val parentId: Int,
        val sort: Int,
        val isDivideProvince: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstLevelProfessionBean> = Creator()
    }

    class Creator : Parcelable.Creator<FirstLevelProfessionBean> {
        override fun createFromParcel(source: Parcel): FirstLevelProfessionBean {
            return FirstLevelProfessionBean(
                    id = source.readInt(),
                    name = source.readString()!!,
                    parentId = source.readInt(),
                    sort = source.readInt(),
                    isDivideProvince = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<FirstLevelProfessionBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(parentId)
        dest.writeInt(sort)
        dest.writeInt(isDivideProvince)
    }
}

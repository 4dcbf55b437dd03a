/*
 * Holds one teacher record with identifiers, names, an introduction, two optional labels and an
 * optional picture URL, and makes it Parcelable so Android can pass it between components. The
 * secondary constructor and writeToParcel must read and write the same fields in the same order,
 * and CREATOR ties them together when the platform rebuilds an instance.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

import android.os.Parcel
import android.os.Parcelable

/**
 * Description:首页老师信息 Packname：com.selvavo.zlpx.main.home.data.protocol.resp
 */
data class HomeTeacherResp(
        val id: Int,
        val teacherId: Int,
        val professionId: Int,
        val sex: Int,
        val provinceId: Int,
        val teacherName: String,
        val professionName: String,
        val provinceName: String,
        val introDesp: String,
        val labelOne: String?,
        val labelTwo: String?,
        val picUrl: String?
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them; a null read into a non-null
     * field becomes the text "null".
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Five ints then seven strings; any change to this order must be mirrored in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(teacherId)
        parcel.writeInt(professionId)
        parcel.writeInt(sex)
        parcel.writeInt(provinceId)
        parcel.writeString(teacherName)
        parcel.writeString(professionName)
        parcel.writeString(provinceName)
        parcel.writeString(introDesp)
        parcel.writeString(labelOne)
        parcel.writeString(labelTwo)
        parcel.writeString(picUrl)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<HomeTeacherResp> {
        override fun createFromParcel(parcel: Parcel): HomeTeacherResp {
            return HomeTeacherResp(parcel)
        }

        override fun newArray(size: Int): Array<HomeTeacherResp?> {
            return arrayOfNulls(size)
        }
    }
}

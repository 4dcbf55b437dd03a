/*
 * Thin wrappers over the AndroidX permission helpers for a single runtime permission. One checks
 * whether it is granted, and the other starts the system request for it.
 */
package com.selvavo.library.base.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * Only PERMISSION_GRANTED yields true, so a denied permission yields false.
     */
    fun checkPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** The answer arrives in the activity's onRequestPermissionsResult with this request code. */
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}

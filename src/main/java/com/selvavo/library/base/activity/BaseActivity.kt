package com.selvavo.library.base.activity

import android.os.Build

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. It leaves onKeyDown, onNewIntent, onRequestPermissionsResult and
 * onActivityResult alone, so subclasses override the framework declarations directly.
 */
open class BaseActivity : AppCompatActivity() {

    val TAG: String = javaClass.simpleName

    /**
     * Devices on which the landscape full-screen flags misbehave (system bars overlap the player).
     */
    protected fun isStrangePhone(): Boolean {
        val device = Build.DEVICE
        val manufacturer = Build.MANUFACTURER
        return "mx5".equals(device, true)
                || "Redmi Note2".equals(device, true)
                || "Z00A_1".equals(device, true)
                || "hwH60-L02".equals(device, true)
                || "hermes".equals(device, true)
                || ("V4".equals(device, true) && "Meitu".equals(manufacturer, true))
                || ("m1metal".equals(device, true) && "Meizu".equals(manufacturer, true))
    }
}

package com.selvavo.zlpx

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=AppStart`): the app started from its launcher against the server
 * stand-in; prints the texts that the screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        val activity = launchApp().get()
        idleUntil { latestDialog()?.isShowing == true }
        val dialog = latestDialog()
        val shown = texts(activity.window.decorView) + (dialog?.window?.decorView?.let { texts(it) } ?: emptyList())
        println("== ${activity.javaClass.name} (server ${server.url()})")
        shown.forEach { println(it) }
        screenshot(activity, dialog, File(System.getProperty("start.png", "target/start.png")))
        assertTrue(shown.isNotEmpty())
    }
}

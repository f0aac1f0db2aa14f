package com.elraria.android.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.Backend

/**
 * The start: `mvn -B test -Dtest=StartApp`. Starts the backend stand-in on loopback with its seed,
 * points the app's server setting at it, launches the launcher activity, lets the splash run, and
 * prints the activity that comes to the front; its screenshot goes to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        println("backend: " + Backend.start())
        var front = AppHost.launch()
        AppHost.settle()
        AppHost.idle(1500)
        while (true) front = AppHost.next()?.also { AppHost.settle() } ?: break
        println("front activity: " + front.javaClass.name)
        println("screenshot: " + AppHost.screenshot(front, "start").absolutePath)
        Backend.stop()
    }
}

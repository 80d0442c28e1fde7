/*
 * Runs the splash flow once under Robolectric. It puts the listed packages into the shadow package
 * manager, follows the first screen started, samples the hint views while idling the paused main
 * looper, and then taps the download button.
 */
package com.midavik.backtothefuture_theme

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import com.midavik.backtothefuture_theme.settings.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host would: Robolectric opens SplashActivity on a device with the
 * packages named in -Dinstalled= (comma separated), and this prints what a person sees.
 * Not a test: it asserts nothing, and plain `mvn test` skips it (see README).
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val splashController = Robolectric.buildActivity(SplashActivity::class.java)
        // Blank entries are dropped, so an unset property or a trailing comma installs nothing.
        System.getProperty("installed", "").split(",").filter { it.isNotBlank() }.forEach {
            shadowOf(splashController.get().packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        // Packages have to be installed before setup(), because the next screen has already been
        // started by the time setup() returns.
        val splash = splashController.setup().get()
        // nextStartedActivity removes the intent it returns; null means the splash stayed, so the
        // splash's own class is printed. Because of this removal, the later read sees only the
        // tap's intent.
        val next = shadowOf(splash).nextStartedActivity
        println("screen: " + (next?.component?.className ?: SplashActivity::class.java.name))
        // The next screen is built from the same intent, so its own creation code runs as well.
        next?.let { Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup() }
        println("download panel: " + if (splash.layoutDown.visibility == View.VISIBLE) "shown" else "hidden")
        Thread.sleep(750)
        for (i in 1..4) {
            Thread.sleep(1500)
            // The main looper is paused, so work posted to it from the hint thread runs only on
            // idle(). The labels read 1.5, 3.0, 4.5 and 6.0 s, since i * 1.5 is a Double.
            shadowOf(Looper.getMainLooper()).idle()
            println("hint after ${i * 1.5} s: " + if (splash.layout_sw1.visibility == View.VISIBLE) "layout_sw1" else "layout_sw2")
        }
        splash.findViewById<View>(R.id.btn_downadmin).performClick()
        val tapped = shadowOf(splash).nextStartedActivity
        // If the tap starts nothing, the queue is empty and "nothing" is printed; otherwise the
        // action and URL show where the button sends the user.
        println("tap on btn_downadmin starts: " + (tapped?.let { "${it.action} ${it.dataString}" } ?: "nothing"))
    }
}

/*
 * Tests how the splash chooses what to do at launch, using Firestore data read from the file named
 * by firestore.data. When it must fetch, it stores the admin package name and store link in
 * data_prefs. It goes on to settings when that package is installed or the name is empty;
 * otherwise it shows a download panel whose hints a background thread alternates until the
 * activity is destroyed. Later launches reuse the stored values, and an update message makes the
 * next launch fetch again.
 */
package com.midavik.backtothefuture_theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.midavik.backtothefuture_theme.services.MyFirebaseMessasingSevices
import com.midavik.backtothefuture_theme.settings.SettingsMainActivity
import com.midavik.backtothefuture_theme.settings.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/**
 * The property is global to the JVM and the file is read on every get(), so each test sets its own
 * data before it launches.
 */
fun useFirestore(json: String) =
    System.setProperty("firestore.data", File.createTempFile("firestore", ".json").apply { writeText(json) }.path)

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    // Starts empty in every test, since Robolectric builds a new application for each one.
    private val prefs = app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
    private val admin = """{"PackageName": [{"packageName": "com.example.admin", "linkCHPlay": "https://example.com/admin"}]}"""
    private val settings = SettingsMainActivity::class.java.name

    private fun install(name: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name })
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private fun nextScreen(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
    // A thread counts as a hint thread when any frame of its stack belongs to SplashActivity.
    private fun hintThreads() =
        Thread.getAllStackTraces().filterValues { stack -> stack.any { it.className == SplashActivity::class.java.name } }.keys
    private fun tapDownload(splash: SplashActivity): Intent {
        splash.findViewById<View>(R.id.btn_downadmin).performClick()
        // The declared Intent return type makes Kotlin check for null, so a tap that starts
        // nothing fails the test here.
        return shadowOf(splash).nextStartedActivity
    }

    // On the first launch no update flag is stored, so the splash fetches. With the fetched
    // package installed it goes to settings, stores both fields, clears the flag and subscribes to
    // both update topics.
    @Test
    fun firstLaunchFetchesPackageAndOpensSettingsWhenInstalled() {
        useFirestore(admin)
        install("com.example.admin")
        assertEquals(settings, nextScreen(launch()))
        assertEquals("com.example.admin", prefs.getString("packageName", null))
        assertEquals("https://example.com/admin", prefs.getString("linkCHPlay", null))
        assertFalse(prefs.getBoolean("update", true))
        assertEquals(setOf("update_packagename", "updates_firestorage"), FirebaseMessaging.getInstance().topics)
    }

    // Without the package installed the splash stays, shows the download panel, and starts exactly
    // one hint thread that swaps layout_sw1 for layout_sw2.
    @Test
    fun missingPackageShowsDownloadPanelWithAlternatingHints() {
        useFirestore(admin)
        // Threads left running by earlier tests are noted first, so only the one started by this
        // launch is counted.
        val running = hintThreads()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        assertNull(nextScreen(splash))
        assertEquals(View.VISIBLE, splash.layoutDown.visibility)
        assertEquals(View.VISIBLE, splash.layout_sw1.visibility)
        // Polls for at most 40 × 100 ms = 4 s, idling the looper each time so the hint thread's
        // posted changes are applied; sleeping stops once layout_sw1 is hidden.
        repeat(40) {
            if (splash.layout_sw1.visibility == View.VISIBLE) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals(View.GONE, splash.layout_sw1.visibility)
        assertEquals(View.VISIBLE, splash.layout_sw2.visibility)
        val browse = tapDownload(splash)
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://example.com/admin", browse.dataString)
        val hints = hintThreads() - running
        assertEquals(1, hints.size)
        // Destroying the activity must end the hint thread within a 2 s join.
        controller.destroy()
        hints.forEach { it.join(2000) }
        assertFalse(hints.any { it.isAlive })
    }

    // An empty package name counts as nothing to install, and a failed read counts the same way.
    // After a failure no package is stored and update stays true, so the next launch tries again.
    @Test
    fun emptyNameOrUnreachableFirestoreGoesStraightOn() {
        useFirestore("""{"PackageName": [{"packageName": "", "linkCHPlay": ""}]}""")
        assertEquals(settings, nextScreen(launch()))
        // commit() clears the file synchronously, so the second launch again finds no flag and
        // tries to fetch.
        prefs.edit().clear().commit()
        System.setProperty("firestore.data", "/nonexistent/firestore.json")
        assertEquals(settings, nextScreen(launch()))
        assertFalse(prefs.contains("packageName"))
        assertTrue(prefs.getBoolean("update", false))
    }

    // With update false the splash ignores the file's com.example.admin and uses the stored name
    // and link, leaving them unchanged.
    @Test
    fun laterLaunchUsesStoredValuesWithoutFetching() {
        useFirestore(admin)
        prefs.edit().putBoolean("update", false).putString("packageName", "com.example.stored")
            .putString("linkCHPlay", "https://example.com/stored").commit()
        val splash = launch()
        assertEquals(View.VISIBLE, splash.layoutDown.visibility)
        assertEquals("https://example.com/stored", tapDownload(splash).dataString)
        assertEquals("com.example.stored", prefs.getString("packageName", null))
    }

    // With update false and no stored name, the splash checks com.btech.midavik; installing that
    // package is enough to reach settings.
    @Test
    fun laterLaunchWithNothingStoredChecksDefaultPackage() {
        prefs.edit().putBoolean("update", false).commit()
        install("com.btech.midavik")
        assertEquals(settings, nextScreen(launch()))
    }

    // A message on another topic leaves update false. A message on update_packagename sets it, so
    // the next launch fetches and stores com.example.admin.
    @Test
    fun updateMessageMakesNextLaunchFetchAgain() {
        prefs.edit().putBoolean("update", false).commit()
        val service = Robolectric.buildService(MyFirebaseMessasingSevices::class.java).create().get()
        service.onMessageReceived(RemoteMessage("/topics/other"))
        assertFalse(prefs.getBoolean("update", false))
        service.onMessageReceived(RemoteMessage("/topics/update_packagename"))
        useFirestore(admin)
        launch()
        assertEquals("com.example.admin", prefs.getString("packageName", null))
    }

    @Test
    fun setSystemLocaleMakesItTheDefault() {
        launch().setSystemLocale(Locale.FRANCE)
        assertEquals(Locale.FRANCE, Locale.getDefault())
    }
}

/*
 * Tests the helpers behind the splash and settings screens: the Firestorage fetch against
 * file-backed Firestore data, the callback order of the Admob interstitial, the Handler scheduling
 * extensions, and the AppVersionUtils changelog decision over PrefHelper versions. The timing
 * tests move Robolectric's virtual clock with idleFor, so no real time passes.
 */
package com.midavik.backtothefuture_theme

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.midavik.backtothefuture_theme.ime.core.PrefHelper
import com.midavik.backtothefuture_theme.settings.SettingsMainActivity
import com.midavik.backtothefuture_theme.util.Admob
import com.midavik.backtothefuture_theme.util.AppVersionUtils
import com.midavik.backtothefuture_theme.util.Firestorage
import com.midavik.backtothefuture_theme.util.PackageFB
import com.midavik.backtothefuture_theme.util.cancelAll
import com.midavik.backtothefuture_theme.util.postAtScheduledRate
import com.midavik.backtothefuture_theme.util.postDelayed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Of two documents the later one wins. Its missing linkCHPlay becomes "" both in the PackageFB
     * passed to the callback and in the stored prefs, which gives PackageFB("b", "").
     */
    @Test
    fun loadPackageNameKeepsLastDocumentAndEmptyForMissingField() {
        useFirestore("""{"PackageName": [{"packageName": "a", "linkCHPlay": "l"}, {"packageName": "b"}]}""")
        var result: PackageFB? = null
        Firestorage.loadPackageName(Firebase.firestore, prefs) { result = it }
        assertEquals(PackageFB("b", ""), result)
        assertEquals("b", prefs.getString("packageName", null))
        assertEquals("", prefs.getString("linkCHPlay", null))
    }

    /**
     * With no PackageName collection the read still succeeds with no documents, and both keys are
     * stored as empty strings.
     */
    @Test
    fun loadPackageNameWithNoDocumentsStoresEmptyStrings() {
        useFirestore("{}")
        Firestorage.loadPackageName(Firebase.firestore, prefs) {}
        assertEquals("", prefs.getString("packageName", null))
        assertEquals("", prefs.getString("linkCHPlay", null))
    }

    /**
     * Here the ad loads at once and show() dismisses it synchronously. So the first call carries
     * the ad with complete false, and showing it inside that call produces a second call with null
     * and true.
     */
    @Test
    fun interstitialIsHandedOverThenReportedCompleteWhenDismissed() {
        val activity = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        val calls = mutableListOf<Pair<InterstitialAd?, Boolean>>()
        Admob.onLoadIstertitialAds(activity) { ad, complete ->
            calls.add(ad to complete)
            if (!complete) ad!!.show(activity)
        }
        assertEquals(2, calls.size)
        assertNotNull(calls[0].first)
        assertFalse(calls[0].second)
        assertEquals(null to true, calls[1])
    }

    /**
     * The first run comes at 100 ms and then one every 50 ms. At 99 ms nothing has run; at 200 ms
     * runs at 100, 150 and 200 make 3.
     */
    @Test
    fun postAtScheduledRateRepeatsUntilCancelled() {
        val handler = Handler(Looper.getMainLooper())
        var runs = 0
        handler.postAtScheduledRate(100, 50) { runs++ }
        looper.idleFor(Duration.ofMillis(99))
        assertEquals(0, runs)
        looper.idleFor(Duration.ofMillis(101))
        assertEquals(3, runs)
        // cancelAll drops the pending repeat, so 200 more milliseconds add nothing.
        handler.cancelAll()
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(3, runs)
    }

    /**
     * A single run at 100 ms: none at 99 ms and still exactly one at 599 ms, so it does not
     * repeat.
     */
    @Test
    fun postDelayedRunsOnceAfterDelay() {
        var runs = 0
        Handler(Looper.getMainLooper()).postDelayed(100) { runs++ }
        looper.idleFor(Duration.ofMillis(99))
        assertEquals(0, runs)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(1, runs)
    }

    /**
     * The first launch recorded 1.0.0 for both install and last use, so no changelog shows. After
     * an upgrade to 1.1.0 and a relaunch, the changelog shows until updateVersionLastChangelog
     * records it.
     */
    @Test
    fun changelogShowsOnlyAfterAnUpgradePastTheLastSeen() {
        val versions = PrefHelper(app)
        Robolectric.buildActivity(SettingsMainActivity::class.java).setup()
        assertFalse(AppVersionUtils.shouldShowChangelog(app, versions))
        // Changes the versionName the package manager reports, as if the app had been updated
        // between launches.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        Robolectric.buildActivity(SettingsMainActivity::class.java).setup()
        assertEquals("1.0.0", versions.internal.versionOnInstall)
        assertEquals("1.1.0", versions.internal.versionLastUse)
        assertTrue(AppVersionUtils.shouldShowChangelog(app, versions))
        AppVersionUtils.updateVersionLastChangelog(app, versions)
        assertFalse(AppVersionUtils.shouldShowChangelog(app, versions))
    }

    /**
     * "undefined" is not three numbers, so it ranks below the install version 0.9.0 and the
     * changelog shows.
     */
    @Test
    fun unparseableVersionCountsAsZero() {
        val versions = PrefHelper(app)
        versions.internal.versionOnInstall = "0.9.0"
        versions.internal.versionLastChangelog = "undefined"
        assertTrue(AppVersionUtils.shouldShowChangelog(app, versions))
    }
}

/*
 * Lets the user into the settings screen only once a companion admin app, looked up by package
 * name, is installed. On launch it subscribes to two messaging topics and reads a cached package
 * name and store link from shared preferences. Inside the callback given to
 * Admob.onLoadIstertitialAdsAndShow, it either fetches fresh values through Firestorage or uses
 * the cached ones. checkAppAdmin then goes straight on, or shows a download panel whose button
 * opens the store link.
 */
package com.midavik.backtothefuture_theme.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.midavik.backtothefuture_theme.R
import com.midavik.backtothefuture_theme.services.MyFirebaseMessasingSevices
import com.midavik.backtothefuture_theme.util.Admob
import com.midavik.backtothefuture_theme.util.Firestorage
import com.midavik.keyboard_neon_led_v2.utils.Constraints

import java.util.Locale

class SplashActivity : AppCompatActivity() {

    lateinit var layoutDown: RelativeLayout
    lateinit var layout_sw1: LinearLayout
    lateinit var layout_sw2: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        val btn_downadmin = findViewById<LinearLayout>(R.id.btn_downadmin)

        // These lateinit views must be bound here before checkAppAdmin runs, because both it and
        // the toggle thread read them.
        layoutDown = findViewById(R.id.layout_down)
        layout_sw1 = findViewById(R.id.layout_sw1)
        layout_sw2 = findViewById(R.id.layout_sw2)
        layoutDown.visibility = View.GONE
        MyFirebaseMessasingSevices.subscribeToTopic(Constraints.TOPIC_UPDATE_PACKAGE_NAME)
        MyFirebaseMessasingSevices.subscribeToTopic(Constraints.TOPIC_UPDATE_FIRESTORAGE)
        val mPrefs = getSharedPreferences(Constraints.PREFS_NAME, Context.MODE_PRIVATE)
        // When nothing has been stored yet, this fallback package name is the one checked for
        // installation.
        val savedPackageName = mPrefs.getString("packageName", "com.btech.midavik")
        val savedLinkCHPlay = mPrefs.getString("linkCHPlay", "")

        val baseRef = Firebase.firestore

        Admob.onLoadIstertitialAdsAndShow(baseContext, this) {

            // isGetData also clears the flag, so only the launch that finds it set takes the fetch
            // branch.
            if (isGetData(mPrefs)) {
                Firestorage.loadPackageName(baseRef, mPrefs) { result ->
                    checkAppAdmin(result.name)
                    btn_downadmin.setOnClickListener {
                        openWebURL(result.linkCHPlay)
                    }
                }
            } else {
                // getString is typed nullable, so let skips the check entirely if a null was
                // stored.
                savedPackageName?.let { checkAppAdmin(it) }
                btn_downadmin.setOnClickListener {
                    openWebURL(savedLinkCHPlay)
                }
            }
        }
    }

    private fun checkAppAdmin(packageNameAdminApp: String) {

        val isInstalled = isPackageInstalled(
            packageNameAdminApp,
            packageManager
        )



        // Three outcomes: installed goes on, a non-empty missing name shows the download panel,
        // and an empty name goes on as well.
        if (isInstalled) {

            onNext()
        } else {
            if (packageNameAdminApp != "") {
                layoutDown.visibility = View.VISIBLE

                // Alternate the two hint layouts every 1.5 seconds
                Thread {

                    // Toggles every 1500 ms until the activity is destroyed. The visibility read
                    // and the swap both run on the UI thread.
                    while (!isDestroyed) {
                        // Sleeping here on the worker thread keeps the UI thread free; each view
                        // change is posted back with runOnUiThread.
                        Thread.sleep(1500)
                        runOnUiThread {
                            // If layout_sw1 is visible at 1500 ms, layout_sw2 shows instead, and
                            // at 3000 ms layout_sw1 returns.
                            if (layout_sw1.visibility == View.VISIBLE) {
                                layout_sw1.visibility = View.GONE
                                layout_sw2.visibility = View.VISIBLE
                            } else {
                                layout_sw1.visibility = View.VISIBLE
                                layout_sw2.visibility = View.GONE
                            }
                        }
                    }

                }.start()


            } else {
                onNext()
            }
        }
    }

    private fun openWebURL(inURL: String?) {
        // Any exception from parsing the URL or starting the view intent is caught and ignored, so
        // the tap then does nothing.
        try {
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(inURL))
            startActivity(browse)
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the default Locale and builds a Configuration carrying it. API N and above pass that to
     * createConfigurationContext on the application context, and older versions update this
     * activity's resources in place.
     */
    fun setSystemLocale(locale: Locale) {
        val context = applicationContext
        val config = Configuration()
        setSystemLocale(locale, config)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyLocaleChange(context, config)
        } else {
            applyLocaleChangeLegacy(resources, config)
        }
    }

    private fun setSystemLocale(locale: Locale, config: Configuration) {
        Locale.setDefault(locale)
        config.setLocale(locale)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun applyLocaleChange(context: Context, config: Configuration) {
        context.createConfigurationContext(config)
    }

    @Suppress("DEPRECATION")
    private fun applyLocaleChangeLegacy(resources: Resources, config: Configuration) {
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun isGetData(mPrefs: SharedPreferences): Boolean {
        // Defaults to true, so the very first launch always fetches.
        val isUpdate = mPrefs.getBoolean("update", true)
        if (isUpdate) {
            // The flag is cleared before the fetch result arrives; a failed fetch sets it again
            // (see Firestorage), so the next launch retries.
            mPrefs.edit().putBoolean("update", false).apply()
            return true
        } else {
            return false
        }
    }

    fun onNext() {
        startActivity(Intent(this, SettingsMainActivity::class.java))
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false;
     * flags 0 requests no extra info.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

/*
 * Reads the installed version name and keeps three version markers in PrefHelper's internal prefs:
 * version at install, version at last use and version of the last changelog seen.
 * shouldShowChangelog compares those markers with the running version, and
 * updateVersionLastChangelog should run after the changelog is shown so it is not shown again for
 * this version.
 */
package com.midavik.backtothefuture_theme.util

import android.content.Context
import com.midavik.backtothefuture_theme.ime.core.PrefHelper

object AppVersionUtils {
    // Installed version name, or "undefined" if it can't be read
    fun getRawVersionName(context: Context): String {
        // Any exception, including an unknown package, yields "undefined".
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: Exception) {
            "undefined"
        }
    }

    fun shouldShowChangelog(context: Context, prefs: PrefHelper): Boolean {
        // Strings that fail to parse fall back to VersionName.DEFAULT.
        val firstTimeStarted = VersionName.fromString(prefs.internal.versionOnInstall) ?: VersionName.DEFAULT
        val lastChangelogSeen = VersionName.fromString(prefs.internal.versionLastChangelog) ?: VersionName.DEFAULT
        val thisAppVersion = VersionName.fromString(getRawVersionName(context)) ?: VersionName.DEFAULT

        // A fresh install at the running version makes firstTimeStarted equal thisAppVersion, so
        // no changelog is shown.
        return lastChangelogSeen < thisAppVersion && firstTimeStarted != thisAppVersion
    }

    fun updateVersionOnInstallAndLastUse(context: Context, prefs: PrefHelper) {
        // Record the install version only once
        if (prefs.internal.versionOnInstall == "0.0.0") {
            prefs.internal.versionOnInstall = getRawVersionName(context)
        }
        // Overwritten on every call, unlike the install version.
        prefs.internal.versionLastUse = getRawVersionName(context)
    }

    fun updateVersionLastChangelog(context: Context, prefs: PrefHelper) {
        prefs.internal.versionLastChangelog = getRawVersionName(context)
    }
}

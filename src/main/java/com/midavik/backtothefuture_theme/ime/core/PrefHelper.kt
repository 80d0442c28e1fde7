/*
 * Keeps app version strings in the preferences file named after the package plus "_preferences".
 * Each property of Internal delegates to the two private operators below, which use the Kotlin
 * property name as the key.
 */
package com.midavik.backtothefuture_theme.ime.core

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class PrefHelper(context: Context) {
    private val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    val internal = Internal()

    /**
     * Versions kept under their property names, each "0.0.0" until first set.
     */
    inner class Internal {
        var versionOnInstall by prefs
        var versionLastChangelog by prefs
        var versionLastUse by prefs
    }
}

private operator fun SharedPreferences.getValue(thisRef: Any, property: KProperty<*>): String =
    getString(property.name, "0.0.0")!!

/**
 * apply() updates the in-memory copy at once and writes to disk in the background, so a read right
 * after a set already sees the new value.
 */
private operator fun SharedPreferences.setValue(thisRef: Any, property: KProperty<*>, value: String) =
    edit().putString(property.name, value).apply()

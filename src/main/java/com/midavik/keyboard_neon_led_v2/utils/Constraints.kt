package com.midavik.keyboard_neon_led_v2.utils

/**
 * Holds compile-time string constants; because each is a const val, its value is copied into every
 * caller at compile time, so editing one takes effect only after callers are rebuilt.
 */
object Constraints {
    const val NAME_THEME_JSON_FILE = "dataTheme"
    const val NAME_CATEGORY_JSON_FILE = "dataCategory"
    const val DATABASE_NAME = "theme_database"
    const val PREFS_NAME = "data_prefs"
    const val KEY_PREFS_THEME = "theme"
    const val KEY_PREFS_CATEGORY = "category"
    const val KEY_PREFS_WISHLIST = "wishlist"
    const val KEY_NATIVE_ADS = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID"
    const val KEY_INTERSTITIAL_ADS = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"
    const val TOPIC_UPDATE_FIRESTORAGE = "updates_firestorage"
    const val TOPIC_UPDATE_PACKAGE_NAME = "update_packagename"
}

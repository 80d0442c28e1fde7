/*
 * Parses and orders major.minor.patch strings, comparing field by field, so 1.10.0 sorts after
 * 1.9.5 although plain string order puts it first. A digit run too long for Int makes toInt throw
 * instead of giving null.
 */
package com.midavik.backtothefuture_theme.util

/**
 * A version of three numbers, major.minor.patch, ordered by major, then minor, then patch.
 */
data class VersionName(val major: Int, val minor: Int, val patch: Int) : Comparable<VersionName> {

    override fun compareTo(other: VersionName): Int =
        compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch })

    companion object {
        // 0.0.0, the same value PrefHelper returns for a version never set.
        val DEFAULT = VersionName(0, 0, 0)

        // Null unless s is exactly three dot-separated numbers.
        fun fromString(s: String): VersionName? =
            Regex("""(\d+)\.(\d+)\.(\d+)""").matchEntire(s)?.destructured?.let { (major, minor, patch) ->
                VersionName(major.toInt(), minor.toInt(), patch.toInt())
            }
    }
}

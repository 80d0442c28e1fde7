/*
 * Mutable pair of package name and store link, both defaulting empty.
 */
package com.midavik.backtothefuture_theme.util

data class PackageFB(
    var name:String = "",
    var linkCHPlay:String="",
)

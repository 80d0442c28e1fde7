// Stand-in for Firebase's Kotlin entry point: the app's single Firebase object.
package com.google.firebase.ktx

object Firebase

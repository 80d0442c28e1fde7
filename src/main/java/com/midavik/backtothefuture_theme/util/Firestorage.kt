package com.midavik.backtothefuture_theme.util

import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore

object Firestorage {

    /**
     * Each document overwrites the previous, so the last one wins. With no documents, empty
     * strings are stored. On failure, only "update" is set again, so the next launch fetches once
     * more, and the callback still gets the empty PackageFB.
     */
    fun loadPackageName( db:FirebaseFirestore,mPrefs: SharedPreferences,callback: (PackageFB) -> Unit){
        val packageFB=PackageFB()
        db.collection("PackageName")
            .get()
            .addOnSuccessListener { result ->
                for (document in result) {
                    // A missing field becomes an empty string.
                    packageFB.name=document.get("packageName")?.toString() ?: ""
                    packageFB.linkCHPlay=document.get("linkCHPlay")?.toString() ?: ""
                }
                mPrefs.edit().putString("packageName", packageFB.name).apply()
                mPrefs.edit().putString("linkCHPlay",  packageFB.linkCHPlay).apply()
                callback(packageFB)
            }
            .addOnFailureListener { exception ->
                Log.w("ABC", "Error getting documents.", exception)
                mPrefs.edit().putBoolean("update", true).apply()
                callback(packageFB)
            }

    }
}

// Stand-in for the Firestore client: a small working replacement whose server is a JSON file,
// named by the system property firestore.data, of collections holding arrays of documents.
// A file that can't be read fails the task, as an unreachable server would.
package com.google.firebase.firestore

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class FirebaseFirestore {
    fun collection(collectionPath: String) = CollectionReference(collectionPath)
}

class CollectionReference(private val path: String) {
    fun get(): Task<QuerySnapshot> = try {
        val documents = JSONObject(File(System.getProperty("firestore.data")!!).readText()).optJSONArray(path) ?: JSONArray()
        Task(QuerySnapshot((0 until documents.length()).map { DocumentSnapshot(documents.getJSONObject(it)) }), null)
    } catch (e: Exception) {
        Task(null, e)
    }
}

class Task<T>(private val result: T?, private val exception: Exception?) {
    /**
     * Listeners run at once, inside this call, unlike Firebase's Task, which calls them later on
     * the main thread.
     */
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { result?.let(listener) }
    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { exception?.let(listener) }
}

class QuerySnapshot(private val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class DocumentSnapshot(private val data: JSONObject) {
    fun get(field: String): Any? = data.opt(field)
}

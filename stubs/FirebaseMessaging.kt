// Stand-in for Firebase Cloud Messaging, a push service: topics are only kept, and messages
// reach a FirebaseMessagingService when the host calls onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class FirebaseMessaging {
    val topics = mutableSetOf<String>()

    /**
     * Only records the topic, while Firebase's version returns a Task and registers the topic with
     * the server.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

// from: the sender, "/topics/<name>" for a topic message.
class RemoteMessage(val from: String?)

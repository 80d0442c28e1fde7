/*
 * Receives push messages and, for a message from one of the two update topics, sets a flag in the
 * preferences file named Constraints.PREFS_NAME. subscribeToTopic registers the device for a topic
 * so that such messages arrive.
 */
package com.midavik.backtothefuture_theme.services

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.midavik.keyboard_neon_led_v2.utils.Constraints

class MyFirebaseMessasingSevices : FirebaseMessagingService() {

    // A message on either update topic sets "update", so the next launch fetches from Firestore.
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A topic message has from as "/topics/<name>", so removing the prefix leaves the bare
        // topic; a null sender gives null and matches neither topic.
        val topic = remoteMessage.from?.removePrefix("/topics/")
        if (topic == Constraints.TOPIC_UPDATE_PACKAGE_NAME || topic == Constraints.TOPIC_UPDATE_FIRESTORAGE) {
            getSharedPreferences(Constraints.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("update", true).apply()
        }
    }

    companion object {
        fun subscribeToTopic(topic: String) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
    }
}

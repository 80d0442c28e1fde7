/*
 * Handler extensions: fixed-rate repeating posts, postDelayed with the delay first, and clearing
 * all queued work.
 */
package com.midavik.backtothefuture_theme.util

import android.os.Handler

fun Handler.postAtScheduledRate(delayMillis: Long, periodMillis: Long, r: Runnable) {
    postDelayed(object : Runnable {
        override fun run() {
            // Reposting before r runs keeps the period measured from each start;
            // removeCallbacks(r) cannot stop it because the wrapper is posted.
            this@postAtScheduledRate.postDelayed(this, periodMillis)
            r.run()
        }
    }, delayMillis)
}

fun Handler.postDelayed(delayMillis: Long, r: Runnable) {
    postDelayed(r, delayMillis)
}

fun Handler.cancelAll() {
    this.removeCallbacksAndMessages(null)
}

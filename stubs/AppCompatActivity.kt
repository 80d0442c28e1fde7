// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves:
// a plain Activity, as the project calls nothing of AppCompat's own.
package androidx.appcompat.app

import android.app.Activity

/**
 * Unlike the real AppCompatActivity, this requires no AppCompat theme.
 */
open class AppCompatActivity : Activity()

/*
 * Settings screen that, on every creation, passes itself and a new PrefHelper to AppVersionUtils;
 * the tests show this keeps the first recorded version as the install version and stores the
 * running one as last used.
 */
package com.midavik.backtothefuture_theme.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.midavik.backtothefuture_theme.ime.core.PrefHelper
import com.midavik.backtothefuture_theme.util.AppVersionUtils

class SettingsMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppVersionUtils.updateVersionOnInstallAndLastUse(this, PrefHelper(this))
    }
}

/*
 * Asks for the right to draw over other apps by opening the system overlay settings screen for
 * this app's package.
 */
package me.bravanex.android.permission2.ext

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import me.bravanex.android.permission2.targetSdkVersion

/**
 * ACTION_MANAGE_OVERLAY_PERMISSION 启动系统设置页面
 */
class SystemAlertWindowPermissionTask : BaseSpecialPermissionsTask() {

    override val permission = Manifest.permission.SYSTEM_ALERT_WINDOW
    override fun showRequestPermission(context: Context): Boolean {
        // Only the app's target SDK is checked, so apps targeting below Android M (API 23) skip
        // the request.
        return context.targetSdkVersion >= Build.VERSION_CODES.M
    }

    override fun crateInput(context: Context): Intent {
        return Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + context.packageName)
        )
    }
}

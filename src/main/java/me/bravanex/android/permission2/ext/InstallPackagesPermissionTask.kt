/*
 * Asks for the right to install packages by opening the system's unknown-sources settings screen
 * for this app's package.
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
 * 打开手机设置页面，让用户选择是否允许安装第三方应用
 */
class InstallPackagesPermissionTask : BaseSpecialPermissionsTask() {

    override val permission = Manifest.permission.REQUEST_INSTALL_PACKAGES

    override fun showRequestPermission(context: Context): Boolean {
        // The request runs only when both the device and the app's target SDK are Android O (API
        // 26) or newer; otherwise the chain skips this task.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.targetSdkVersion >= Build.VERSION_CODES.O
    }

    override fun crateInput(context: Context): Intent {
        return Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + context.packageName)
        )
    }

}

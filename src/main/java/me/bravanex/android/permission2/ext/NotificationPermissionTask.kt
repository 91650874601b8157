package me.bravanex.android.permission2.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import me.bravanex.android.permission2.PERMISSION_POST_NOTIFICATIONS

/**
 * 通知权限：POST_NOTIFICATIONS 不是运行时权限时，打开本应用的通知设置页
 */
class NotificationPermissionTask : BaseSpecialPermissionsTask() {
    override val permission = PERMISSION_POST_NOTIFICATIONS

    /**
     * PermissionX leaves it special only where it is not a runtime permission, so it is always asked.
     */
    override fun showRequestPermission(context: Context): Boolean = true

    override fun crateInput(context: Context): Intent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
    }
}

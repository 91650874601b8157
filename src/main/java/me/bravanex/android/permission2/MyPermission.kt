package me.bravanex.android.permission2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * description：特殊权限
 * INSTALL_PACKAGES-安装应用权限，
 * SYSTEM_ALERT_WINDOW-悬浮权限，
 * WRITE_SETTINGS-修改系统设置项权限
 * 存储权限 Android 11 适配 MANAGE_EXTERNAL_STORAGE
 */
const val PERMISSION_REQUEST_INSTALL_PACKAGES = Manifest.permission.REQUEST_INSTALL_PACKAGES
const val PERMISSION_SYSTEM_ALERT_WINDOW = Manifest.permission.SYSTEM_ALERT_WINDOW
const val PERMISSION_WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS
/**
 * Held as literal strings, not Manifest constants; each check below gates on SDK_INT before
 * relying on them.
 */
val PERMISSION_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
val BODY_SENSORS_BACKGROUND = "android.permission.BODY_SENSORS_BACKGROUND"
val PERMISSION_MANAGE_EXTERNAL_STORAGE: String
    get() = "android.permission.MANAGE_EXTERNAL_STORAGE"
val PERMISSION_ACCESS_BACKGROUND_LOCATION: String
    get() = "android.permission.ACCESS_BACKGROUND_LOCATION"

/**
 * 特殊权限
 */
val supportSpecialPermissions = setOf(
    PERMISSION_ACCESS_BACKGROUND_LOCATION,
    PERMISSION_MANAGE_EXTERNAL_STORAGE,
    PERMISSION_SYSTEM_ALERT_WINDOW,
    PERMISSION_WRITE_SETTINGS,
    PERMISSION_REQUEST_INSTALL_PACKAGES,
    PERMISSION_POST_NOTIFICATIONS,
    BODY_SENSORS_BACKGROUND
)


/**
 * 目标sdk版本号
 */
internal val Context.targetSdkVersion: Int
    get() = applicationInfo.targetSdkVersion

/**
 * 普通权限是否允许
 * @param permission 权限名
 * @return true代表允许
 */
internal fun Context.permissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}



/**
 * 特殊权限的权限名
 * @param context 上下文
 * @param permission 权限名
 * @return 权限名
 */
internal fun getSupportSpecialPermissionName(
    context: Context,
    permission: String
): String {
    // Throws for any name outside supportSpecialPermissions, so callers must pass only special
    // names.
    return when (permission) {
        PERMISSION_REQUEST_INSTALL_PACKAGES -> context.getString(R.string.px_request_install_packages)
        PERMISSION_SYSTEM_ALERT_WINDOW -> context.getString(R.string.px_system_alert_window)
        PERMISSION_WRITE_SETTINGS -> context.getString(R.string.px_write_settings)
        PERMISSION_MANAGE_EXTERNAL_STORAGE -> context.getString(R.string.px_manage_external_storage)
        PERMISSION_ACCESS_BACKGROUND_LOCATION -> context.getString(R.string.px_access_background_location)
        PERMISSION_POST_NOTIFICATIONS -> context.getString(R.string.px_post_notification)
        BODY_SENSORS_BACKGROUND -> context.getString(R.string.px_body_sensor_background)
        else -> throw IllegalArgumentException("未适配权限 $permission")
    }
}

/**
 * 特殊权限是否允许
 * @param permission 权限名
 * @return true代表允许
 */
internal fun Context.specialPermissionGranted(permission: String): Boolean {
    // Unknown names are reported as denied rather than throwing.
    return when (permission) {
        PERMISSION_SYSTEM_ALERT_WINDOW -> alertWindow(this)
        PERMISSION_WRITE_SETTINGS -> writeSettingsGranted(this)
        PERMISSION_REQUEST_INSTALL_PACKAGES -> installPackagesGranted(this)
        PERMISSION_MANAGE_EXTERNAL_STORAGE -> manageExternalStorage()
        PERMISSION_ACCESS_BACKGROUND_LOCATION -> backgroundLocation(this)
        PERMISSION_POST_NOTIFICATIONS -> notificationsEnabled(this)
        BODY_SENSORS_BACKGROUND -> backgroundBodySensors(this)
        else -> false
    }
}

/**
 * 是否允许安装包权限
 * @param context 上下文
 * @return true代表允许
 */
private fun installPackagesGranted(context: Context): Boolean {
    // Both the device and the target SDK must be O or higher; otherwise this always reports
    // denied.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.targetSdkVersion >= Build.VERSION_CODES.O) {
        context.packageManager.canRequestPackageInstalls()
    } else false
}

/**
 * 是否允许修改系统设置项权限
 * @param context 上下文
 * @return true代表允许
 */
private fun writeSettingsGranted(context: Context): Boolean {
    // Apps targeting below M, or running on a device below M (which grants it at install, and
    // lacks the call), are reported granted without asking the system.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.targetSdkVersion >= Build.VERSION_CODES.M) Settings.System.canWrite(context) else true
}

/**
 * 是否允许悬浮窗
 * @param context 上下文
 * @return true代表允许
 */
private fun alertWindow(context: Context): Boolean {
    // Apps targeting below M, or running on a device below M (which grants it at install, and
    // lacks the call), are reported granted without asking the system.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.targetSdkVersion >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context) else true
}

/**
 * 是否允许管理外部存储权限
 * @return true代表允许
 */
private fun manageExternalStorage(): Boolean {
    // Before R this always reports denied.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else false
}

/**
 * 是否允许访问后台定为权限
 * @param context 上下文
 * @return true代表允许
 */
private fun backgroundLocation(context: Context): Boolean {
    // ACCESS_BACKGROUND_LOCATION exists only from Q, so below Q this reports denied.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        context.permissionGranted(PERMISSION_ACCESS_BACKGROUND_LOCATION)
    } else false
}

/**
 * 是否允许访问后台传感器权限
 * @param context 上下文
 * @return true代表允许
 */
private fun backgroundBodySensors(context: Context): Boolean {
    // BODY_SENSORS_BACKGROUND exists only from TIRAMISU, so below it this reports denied.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.permissionGranted(BODY_SENSORS_BACKGROUND)
    } else false
}


/**
 * 是否允许发送通知
 * @param context 上下文
 * @return true代表允许
 */
private fun notificationsEnabled(context: Context): Boolean {
    // Reads the app-wide notification switch, not a runtime grant, so it answers on every SDK
    // level.
    return NotificationManagerCompat.from(context).areNotificationsEnabled()
}

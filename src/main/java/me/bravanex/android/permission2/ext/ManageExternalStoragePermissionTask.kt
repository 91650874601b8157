/*
 * Asks for all-files access by opening the system settings screen for managing external storage.
 */
package me.bravanex.android.permission2.ext

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import me.bravanex.android.permission2.PERMISSION_MANAGE_EXTERNAL_STORAGE

/**
 * 管理外部存储的权限
 */
class ManageExternalStoragePermissionTask : BaseSpecialPermissionsTask() {
    override val permission = PERMISSION_MANAGE_EXTERNAL_STORAGE

    override fun showRequestPermission(context: Context): Boolean {
        // Before Android R (API 30) the task is skipped and the chain moves on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    override fun crateInput(context: Context): Intent {
        return Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
    }
}

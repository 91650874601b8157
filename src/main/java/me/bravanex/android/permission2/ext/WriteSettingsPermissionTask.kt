/*
 * Gives the shared special-permission base task the WRITE_SETTINGS permission name, a check on the
 * app's target SDK, and the intent that opens the system screen where the user grants it.
 */
package me.bravanex.android.permission2.ext

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import me.bravanex.android.permission2.targetSdkVersion

internal class WriteSettingsPermissionTask : BaseSpecialPermissionsTask() {

    override val permission: String
        get() = Manifest.permission.WRITE_SETTINGS

    override fun showRequestPermission(context: Context): Boolean {
        // The check passes only when the app targets API 23 (M) or higher. For example, target 22
        // returns false and target 33 returns true.
        return context.targetSdkVersion >= Build.VERSION_CODES.M
    }

    override fun crateInput(context: Context): Intent {
        // The package: URI opens the manage-write-settings screen for this app rather than a
        // generic list.
        return Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS,
            Uri.parse("package:" + context.packageName)
        )
    }
}

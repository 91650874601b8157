/*
 * Guards the BODY_SENSORS_BACKGROUND request behind the foreground BODY_SENSORS grant, while
 * PlusNormalPermissionTask runs the reason, request and settings flow and only asks when
 * hasBasePermission here returns true.
 */
package me.bravanex.android.permission2.ext

import android.Manifest
import android.content.Context
import android.util.Log
import me.bravanex.android.permission2.BODY_SENSORS_BACKGROUND
import me.bravanex.android.permission2.permissionGranted

/**
 * BODY_SENSORS_BACKGROUND 权限申请，依赖于 BODY_SENSORS
 */
class BackgroundBodySensorsPermissionsTask : PlusNormalPermissionTask() {
    override val permission = BODY_SENSORS_BACKGROUND
    override fun hasBasePermission(context: Context): Boolean {
        // Without BODY_SENSORS the task asks nothing and the chain moves on.
        if (!context.permissionGranted(Manifest.permission.BODY_SENSORS)) {
            Log.e(
                "BackgroundBodySensorsPermissionsTask",
                "BODY_SENSORS permission not granted, can not request BODY_SENSORS_BACKGROUND"
            )
            return false
        }

        return true
    }

}
